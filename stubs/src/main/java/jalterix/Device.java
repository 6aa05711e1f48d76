/*
 * Stand-in for the RAID controller (a device that can't be had here), in memory, loaded from a
 * device file in the storage manager's plain format. The lines it reads itself:
 *   password=<text>               time.offset=<controller time offset, ms>
 *   task.<id>=<mode> <start> <period> <scan priority>      a scheduled media scan
 *   ses.<tab>=<typeCode> <state>  an enclosure unit: state 0 does not answer, 1 on, 2 flashing
 * A rescan (initAllSAFTEDevices) lists the units that answer; a unit's configuration query reads
 * its state from the file as it is now. So a run can change the file while the program runs.
 */
package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.data.ControllerParameter;
import jalterix.data.MediaScanScheduleDescriptor;
import jalterix.data.ScheduleDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class Device {
  public ConcurrentHashMap SAFTEDevices = new ConcurrentHashMap();
  String file;
  String description;
  String password;
  ControllerParameter parameter;
  TreeMap tasks = new TreeMap();
  int taskSeqNum = 1;
  /** Every unit the file lists, by descriptor, kept so that a unit keeps its SAFTEDevice. */
  TreeMap units = new TreeMap();

  public Device(String file) throws IOException {
    this.file = file;
    load();
  }

  Properties read() throws IOException {
    Properties p = new Properties();
    InputStream in = new FileInputStream(file);
    p.load(in);
    in.close();
    return p;
  }

  void load() throws IOException {
    description = new String(Files.readAllBytes(Paths.get(file)));
    Properties p = read();
    password = p.getProperty("password", "");
    parameter = new ControllerParameter(Long.parseLong(p.getProperty("time.offset", "0")));
    tasks.clear();
    for (String key : p.stringPropertyNames()) {
      if (key.startsWith("task.")) {
        int id = Integer.parseInt(key.substring(5));
        String[] f = p.getProperty(key).trim().split("\\s+");
        tasks.put(Integer.valueOf(id), new ScheduleDescriptor(id, Integer.parseInt(f[0]), Long.parseLong(f[1]),
            Integer.parseInt(f[2]), "MediaScan", new MediaScanScheduleDescriptor(Integer.parseInt(f[3]))));
      }
    }
    initAllSAFTEDevices();
  }

  /** The device file's text: model, enclosures and drives in the storage manager's format. */
  public String getDescription() {
    return description;
  }

  public ControllerParameter getControllerParameter() {
    return parameter;
  }

  public int getTaskSeqNum() {
    return taskSeqNum;
  }

  public ScheduleDescriptor[] getScheduledTasks() {
    return (ScheduleDescriptor[])tasks.values().toArray(new ScheduleDescriptor[0]);
  }

  /** Throws when the task list changed since seqNum was read or the task is not there. */
  public synchronized void clearScheduledTask(int seqNum, int id) throws Exception {
    if (seqNum != taskSeqNum)
      throw new Exception("The task list of the controller has changed");
    if (tasks.remove(Integer.valueOf(id)) == null)
      throw new Exception("No scheduled task " + id + " on the controller");
    taskSeqNum++;
  }

  /** Restarts the controller: it comes back in the state its file describes. */
  public void resetController() throws IOException {
    load();
    taskSeqNum++;
  }

  /** Reads the unit table from the file again: SAFTEDevices holds the units that answer. */
  public synchronized void initAllSAFTEDevices() throws IOException {
    Properties p = read();
    SAFTEDevices.clear();
    for (String key : p.stringPropertyNames()) {
      if (key.startsWith("ses.")) {
        SAFTEDevice dev = unit(p, Integer.parseInt(key.substring(4)));
        if (dev.state != 0)
          SAFTEDevices.put(dev.unit, dev);
      }
    }
  }

  /** The unit with its state as the file gives it (0 when the file no longer lists it). */
  SAFTEDevice unit(Properties p, int descriptor) {
    String[] f = p.getProperty("ses." + descriptor, "0 0").trim().split("\\s+");
    SAFTEDevice dev = (SAFTEDevice)units.get(Integer.valueOf(descriptor));
    if (dev == null || dev.unit.typeCode != Integer.parseInt(f[0])) {
      dev = new SAFTEDevice(new SAFTEUnit(Integer.parseInt(f[0]), descriptor));
      units.put(Integer.valueOf(descriptor), dev);
    }
    dev.state = Integer.parseInt(f[1]);
    return dev;
  }

  /** Bytes 4-5 of buf: 0 when the unit answers now, 1 when it does not. */
  public synchronized void getLogicalUnitConfiguration(int descriptor, byte[] buf) throws IOException {
    buf[4] = 0;
    buf[5] = (byte)(unit(read(), descriptor).state == 0 ? 1 : 0);
  }
}
