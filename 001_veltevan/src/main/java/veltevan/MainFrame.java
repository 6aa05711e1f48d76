package veltevan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import jalterix.Agent;

import veltevan.view.FrontViewPane;

/**
 * The storage manager's main window: the device's description and its Drives tab. Texts come
 * from texts.properties, settings and image paths from settings.properties.
 */
public class MainFrame extends JFrame {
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
  Properties texts = load("texts.properties");
  Properties sets = load("settings.properties");

  JPanel jPanelTop = new JPanel();
  JTabbedPane jTabbedMain = new JTabbedPane();
  JPanel jPanelDrives = new JPanel();
  JPanel jPanelViewMode = new JPanel();
  JComboBox jComboViewMode = new JComboBox();
  FrontViewPane frontView;

  public MainFrame() {
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setTitle(getProperty("Title"));
    setIconImage(getImageIcon("logoGif").getImage());
  }

  /** Creates the main window and shows its login dialog. */
  public static void main(String[] args) {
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
    return getImageIcon(null, getSets(key));
  }

  /** An image by its path beside base's class file (this program's when base is null). */
  public ImageIcon getImageIcon(Class base, String path) {
    URL url = (base == null ? MainFrame.class : base).getResource(path);
    return (url == null) ? new ImageIcon(path) : new ImageIcon(url);
  }

  /** Shows the connected device. */
  public void showDevice(DummyDevice device) {
    this.device = device;
    description.setText(device.getModelName() + "  (" + device.host + ")");
    description.setForeground(mainForeground);
    jPanelTop.setLayout(null);
    jPanelTop.setBackground(mainBackground);
    jPanelTop.setPreferredSize(new Dimension(600, 30));
    description.setBounds(10, 2, 400, 25);
    jPanelTop.add(description);

    frontView = new FrontViewPane(this, true);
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

    getContentPane().setBackground(mainBackground);
    getContentPane().add(jPanelTop, BorderLayout.NORTH);
    getContentPane().add(jTabbedMain, BorderLayout.CENTER);
    setSize(1000, 700);
    setLocationRelativeTo(null);
    setVisible(true);
  }

  void jComboViewMode_actionPerformed(ActionEvent e) {
    frontView.setViewMode(jComboViewMode.getSelectedIndex());
    frontView.refresh();
  }

  /** Message boxes over this window. */
  public class MsgBox {
    public void showMessageDialog(String message) {
      JOptionPane.showMessageDialog(MainFrame.this, message);
    }
  }
}
