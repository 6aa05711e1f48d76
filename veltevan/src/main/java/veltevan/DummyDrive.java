/*
 * Holds one slot's drive as the device file gives it: slot number from 1, status, and logical
 * drive and volume ids.
 */
package veltevan;

/**
 * One drive slot of the device; status 0 is an empty slot.
 */
public class DummyDrive {
  public int slot;
  public int status;
  public int logicalDriveID;
  public int logicalVolumeID;
  public int diskDirection;
  public int color;
  public boolean selected;

  public DummyDrive(int slot, int status, int logicalDriveID, int logicalVolumeID) {
    this.slot = slot;
    this.status = status;
    this.logicalDriveID = logicalDriveID;
    this.logicalVolumeID = logicalVolumeID;
  }

  /**
   * For slot 3, status 1, drive 0 and volume 2 this gives "Slot:3, Status:1, LD:0, LV:2".
   */
  public String getInfoString() {
    return "Slot:" + slot + ", Status:" + status + ", LD:" + logicalDriveID + ", LV:" + logicalVolumeID;
  }
}
