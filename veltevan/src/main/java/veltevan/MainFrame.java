/*
 * Builds the storage manager's main window once the login dialog publishes a device: showDevice
 * fills the description bar, the Drives, Tasks and Statistics tabs and the System menu, then shows
 * the frame. Texts come from texts.properties and fall back to their key; settings such as image
 * paths come from settings.properties and fall back to an empty string. A one-second Swing timer
 * refreshes active statistics jobs and, with a controller, repaints the front view, while an SES
 * poll thread on the agent reports unit changes through notifyCall, which redraws on the event
 * thread. dispose stops both.
 */
package veltevan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import jalterix.Agent;
import jalterix.NotifyHandler;
import jalterix.SESPollThread;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.data.MediaScanScheduleDescriptor;

import veltevan.job.FreezedDialog;
import veltevan.view.FrontViewPane;

/**
 * The storage manager's main window: the device's description and its Drives, Tasks and
 * Statistics tabs, and System | Reset controller. Texts come
 * from texts.properties, settings and image paths from settings.properties.
 */
public class MainFrame extends JFrame implements NotifyHandler {
  public boolean dummyMode = false;
  public DummyDevice device;
  public Agent agent;
  public MsgBox msg = new MsgBox();
  public JLabel description = new JLabel();
  public Color mainBackground = new Color(235, 238, 242);
  public Color secondBackground = new Color(220, 225, 232);
  public Color frontViewBackground = Color.white;
  public Color mainForeground = new Color(20, 40, 80);
  public Color buttonColor = new Color(210, 218, 230);
  /**
   * Loaded as field initialisers, before the constructor body, so the title and icon lookups there
   * already find them; a missing resource only prints its error and leaves the Properties empty.
   */
  Properties texts = load("texts.properties");
  Properties sets = load("settings.properties");

  JPanel jPanelTop = new JPanel();
  JTabbedPane jTabbedMain = new JTabbedPane();
  JPanel jPanelDrives = new JPanel();
  JPanel jPanelViewMode = new JPanel();
  JComboBox jComboViewMode = new JComboBox();
  FrontViewPane frontView;
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuSystem = new JMenu();
  JMenuItem jMenuReset = new JMenuItem();
  JPanel jPanelTasks = new JPanel();
  JPanel jPanelTaskButtons = new JPanel();
  JTable jTableTasks = new JTable();
  JButton jButtonAddTask = new JButton();
  JButton jButtonDelTask = new JButton();
  JPanel jPanelStatistics = new JPanel();
  JPanel jPanelJobButtons = new JPanel();
  DummyStatisticsPool statistics = new DummyStatisticsPool(this);
  DefaultTableModel tmodJobs = new DefaultTableModel(0, 4);
  JTable jTableJobs = new JTable(tmodJobs);
  JLabel jLabelJobCount = new JLabel();
  JButton jButtonAddJob = new JButton();
  JButton jButtonRemoveJob = new JButton();
  /**
   * Ticks every 1000 ms on the event thread once showDevice starts it.
   */
  Timer timer1 = new Timer(1000, new MainFrame_timer1_actionAdapter(this));
  SESPollThread sesPoll;

  public MainFrame() {
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setTitle(getProperty("Title"));
    setIconImage(getImageIcon("logoGif").getImage());
  }

  /** Creates the main window and shows its login dialog. */
  public static void main(String[] args) {
    // The frame stays hidden until showDevice, so the login dialog is what the user first sees.
    new LoginDialog(new MainFrame()).setVisible(true);
  }

  static Properties load(String name) {
    Properties p = new Properties();
    try {
      InputStream in = MainFrame.class.getResourceAsStream(name);
      p.load(in);
      in.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return p;
  }

  public String getProperty(String key) {
    return texts.getProperty(key, key);
  }

  public String getSets(String key) {
    return sets.getProperty(key, "");
  }

  /** The image that the setting key names. */
  public ImageIcon getImageIcon(String key) {
    // A key with no setting gives an empty path.
    return getImageIcon(null, getSets(key));
  }

  /** An image by its path beside base's class file (this program's when base is null). */
  public ImageIcon getImageIcon(Class base, String path) {
    URL url = (base == null ? MainFrame.class : base).getResource(path);
    // A path that is not a class resource is tried as a file name.
    return (url == null) ? new ImageIcon(path) : new ImageIcon(url);
  }

  /** Shows the connected device. */
  public void showDevice(DummyDevice device) {
    // Stored first, because showDescription reads it.
    this.device = device;
    showDescription();
    description.setForeground(mainForeground);
    // A null layout places the description by the bounds set below, in a bar 30 pixels high.
    jPanelTop.setLayout(null);
    jPanelTop.setBackground(mainBackground);
    jPanelTop.setPreferredSize(new Dimension(600, 30));
    description.setBounds(10, 2, 400, 25);
    jPanelTop.add(description);

    frontView = new FrontViewPane(this, true);
    // Seven modes, ViewMode0 to ViewMode6; the combo index is the mode number the front view gets.
    // The listener is added after the items, so filling the list does not change the view.
    for (int i = 0; i <= 6; i++)
      jComboViewMode.addItem(getProperty("ViewMode" + i));
    jComboViewMode.addActionListener(new MainFrame_jComboViewMode_actionAdapter(this));
    jPanelViewMode.setLayout(new FlowLayout(FlowLayout.LEFT));
    jPanelViewMode.setBackground(mainBackground);
    jPanelViewMode.add(new JLabel(getProperty("ViewMode")));
    jPanelViewMode.add(jComboViewMode);
    jPanelDrives.setLayout(new BorderLayout());
    jPanelDrives.add(jPanelViewMode, BorderLayout.NORTH);
    jPanelDrives.add(frontView, BorderLayout.CENTER);
    jTabbedMain.add(jPanelDrives, getProperty("TabDrives"));

    try {
      // A failure here is shown but does not stop the rest of the window being built.
      device.initTasks();
    }
    catch (Exception e) {
      msg.showMessageDialog(e.toString());
    }
    jTableTasks.setModel(device.tmodTaskList);
    jButtonAddTask.setText(getProperty("ButAddMediaScan"));
    // Adding a media scan is possible only in demo mode.
    jButtonAddTask.setEnabled(dummyMode);
    jButtonAddTask.addActionListener(new MainFrame_jButtonAddTask_actionAdapter(this));
    jButtonDelTask.setText(getProperty("ButDelete"));
    jButtonDelTask.addActionListener(new MainFrame_jButtonDelTask_actionAdapter(this));
    jPanelTaskButtons.add(jButtonAddTask);
    jPanelTaskButtons.add(jButtonDelTask);
    jPanelTasks.setLayout(new BorderLayout());
    jPanelTasks.add(new JScrollPane(jTableTasks), BorderLayout.CENTER);
    jPanelTasks.add(jPanelTaskButtons, BorderLayout.SOUTH);
    jTabbedMain.add(jPanelTasks, getProperty("TabTasks"));

    // Column 3 holds the job key that removing a job reads back.
    tmodJobs.setColumnIdentifiers(new Object[] {getProperty("JobSource"), getProperty("JobActive"),
                                                getProperty("JobValue"), getProperty("JobKey")});
    jButtonAddJob.setText(getProperty("ButAddJob"));
    jButtonAddJob.addActionListener(new MainFrame_jButtonAddJob_actionAdapter(this));
    jButtonRemoveJob.setText(getProperty("ButDelete"));
    jButtonRemoveJob.addActionListener(new MainFrame_jButtonRemoveJob_actionAdapter(this));
    jPanelJobButtons.add(jLabelJobCount);
    jPanelJobButtons.add(jButtonAddJob);
    jPanelJobButtons.add(jButtonRemoveJob);
    jPanelStatistics.setLayout(new BorderLayout());
    jPanelStatistics.add(new JScrollPane(jTableJobs), BorderLayout.CENTER);
    jPanelStatistics.add(jPanelJobButtons, BorderLayout.SOUTH);
    jTabbedMain.add(jPanelStatistics, getProperty("TabStatistics"));
    showJobs();
    timer1.start();
    // agent is set by the login worker only for a real controller, so demo mode gets no
    // notifications or polling; the daemon thread does not keep the program alive on exit.
    if (agent != null) {
      agent.handler = this;
      sesPoll = new SESPollThread(agent);
      Thread poll = new Thread(sesPoll);
      poll.setDaemon(true);
      poll.start();
    }

    jMenuSystem.setText(getProperty("MenuSystem"));
    jMenuReset.setText(getProperty("MenuReset"));
    jMenuReset.addActionListener(new MainFrame_jMenuReset_actionAdapter(this));
    jMenuSystem.add(jMenuReset);
    jMenuBar1.add(jMenuSystem);
    setJMenuBar(jMenuBar1);

    getContentPane().setBackground(mainBackground);
    getContentPane().add(jPanelTop, BorderLayout.NORTH);
    getContentPane().add(jTabbedMain, BorderLayout.CENTER);
    setSize(1000, 700);
    setLocationRelativeTo(null);
    setVisible(true);
  }

  void jComboViewMode_actionPerformed(ActionEvent e) {
    frontView.unSelectedAllDrives();
    frontView.setViewMode(jComboViewMode.getSelectedIndex());
    frontView.refresh();
  }

  void jButtonAddTask_actionPerformed(ActionEvent e) {
    // The start is passed in whole seconds (currentTimeMillis / 1000), 86400 is one day in
    // seconds, and the media scan uses priority 1.
    new DummyScheduleDescriptor(this, device, 0, 0, System.currentTimeMillis() / 1000, 86400, "MediaScan",
                                new DummyScheduleMediaScan(this, new MediaScanScheduleDescriptor(1)));
  }

  void jButtonDelTask_actionPerformed(ActionEvent e) {
    int row = jTableTasks.getSelectedRow();
    if (row < 0)
      return;
    // Column 0 of the task table holds the task id, the key into device.tasks.
    DummyScheduleDescriptor task = (DummyScheduleDescriptor)device.tasks.get(device.tmodTaskList.getValueAt(row, 0));
    String answer = task.delMe(true);
    // A non-empty answer from delMe is shown as a message.
    if (answer.length() != 0)
      msg.showMessageDialog(answer);
  }

  /** Jobs are keyed Job1, Job2, ... (the first key not in use); a job watches this device. */
  void jButtonAddJob_actionPerformed(ActionEvent e) {
    // With Job1 and Job3 in use the loop stops at n = 2, giving Job2.
    int n = 1;
    while (statistics.checkJobExist("Job" + n))
      n++;
    statistics.addJob("Job" + n, description.getText(), true);
    showJobs();
  }

  void jButtonRemoveJob_actionPerformed(ActionEvent e) {
    int row = jTableJobs.getSelectedRow();
    // showJobs runs even with no selection.
    if (row >= 0)
      statistics.removeJob(tmodJobs.getValueAt(row, 3));
    showJobs();
  }

  /** The model and host; with a controller also its answering enclosure (SES) units. */
  void showDescription() {
    // Gives e.g. "MODEL  (host)", plus the unit count when a controller is connected.
    String text = device.getModelName() + "  (" + device.host + ")";
    if (device.realDevice != null) {
      int units = 0;
      Iterator it = device.realDevice.SAFTEDevices.values().iterator();
      while (it.hasNext()) {
        SAFTEDevice unit = (SAFTEDevice)it.next();
        // Only units with type code 4 and a non-zero state count; three such units turn a
        // DescUnits text "#N# units" into "3 units".
        if (unit.unit.typeCode == 4 && unit.state != 0)
          units++;
      }
      text += "  " + getProperty("DescUnits").replaceAll("#N#", String.valueOf(units));
    }
    description.setText(text);
  }

  /** 0x10001: the answering enclosure units changed. */
  public void notifyCall(int code, int param1, int param2) {
    // Other codes are ignored. The call may come from a non-event thread, so the label and view
    // are updated through invokeLater.
    if (code == 0x10001) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          showDescription();
          frontView.repaint();
        }
      });
    }
  }

  /** Each second: each active job's value is refreshed from execute(); flashing LEDs blink. */
  void timer1_actionPerformed(ActionEvent e) {
    // In demo mode the view is not repainted on each tick.
    if (!dummyMode)
      frontView.repaint();
    Iterator it = statistics.threadList.values().iterator();
    while (it.hasNext()) {
      Vector job = (Vector)it.next();
      // Each job Vector holds the active flag at index 1, the current value at 2 and the key
      // passed to execute at 3.
      if (((Boolean)job.get(1)).booleanValue())
        job.set(2, Integer.valueOf(statistics.execute(job.get(3), device)));
    }
    // the table's rows are the jobs' own Vectors; an update keeps the selection
    if (tmodJobs.getRowCount() > 0)
      tmodJobs.fireTableRowsUpdated(0, tmodJobs.getRowCount() - 1);
  }

  void showJobs() {
    Vector columns = new Vector();
    for (int i = 0; i < tmodJobs.getColumnCount(); i++)
      columns.add(tmodJobs.getColumnName(i));
    // Rebuilt from threadList after each add or remove; the column names are collected first
    // because setDataVector replaces the identifiers too.
    tmodJobs.setDataVector(new Vector(statistics.threadList.values()), columns);
    jLabelJobCount.setText(getProperty("JobCount") + " " + statistics.getJobCount());
  }

  void jMenuReset_actionPerformed(ActionEvent e) {
    FreezedDialog dlg = new FreezedDialog(this, getProperty("SysFunMsgReset"));
    // The reset dialog opens with its reset and close buttons enabled.
    dlg.setResetButtonState(true);
    dlg.setCloseButtonState(true);
  }

  /** Closes the window; its timer and the SES polling stop with it. */
  public void dispose() {
    timer1.stop();
    // sesPoll exists only when an agent was connected; clearing continued is the poll thread's
    // stop signal.
    if (sesPoll != null)
      sesPoll.continued = false;
    super.dispose();
  }

  /** Message boxes over this window. */
  public class MsgBox {
    public void showMessageDialog(String message) {
      // Each message is modal and centred over the main window.
      JOptionPane.showMessageDialog(MainFrame.this, message);
    }
  }
}
