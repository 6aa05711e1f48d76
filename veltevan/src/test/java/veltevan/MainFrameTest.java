/*
 * Shows a MainFrame in demo mode on a DummyDevice read from the demo.dev resource, then drives its
 * task table, statistics jobs and reset dialog by clicking buttons on the event thread. Each test
 * gets a fresh frame from show, and close disposes it through LoginFixture.dispose, which waits
 * until the window is no longer displayable. The assertions read the device's task table model,
 * its task map and the statistics pool directly, so they check model state rather than what is
 * painted.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jalterix.data.MediaScanScheduleDescriptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import veltevan.job.FreezedDialog;

/**
 * The Tasks and Statistics tabs and the controller reset of the demo device.
 */
public class MainFrameTest {
  MainFrame frame;

  @Before
  public void show() throws Exception {
    frame = new MainFrame();
    // Set before showDevice so that everything it builds sees demo mode; RearViewPane, for one,
    // then keeps its LEDs' loaded status instead of reading a real unit.
    frame.dummyMode = true;
    frame.showDevice(new DummyDevice(frame, "demo",
        new String(MainFrame.class.getResourceAsStream("demo.dev").readAllBytes()), null));
  }

  @After
  public void close() throws Exception {
    LoginFixture.dispose(frame);
  }

  /**
   * Reads the device's task table model by row, then column; the tests use column 0 as the task
   * id, column 2 as the start and column 4 as the description.
   */
  Object cell(int row, int col) {
    return frame.device.tmodTaskList.getValueAt(row, col);
  }

  /**
   * invokeAndWait runs the click on the event thread and returns only after the handlers finish,
   * so the next assertion sees their effects.
   */
  void click(javax.swing.AbstractButton b) throws Exception {
    SwingUtilities.invokeAndWait(() -> b.doClick());
  }

  DummyScheduleDescriptor scan(int id, long start) {
    return new DummyScheduleDescriptor(frame, frame.device, id, 0, start, 60, "MediaScan",
        new DummyScheduleMediaScan(frame, new MediaScanScheduleDescriptor(3)));
  }

  @Test
  public void tasksAreListedAddedAndDeleted() throws Exception {
    // The demo device starts with two tasks; row 0 is task 1, a priority 1 media scan starting at
    // 1767225600.
    assertEquals(2, frame.device.tmodTaskList.getRowCount());
    assertEquals(Integer.valueOf(1), cell(0, 0));
    assertEquals("Media scan, priority 1", cell(0, 4));
    assertEquals(Long.valueOf(1767225600L), cell(0, 2));
    click(frame.jButtonAddTask);
    // The added task gets id 4 and the deleted row leaves task 3 on row 0; a later add gets 5, so
    // ids are not reused.
    assertEquals(Integer.valueOf(4), cell(2, 0));
    frame.jTableTasks.setRowSelectionInterval(0, 0);
    click(frame.jButtonDelTask);
    assertEquals(2, frame.device.tmodTaskList.getRowCount());
    assertEquals(Integer.valueOf(3), cell(0, 0));
    // Deleting the row does not remove task 1 from the tasks map; the test holds that.
    assertTrue(frame.device.tasks.containsKey(Integer.valueOf(1)));
    click(frame.jButtonAddTask);
    assertEquals(Integer.valueOf(5), cell(2, 0));
  }

  @Test
  public void taskIdsRowsAndDelMeAnswers() throws Exception {
    // Both the map and the table are emptied, so the ids below depend only on these calls.
    frame.device.tasks.clear();
    frame.device.tmodTaskList.setRowCount(0);
    // Traced: id 0 on the empty device yields 2, an explicit 7 is kept, the next id 0 yields 8,
    // and 7 again replaces its row, leaving three rows with 99 as row 1's start.
    assertEquals(2, scan(0, 10).getIdentifier());
    scan(7, 20);
    assertEquals(8, scan(0, 30).getIdentifier());
    scan(7, 99);
    assertEquals(3, frame.device.tmodTaskList.getRowCount());
    assertEquals(Long.valueOf(99), cell(1, 2));
    DummyScheduleDescriptor task = (DummyScheduleDescriptor)frame.device.tasks.get(Integer.valueOf(7));
    // delMe(false) answers "" and keeps the row; delMe(true) also answers "" and removes it.
    assertEquals("", task.delMe(false));
    assertEquals(3, frame.device.tmodTaskList.getRowCount());
    assertEquals("", task.delMe(true));
    assertEquals(2, frame.device.tmodTaskList.getRowCount());
  }

  @Test
  public void statisticsJobsAreAddedRefreshedAndRemoved() throws Exception {
    // Two clicks create Job1 and Job2; row 0 then shows the demo description and TRUE, and its
    // column 2 count must rise above 0 within 5 s.
    click(frame.jButtonAddJob);
    click(frame.jButtonAddJob);
    DummyStatisticsPool pool = frame.statistics;
    assertEquals(2, pool.getJobCount());
    assertTrue(pool.checkJobExist("Job1") && pool.checkJobExist("Job2"));
    assertEquals("Jobs: 2", frame.jLabelJobCount.getText());
    assertEquals("ER2512-R12  (demo)", frame.tmodJobs.getValueAt(0, 0));
    assertEquals(Boolean.TRUE, frame.tmodJobs.getValueAt(0, 1));
    LoginFixture.waitFor(5000, () -> ((Integer)frame.tmodJobs.getValueAt(0, 2)).intValue() > 0);
    // Unlike the clicked jobs, this third job's count at element 2 of its threadList entry stays 0
    // after 1.5 s.
    pool.addJob("idle", "x", false);
    Thread.sleep(1500);
    assertEquals(Integer.valueOf(0), ((java.util.Vector)pool.threadList.get("idle")).get(2));
    // Removing a name that is not there changes nothing: the count stays 3.
    pool.removeJob("unknown");
    assertEquals(3, pool.getJobCount());
    // Selects whichever of the two rows holds Job1 in column 3, since the test does not rely on
    // their order.
    int row = frame.tmodJobs.getValueAt(0, 3).equals("Job1") ? 0 : 1;
    frame.jTableJobs.setRowSelectionInterval(row, row);
    click(frame.jButtonRemoveJob);
    assertFalse(pool.checkJobExist("Job1"));
    assertEquals("Jobs: 2", frame.jLabelJobCount.getText());
  }

  /**
   * Clicks the Reset menu and returns the first showing FreezedDialog, failing when none is open.
   */
  FreezedDialog resetDialog() throws Exception {
    click(frame.jMenuReset);
    for (Window w : Window.getWindows())
      if (w instanceof FreezedDialog && w.isShowing())
        return (FreezedDialog)w;
    throw new AssertionError("no reset dialog");
  }

  /**
   * Close disposes only the dialog. For Reset, answer is started first because the message is read
   * straight after the click, so the option pane opens and is answered while the click runs; both
   * windows are then gone.
   */
  @Test(timeout = 30000)
  public void resetDialogClosesOrResetsAndClosesTheMainWindow() throws Exception {
    FreezedDialog dlg = resetDialog();
    assertTrue(((JLabel)LoginFixture.find(dlg, JLabel.class)).getText().startsWith("Reset the controller?"));
    click((javax.swing.JButton)LoginFixture.find(dlg, "Close"));
    assertFalse(dlg.isDisplayable());
    assertTrue(frame.isShowing());

    dlg = resetDialog();
    final String[] shown = new String[1];
    LoginFixture.answer(shown);
    click((javax.swing.JButton)LoginFixture.find(dlg, "Reset"));
    assertEquals("The controller is resetting. Connect again when it is back.", shown[0]);
    assertFalse(frame.isDisplayable());
    assertFalse(dlg.isDisplayable());
  }
}
