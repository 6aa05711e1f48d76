package helpUtil;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;

/**
 * Loads a JavaHelp help set from the class path and hands out its broker and help actions.
 */
public class IftHelp {
  public static final String SECONDARY_WINDOW = "javax.help.SecondaryWindow";
  HelpSet m_helpSet = null;
  HelpBroker m_helpBroker = null;

  /**
   * Returns 0 when the help set was found and loaded, -1 otherwise.
   */
  public int initialize(String helpSetName) {
    try {
      ClassLoader loader = IftHelp.class.getClassLoader();
      URL url = HelpSet.findHelpSet(loader, helpSetName);
      if (url == null)
        return -1;
      m_helpSet = new HelpSet(loader, url);
      m_helpBroker = m_helpSet.createHelpBroker();
    }
    catch (Exception e) {
      return -1;
    }
    return 0;
  }

  public boolean isLoadSucceeded() {
    return m_helpBroker != null;
  }

  public HelpBroker getHelpBroker() {
    return m_helpBroker;
  }

  /**
   * The pointer turns into a question mark; the next click shows the help of what it hits.
   */
  public ActionListener DisplayHelpAfterTracking(String presentationType, String presentationName) {
    return new CSH.DisplayHelpAfterTracking(m_helpSet, presentationType, presentationName);
  }

  public static void setHelpIDString(Component component, String helpID) {
    CSH.setHelpIDString(component, helpID);
  }
}
