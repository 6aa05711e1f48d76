/*
 * Stand-in for the RAID controller agent library (a device that can't be had here): the names of
 * the enclosure unit types, by type code.
 */
package jalterix.SAFTE;

public class SAFTECode {
  public static final String[] SAFTESTRING = {"Unknown", "Drive", "Power supply", "Fan", "SES",
                                              "Temperature", "Alarm", "Controller"};
}
