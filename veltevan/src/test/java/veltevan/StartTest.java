/*
 * Drives the start that LoginFixture sets up: a demo connect shows the splash with progress, then
 * the main window with three tabs; an empty host without Demo is refused with a message while the
 * dialog stays; and a click on the splash logo runs a handler that moves the frame's description
 * label, whose worker threads are joined before the test ends.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The storage manager's start as MainFrame.main joins it: the login dialog, the splash and the
 * main window.
 */
public class StartTest extends LoginFixture {
  @Test(timeout = 30000)
  public void demoConnectShowsSplashWithProgressThenTheDevice() throws Exception {
    login.jCheckDemo.setSelected(true);
    SwingUtilities.invokeAndWait(() -> login.jButtonCon.doClick());
    final InitScreenPanel splash = login.splash;
    assertTrue(splash.isShowing());
    assertNotNull(splash.jLabel1.getIcon());
    waitFor(5000, () -> splash.prgBar.getValue() > 0);
    // The splash closes, the frame shows, and the login dialog is disposed.
    waitFor(10000, () -> frame.isShowing() && !login.isDisplayable());
    assertFalse(splash.isDisplayable());
    assertTrue(frame.dummyMode);
    assertEquals("ER2512-R12  (demo)", frame.description.getText());
    assertEquals(3, frame.device.numOfTab);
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
    // Moved off-screen so that new bounds prove the handler ran; the handler leaves the label 260
    // wide.
    frame.description.setBounds(-500, -500, 10, 10);
    JLabel logo = splash.jLabel1;
    // Threads that exist before the click, so those the handler starts can be told apart and
    // joined.
    java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
    logo.dispatchEvent(new MouseEvent(logo, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
    waitFor(10000, () -> !frame.description.getBounds().equals(new Rectangle(-500, -500, 10, 10)));
    assertEquals(260, frame.description.getWidth());
    // the handler's worker types keys through Robot; let it end, and its keys arrive, before the next test
    for (Thread t : Thread.getAllStackTraces().keySet())
      if (!before.contains(t) && t.getClass().getName().startsWith("tool.SwingWorker"))
        t.join();
    // waitForIdle after the joins lets the typed keys be processed before the splash is disposed.
    new java.awt.Robot().waitForIdle();
    dispose(splash);
  }
}
