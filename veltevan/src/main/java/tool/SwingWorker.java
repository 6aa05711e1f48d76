package tool;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread, then finished() on the event thread; get() waits for the
 * result.
 */
public abstract class SwingWorker {
  private Object value;
  private Thread thread;

  public abstract Object construct();

  /** Called on the event thread once construct() has returned. */
  public void finished() {
  }

  public void start() {
    thread = new Thread() {
      public void run() {
        try {
          value = construct();
        }
        finally {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              finished();
            }
          });
        }
      }
    };
    thread.start();
  }

  /** Waits until construct() has returned and gives its result. */
  public Object get() {
    try {
      if (thread != null)
        thread.join();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return value;
  }
}
