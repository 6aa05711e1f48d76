package veltevan;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * A main frame with its login dialog shown, as MainFrame.main starts them, and the helpers the
 * storage manager's tests share.
 */
public abstract class LoginFixture {
  MainFrame frame;
  LoginDialog login;

  @Before
  public void start() {
    frame = new MainFrame();
    login = new LoginDialog(frame);
    login.setVisible(true);
  }

  @After
  public void close() throws Exception {
    dispose(login, frame);
  }

  /** Disposes the windows on the event thread and waits, a bounded time, until they are gone. */
  public static void dispose(final Window... windows) throws Exception {
    SwingUtilities.invokeLater(() -> {
      for (Window w : windows)
        w.dispose();
    });
    waitFor(10000, () -> java.util.Arrays.stream(windows).noneMatch(Window::isDisplayable));
  }

  static void waitFor(long millis, java.util.concurrent.Callable<Boolean> c) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!c.call()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out");
      Thread.sleep(20);
    }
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
                // on the event thread, after the pane's own reset of its value when it is shown
                SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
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
}
