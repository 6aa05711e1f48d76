/*
 * Wraps one scheduled task and registers it in the owning DummyDevice's tasks map under its id.
 * The task is either built from user-entered values or mapped from a ScheduleDescriptor read from
 * the controller. Its fields are mirrored into one row of the device's task table: initModel
 * updates the row whose first column matches the id, or appends a new row. delMe removes the task
 * from the table alone in dummy mode, or else asks the real device to clear it and then reloads
 * the task list.
 */
package veltevan;

import jalterix.data.MediaScanScheduleDescriptor;
import jalterix.data.ScheduleDescriptor;

import java.util.ArrayList;
import java.util.Vector;

public class DummyScheduleDescriptor{
    private String description;

    /**
     * Owner whose tasks map and tmodTaskList this descriptor writes into.
     */
    DummyDevice device;

    private int id=0;
    private String identifierString;
    /**
     * Bit 0 set means run on controller init, as read by getIsExeOnCtlrInit.
     */
    private int mode=0;
    private Object parameter;
    MainFrame parent;
    private int period=0;
    private ScheduleDescriptor realScheduleDescriptor;
    private long startTime=0;


    /**
     * Pscheduling is cast to DummyScheduleMediaScan for its description, and a taskId of 0
     * requests a new id.
     */
    public DummyScheduleDescriptor(MainFrame parent, DummyDevice device, int taskId,
                              int exeMode, long startTime, int period,
                              String taskType, Object Pscheduling){
        identifierString="MediaScan";

        this.parent=parent;
        this.device=device;

        // The new id is one above the highest existing id, with 2 as the lowest: with ids 3 and 7
        // present, taskId goes from 0 to 1, up to 7, then 8, and with no tasks it ends at 2.
        // Existing ids are read from parent.device.tasks, while the new entry goes into the device
        // passed in.
        if (taskId == 0) {
            // allocate an id above the highest existing task id
             taskId++;
            ArrayList al=new ArrayList(parent.device.tasks.values());
            for(int i=0;i<al.size();i++)
            {
               DummyScheduleDescriptor scheduleDes=(DummyScheduleDescriptor) al.get(i);
                if(scheduleDes.getIdentifier()>taskId) taskId=scheduleDes.getIdentifier();
            }
            taskId++;
        }


        id=taskId;
        mode=exeMode;
        this.startTime=startTime;
        this.period=period;
        identifierString=taskType;

        DummyScheduleMediaScan des = (DummyScheduleMediaScan) Pscheduling;
        description = des.getDescription();
        parameter = Pscheduling;
        // Putting an id that already exists replaces the earlier descriptor in the map.
        device.tasks.put(new Integer( id),this);
        initModel();

    }

      /**
       * Copies its fields from a controller descriptor through mapping before registering, so the
       * id comes from the controller.
       */
      public DummyScheduleDescriptor(MainFrame parent, DummyDevice device, ScheduleDescriptor descriptor){
          identifierString="MediaScan";

          this.parent=parent;
          this.device=device;

          realScheduleDescriptor=descriptor;

          mapping();
          device.tasks.put(new Integer( id),this);
          initModel();

      }

     /**
      * Sets only identifierString; device and parent stay null.
      */
     public DummyScheduleDescriptor()
     {
          identifierString="MediaScan";
     }


     /**
      * Returns an empty string on success or when notifycontroller is false, and the exception
      * text when the controller call fails.
      */
     public String delMe(boolean notifycontroller)
     {


         if(notifycontroller)
         {
             // In dummy mode only the first table row with a matching id is removed; the tasks map
             // entry is left as is.
             if(device.mainFrame.dummyMode)
             {
                 for(int i=0;i<device.tmodTaskList.getRowCount();i++)
                 {
                     if(id==((Integer) device.tmodTaskList.getValueAt(i, 0)).intValue())
                     {
                         device.tmodTaskList.removeRow(i);
                         return "";
                     }
                 }
             }
             else
                 try
                 {
                     // The task is cleared by sequence number and id, then the task list is
                     // reloaded; on failure the reload is tried again with its own error ignored.
                     device.realDevice.clearScheduledTask(device.taskSeqNum,id);
                     device.initTasks();
                 }
                 catch(Exception e)
                 {e.printStackTrace();
                  try{device.initTasks();}catch(Exception e2){}
                 return e.toString();
                 }
         }



         return "";
     }

    public String getDescription() {
        return description;
    }

    public int getIdentifier() {
        return id;
    }

    public String getIdentifierString() {
        return identifierString;
    }

    /**
     * True when bit 0 of mode is set, so mode 3 gives true and mode 2 gives false.
     */
    public boolean getIsExeOnCtlrInit() {

        return (getMode() & 0x01) != 0;

    }

    public int getMode() {
        return mode;
    }

    public Object getParameter() {
        return parameter;
    }

    public int getPeriod() {
        return period;
    }

    public long getStartingTime() {
        return startTime;
    }

    /**
     * Column layout is 0 id, 1 type string, 2 start time, 3 period, 4 description.
     */
    private void initModel() {
        int i;
        int row;

        for (i = 0; i < device.tmodTaskList.getRowCount(); i++) {
            row = ( ( Integer) device.tmodTaskList.getValueAt(i, 0)).intValue();
            if (row == this.getIdentifier()) {
                device.tmodTaskList.setValueAt(this.
                                  getIdentifierString(), i, 1);
                device.tmodTaskList.setValueAt(new Long(this.
                                  getStartingTime()), i, 2);
                device.tmodTaskList.setValueAt(new Integer(this.
                                  getPeriod()), i, 3);
                device.tmodTaskList.setValueAt(this.getDescription(), i, 4);
                break;
            }

        }



        // Reaching the row count means no row matched, so a new row is appended at the end.
        if (i == device.tmodTaskList.getRowCount()) {
            Vector newrowData = new Vector();

            newrowData.addElement(new Integer(this.
                                              getIdentifier()));
            newrowData.addElement(this.
                                  getIdentifierString());
            newrowData.addElement(new Long(this.
                                           getStartingTime()));
            newrowData.addElement(new Integer(this.
                                              getPeriod()));
            newrowData.addElement(this.getDescription());

            device.tmodTaskList.insertRow(i, newrowData);
        }

        // Listeners are told the whole table changed after either path.
        device.tmodTaskList.fireTableDataChanged();
    }

    private void mapping()
    {
         id=realScheduleDescriptor.getIdentifier();
         mode=realScheduleDescriptor.getMode();
         // The controller time offset is divided by 1000 before it is added, so an offset of 3000
         // shifts the start time by 3.
         startTime=realScheduleDescriptor.getStartingTime()+device.ctlrParameter.controllerParam.getCtlrTimeOffset()/1000;
         period=realScheduleDescriptor.getPeriod();
         identifierString=realScheduleDescriptor.getIdentifierString();
         Object po=realScheduleDescriptor.getParameterObj();
         // For any other parameter type, description and parameter stay null.
         if(po instanceof MediaScanScheduleDescriptor)
         {
              DummyScheduleMediaScan dsm=new DummyScheduleMediaScan(parent,(MediaScanScheduleDescriptor) po);
              description=dsm.getDescription();
              parameter=dsm;
         }
    }
}
