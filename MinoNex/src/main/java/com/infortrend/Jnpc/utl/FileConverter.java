package com.infortrend.Jnpc.utl;

/**
 * Turns the server's configuration (code 10 reply: "NAME=VALUE" entries, each ended by a NUL
 * byte) into properties text, one entry a line.
 */
public class FileConverter {
  String m_text = "";

  public void ReadBinByte(byte[] buf) {
    StringBuffer text = new StringBuffer();
    int start = 0;
    for (int i = 0; i <= buf.length; i++) {
      if (i == buf.length || buf[i] == 0) {
        if (i > start)
          text.append(new String(buf, start, i - start)).append('\n');
        start = i + 1;
      }
    }
    m_text = text.toString();
  }

  public String getTextString() {
    return m_text;
  }
}
