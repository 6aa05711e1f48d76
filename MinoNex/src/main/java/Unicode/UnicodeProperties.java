package Unicode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Properties that can also be read in a given charset.
 */
public class UnicodeProperties extends Properties {

  public synchronized void load(InputStream in, String charset) throws IOException {
    load(new InputStreamReader(in, charset));
  }
}
