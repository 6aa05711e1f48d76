package MinoNex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

/**
 * Test helper: answers the modal windows a click opens, as a user would, from another thread.
 */
class Gui {
  interface Answer {
    void run(Window w) throws Exception;
  }

  /** Waits for a new showing window holding a component of the given type. */
  static Window waitWindow(Class type, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      try {
        for (Window w : Window.getWindows()) {
          if (w.isShowing() && !all(w, type).isEmpty()) {
            // the events of its showing are queued by now: let them run, an option pane's
            // reset of its value among them, before the answer clicks
            SwingUtilities.invokeAndWait(() -> {});
            return w;
          }
        }
      }
      catch (RuntimeException e) {
        // a window being built while it is read; look again
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no window with " + type.getSimpleName());
  }

  /** Runs answer on the window that the click opens; returns what it threw, if anything. */
  static AtomicReference<Throwable> answer(final Class type, final Answer answer) {
    final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
    Thread t = new Thread() {
      public void run() {
        try {
          answer.run(waitWindow(type, 10000));
        }
        catch (Throwable e) {
          failure.set(e);
        }
      }
    };
    t.setDaemon(true);
    t.start();
    return failure;
  }

  interface Condition {
    boolean holds() throws Exception;
  }

  /** Polls until the condition holds; fails after millis. */
  static void waitFor(String what, long millis, Condition c) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!c.holds()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out waiting for " + what);
      Thread.sleep(50);
    }
  }

  /** Disposes the window on the event thread and waits, a bounded time, until it is gone. */
  static void dispose(final Window w) throws Exception {
    SwingUtilities.invokeLater(w::dispose);
    waitFor("dispose", 10000, () -> !w.isDisplayable());
  }

  /** Waits for a showing window of the given class whose labels contain text. */
  static void waitMessage(final Class type, final String text, long millis) throws Exception {
    waitFor("message " + text, millis, new Condition() {
      public boolean holds() {
        for (Window w : Window.getWindows()) {
          if (type.isInstance(w) && w.isShowing() && labels(w).contains(text))
            return true;
        }
        return false;
      }
    });
  }

  static <T> List<T> all(Component c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    if (type.isInstance(c))
      found.add(type.cast(c));
    if (c instanceof Container) {
      for (Component child : ((Container)c).getComponents())
        found.addAll(all(child, type));
    }
    return found;
  }

  static void click(Window w, String text) {
    for (AbstractButton b : all(w, AbstractButton.class)) {
      if (text.equals(b.getText())) {
        b.doClick();
        return;
      }
    }
    throw new AssertionError("no button " + text);
  }

  static String labels(Window w) {
    StringBuffer s = new StringBuffer();
    for (JLabel l : all(w, JLabel.class))
      s.append(l.getText()).append('\n');
    return s.toString();
  }

  static List<String> children(TreeModel model) {
    List<String> names = new ArrayList<String>();
    for (int i = 0; i < model.getChildCount(model.getRoot()); i++)
      names.add(model.getChild(model.getRoot(), i).toString());
    return names;
  }
}
