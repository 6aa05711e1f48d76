package veltevan;

import jalterix.Device;
import jalterix.data.ControllerParameter;
import jalterix.data.MediaScanScheduleDescriptor;
import jalterix.data.ScheduleDescriptor;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * The device the main frame shows, read from a device file (see demo.dev): in demo mode the one
 * shipped with the program, otherwise the description that the controller gives.
 */
public class DummyDevice {
  public MainFrame mainFrame;
  /** The controller; null in demo mode. */
  public Device realDevice;
  public ControllerParameter ctlrParameter;
  public int taskSeqNum;
  /** Scheduled tasks by id. */
  public HashMap tasks = new HashMap();
  public DefaultTableModel tmodTaskList;
  public String host;
  String model;
  Properties data = new Properties();

  public int numOfTab;
  public int[] numOfRow, numOfCol, rotate_angle;
  public ModelDef[] modelDef;
  /** One DummyDrive per slot, by slot number from 1; empty slots have status 0. */
  public HashMap drives = new HashMap();
  /** For each JBOD tab (tab 1, 2, ...): a Vector of its channel and id. */
  public ArrayList JBODs = new ArrayList();

  public DummyDevice(MainFrame mainFrame, String host, String description, Device realDevice) throws IOException {
    this.mainFrame = mainFrame;
    this.host = host;
    this.realDevice = realDevice;
    tmodTaskList = new DefaultTableModel(new Object[] {mainFrame.getProperty("TaskId"),
        mainFrame.getProperty("TaskType"), mainFrame.getProperty("TaskStart"), mainFrame.getProperty("TaskPeriod"),
        mainFrame.getProperty("TaskDescription")}, 0) {
      public boolean isCellEditable(int row, int col) {
        return false;
      }
    };
    load(description);
    if (realDevice != null)
      ctlrParameter = realDevice.getControllerParameter();
  }

  /** Reads model, tabs (rows, columns, disk direction, model, JBOD channel and id) and drives. */
  void load(String description) throws IOException {
    data.load(new StringReader(description));
    model = data.getProperty("model", "");
    while (data.getProperty("tab." + numOfTab) != null)
      numOfTab++;
    numOfRow = new int[numOfTab];
    numOfCol = new int[numOfTab];
    rotate_angle = new int[numOfTab];
    modelDef = new ModelDef[numOfTab];
    int slots = 0;
    for (int i = 0; i < numOfTab; i++) {
      String[] f = data.getProperty("tab." + i).trim().split("\\s+");
      numOfRow[i] = Integer.parseInt(f[0]);
      numOfCol[i] = Integer.parseInt(f[1]);
      modelDef[i] = new ModelDef(f[3], Integer.parseInt(f[2]));
      if (i > 0) {
        Vector jbod = new Vector();
        jbod.add(f[4]);
        jbod.add(f[5]);
        JBODs.add(jbod);
      }
      slots += numOfRow[i] * numOfCol[i];
    }
    for (int slot = 1; slot <= slots; slot++) {
      String[] f = data.getProperty("drive." + slot, "0 0 0").trim().split("\\s+");
      drives.put(Integer.valueOf(slot), new DummyDrive(slot, Integer.parseInt(f[0]), Integer.parseInt(f[1]),
                                                      Integer.parseInt(f[2])));
    }
  }

  /** (Re)reads the scheduled tasks into tasks and tmodTaskList. */
  public void initTasks() throws Exception {
    tasks.clear();
    tmodTaskList.setRowCount(0);
    if (realDevice == null) {
      TreeMap ids = new TreeMap();
      for (String key : data.stringPropertyNames()) {
        if (key.startsWith("task."))
          ids.put(Integer.valueOf(key.substring(5)), data.getProperty(key));
      }
      for (Object id : ids.keySet()) {
        String[] f = ((String)ids.get(id)).trim().split("\\s+");
        new DummyScheduleDescriptor(mainFrame, this, ((Integer)id).intValue(), Integer.parseInt(f[0]), Long.parseLong(f[1]),
            Integer.parseInt(f[2]), "MediaScan",
            new DummyScheduleMediaScan(mainFrame, new MediaScanScheduleDescriptor(Integer.parseInt(f[3]))));
      }
    }
    else {
      taskSeqNum = realDevice.getTaskSeqNum();
      ScheduleDescriptor[] scheduled = realDevice.getScheduledTasks();
      for (int i = 0; i < scheduled.length; i++)
        new DummyScheduleDescriptor(mainFrame, this, scheduled[i]);
    }
  }

  public String getModelName() {
    return model;
  }

  /** An enclosure: its model and the direction its disks sit in. */
  public static class ModelDef {
    String modelName;
    int diskDirection;

    ModelDef(String modelName, int diskDirection) {
      this.modelName = modelName;
      this.diskDirection = diskDirection;
    }

    public String getModelName() {
      return modelName;
    }

    public int getDiskDirection() {
      return diskDirection;
    }
  }
}
