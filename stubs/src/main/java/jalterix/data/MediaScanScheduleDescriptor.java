/*
 * Stand-in for the RAID controller agent library (a device that can't be had here): the
 * parameter of a scheduled media scan.
 */
package jalterix.data;

public class MediaScanScheduleDescriptor {
  int priority;

  public MediaScanScheduleDescriptor(int priority) {
    this.priority = priority;
  }

  public int getPriority() {
    return priority;
  }
}
