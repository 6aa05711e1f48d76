/*
 * Keeps a map of job entries keyed by the caller's job key, each a Vector of source info, active
 * flag, a zero counter and the key itself, and answers existence and count queries on it. execute
 * touches neither the device nor the map and returns a random value.
 */
package veltevan;

import java.util.HashMap;
import java.util.Vector;

public class DummyStatisticsPool {

     MainFrame mainFrame;
    HashMap threadList=new HashMap();

         public DummyStatisticsPool(MainFrame mainfrm) {
        mainFrame=mainfrm;
         }

         public void addJob(Object JobKey,String srcInfo,boolean isActive) {

             Vector vct=new Vector();
           vct.addElement(srcInfo);
            vct.addElement(new Boolean(isActive));
            vct.addElement(new Integer(0));

            vct.addElement(JobKey);
            // An existing entry under the same key is replaced.
            threadList.put(JobKey, vct);

         }

         public boolean checkJobExist(Object JobKey) {

            return threadList.containsKey(JobKey);
         }


         public int execute(Object key,DummyDevice device)
         {
              // Math.random is in [0,1), so the ceiling of its product with 1000 is 1 to 1000, or
              // 0 only when random returns exactly 0.
              int percentage=(int)Math.ceil(Math.random()*1000);

             return percentage;
         }


    public int getJobCount() {

        return threadList.size();
    }

             public void removeJob(Object JobKey) {
                    // Removing an absent key does nothing.
                    if(!checkJobExist(JobKey))return;

                 threadList.remove(JobKey);
             }
}
