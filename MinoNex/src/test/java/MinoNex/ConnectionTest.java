/*
 * Tests the client's connection handling against the ClientFixture server, or against a socket
 * that stands in for it on NpcServer.PORT. The cases are administrator and guest logins, a wrong
 * password, a session already held by another ServerManager, a missing or silent server,
 * disconnect and refresh, pushed events and agent and module notices sent through server.command,
 * keepalives, and replies that arrive late or report failure. Each one is driven through the
 * frame's buttons or a ConnectHandler directly. Results are checked on the tree, m_svrManagers,
 * the event table and the message dialogs shown.
 */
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.tree.TreeModel;

import npcserver.NpcServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The client's connection jobs through Frame1, ServerManager and ConnectHandler, against the
 * server replacement started here on 127.0.0.1.
 */
public class ConnectionTest extends ClientFixture {
  @Test(timeout = 60000)
  public void administratorLoginShowsVersionControllersAndAdminTool() throws Exception {
    connect("Administrator", "admin");
    // An administrator session lists both controllers from the properties file and then an Admin
    // Tool node, in that order.
    assertEquals(Arrays.asList(MAIN, BACKUP, "Admin Tool"), children(HOST));
    assertTrue(frame.m_svrManagers.containsKey(HOST));
  }

  @Test(timeout = 60000)
  public void guestLoginHasNoAdminTool() throws Exception {
    connect("Guest", "guest");
    // The guest session gets the same controllers but no Admin Tool node.
    assertEquals(Arrays.asList(MAIN, BACKUP), children(HOST));
  }

  @Test(timeout = 60000)
  public void loginErrorsShowTheirMessages() throws Exception {
    connect("Administrator", "wrong");
    Gui.waitMessage(DlgMessage.class, "wrong ID or password", 3000);
    // A rejected login must not leave a ServerManager registered for the host.
    assertTrue(frame.m_svrManagers.isEmpty());

    // A second manager outside the frame logs in first and gets code 0, so the frame's later login
    // is refused as already logged in. It logs out afterwards, so the rest of the test starts with
    // a free server.
    ServerManager elsewhere = new ServerManager("other", "127.0.0.1", frame, frame.m_evtPanel);
    assertTrue(elsewhere.initialize());
    assertEquals(0, elsewhere.getConnectHandler().loginSvr("root", "admin"));
    connect("Administrator", "admin");
    Gui.waitMessage(DlgMessage.class, "already logged in", 3000);
    assertFalse(frame.m_svrManagers.containsKey(HOST));
    elsewhere.getConnectHandler().disconnectSvr();

    server.stop();
    server = null;
    // No login has succeeded, so the host node still carries Version:Unknown and is selected by
    // that text.
    select("IP:127.0.0.1,Version:Unknown");
    frame.jButtonConnect.doClick();
    Gui.waitMessage(DlgMessage.class, "Cannot connect to the server at 127.0.0.1.", 3000);
  }

  @Test(timeout = 60000)
  public void loginWithoutAnswerTimesOut() throws Exception {
    server.stop();
    server = null;
    // The socket accepts the connection but never writes and holds it for twenty seconds, so the
    // client waits for a reply that never comes. Reuse-address lets it bind the port the stopped
    // server has just released.
    final ServerSocket silent = new ServerSocket();
    silent.setReuseAddress(true);
    silent.bind(new InetSocketAddress("127.0.0.1", NpcServer.PORT));
    try {
      new Thread() {
        public void run() {
          try {
            Socket s = silent.accept();
            Thread.sleep(20000);
            s.close();
          }
          catch (Exception e) {
          }
        }
      }.start();
      connect("Administrator", "admin");
      // The three-second wait is short next to the twenty-second hold, so the message must come
      // from the client's own reply timeout and not from the connection closing.
      Gui.waitMessage(DlgMessage.class, "did not answer", 3000);
      assertTrue(frame.m_svrManagers.isEmpty());
    }
    finally {
      // Closed in finally so the port is free for the next test even when an assertion fails.
      silent.close();
    }
  }

  @Test(timeout = 60000)
  public void disconnectAsksThenClearsChildrenAndRefreshRereads() throws Exception {
    connect("Administrator", "admin");
    // The host's stored child list is replaced with an empty one before Refresh, so the expected
    // children can only come from reading the server again.
    frame.m_treeComponents.put(HOST, new Vector());
    select(HOST);
    frame.jMenuRefresh.doClick();
    assertEquals(Arrays.asList(MAIN, BACKUP, "Admin Tool"), children(HOST));

    select(HOST);
    // The confirmation is answered Yes on its own thread. Afterwards the host keeps its node but
    // has no children, and no manager remains.
    AtomicReference<Throwable> failed = Gui.answer(JOptionPane.class, new Gui.Answer() {
      public void run(Window w) {
        assertTrue(Gui.labels(w).contains("Disconnect from this server?"));
        Gui.click(w, "Yes");
      }
    });
    frame.jButtonDisconnect.doClick();
    assertNull(failed.get());
    assertEquals(Arrays.asList(), children(HOST));
    assertTrue(frame.m_svrManagers.isEmpty());
  }

  @Test(timeout = 60000)
  public void eventMonitorShowsPushedEventsOfTheShownControllerOnly() throws Exception {
    connect("Administrator", "admin");
    select(MAIN);
    final JTable table = frame.m_evtPanel.jTable1;
    assertTrue(frame.m_evtPanel.isShowing());
    // The event for controller 2 is sent first and must never reach the table, which shows only
    // controller 1 (MAIN) while it is selected.
    assertEquals("ok", server.command("event 127.0.0.1 2 Fan slow"));
    assertEquals("ok", server.command("event 127.0.0.1 1 Drive 3 failed, rebuild started"));
    Gui.waitFor("event row", 5000, new Gui.Condition() {
      public boolean holds() {
        return table.getRowCount() == 1;
      }
    });
    assertEquals("Drive 3 failed, rebuild started", table.getValueAt(0, 1));
    // The first column is the time as a four-digit year, then two-digit month and day, then hours,
    // minutes and seconds.
    assertTrue(table.getValueAt(0, 0).toString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    // Half a second more gives any late row for controller 2 time to appear, so a count of one
    // shows it was filtered out and not just slow.
    Thread.sleep(500);
    assertEquals(1, table.getRowCount());
  }

  @Test(timeout = 60000)
  public void agentAndModulePushesReachTheTreeAndFrame() throws Exception {
    connect("Administrator", "admin");
    // a second host whose address begins with this one's
    ServerManager other = new ServerManager("IP:127.0.0.10,Version:1.0.0.5", "127.0.0.1", frame, frame.m_evtPanel);
    assertTrue(other.initialize());
    frame.m_svrManagers.put("IP:127.0.0.10,Version:1.0.0.5", other);
    // The command gives address, device ID, model and name, and the new child's text is expected
    // to carry them in the same form as the controllers from the properties file.
    server.command("connect 127.0.0.1 7 RAID-J24 Expansion shelf");
    Gui.waitMessage(DlgMessage.class, "Agent 127.0.0.1 (device 7) connected.", 5000);
    assertTrue(children(HOST).contains("Model:RAID-J24,Name:Expansion shelf,ID:7,127.0.0.1"));

    server.command("disconnect 127.0.0.1 2");
    Gui.waitMessage(DlgMessage.class, "Agent 127.0.0.1 (device 2) disconnected.", 5000);
    assertFalse(children(HOST).contains(BACKUP));

    final String[] shown = new String[2];
    // The module notice arrives as an option pane. Its title and label texts are copied out before
    // OK is pressed, and the waitFor below watches for the labels.
    AtomicReference<Throwable> failed = Gui.answer(JOptionPane.class, new Gui.Answer() {
      public void run(Window w) {
        shown[0] = ((java.awt.Dialog)w).getTitle();
        shown[1] = Gui.labels(w);
        Gui.click(w, "OK");
      }
    });
    // Module code 3 is the email module (module.3=EMAIL in the fixture), so the pane is expected
    // to be titled for the email service.
    server.command("module 3 0 SMTP server unreachable");
    Gui.waitFor("module message", 5000, new Gui.Condition() {
      public boolean holds() {
        return shown[1] != null;
      }
    });
    assertNull(failed.get());
    assertEquals("Email Service Status", shown[0]);
    assertTrue(shown[1].contains("SMTP server unreachable"));
  }

  @Test(timeout = 60000)
  public void keepaliveHoldsTheSessionAndAKilledServerCleansUp() throws Exception {
    connect("Guest", "guest");
    // After eleven idle seconds the session must still be registered, with its children unchanged.
    Thread.sleep(11000);
    assertTrue(frame.m_svrManagers.containsKey(HOST));
    assertEquals(Arrays.asList(MAIN, BACKUP), children(HOST));
    // With the server gone, the client must notice on its own within fifteen seconds and remove
    // both the manager and the host's children.
    server.stop();
    server = null;
    Gui.waitFor("cleanup", 15000, new Gui.Condition() {
      public boolean holds() {
        return frame.m_svrManagers.isEmpty();
      }
    });
    assertEquals(Arrays.asList(), children(HOST));
  }

  @Test(timeout = 60000)
  public void aKeepaliveBetweenARequestAndItsReplyWaitsItsTurn() throws Exception {
    final Thread[] keepalive = new Thread[1];
    // The overridden sendPackage forces a keepalive in the gap between sending the status request
    // and reading its reply. The null check keeps it to a single injected keepalive.
    ConnectHandler conn = new ConnectHandler(new ServerManager("other", "127.0.0.1", frame, frame.m_evtPanel)) {
      int sendPackage(byte[] cmd) {
        int ret = super.sendPackage(cmd);
        // the keepalive timer fires once the status request is sent
        if (cmd[2] == 11 && keepalive[0] == null) {
          keepalive[0] = new Thread(this::sendAlive);
          keepalive[0].start();
          try {
            // The join is bounded at one second, so a keepalive that waits for the pending
            // exchange does not hold up the request forever; it finishes after the reply is read.
            keepalive[0].join(1000);
          }
          catch (InterruptedException e) {
          }
        }
        return ret;
      }
    };
    assertTrue(conn.connectSvr("127.0.0.1"));
    assertEquals(0, conn.loginSvr("root", "admin"));
    // getModStatus must return the status reply and not one meant for the keepalive.
    assertEquals(1, conn.getModStatus(3));
    // Joined without a limit so the keepalive has finished before the next request, which must
    // still read its own reply.
    keepalive[0].join();
    assertEquals("EMAIL", conn.getSupportModName(3));
  }

  /** Takes the server's port: answers the requests it reads with the replies in turn, the first after delay ms. */
  CountDownLatch fakeServer(final long delay, final byte[]... replies) throws Exception {
    server.stop();
    server = null;
    final ServerSocket fake = new ServerSocket();
    fake.setReuseAddress(true);
    fake.bind(new InetSocketAddress("127.0.0.1", NpcServer.PORT));
    final CountDownLatch closed = new CountDownLatch(1);
    new Thread() {
      public void run() {
        try (ServerSocket f = fake; Socket s = fake.accept()) {
          for (int i = 0; s.getInputStream().read(new byte[1024]) > 0; i++) {
            // Only the first reply is delayed: fakeServer(300, ...) answers the first request
            // after 300 ms and the rest at once.
            Thread.sleep(i == 0 ? delay : 0);
            if (i < replies.length)
              s.getOutputStream().write(replies[i]);
          }
          closed.countDown();
        }
        catch (Exception e) {
        }
      }
    }.start();
    return closed;
  }

  /**
   * Builds a 14-byte reply. Byte 2 holds the command code, bytes 4 and 5 hold the status low byte
   * first, and byte 12 holds one value byte. For example, reply(3, 65535, 0) sets bytes 4 and 5
   * both to 0xFF.
   */
  static byte[] reply(int code, int status, int value) {
    return new byte[] {0, 1, (byte)code, 0, (byte)status, (byte)(status >> 8), 0, 0, 0, 0, 0, 0, (byte)value, 0};
  }

  @Test(timeout = 60000)
  public void failedEventRegistrationLogsOutAndCloses() throws Exception {
    // The replies answer, in the order the test name gives, the login with status 0, the event
    // registration with status 65535 and the logout with status 0. The latch then shows that the
    // client closed the socket.
    CountDownLatch closed = fakeServer(0, reply(1, 0, 0), reply(3, 65535, 0), reply(2, 0, 0));
    connect("Administrator", "admin");
    Gui.waitMessage(DlgMessage.class, "Event registration failed.", 3000);
    assertTrue(closed.await(10, TimeUnit.SECONDS));
    assertTrue(frame.m_svrManagers.isEmpty());
  }

  @Test(timeout = 60000)
  public void aReplyAfterTheTimeoutIsNotTakenForTheNextRequest() throws Exception {
    // The fake server waits 300 ms before its first reply while the client waits only 100 ms, so
    // the first getModStatus returns -2 and its reply, value 1, arrives late.
    fakeServer(300, reply(11, 0, 1), reply(11, 0, 0));
    ServerManager manager = new ServerManager("other", "127.0.0.1", frame, frame.m_evtPanel);
    assertTrue(manager.initialize());
    final ConnectHandler conn = manager.getConnectHandler();
    conn.TIMEOUT = 100;
    assertEquals(-2, conn.getModStatus(3));
    // m_bReadFlag turning true is taken as the sign that the late reply has been read. The next
    // request must then get the second reply's value 0, not the stale 1.
    Gui.waitFor("late reply", 5000, new Gui.Condition() {
      public boolean holds() {
        return conn.m_bReadFlag;
      }
    });
    assertEquals(0, conn.getModStatus(3));
    conn.disconnectSvr();
  }
}
