package tool;

public class Tool {

  /** The len bytes from pos as an unsigned big-endian number; bytes 0x01 0x02 give 258. */
  public static int getInt(byte[] buf, int pos, int len) {
    int value = 0;
    for (int i = pos; i < pos + len; i++)
      value = (value << 8) | (buf[i] & 0xFF);
    return value;
  }
}
