/*
 * Result codes compared against connection call results in ServerManager.
 */
package MinoNex;

public class returnCodes {
  static int SOCKET_ERR = -1;
  static int OK=0;
  static int FAILED = 1;
  static int TIMEOUT=2;
  static int REPEAT=3;
  static int ADMIN_EXISTED = 100;
}
