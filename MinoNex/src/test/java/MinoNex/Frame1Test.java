/*
 * Tests Frame1 without a server. Each test deletes default.npc, may write a new bookmark, builds
 * the frame (or Application1) and disposes it afterwards. The dialogs the buttons open (input
 * panes, file choosers, the about box) are answered by Gui.answer threads started before the
 * click. Results are checked on the tree's host nodes, on the files written and on the help
 * broker. The file paths are relative, so they resolve in the working directory.
 */
package MinoNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Configuration Client's jobs through Frame1, started as Application1 starts it. The working
 * directory is the module's target folder.
 */
public class Frame1Test {
  Frame1 frame;

  @Before
  public void clean() {
    new File("default.npc").delete();
  }

  @After
  public void close() throws Exception {
    if (frame != null)
      Gui.dispose(frame);
  }

  static void write(String file, String text) throws Exception {
    FileWriter out = new FileWriter(file);
    out.write(text);
    out.close();
  }

  /**
   * With a null bookmark, whatever default.npc exists is kept, which after clean is none. The file
   * must exist before new Frame1(), because the tests expect its hosts right after construction.
   */
  Frame1 frame(String bookmark) throws Exception {
    if (bookmark != null)
      write("default.npc", bookmark);
    frame = new Frame1();
    frame.setSize(800, 600);
    frame.setVisible(true);
    return frame;
  }

  List<String> hosts() {
    return Gui.children(frame.jTree1.getModel());
  }

  /**
   * Row 0 is the root and row 1 the first host; only expanded nodes count as rows.
   */
  void select(int row) {
    frame.jTree1.setSelectionPath(frame.jTree1.getPathForRow(row));
  }

  /** Types text into the input dialog and presses the button; reports the message that follows. */
  AtomicReference<Throwable> input(final String text, final String button, final String[] message) {
    return Gui.answer(JOptionPane.class, new Gui.Answer() {
      public void run(Window w) throws Exception {
        Gui.all(w, JTextField.class).get(0).setText(text);
        Gui.click(w, button);
        if (message != null) {
          Window m = Gui.waitWindow(JOptionPane.class, 10000);
          message[0] = Gui.labels(m);
          Gui.click(m, "OK");
        }
      }
    });
  }

  /**
   * The chooser is found inside the dialog window and approved with a bare name such as other or
   * saved. The tests expect the frame to find or add the .npc extension.
   */
  AtomicReference<Throwable> choose(final String file) {
    return Gui.answer(JFileChooser.class, new Gui.Answer() {
      public void run(Window w) throws Exception {
        JFileChooser chooser = Gui.all(w, JFileChooser.class).get(0);
        chooser.setSelectedFile(new File(file));
        chooser.approveSelection();
      }
    });
  }

  @Test(timeout = 30000)
  public void startShowsSplashThenFrameWithBookmarkedHosts() throws Exception {
    write("default.npc", "NPC1=192.168.1.10\nNPC2=10.0.0.5\n");
    // Constructing Application1 is expected to show the splash and then the frame; the frame is
    // taken from its field so that close can dispose it.
    Application1 app = new Application1();
    frame = app.frame;
    assertTrue(frame.isShowing());
    assertEquals("Configuration Client", frame.getTitle());
    assertEquals(new HashSet(Arrays.asList("IP:192.168.1.10,Version:Unknown", "IP:10.0.0.5,Version:Unknown")),
                 new HashSet(hosts()));
    // No InitScreenPanel window may still be showing once the constructor returns.
    for (Window w : Window.getWindows())
      assertFalse(w instanceof InitScreenPanel && w.isShowing());
  }

  @Test(timeout = 30000)
  public void withoutFilesInWorkingDirectoryBundledIniIsCopiedAndTreeIsRootOnly() throws Exception {
    // With custom.ini removed, building the frame must put a copy back in the working directory.
    new File("custom.ini").delete();
    frame(null);
    assertTrue(new File("custom.ini").isFile());
    assertEquals("Configuration Client", frame.getTitle());
    assertEquals("root", frame.jTree1.getModel().getRoot().toString());
    assertTrue(hosts().isEmpty());
  }

  @Test(timeout = 30000)
  public void addHostTakesPrivateAddressesOnly() throws Exception {
    frame(null);
    // through the root node's right-click menu
    Rectangle r = frame.jTree1.getRowBounds(0);
    // A right-button press two pixels inside row 0's bounds, flagged as a popup trigger, is passed
    // straight to the handler, so no real mouse is needed.
    frame.jTree1_mousePressed(new MouseEvent(frame.jTree1, MouseEvent.MOUSE_PRESSED, 0, 0,
        r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3), frame.jTree1);
    assertTrue(frame.jPopupMenuRoot.isVisible());
    frame.jPopupMenuRoot.setVisible(false);
    // The answer is set up before the click because doClick blocks until the input pane closes;
    // the later cases use the main menu item instead of the popup.
    AtomicReference<Throwable> failed = input("192.168.1.20", "OK", null);
    frame.jMenuItemAddHost.doClick();
    assertNull(failed.get());
    assertEquals(Arrays.asList("IP:192.168.1.20,Version:Unknown"), hosts());

    String[] message = new String[1];
    failed = input("8.8.8.8", "OK", message);
    frame.jMenuAddHost.doClick();
    assertNull(failed.get());
    assertTrue(message[0], message[0].contains("Only a private network address"));

    failed = input("127.0.0.1", "OK", message);
    frame.jMenuAddHost.doClick();
    assertTrue(message[0], message[0].contains("Only a private network address"));
    assertEquals(1, hosts().size());
  }

  @Test(timeout = 30000)
  public void addHostCancelledOrEmptyAddsNothing() throws Exception {
    frame(null);
    // Cancel with a value typed and OK with an empty field must both leave the tree with no hosts.
    AtomicReference<Throwable> failed = input("10.1.1.1", "Cancel", null);
    frame.jMenuAddHost.doClick();
    failed = input("", "OK", null);
    frame.jMenuAddHost.doClick();
    assertNull(failed.get());
    assertTrue(hosts().isEmpty());
  }

  @Test(timeout = 30000)
  public void deleteHostRemovesUnconnectedHost() throws Exception {
    frame("NPC1=192.168.1.10\n");
    select(1);
    // No answer thread is started, so deleting an unconnected host must not open any dialog; a
    // modal one would block doClick until the timeout.
    frame.jMenuDeleteHost.doClick();
    assertTrue(hosts().isEmpty());
  }

  @Test(timeout = 30000)
  public void connectButtonsFollowSelectedNode() throws Exception {
    frame("NPC1=192.168.1.10\n");
    select(1);
    assertTrue(frame.jButtonConnect.isEnabled());
    assertFalse(frame.jButtonDisconnect.isEnabled());
    // With the root selected both buttons are disabled; with an unconnected host only Connect is
    // enabled.
    select(0);
    assertFalse(frame.jButtonConnect.isEnabled());
    assertFalse(frame.jButtonDisconnect.isEnabled());
  }

  @Test(timeout = 30000)
  public void openBookmarkMergesHostsWithoutDuplicates() throws Exception {
    frame("NPC1=10.0.0.5\n");
    write("other.npc", "NPC1=172.16.0.9\nNPC2=10.0.0.5\n");
    AtomicReference<Throwable> failed = choose("other");
    frame.jButtonLoad.doClick();
    assertNull(failed.get());
    assertEquals(new HashSet(Arrays.asList("IP:10.0.0.5,Version:Unknown", "IP:172.16.0.9,Version:Unknown")),
                 new HashSet(hosts()));
  }

  @Test(timeout = 30000)
  public void bookmarkReadingStopsAtFirstGap() throws Exception {
    frame("NPC1=10.0.0.5\nNPC3=10.0.0.7\n");
    assertEquals(Arrays.asList("IP:10.0.0.5,Version:Unknown"), hosts());
  }

  @Test(timeout = 30000)
  public void saveBookmarkWritesNumberedHostsWithExtension() throws Exception {
    frame("NPC1=10.0.0.5\nNPC2=192.168.1.10\n");
    // Removed first so the file read back is the one this save wrote.
    new File("saved.npc").delete();
    AtomicReference<Throwable> failed = choose("saved");
    frame.jButtonSave.doClick();
    assertNull(failed.get());
    Properties saved = new Properties();
    // Read back as properties: exactly two keys, NPC1 and NPC2, holding the two addresses in
    // either order.
    saved.load(new FileInputStream("saved.npc"));
    assertEquals(new HashSet(Arrays.asList("10.0.0.5", "192.168.1.10")),
                 new HashSet(Arrays.asList(saved.getProperty("NPC1"), saved.getProperty("NPC2"))));
    assertEquals(2, saved.size());
  }

  @Test(timeout = 30000)
  public void aboutShowsTitleAndVersion() throws Exception {
    frame(null);
    final String[] text = new String[1];
    AtomicReference<Throwable> failed = Gui.answer(Frame1_AboutBox.class, new Gui.Answer() {
      public void run(Window w) {
        text[0] = Gui.labels(w);
        Gui.click(w, "OK");
      }
    });
    frame.jMenuHelpAbout.doClick();
    assertNull(failed.get());
    // The label text is passed as the assertion message, so a failure shows what the box held.
    assertTrue(text[0], text[0].contains("Configuration Client") && text[0].contains("Version 1.0.0.92"));
  }

  @Test(timeout = 30000)
  public void helpTopicsAndF1OpenTheShippedHelpSet() throws Exception {
    frame(null);
    assertTrue(frame.m_helpObj.isLoadSucceeded());
    // The topics button must display the broker at the help set's content ID. F1 is then reached
    // through the root pane's key binding and must display help again after it was hidden.
    frame.jButtonHelpTopic.doClick();
    assertTrue(frame.m_helpObj.getHelpBroker().isDisplayed());
    assertEquals("content", frame.m_helpObj.getHelpBroker().getCurrentID().id);
    frame.m_helpObj.getHelpBroker().setDisplayed(false);
    frame.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0))
        .actionPerformed(new ActionEvent(frame.getRootPane(), ActionEvent.ACTION_PERFORMED, null));
    assertTrue(frame.m_helpObj.getHelpBroker().isDisplayed());
    // Hidden again so the help window does not outlive the test.
    frame.m_helpObj.getHelpBroker().setDisplayed(false);
  }
}
