/*
 * Stand-in for the RAID controller agent library (a device that can't be had here): an
 * enclosure unit and its state (0 does not answer, 1 on, 2 flashing).
 */
package jalterix.SAFTE;

public class SAFTEDevice {
  public SAFTEUnit unit;
  public int state;

  public SAFTEDevice(SAFTEUnit unit) {
    this.unit = unit;
  }
}
