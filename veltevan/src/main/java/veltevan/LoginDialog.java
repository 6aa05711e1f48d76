/*
 * Collects host, password and the demo choice, then builds the device on a connect worker while
 * the splash shows progress. The Connect handler serves two callers: a user click starts a
 * connection, and the splash's own click after the worker ends, made with abort set, closes the
 * splash and clears the busy state. publish then either hands the device to the main frame and
 * closes this dialog, or shows the error and leaves the dialog open for another try.
 */
package veltevan;

import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jalterix.Agent;

import tool.SwingWorker;

/**
 * Host, password and Demo; Connect runs the connect worker behind the splash, which then clicks
 * Connect again with abort set and publishes the worker's result.
 */
public class LoginDialog extends JDialog {
  public MainFrame frame;
  /**
   * Set by the splash's showIt; tells the closing click that there is a splash to dispose.
   */
  public boolean initShow = false;
  public boolean abort = false;
  /**
   * True from a started connection until the closing click; user clicks in between are ignored.
   */
  boolean connecting = false;
  InitScreenPanel splash;

  JPanel jPanel1 = new JPanel();
  JLabel jLabelHost = new JLabel();
  JTextField jTextHost = new JTextField(15);
  JLabel jLabelPassword = new JLabel();
  JPasswordField jPassword = new JPasswordField(15);
  JCheckBox jCheckDemo = new JCheckBox();
  public JButton jButtonCon = new JButton();

  public LoginDialog(MainFrame frame) {
    // Non-modal, so setVisible in main returns at once.
    super(frame, frame.getProperty("LoginTitle"), false);
    this.frame = frame;
    try {
      jbInit();
      pack();
      setLocationRelativeTo(null);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    jLabelHost.setText(frame.getProperty("LoginHost"));
    jLabelPassword.setText(frame.getProperty("LoginPassword"));
    jCheckDemo.setText(frame.getProperty("LoginDemo"));
    jButtonCon.setText(frame.getProperty("LoginConnect"));
    jButtonCon.addActionListener(new LoginDialog_jButtonCon_actionAdapter(this));
    // Four rows of two: host, password, demo beside an empty cell, and an empty cell before
    // Connect.
    jPanel1.setLayout(new GridLayout(4, 2, 5, 5));
    jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    jPanel1.add(jLabelHost);
    jPanel1.add(jTextHost);
    jPanel1.add(jLabelPassword);
    jPanel1.add(jPassword);
    jPanel1.add(jCheckDemo);
    jPanel1.add(new JLabel());
    jPanel1.add(new JLabel());
    jPanel1.add(jButtonCon);
    getContentPane().add(jPanel1);
    // Enter in any field presses Connect.
    getRootPane().setDefaultButton(jButtonCon);
  }

  /** Closing the login dialog before a device is shown ends the program. */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
      System.exit(0);
  }

  void jButtonCon_actionPerformed(ActionEvent e) {
    // The splash sets abort just before its doClick; clearing it here lets the next user click
    // start a connection again.
    if (abort) {
      // clicked by the splash when the connect worker is done
      abort = false;
      if (initShow)
        splash.dispose();
      initShow = false;
      connecting = false;
      setCursor(Cursor.getDefaultCursor());
      return;
    }
    if (connecting)
      return;
    frame.dummyMode = jCheckDemo.isSelected();
    final String host = jTextHost.getText().trim();
    final String password = new String(jPassword.getPassword());
    // An empty host is accepted only in demo mode, where the DemoHost text names the device
    // instead.
    if (host.length() == 0 && !frame.dummyMode) {
      frame.msg.showMessageDialog(frame.getProperty("LoginNoHost"));
      return;
    }
    connecting = true;
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    splash = new InitScreenPanel(this);
    SwingWorker worker = new SwingWorker() {
      public Object construct() {
        try {
          // Progress goes 20, 50 (real controller only), 80, 100, set from the worker thread with
          // short pauses so the splash shows each step.
          splash.prgBar.setValue(20);
          Thread.sleep(300);
          DummyDevice device;
          if (frame.dummyMode)
            device = new DummyDevice(frame, frame.getProperty("DemoHost"),
                new String(MainFrame.class.getResourceAsStream("demo.dev").readAllBytes()), null);
          else {
            Agent agent = new Agent(host, password);
            splash.prgBar.setValue(50);
            device = new DummyDevice(frame, host, agent.device.getDescription(), agent.device);
            frame.agent = agent;
          }
          splash.prgBar.setValue(80);
          Thread.sleep(300);
          splash.prgBar.setValue(100);
          return device;
        }
        catch (Exception ex) {
          // The exception is returned as the result, not thrown, so publish can show its message.
          return ex;
        }
        finally {
          // Locks this worker, the object the splash waits on, and wakes it on success and failure
          // alike; without this the splash's wait would not end.
          synchronized (this) {
            notifyAll();
          }
        }
      }
    };
    // The splash starts this worker itself while holding its monitor.
    splash.showIt(worker);
  }

  /** The connect worker's result: the device to show, or what went wrong. */
  public void publish(Object result) {
    // Any other result is taken as the exception the worker caught.
    if (result instanceof DummyDevice) {
      frame.showDevice((DummyDevice)result);
      dispose();
    }
    else
      frame.msg.showMessageDialog(((Exception)result).getMessage());
  }
}
