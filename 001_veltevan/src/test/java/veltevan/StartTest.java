package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The storage manager's start as MainFrame.main joins it: the login dialog, the splash and the
 * main window.
 */
public class StartTest {
  MainFrame frame;
  LoginDialog login;

  @Before
  public void start() {
    frame = new MainFrame();
    login = new LoginDialog(frame);
    login.setVisible(true);
  }

  @After
  public void close() {
    login.dispose();
    frame.dispose();
  }

  static void waitFor(long millis, java.util.concurrent.Callable<Boolean> c) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!c.call()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out");
      Thread.sleep(20);
    }
  }

  @Test(timeout = 30000)
  public void demoConnectShowsSplashWithProgressThenTheDevice() throws Exception {
    login.jCheckDemo.setSelected(true);
    SwingUtilities.invokeAndWait(() -> login.jButtonCon.doClick());
    final InitScreenPanel splash = login.splash;
    assertTrue(splash.isShowing());
    assertNotNull(splash.jLabel1.getIcon());
    waitFor(5000, () -> splash.prgBar.getValue() > 0);
    waitFor(10000, () -> frame.isShowing());
    assertFalse(splash.isDisplayable());
    assertFalse(login.isDisplayable());
    assertTrue(frame.dummyMode);
    assertEquals("ER2512-R12  (demo)", frame.description.getText());
    assertEquals(3, frame.device.numOfTab);
  }

  /** Answers the next option pane with OK and keeps its message in shown[0]. */
  static void answer(final String[] shown) {
    new Thread(() -> {
      try {
        waitFor(10000, () -> {
          try {
            for (Window w : Window.getWindows()) {
              JOptionPane pane = w.isShowing() ? (JOptionPane)find(w, JOptionPane.class) : null;
              if (pane != null) {
                shown[0] = pane.getMessage().toString();
                pane.setValue(JOptionPane.OK_OPTION);
                return true;
              }
            }
          }
          catch (RuntimeException e) {
            // a window being built while it is read; look again
          }
          return false;
        });
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }).start();
  }

  static java.awt.Component find(java.awt.Container c, Object what) {
    for (java.awt.Component child : c.getComponents()) {
      if ((what instanceof Class) ? ((Class)what).isInstance(child)
          : child instanceof javax.swing.AbstractButton && what.equals(((javax.swing.AbstractButton)child).getText()))
        return child;
      java.awt.Component found = (child instanceof java.awt.Container) ? find((java.awt.Container)child, what) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  @Test(timeout = 30000)
  public void emptyHostWithoutDemoIsRefusedAndTheDialogStays() throws Exception {
    final String[] shown = new String[1];
    answer(shown);
    SwingUtilities.invokeAndWait(() -> login.jButtonCon.doClick());
    assertEquals("Enter the host of the controller, or tick Demo.", shown[0]);
    assertTrue(login.isShowing());
    assertFalse(frame.isShowing());
  }

  @Test(timeout = 30000)
  public void splashLogoClickRunsItsHandler() throws Exception {
    login.setVisible(false);
    final InitScreenPanel splash = new InitScreenPanel(login);
    splash.setVisible(true);
    frame.description.setBounds(-500, -500, 10, 10);
    JLabel logo = splash.jLabel1;
    logo.dispatchEvent(new MouseEvent(logo, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
    waitFor(10000, () -> !frame.description.getBounds().equals(new Rectangle(-500, -500, 10, 10)));
    assertEquals(260, frame.description.getWidth());
    // the handler types for about two seconds; let it end before the next test
    Thread.sleep(3000);
    splash.dispose();
  }
}
