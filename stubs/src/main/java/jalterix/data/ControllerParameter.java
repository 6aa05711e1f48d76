/*
 * Stand-in for the RAID controller agent library (a device that can't be had here): the
 * controller's parameters, of which the callers read the time offset.
 */
package jalterix.data;

public class ControllerParameter {
  public final Param controllerParam;

  public ControllerParameter(long timeOffset) {
    controllerParam = new Param(timeOffset);
  }

  public static class Param {
    long timeOffset;

    Param(long timeOffset) {
      this.timeOffset = timeOffset;
    }

    /** Milliseconds between the controller's clock and this machine's. */
    public long getCtlrTimeOffset() {
      return timeOffset;
    }
  }
}
