/*
 * Runs the frame that LoginFixture opens against a controller whose state the tests set in a
 * device file, copied fresh before each test and named in the jalterix.device property. Tests log
 * in through the dialog, then edit that file or the controller's task list and wait for polling to
 * bring the change into the description text, the rear-view LEDs and the task table. pollOnce
 * bypasses the frame and runs one SESPollThread pass over an Agent to count handler calls and
 * surviving units.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import jalterix.Agent;
import jalterix.SESPollThread;

import org.junit.Before;
import org.junit.Test;

import veltevan.view.RearViewPane;
import veltevan.view.model.Led;

/**
 * Real mode against the controller stand-in, loaded from a copy of its sample device file.
 */
public class RealModeTest extends LoginFixture {
  /**
   * Absolute, so the property names this file whatever directory it is resolved against.
   */
  static final Path DEVICE = Paths.get("controller-test.dev").toAbsolutePath();
  @Before
  public void device() throws Exception {
    // REPLACE_EXISTING restores the sample contents, undoing the edits an earlier test made with
    // setUnit or pollOnce.
    Files.copy(Paths.get("../../stubs/controller.dev"), DEVICE, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    System.setProperty("jalterix.device", DEVICE.toString());
  }

  void connect(String password) throws Exception {
    login.jTextHost.setText("localhost");
    login.jPassword.setText(password);
    SwingUtilities.invokeAndWait(() -> login.jButtonCon.doClick());
  }

  void setUnit(int tab, int state) throws Exception {
    // Rewrites the one digit after "=4 " on that tab's line, e.g. setUnit(0, 0) turns "ses.0=4 1"
    // into "ses.0=4 0"; only lines with the 4 match.
    String text = new String(Files.readAllBytes(DEVICE)).replaceAll("ses." + tab + "=4 \\d", "ses." + tab + "=4 " + state);
    Files.write(DEVICE, text.getBytes());
  }

  /** The rear pane of a tab, painted once so that its LEDs take their units' state. */
  RearViewPane rear(int tab) {
    // Takes the first JTabbedPane in frontView, the component at tab, then the first RearViewPane
    // inside it.
    RearViewPane rear = (RearViewPane)find(
        (java.awt.Container)((JTabbedPane)find(frame.frontView, JTabbedPane.class)).getComponentAt(tab),
        RearViewPane.class);
    // Painting onto an offscreen image runs paintComponent, which outside demo mode gives each LED
    // the tab's unit and its state.
    rear.paint(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
    return rear;
  }

  Led led(int tab) {
    return (Led)rear(tab).leds.get(0);
  }

  @Test(timeout = 30000)
  public void wrongPasswordIsRefusedThenTheControllerIsShown() throws Exception {
    String[] shown = new String[1];
    // answer is started before connecting, so the refusal's pane is answered; the login dialog
    // stays showing.
    answer(shown);
    connect("wrong");
    waitFor(10000, () -> shown[0] != null);
    assertEquals("Wrong password", shown[0]);
    assertTrue(login.isShowing());

    connect("raid");
    waitFor(10000, () -> frame.isShowing());
    assertFalse(frame.dummyMode);
    // The description ends with the answering unit count; tab 0's first LED is ON and tab 1's is
    // FLASH.
    waitFor(5000, () -> frame.description.getText().endsWith("2 enclosure units answering"));
    assertEquals(2, frame.device.numOfTab);
    assertEquals(Led.ON, led(0).status);
    assertEquals(Led.FLASH, led(1).status);
    Led flashing = led(1);
    // Two successive getColor calls on the flashing LED differ and add up to Led.GREEN, so each
    // call alternates its colour.
    int first = flashing.getColor(), second = flashing.getColor();
    assertTrue(first != second && first + second == Led.GREEN);
  }

  @Test(timeout = 30000)
  public void tasksComeFromTheControllerAndAreCleared() throws Exception {
    connect("raid");
    waitFor(10000, () -> frame.isShowing());
    // Adding is disabled in real mode; the two tasks come from the controller, with row 0 starting
    // at 1767225600 + 3600.
    assertFalse(frame.jButtonAddTask.isEnabled());
    javax.swing.table.DefaultTableModel tasks = frame.device.tmodTaskList;
    assertEquals(2, tasks.getRowCount());
    assertEquals(Long.valueOf(1767225600L + 3600), tasks.getValueAt(0, 2));
    frame.jTableTasks.setRowSelectionInterval(0, 0);
    SwingUtilities.invokeAndWait(() -> frame.jButtonDelTask.doClick());
    assertEquals(1, tasks.getRowCount());
    assertEquals(1, frame.device.realDevice.getScheduledTasks().length);

    // Changes the controller's list behind the table, so the next delete shows the change as an
    // exception message and empties the table.
    frame.device.realDevice.clearScheduledTask(frame.device.realDevice.getTaskSeqNum(), 5);
    String[] shown = new String[1];
    answer(shown);
    frame.jTableTasks.setRowSelectionInterval(0, 0);
    SwingUtilities.invokeAndWait(() -> frame.jButtonDelTask.doClick());
    assertEquals("java.lang.Exception: The task list of the controller has changed", shown[0]);
    assertEquals(0, tasks.getRowCount());
  }

  @Test(timeout = 60000)
  public void unitChangesInTheFileReachTheDescriptionAndLeds() throws Exception {
    connect("raid");
    waitFor(10000, () -> frame.description.getText().endsWith("2 enclosure units answering"));
    // Silencing tab 0 drops the count to 1 and leaves its LED OFF with no device; restoring it
    // turns the LED ON again. The 20 s waits leave room for polling.
    setUnit(0, 0);
    waitFor(20000, () -> frame.description.getText().endsWith("1 enclosure units answering"));
    assertEquals(Led.OFF, led(0).status);
    assertNull(led(0).device);
    setUnit(0, 1);
    waitFor(20000, () -> frame.description.getText().endsWith("2 enclosure units answering"));
    assertEquals(Led.ON, led(0).status);
  }

  @Test(timeout = 30000)
  public void resetRunsOnTheControllerAndClosesTheWindow() throws Exception {
    connect("raid");
    waitFor(10000, () -> frame.isShowing());
    // After the reset is confirmed, the test waits until the controller again lists two tasks.
    frame.device.realDevice.clearScheduledTask(frame.device.realDevice.getTaskSeqNum(), 2);
    SwingUtilities.invokeAndWait(() -> frame.jMenuReset.doClick());
    String[] shown = new String[1];
    answer(shown);
    javax.swing.JButton reset = (javax.swing.JButton)find(
        (java.awt.Container)java.util.Arrays.stream(java.awt.Window.getWindows())
            .filter(w -> w instanceof veltevan.job.FreezedDialog && w.isShowing()).findFirst().get(), "Reset");
    SwingUtilities.invokeAndWait(() -> reset.doClick());
    assertEquals("The controller is resetting. Connect again when it is back.", shown[0]);
    assertFalse(frame.isDisplayable());
    waitFor(5000, () -> frame.device.realDevice.getScheduledTasks().length == 2);
  }

  /** Runs one polling pass over the units the file lists now after the change made by edit. */
  int pollOnce(String before, String after) throws Exception {
    Files.write(DEVICE, ("password=p\n" + before).getBytes());
    Agent agent = new Agent("127.0.0.1", "p");
    Files.write(DEVICE, ("password=p\n" + after).getBytes());
    AtomicInteger calls = new AtomicInteger();
    agent.handler = (code, p1, p2) -> calls.addAndGet(code == 0x10001 ? 1 : 100);
    SESPollThread poll = new SESPollThread(agent);
    Thread thread = new Thread(poll);
    // Interrupted straight away; join waits up to 5 s for the pass, after which continued must be
    // false.
    thread.start();
    // the pass runs whole; the interrupt only ends the sleep after it
    thread.interrupt();
    thread.join(5000);
    assertFalse(poll.continued);
    // Records how many units the device holds after the pass, for the caller to check.
    units = agent.device.SAFTEDevices.size();
    return calls.get();
  }

  int units;

  @Test(timeout = 30000)
  public void pollingCountsAnsweringSesUnitsAndDropsSilentOnes() throws Exception {
    // a silent unit of another type is not polled: it stays, and the SES unit counts
    assertEquals(1, pollOnce("ses.0=4 1\nses.2=3 1\n", "ses.0=4 1\nses.2=3 0\n"));
    // Traced: with ses.2 silent, one call and two units remain; with only ses.0 silent, no call
    // and no units.
    assertEquals(2, units);
    // an SES unit that stopped answering is dropped; the count stays 0, so no call
    assertEquals(0, pollOnce("ses.0=4 1\n", "ses.0=4 0\n"));
    assertEquals(0, units);
  }
}
