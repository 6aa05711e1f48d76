/*
 * Stand-in for the RAID controller agent library (a device that can't be had here). The agent
 * "connects" to the controller described by the device file that the system property
 * jalterix.device names (default stubs/controller.dev); that file holds its password.
 */
package jalterix;

public class Agent {
  public Device device;
  public NotifyHandler handler;

  /** Refuses a host other than this machine and a wrong password. */
  public Agent(String host, String password) throws Exception {
    if (!host.equals("localhost") && !host.equals("127.0.0.1"))
      throw new Exception("Cannot reach the controller at " + host);
    Device d = new Device(System.getProperty("jalterix.device", "stubs/controller.dev"));
    if (!password.equals(d.password))
      throw new Exception("Wrong password");
    device = d;
  }
}
