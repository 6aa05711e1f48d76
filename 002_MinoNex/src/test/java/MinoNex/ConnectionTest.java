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
import org.junit.Test;

/**
 * The client's connection jobs through Frame1, ServerManager and ConnectHandler, against the
 * server replacement started here on 127.0.0.1.
 */
public class ConnectionTest extends ClientFixture {
  @Test(timeout = 60000)
  public void administratorLoginShowsVersionControllersAndAdminTool() throws Exception {
    connect("Administrator", "admin");
    assertEquals(Arrays.asList(MAIN, BACKUP, "Admin Tool"), children(HOST));
    assertTrue(frame.m_svrManagers.containsKey(HOST));
  }

  @Test(timeout = 60000)
  public void guestLoginHasNoAdminTool() throws Exception {
    connect("Guest", "guest");
    assertEquals(Arrays.asList(MAIN, BACKUP), children(HOST));
  }

  @Test(timeout = 60000)
  public void loginErrorsShowTheirMessages() throws Exception {
    connect("Administrator", "wrong");
    Gui.waitMessage(DlgMessage.class, "wrong ID or password", 3000);
    assertTrue(frame.m_svrManagers.isEmpty());

    ServerManager elsewhere = new ServerManager("other", "127.0.0.1", frame, frame.m_evtPanel);
    assertTrue(elsewhere.initialize());
    assertEquals(0, elsewhere.getConnectHandler().loginSvr("root", "admin"));
    connect("Administrator", "admin");
    Gui.waitMessage(DlgMessage.class, "already logged in", 3000);
    assertFalse(frame.m_svrManagers.containsKey(HOST));
    elsewhere.getConnectHandler().disconnectSvr();

    server.stop();
    server = null;
    select("IP:127.0.0.1,Version:Unknown");
    frame.jButtonConnect.doClick();
    Gui.waitMessage(DlgMessage.class, "Cannot connect to the server at 127.0.0.1.", 3000);
  }

  @Test(timeout = 60000)
  public void loginWithoutAnswerTimesOut() throws Exception {
    server.stop();
    server = null;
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
      Gui.waitMessage(DlgMessage.class, "did not answer", 3000);
      assertTrue(frame.m_svrManagers.isEmpty());
    }
    finally {
      silent.close();
    }
  }

  @Test(timeout = 60000)
  public void disconnectAsksThenClearsChildrenAndRefreshRereads() throws Exception {
    connect("Administrator", "admin");
    frame.m_treeComponents.put(HOST, new Vector());
    select(HOST);
    frame.jMenuRefresh.doClick();
    assertEquals(Arrays.asList(MAIN, BACKUP, "Admin Tool"), children(HOST));

    select(HOST);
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
    assertEquals("ok", server.command("event 127.0.0.1 2 Fan slow"));
    assertEquals("ok", server.command("event 127.0.0.1 1 Drive 3 failed, rebuild started"));
    Gui.waitFor("event row", 5000, new Gui.Condition() {
      public boolean holds() {
        return table.getRowCount() == 1;
      }
    });
    assertEquals("Drive 3 failed, rebuild started", table.getValueAt(0, 1));
    assertTrue(table.getValueAt(0, 0).toString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    Thread.sleep(500);
    assertEquals(1, table.getRowCount());
  }

  @Test(timeout = 60000)
  public void agentAndModulePushesReachTheTreeAndFrame() throws Exception {
    connect("Administrator", "admin");
    server.command("connect 127.0.0.1 7 RAID-J24 Expansion shelf");
    Gui.waitMessage(DlgMessage.class, "Agent 127.0.0.1 (device 7) connected.", 5000);
    assertTrue(children(HOST).contains("Model:RAID-J24,Name:Expansion shelf,ID:7,127.0.0.1"));

    server.command("disconnect 127.0.0.1 2");
    Gui.waitMessage(DlgMessage.class, "Agent 127.0.0.1 (device 2) disconnected.", 5000);
    assertFalse(children(HOST).contains(BACKUP));

    final String[] shown = new String[2];
    AtomicReference<Throwable> failed = Gui.answer(JOptionPane.class, new Gui.Answer() {
      public void run(Window w) {
        shown[0] = ((java.awt.Dialog)w).getTitle();
        shown[1] = Gui.labels(w);
        Gui.click(w, "OK");
      }
    });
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
    Thread.sleep(11000);
    assertTrue(frame.m_svrManagers.containsKey(HOST));
    assertEquals(Arrays.asList(MAIN, BACKUP), children(HOST));
    server.stop();
    server = null;
    Gui.waitFor("cleanup", 15000, new Gui.Condition() {
      public boolean holds() {
        return frame.m_svrManagers.isEmpty();
      }
    });
    assertEquals(Arrays.asList(), children(HOST));
  }
}
