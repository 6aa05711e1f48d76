/*
 * Stand-in for the RAID controller agent library (a device that can't be had here): what the
 * agent calls back on its handler.
 */
package jalterix;

public interface NotifyHandler {
  void notifyCall(int code, int param1, int param2);
}
