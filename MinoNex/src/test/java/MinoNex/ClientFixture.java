package MinoNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import MinoNex.dialog.DialogLogin;
import MinoNex.dialog.DialogPassword;
import MinoNex.dialog.DlgMessage;

import java.awt.Window;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.tree.TreeModel;

import npcserver.NpcServer;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the server replacement on 127.0.0.1 with a small state and a client frame whose
 * bookmark holds 127.0.0.1; connects through the frame as a user does.
 */
public abstract class ClientFixture {
  /**
   * Host node text expected after a login; its version part matches the version entry written in
   * start.
   */
  static final String HOST = "IP:127.0.0.1,Version:1.0.0.5";
  /**
   * Controller node text expected for controller.1 of the properties file: model, name, ID and
   * address, joined with commas.
   */
  static final String MAIN = "Model:RAID-A16,Name:Main array,ID:1,127.0.0.1";
  static final String BACKUP = "Model:RAID-S12,Name:Backup array,ID:2,127.0.0.1";
  /**
   * Tests that stop or replace the server set this to null, so the After method does not stop it a
   * second time.
   */
  NpcServer server;
  Frame1 frame;

  @Before
  public void start() throws Exception {
    // The server gets its state from this file, so it must be written before the NpcServer is
    // built, and each test rewrites it from scratch.
    FileWriter out = new FileWriter("npc-test.properties");
    out.write("version=1.0.0.5\nos=Linux\nmodule.0=AGENT\nmodule.3=EMAIL\nmodule.5=FAX\nmodule.6=PAGER\nmodule.7=ICQ\n"
              + "controller.1=127.0.0.1 1 RAID-A16 Main array\ncontroller.2=127.0.0.1 2 RAID-S12 Backup array\n"
              + "AGENT_ADMIN_PASSWORD=admin\nAGENT_GUEST_PASSWORD=guest\nAGENT_RECEIVER1=192.168.1.30\n"
              + "EMAIL_ENABLED=1\nEMAIL_SEVERITY=2\nEMAIL_SUBJECT=Event\nEMAIL_SMTP_SERVER=mail.example.com\n"
              + "EMAIL_SMTP_ACCOUNT=npc\nEMAIL_SMTP_PASSWORD=secret\nEMAIL_SENDER_MAIL_BOX=npc@example.com\n"
              + "EMAIL_RECEIVER1=admin@example.com,1\nFAX_ENABLED=0\nFAX_SEVERITY=1\nFAX_DEVICE=/dev/ttyS0\n"
              + "FAX_MAXCONUT=10\nPAGER_ENABLED=0\nPAGER_SEVERITY=1\nPAGER_RECEIVER1=9,,5551234,#42#,3\n"
              + "ICQ_ENABLED=0\nICQ_SEVERITY=1\nICQ_NUMBER=123456\nICQ_PASSWORD=icqpass\n");
    out.close();
    server = new NpcServer("npc-test.properties");
    server.start();
    out = new FileWriter("default.npc");
    out.write("NPC1=127.0.0.1\n");
    out.close();
    frame = new Frame1();
    frame.setSize(800, 600);
    frame.setVisible(true);
  }

  @After
  public void stop() throws Exception {
    // closeWindow runs first; Gui.dispose then waits up to ten seconds until the frame is no
    // longer displayable, so the next test's frame does not overlap it.
    frame.closeWindow();
    Gui.dispose(frame);
    // Null when the test already stopped the server to leave the host dead or silent.
    if (server != null)
      server.stop();
  }

  TreeModel tree() {
    return frame.jTree1.getModel();
  }

  /**
   * Returns the child names of the top-level node whose text equals host. It returns an empty list
   * when that node has no children and null when there is no such node, so callers can tell an
   * absent host from an empty one.
   */
  List<String> children(String host) {
    TreeModel m = tree();
    for (int i = 0; i < m.getChildCount(m.getRoot()); i++) {
      Object node = m.getChild(m.getRoot(), i);
      if (node.toString().equals(host)) {
        Vector names = new Vector();
        for (int j = 0; j < m.getChildCount(node); j++)
          names.add(m.getChild(node, j).toString());
        return names;
      }
    }
    return null;
  }

  /**
   * Searches only the rows now visible, so a child can be selected only while its parent is
   * expanded. An unknown node fails with an AssertionError naming it.
   */
  void select(String node) {
    for (int row = 0; row < frame.jTree1.getRowCount(); row++) {
      if (frame.jTree1.getPathForRow(row).getLastPathComponent().toString().equals(node)) {
        frame.jTree1.setSelectionPath(frame.jTree1.getPathForRow(row));
        return;
      }
    }
    throw new AssertionError("no node " + node);
  }

  /** Connects the selected host with the toolbar button, answering the two login dialogs. */
  void connect(final String who, final String password) throws Exception {
    select(frame.jTree1.getPathForRow(1).getLastPathComponent().toString());
    // The answer thread is started before the click because doClick blocks on the modal login
    // dialog. The thread picks the user button, waits up to ten seconds for the password dialog,
    // and fills its first password field.
    AtomicReference<Throwable> failed = Gui.answer(DialogLogin.class, new Gui.Answer() {
      public void run(Window w) throws Exception {
        Gui.click(w, who);
        Gui.click(w, "OK");
        Window pw = Gui.waitWindow(DialogPassword.class, 10000);
        Gui.all(pw, JPasswordField.class).get(0).setText(password);
        Gui.click(pw, "OK");
      }
    });
    frame.jButtonConnect.doClick();
    // An exception or failed assertion in the answer thread shows up only through this reference.
    assertNull(failed.get());
  }

}
