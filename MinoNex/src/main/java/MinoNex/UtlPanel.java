/*
 * Shows one server's module settings through a ServerManager. refreshPanel fills the module combo
 * from the connection's supported codes, and choosing a module runs showModule. showModule reads
 * each variable through the manager into a read-only table, sets the service button and rebuilds
 * the recipient list. Edits go through dialogs and then save, which writes through the manager and
 * checks the connection's last status before the view reloads. m_varKeys and m_recvKeys map table
 * rows and list indexes back to variable names, so they are rebuilt together with the table and
 * the list.
 */
package MinoNex;

import MinoNex.dialog.DialogPassword;
import MinoNex.dialog.DialogRecipient;
import MinoNex.dialog.DialogTelephone;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The Admin Tool of a root login: the modules the server supports, the chosen module's variables,
 * its recipients (variables <MOD>_RECEIVER<n>) and its service status.
 */
public class UtlPanel extends JPanel {
  /**
   * Owner of the dialogs and source of the localized texts and labels.
   */
  Frame1 parent;
  /**
   * Stays null until refreshPanel runs; the handlers use it without a null check, so refreshPanel
   * must come first.
   */
  ServerManager m_manager = null;
  ModVar m_modVar;
  /**
   * Parallel to the combo: combo index i shows module code m_modCodes[i].
   */
  int[] m_modCodes = new int[0];
  /**
   * Last status passed to setServiceStatusButton; 1 means the service is on.
   */
  int m_status = 0;
  /**
   * True while refreshPanel rebuilds the combo, so the combo's action events are ignored during
   * that time.
   */
  boolean m_filling = false;
  /** Variable names of the table's rows and of the recipient list's entries. */
  Vector m_varKeys = new Vector();
  Vector m_recvKeys = new Vector();

  JPanel jPanelTop = new JPanel();
  JLabel jLabelModule = new JLabel();
  JComboBox jComboModule = new JComboBox();
  JButton jButtonStatus = new JButton();
  JTable jTableVar;
  DefaultTableModel m_varModel;
  JButton jButtonEditVar = new JButton();
  JPanel jPanelVar = new JPanel();
  JPanel jPanelRecv = new JPanel();
  JLabel jLabelRecv = new JLabel();
  JList jListRecv = new JList();
  JPanel jPanelRecvButtons = new JPanel();
  JButton jButtonAdd = new JButton();
  JButton jButtonEdit = new JButton();
  JButton jButtonDel = new JButton();

  public UtlPanel(Frame1 p) {
    parent = p;
    m_modVar = new ModVar(p);
    // No cell can be edited in place; every change goes through the Edit button and its dialogs.
    m_varModel = new DefaultTableModel(new Object[] {"Setting", "Value"}, 0) {
      public boolean isCellEditable(int row, int col) {
        return false;
      }
    };
    jTableVar = new JTable(m_varModel);
    try {
      // An exception from jbInit is only printed, which leaves the panel partly built.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    setLayout(new BorderLayout());
    this.addComponentListener(new UtlPanel_this_componentAdapter(this));
    jLabelModule.setText("Module");
    jComboModule.addActionListener(new UtlPanel_jComboModule_actionAdapter(this));
    jButtonStatus.addActionListener(new UtlPanel_jButtonStatus_actionAdapter(this));
    jButtonEditVar.setText("Edit");
    jButtonEditVar.addActionListener(new UtlPanel_jButtonEditVar_actionAdapter(this));
    jButtonAdd.setText("Add");
    jButtonAdd.addActionListener(new UtlPanel_jButtonAdd_actionAdapter(this));
    jButtonEdit.setText("Edit");
    jButtonEdit.addActionListener(new UtlPanel_jButtonEdit_actionAdapter(this));
    jButtonDel.setText("Delete");
    jButtonDel.addActionListener(new UtlPanel_jButtonDel_actionAdapter(this));
    jPanelTop.setLayout(new FlowLayout(FlowLayout.LEFT));
    jPanelTop.add(jLabelModule);
    jPanelTop.add(jComboModule);
    jPanelTop.add(jButtonStatus);
    jPanelVar.setLayout(new BorderLayout());
    jPanelVar.add(new JScrollPane(jTableVar), BorderLayout.CENTER);
    jPanelVar.add(jButtonEditVar, BorderLayout.SOUTH);
    jPanelRecv.setLayout(new BorderLayout());
    jPanelRecv.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    jPanelRecv.add(jLabelRecv, BorderLayout.NORTH);
    jPanelRecv.add(new JScrollPane(jListRecv), BorderLayout.CENTER);
    jPanelRecvButtons.add(jButtonAdd);
    jPanelRecvButtons.add(jButtonEdit);
    jPanelRecvButtons.add(jButtonDel);
    jPanelRecv.add(jPanelRecvButtons, BorderLayout.SOUTH);
    JPanel center = new JPanel(new GridLayout(2, 1));
    center.add(jPanelVar);
    center.add(jPanelRecv);
    add(jPanelTop, BorderLayout.NORTH);
    add(center, BorderLayout.CENTER);
  }

  public int getCurrentModuleCode() {
    // Gives -1 while no manager has been set.
    return (m_manager == null) ? -1 : m_manager.getCurrentSelectMod();
  }

  /** Lists the modules of the manager's server and shows the first one. */
  public void refreshPanel(ServerManager manager) {
    m_manager = manager;
    int[] codes = manager.getConnectHandler().getSupportMod();
    // A null code list counts as no modules.
    m_modCodes = (codes == null) ? new int[0] : codes;
    // removeAllItems and addItem fire action events; the flag makes jComboModule_actionPerformed
    // ignore them, so showModule does not run on each added item.
    m_filling = true;
    jComboModule.removeAllItems();
    for (int i = 0; i < m_modCodes.length; i++)
      jComboModule.addItem(ModVar.MOD_DESCRIPTION[m_modCodes[i]]);
    m_filling = false;
    // setSelectedIndex fires an action event after the flag is cleared, so the first module is
    // shown. With no modules, nothing is shown.
    if (m_modCodes.length > 0)
      jComboModule.setSelectedIndex(0);
  }

  void jComboModule_actionPerformed(ActionEvent e) {
    // The selected index is -1 when the combo is empty.
    if (!m_filling && jComboModule.getSelectedIndex() >= 0)
      showModule(m_modCodes[jComboModule.getSelectedIndex()]);
  }

  void showModule(int mod) {
    // Records the module on the manager, which is what getCurrentModuleCode reads back.
    m_manager.setCurrentSelectMod(mod);
    // Variable lists are keyed by module description; each entry holds the name in [0] and the
    // label in [1]. A null list leaves the table empty.
    String[][] vars = (String[][])m_modVar.getModVarHashMap().get(ModVar.MOD_DESCRIPTION[mod]);
    m_varKeys.clear();
    m_varModel.setRowCount(0);
    boolean hasStatus = false;
    for (int i = 0; vars != null && i < vars.length; i++) {
      // On a server whose OS starts with "Windows", names in WINDOWS_MASK are skipped and get no
      // row.
      if (m_manager.os.startsWith("Windows") && java.util.Arrays.asList(ModVar.WINDOWS_MASK).contains(vars[i][0]))
        continue;
      // Any _ENABLED variable makes the status button visible.
      hasStatus |= vars[i][0].endsWith("_ENABLED");
      String value = m_manager.getModuleVarValue(mod, vars[i][0]);
      // If a read leaves the manager offline, the method stops here. The rows added so far stay,
      // and the button and recipients are not updated.
      if (m_manager.getStatus() == ServerManager.STATUS_OFFLINE)
        return;
      // Keeps m_varKeys parallel to the rows: the name for row i is m_varKeys[i].
      m_varKeys.add(vars[i][0]);
      // _PASSWORD values are masked, so the real value never enters the table model.
      m_varModel.addRow(new Object[] {vars[i][1], vars[i][0].endsWith("_PASSWORD") ? "********" : value});
    }
    jButtonStatus.setVisible(hasStatus);
    if (hasStatus)
      setServiceStatusButton(m_manager.getConnectHandler().getModStatus(mod));
    // An empty MOD_RECV_KEY hides the recipient panel, but the list is still filled below.
    jPanelRecv.setVisible(ModVar.MOD_RECV_KEY[mod].length() != 0);
    jLabelRecv.setText(parent.loadCustomTextMsg(ModVar.MOD_RECV_KEY[mod]));
    showRecipients(mod);
  }

  /** The module's <MOD>_RECEIVER<n> variables of the configuration, by n. */
  void showRecipients(int mod) {
    // Only names with digits after the prefix count. With an "EMAIL" prefix, EMAIL_RECEIVER10 and
    // EMAIL_RECEIVER2 match, but EMAIL_RECEIVERX does not. The TreeMap orders them by number (2
    // before 10) rather than as strings.
    String prefix = ModVar.MOD[mod] + "_RECEIVER";
    TreeMap found = new TreeMap();
    for (Object key : m_manager.keySet()) {
      String name = (String)key;
      if (name.startsWith(prefix) && name.substring(prefix.length()).matches("\\d+"))
        found.put(Integer.valueOf(name.substring(prefix.length())), name);
    }
    // Rebuilt with the list, so list index i is the variable m_recvKeys[i].
    m_recvKeys = new Vector(found.values());
    Vector values = new Vector();
    for (int i = 0; i < m_recvKeys.size(); i++)
      values.add(m_manager.getProperty((String)m_recvKeys.get(i)));
    jListRecv.setListData(values);
  }

  public void setServiceStatusButton(int status) {
    m_status = status;
    // Only status 1 shows "On"; any other value shows "Off".
    jButtonStatus.setText(status == 1 ? "Service: On" : "Service: Off");
    // Writes the status into every _ENABLED row so the table matches the button.
    for (int i = 0; i < m_varKeys.size(); i++)
      if (((String)m_varKeys.get(i)).endsWith("_ENABLED"))
        m_varModel.setValueAt(String.valueOf(status), i, 1);
  }

  void jButtonStatus_actionPerformed(ActionEvent e) {
    int mod = getCurrentModuleCode();
    ConnectHandler conn = m_manager.getConnectHandler();
    // Turns the service off when it is on, and on for any other status, then reloads the module to
    // read the new state.
    conn.setModStatus(mod, m_status != 1);
    showModule(mod);
  }

  /** Saves through the manager (which shows its message); true when the server took it. */
  boolean save(int mod, String name, String value) {
    // The return value of the write is not used. Success is judged from the connection: false when
    // there is no handler, the request timed out or the last status is non-zero.
    m_manager.setCreateModuleVarValue(mod, name, value);
    ConnectHandler conn = m_manager.getConnectHandler();
    return conn != null && !conn.isTimeout() && conn.getLastStatus() == 0;
  }

  void jButtonEditVar_actionPerformed(ActionEvent e) {
    int row = jTableVar.getSelectedRow();
    // Without a selected row there is nothing to edit.
    if (row < 0)
      return;
    int mod = getCurrentModuleCode();
    String name = (String)m_varKeys.get(row);
    String label = (String)m_varModel.getValueAt(row, 0);
    String value = null;
    // _ENABLED rows are not edited here; clicking the status button toggles the service and
    // reloads the view.
    if (name.endsWith("_ENABLED")) {
      jButtonStatus.doClick();
      return;
    }
    else if (name.endsWith("_PASSWORD")) {
      DialogPassword dlg = new DialogPassword(parent, label, label, true);
      // ICQ_PASSWORD has its own maximum length; every other password uses MAX_PASSWORD.
      dlg.setPasswordLenght(name.equals("ICQ_PASSWORD") ? ModVar.MAX_ICQ_PASSWORD : ModVar.MAX_PASSWORD);
      value = dlg.ShowPasswordDlg(label, label);
      // An empty password counts as no change and is not saved.
      if (value.length() == 0)
        value = null;
    }
    else if (name.endsWith("_SEVERITY")) {
      // Offers the levels "1" to MAX_SEVERITY_LEVEL; for example, a maximum of 3 gives "1", "2",
      // "3". The current cell value is preselected.
      String[] levels = new String[ModVar.MAX_SEVERITY_LEVEL];
      for (int i = 0; i < levels.length; i++)
        levels[i] = String.valueOf(i + 1);
      Object level = JOptionPane.showInputDialog(this, label, label, JOptionPane.QUESTION_MESSAGE, null,
                                                 levels, m_varModel.getValueAt(row, 1));
      // Cancelling the chooser returns null, which means nothing is saved.
      value = (level == null) ? null : level.toString();
    }
    else {
      // Any other variable is edited as text, with a check chosen by its name; the default is no
      // check.
      int verify = DialogRecipient.VERIFT_NONE;
      if (name.equals("SNMP_LOCAL_HOST"))
        verify = DialogRecipient.VERIFY_IP;
      else if (name.indexOf("MAIL_BOX") != -1 || name.equals("LOG_RECEIVER"))
        verify = DialogRecipient.VERIFY_EMAIL;
      else if (name.equals("ICQ_NUMBER") || name.equals("LOG_SEND_PERIOD") || name.equals("FAX_MAXCONUT"))
        verify = DialogRecipient.VERIFY_NUMBERIC;
      DialogRecipient dlg = new DialogRecipient(parent, label, label, (String)m_varModel.getValueAt(row, 1),
                                                null, verify, DialogRecipient.EDIT_TYPE);
      dlg.visibleSeverity(false);
      dlg.pack();
      dlg.show();
      value = dlg.getKeyValue();
    }
    // Only a non-empty value is saved, and the table reloads only when the server accepted it.
    if (value != null && value.length() != 0 && save(mod, name, value))
      showModule(mod);
  }

  /** Asks for a recipient of the current module; returns its key value, or "" when cancelled. */
  String askRecipient(int mod, String title, int action, String old) {
    String recipient = old, severity = null;
    if (old.length() != 0 && mod != 0 && old.lastIndexOf(',') != -1) {
      recipient = old.substring(0, old.lastIndexOf(','));
      severity = old.substring(old.lastIndexOf(',') + 1);
    }
    String module = ModVar.MOD[mod];
    String label = parent.loadCustomTextMsg(ModVar.MOD_RECV_KEY[mod]);
    // FAX and PAGER recipients use the telephone dialog in place of DialogRecipient.
    if (module.equals("FAX") || module.equals("PAGER")) {
      DialogTelephone dlg = new DialogTelephone(parent, title,
          module.equals("FAX") ? DialogTelephone.FAX_DIALOG : DialogTelephone.PAGER_DIALOG,
          action, recipient, severity);
      // A dialog that is not displayable is not shown, but its key value is still returned.
      if (dlg.isDisplayable())
        dlg.show();
      return dlg.getKeyValue();
    }
    // Modules other than EMAIL, MSN and ICQ check their recipient as an IP address.
    int verify = DialogRecipient.VERIFY_IP;
    if (module.equals("EMAIL") || module.equals("MSN"))
      verify = DialogRecipient.VERIFY_EMAIL;
    else if (module.equals("ICQ"))
      verify = DialogRecipient.VERIFY_NUMBERIC;
    DialogRecipient dlg = new DialogRecipient(parent, title, label, recipient, severity, verify, action);
    // Module 0 has no severity, so that field is hidden and the dialog is packed to its smaller
    // size.
    if (mod == 0) {
      dlg.visibleSeverity(false);
      dlg.pack();
    }
    dlg.show();
    return dlg.getKeyValue();
  }

  void jButtonAdd_actionPerformed(ActionEvent e) {
    int mod = getCurrentModuleCode();
    String value = askRecipient(mod, "Add", DialogRecipient.SET_CREATE_TYPE, "");
    // An empty value means the dialog was cancelled.
    if (value.length() == 0)
      return;
    // Takes the lowest free number, which fills gaps: with RECEIVER1 and RECEIVER3 present, the
    // new key gets n = 2.
    int n = 1;
    while (m_manager.containsKey(ModVar.MOD[mod] + "_RECEIVER" + n))
      n++;
    saveRecipient(mod, ModVar.MOD[mod] + "_RECEIVER" + n, value);
  }

  /** Saves a recipient and keeps the configuration and the list in step when the server took it. */
  void saveRecipient(int mod, String name, String value) {
    if (save(mod, name, value)) {
      // The local configuration changes only after the server accepted the value; otherwise the
      // list stays as it was.
      m_manager.setProperty(name, value);
      showRecipients(mod);
    }
  }

  void jButtonEdit_actionPerformed(ActionEvent e) {
    int index = jListRecv.getSelectedIndex();
    if (index < 0)
      return;
    int mod = getCurrentModuleCode();
    String name = (String)m_recvKeys.get(index);
    // The current value is passed as the old value, so the dialog opens prefilled.
    String value = askRecipient(mod, "Edit", DialogRecipient.EDIT_TYPE, m_manager.getProperty(name));
    if (value.length() != 0)
      saveRecipient(mod, name, value);
  }

  void jButtonDel_actionPerformed(ActionEvent e) {
    int index = jListRecv.getSelectedIndex();
    if (index < 0)
      return;
    int mod = getCurrentModuleCode();
    String name = (String)m_recvKeys.get(index);
    if (JOptionPane.showConfirmDialog(this, parent.loadCustomTextMsg("msgDelRecipientConfirm"), "Delete",
                                      JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
      return;
    // The server is asked to delete first, and the local key is removed only on OK. On failure a
    // message shows for 2000 ms.
    if (m_manager.getConnectHandler().delModVarValue(mod, name) == returnCodes.OK) {
      m_manager.remove(name);
      showRecipients(mod);
    }
    else
      m_manager.m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgSetModuleVarFailed"), 2000);
  }

  void this_componentResized(ComponentEvent e) {
    // Lays the panel out again for its new size.
    revalidate();
  }
}
