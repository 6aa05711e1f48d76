/*
 * Filters a file chooser's list by added extensions, stored in lower case, against the lower-cased
 * file name, with directories always shown.
 */
package MinoNex.utl;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and the files whose name ends with one of the added extensions.
 */
public class ExampleFileFilter extends FileFilter {
  Vector m_extensions = new Vector();
  String m_description = "";

  public boolean accept(File f) {
    if (f.isDirectory())
      return true;
    String name = f.getName().toLowerCase();
    for (int i = 0; i < m_extensions.size(); i++) {
      // Case is ignored on both sides: extension "XML" is stored as "xml" and matches "Data.XML".
      // With no extensions added, only directories pass.
      if (name.endsWith("." + m_extensions.get(i)))
        return true;
    }
    return false;
  }

  public void addExtension(String extension) {
    m_extensions.add(extension.toLowerCase());
  }

  public String getDescription() {
    return m_description;
  }

  public void setDescription(String description) {
    m_description = description;
  }
}
