/*
 * Builds a media scan task's table text from the TaskMediaScan text and keeps the scan's
 * descriptor.
 */
package veltevan;

import jalterix.data.MediaScanScheduleDescriptor;

/**
 * Table-side view of a media scan's parameter.
 */
public class DummyScheduleMediaScan {
  MediaScanScheduleDescriptor descriptor;
  String description;

  public DummyScheduleMediaScan(MainFrame parent, MediaScanScheduleDescriptor descriptor) {
    this.descriptor = descriptor;
    // Each #P# becomes the priority, so priority 1 turns "Scan #P#" into "Scan 1".
    description = parent.getProperty("TaskMediaScan").replaceAll("#P#", String.valueOf(descriptor.getPriority()));
  }

  public String getDescription() {
    return description;
  }
}
