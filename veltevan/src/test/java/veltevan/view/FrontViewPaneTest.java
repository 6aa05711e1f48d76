/*
 * Shows the demo device definition bundled with MainFrame in a fresh dummy-mode frame, optionally
 * after rewriting one piece of its text, then finds the FrontViewPane and the first JComboBox by
 * walking the component tree. Each test drives the pane through its fields and methods (the mode
 * combo box, clicks handed straight to its mouse adapter, rotation and selection calls) and checks
 * drive flags, table shape and rendered icons. The frame made by show is kept in a field so that
 * close disposes it after every test.
 */
package veltevan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import veltevan.DummyDevice;
import veltevan.DummyDrive;
import veltevan.MainFrame;

/**
 * The Drives tab of the demo device, shown by MainFrame as the login shows it.
 */
public class FrontViewPaneTest {
  /**
   * Set by show, so every test must call show before using a helper that reads frame or view.
   */
  MainFrame frame;
  FrontViewPane view;
  /**
   * The first combo box found in the content pane, which the tests use as the view-mode selector.
   */
  JComboBox mode;

  @After
  public void close() throws Exception {
    veltevan.LoginFixture.dispose(frame);
  }

  /**
   * Every occurrence of from in the demo text is replaced by to; with two empty strings the text
   * stays as it is.
   */
  FrontViewPane show(String from, String to) throws Exception {
    frame = new MainFrame();
    frame.dummyMode = true;
    // new String(byte[]) decodes with the platform default charset.
    String demo = new String(MainFrame.class.getResourceAsStream("demo.dev").readAllBytes()).replace(from, to);
    frame.showDevice(new DummyDevice(frame, "demo", demo, null));
    view = (FrontViewPane)find(frame.getContentPane(), FrontViewPane.class);
    mode = (JComboBox)find(frame.getContentPane(), JComboBox.class);
    // hidden again, so that no painting changes the drives while a test reads them
    frame.setVisible(false);
    // An empty task run with invokeAndWait returns only after the events already queued on the
    // event thread have run, so the view is settled before it is read.
    SwingUtilities.invokeAndWait(() -> {});
    return view;
  }

  /**
   * Depth-first search that checks each child before descending into it and returns the first
   * match, or null when nothing matches.
   */
  static Component find(Container c, Class type) {
    for (Component child : c.getComponents()) {
      Component found = type.isInstance(child) ? child
          : (child instanceof Container) ? find((Container)child, type) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  /**
   * The device's drive map is keyed by Integer slot numbers, so the slot is boxed before the
   * lookup.
   */
  DummyDrive drive(int slot) {
    return (DummyDrive)frame.device.drives.get(Integer.valueOf(slot));
  }

  /**
   * Asks the pane's shared renderer for one cell with neither selection nor focus, so the label
   * reflects only the drive and the current view mode.
   */
  JLabel render(int tab, int row, int col) {
    JTable t = view.driveTables[tab];
    return (JLabel)view.tableRender.getTableCellRendererComponent(t, t.getValueAt(row, col), false, false, row, col);
  }

  /**
   * Keeps the text after the last slash of the icon description; a description with no slash is
   * returned whole, since lastIndexOf gives -1 and the substring starts at 0.
   */
  String icon(JLabel l) {
    String d = ((ImageIcon)l.getIcon()).getDescription();
    return d.substring(d.lastIndexOf('/') + 1);
  }

  /**
   * Hands a single left-button click, two pixels inside the cell's top-left corner, directly to
   * the pane's mouse adapter, so its effect is visible as soon as the call returns.
   */
  void click(int tab, int row, int col) {
    JTable t = view.driveTables[tab];
    Rectangle r = t.getCellRect(row, col, false);
    view.mAdapter.mouseClicked(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false,
                                              MouseEvent.BUTTON1));
  }

  @Test
  public void tabsTitlesAndDriveIconsByStatusGroupAndDirection() throws Exception {
    show("drive.26=1 4 0", "drive.26=1 5 0\ndrive.28=1 6 0");
    assertEquals(3, view.jTabbedPane.getTabCount());
    assertEquals(Arrays.asList("RAID", "JBOD(Chl:1,ID:12)", "JBOD"), Arrays.asList(view.tabTitle));
    assertEquals(3, view.driveTables[0].getRowCount());
    assertEquals(4, view.driveTables[0].getColumnCount());
    assertEquals("disk_0_1_0.png", icon(render(0, 0, 0)));
    assertEquals("Slot:1, Status:1, LD:1, LV:1", render(0, 0, 0).getToolTipText());
    assertEquals("spare_0.png", icon(render(0, 2, 0)));
    assertEquals("disk_0_2_0.png", icon(render(0, 2, 2)));
    assertEquals("empty_0.png", icon(render(0, 2, 3)));
    assertEquals("Slot:12, Empty", render(0, 2, 3).getToolTipText());
    assertEquals("disk_0_1_1.png", icon(render(1, 0, 0)));
    mode.setSelectedIndex(1);
    assertEquals("disk_2_1_0.png", icon(render(0, 1, 0)));
    click(2, 0, 3);
    assertEquals(85, render(2, 0, 3).getIcon().getIconWidth());
  }

  @Test
  public void viewModesNumberGroupsAndSelectMembers() throws Exception {
    show("", "");
    mode.setSelectedIndex(1);
    assertEquals(1, drive(1).color);
    assertEquals(2, drive(5).color);
    assertEquals(3, drive(13).color);
    assertEquals(4, drive(25).color);
    assertEquals(0, drive(9).color);
    // This click in mode 1 comes between the two mode switches; the colours checked next are those
    // set after switching to mode 2.
    click(0, 0, 1);
    mode.setSelectedIndex(2);
    assertEquals(1, drive(5).color);
    assertEquals(2, drive(13).color);
    assertEquals(0, drive(25).color);
    mode.setSelectedIndex(5);
    assertTrue(drive(9).selected && drive(27).selected);
    assertFalse(drive(10).selected || drive(1).selected);
    // Returning to mode 0 clears the selection that mode 5 made.
    mode.setSelectedIndex(0);
    assertFalse(drive(9).selected);
  }

  @Test
  public void clickTogglesADriveOrItsWholeGroup() throws Exception {
    show("", "");
    click(0, 0, 0);
    assertTrue(drive(1).selected);
    assertFalse(drive(2).selected);
    click(0, 0, 0);
    assertFalse(drive(1).selected);
    // The mode is set on the pane directly here; drive 1 was already cleared by the second click.
    view.setViewMode(1);
    click(0, 0, 1);
    assertTrue(drive(1).selected && drive(4).selected && drive(10).selected);
    assertFalse(drive(5).selected);
    // Cleared so the group selected in mode 1 cannot satisfy the mode 2 checks.
    view.unSelectedAllDrives();
    view.setViewMode(2);
    click(0, 0, 1);
    assertTrue(drive(1).selected && drive(8).selected && drive(11).selected);
    assertFalse(drive(13).selected);
  }

  @Test
  public void rotateTurnsTheSelectedTabByQuarters() throws Exception {
    show("", "");
    // The handler ignores its event here, so null is passed; each call turns the selected tab, tab
    // 0, by 90 degrees.
    view.labRotate_mouseClicked(null);
    assertEquals(90, frame.device.rotate_angle[0]);
    JTable t = view.driveTables[0];
    // Three rows by four columns become four by three, and slot 1 moves from cell (0,0) to (0,2);
    // after further turns it sits at (0,0) as slot 12's place, then (3,0), and the angle wraps
    // from 270 back to 0.
    assertEquals(4, t.getRowCount());
    assertEquals(3, t.getColumnCount());
    assertEquals(1, ((DummyDrive)t.getValueAt(0, 2)).slot);
    assertEquals(1, drive(1).diskDirection);
    view.labRotate_mouseClicked(null);
    assertEquals(12, ((DummyDrive)view.driveTables[0].getValueAt(0, 0)).slot);
    view.labRotate_mouseClicked(null);
    assertEquals(1, ((DummyDrive)view.driveTables[0].getValueAt(3, 0)).slot);
    view.labRotate_mouseClicked(null);
    assertEquals(0, frame.device.rotate_angle[0]);
    assertEquals(1, ((DummyDrive)view.driveTables[0].getValueAt(0, 0)).slot);
    assertEquals(0, frame.device.rotate_angle[1]);
  }

  @Test
  public void aTurnedTabWrapsItsDiskDirectionAndIsTurnedOnceWhenBuiltAgain() throws Exception {
    // Gives the first tab's disks direction 3 before it is turned.
    show("tab.0=3 4 0", "tab.0=3 4 3");
    view.labRotate_mouseClicked(null);
    // disks of direction 3 turned by 90 degrees lie as direction 0: wide, low cells
    assertEquals("disk_0_1_0.png", icon(render(0, 0, 2)));
    assertEquals(23, view.driveTables[0].getRowHeight());
    // Rebuilding keeps the stored angle and applies it once: the table is still four by three with
    // slot 1 at row 0, column 2.
    view.reInit();
    JTable t = view.driveTables[0];
    assertEquals(4, t.getRowCount());
    assertEquals(1, ((DummyDrive)t.getValueAt(0, 2)).slot);
  }

  @Test
  public void rotatedPaneTurnsItsContentAboutItsOwnCentre() throws Exception {
    show("", "");
    // Turned first so that painting the pane applies a rotation.
    view.labRotate_mouseClicked(null);
    RotatePanel pane = view.rearviewPane[0];
    JPanel content = new JPanel();
    content.setBackground(Color.RED);
    content.setSize(20, 10);
    pane.add(content);
    pane.setSize(40, 40);
    BufferedImage img = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics g = img.getGraphics();
    // a child is painted through its parent's graphics, moved to where the child stands
    g.translate(40, 40);
    pane.paint(g);
    // 20x10 about the centre (60, 60) turns to 10x20
    assertEquals(Color.RED.getRGB(), img.getRGB(60, 52));
    assertEquals(pane.getBackground().getRGB(), img.getRGB(52, 60));
  }

  @Test
  public void rearViewsDrawTheLedsOfTheirDefinitionFiles() throws Exception {
    show("", "");
    // The first rotate pane wraps a RearViewPane as its content.
    RearViewPane rear = (RearViewPane)view.rearviewPane[0].contentPanel;
    assertEquals(6, rear.leds.size());
    assertEquals(380, rear.getPreferredSize().width);
    veltevan.view.model.Led led = (veltevan.view.model.Led)rear.leds.get(5);
    assertEquals("SES", led.name);
    assertEquals("SES", led.toString());
    assertEquals(veltevan.view.model.Led.AMBER, led.getColor());
    // Disposed by hand because the next show replaces the frame field and close disposes only the
    // last frame.
    veltevan.LoginFixture.dispose(frame);
    // Replacing this text makes the rear view load another definition, with five LEDs instead of
    // six.
    show("ER2512-R12", "ER2510FS-R12");
    rear = (RearViewPane)view.rearviewPane[0].contentPanel;
    assertEquals(5, rear.leds.size());
    assertEquals("CTLR-A", ((veltevan.view.model.Led)rear.leds.get(0)).name);
  }

  @Test
  public void selectionBySlotAndIdAndUnselectCalls() throws Exception {
    show("", "");
    // Selecting by slot also sets the drive's colour to 1.
    view.setSelectedBySlot(13);
    assertTrue(drive(13).selected);
    assertEquals(1, drive(13).color);
    assertFalse(drive(14).selected);
    // Selecting by id 3 also switches to tab 1, where those drives are shown.
    view.setSelectedByLDLVID(3);
    assertTrue(drive(13).selected && drive(18).selected);
    assertFalse(drive(5).selected);
    assertEquals(1, view.jTabbedPane.getSelectedIndex());
    view.setSelectedByLDLVID(1);
    assertEquals(0, view.jTabbedPane.getSelectedIndex());
    assertTrue(drive(1).selected && drive(5).selected);
    // Each unselect call clears only drives matching the listed ids; drive 2 stays selected until
    // volume 1 is cleared.
    view.unSelectedDrives(new ArrayList(Arrays.asList(Integer.valueOf(1))));
    assertFalse(drive(1).selected);
    assertTrue(drive(2).selected);
    view.unSelectedLogicalDrives(new ArrayList(Arrays.asList(Integer.valueOf(2))));
    assertFalse(drive(5).selected);
    assertTrue(drive(2).selected);
    view.unSelectedLogicalVolumes(new ArrayList(Arrays.asList(Integer.valueOf(1))));
    assertFalse(drive(2).selected);
  }
}
