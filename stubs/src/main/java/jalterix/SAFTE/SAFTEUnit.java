/*
 * Stand-in for the RAID controller agent library (a device that can't be had here): an
 * enclosure unit's address.
 */
package jalterix.SAFTE;

public class SAFTEUnit {
  public int typeCode;
  public int descriptor;

  public SAFTEUnit(int typeCode, int descriptor) {
    this.typeCode = typeCode;
    this.descriptor = descriptor;
  }
}
