/*
 * Polls a device's SAFTE units of type code 4 roughly every seven seconds. Each pass counts the
 * units whose logical unit configuration reads zero at offset 4, and calls the agent handler with
 * code 0x10001 whenever that count differs from the previous pass. Units that fail the query or
 * report nonzero are removed from the device's map, and the map is rebuilt after each sleep.
 */
package jalterix;

import jalterix.SAFTE.SAFTEUnit;

import java.util.Iterator;

import tool.Tool;

public class SESPollThread implements Runnable {

    private Agent agent;
    /**
     * Checked once per pass, so setting it false from another thread stops the loop after the
     * current sleep.
     */
    public boolean continued=true;

    public SESPollThread(Agent agent) {
        this.agent = agent;
    }

    public void run() {
         System.out.println("ses poll start "+this.toString());
       int nRecord=0;
        while(continued)
        {
            int nses=0;
            if (agent.device != null) {
                Iterator keyIter=agent.device.SAFTEDevices.keySet().iterator();

                 while(keyIter.hasNext())                 {
                    SAFTEUnit safteunit=(SAFTEUnit)keyIter.next();
                    // Only units of type code 4 are queried and counted.
                    if(safteunit.typeCode!=4) continue;
                    byte [] buffer=new byte[1024];
                    try
                    {
                        agent.device.getLogicalUnitConfiguration(safteunit.descriptor,buffer);
                        // A two-byte value of zero at offset 4 counts the unit; any other value
                        // removes it and ends this pass's scan, so units after it are left out of
                        // nses.
                        if(Tool.getInt(buffer, 4, 2) ==0)
                            nses++;
                        else
                        {
                            agent.device.SAFTEDevices.remove(safteunit);
                            break;
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        agent.device.SAFTEDevices.remove(safteunit);
                        continue;
                    }
                 }
                 // nRecord holds the previous count and starts at 0, so a first pass finding 2
                 // units notifies once and a second pass finding 2 does not.
                 if(nses!=nRecord)
                 {
                     if(agent.handler!=null)
                        agent.handler.notifyCall(0x10001,0,0);
                 }
                 nRecord=nses;
            }
            try{
                Thread.sleep(7000);
                // Rebuilding the unit map after the sleep means units removed above can reappear
                // on the next pass; other exceptions here are ignored and the loop continues.
                agent.device.initAllSAFTEDevices();
            }
             catch (InterruptedException ie) {
                 // Interruption during the sleep ends the loop.
                 continued=false;
             }
             catch(Exception e)
             {

             }
        }
           System.out.println("ses poll stop "+this.toString());

    }
}
