/*
 * Collects one recipient value, and optionally a severity level, in a modal dialog, checking the
 * value against the format chosen by verifyType before accepting it. The constructor builds a grid
 * of label, text field, severity label and combo, centres the window, fills the combo with 1 to
 * ModVar.MAX_SEVERITY_LEVEL and applies the given defaults. The Create/OK handler runs the
 * matching format check. On failure it shows an error message and stays open; otherwise it stores
 * the recipient, severity and combined key and disposes. Callers read the results through the
 * getters after the modal show returns.
 */
package MinoNex.dialog;

import MinoNex.Frame1;
import MinoNex.ModVar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DialogRecipient extends JDialog {
  /**
   * Passed as create_edt to initialize, which uses it to pick the confirm button's label.
   */
  static public int EDIT_TYPE = 1;
  static public int SET_CREATE_TYPE = 0;
  DlgMessage m_dlgMsg = new DlgMessage();
  Frame1 parent ;

  GridBagLayout gridBagLayout1;
  JComboBox jComboSeverity;
  JPanel jPanel1;
  JButton jButtonCancel;
  JButton jButtonCreate;
  JPanel jPanel3;
  JLabel jLabel1;
  JLabel jLabelRecipient;
  JTextField jTextField1;
  private String m_keyValue;
  private String m_recipient = "";
  private String m_severity = "";
  private int m_verify;
  /**
   * Values for verifyType; any value without a branch in the Create handler, such as VERIFT_NONE,
   * accepts the text unchecked.
   */
  static public int VERIFT_NONE = -1;
  static public int VERIFY_IP = 0;
  static public int VERIFY_EMAIL = 1;
  static public int VERIFY_NUMBERIC = 2;
  static public int VERIFY_FAX = 3;
  static public int VERIFY_PAGER = 4;
  /**
   * Number of dotted parts isIpFormat expects, so it requires exactly three dots.
   */
  static public int IP_TYPE = 4;

  //Construct the dialog
  public DialogRecipient(Frame1 frame, String title, String setRecipient, String recipDefa, String severity,
                         int verifyType, int create_edt) {

    super(frame, title, true );
    m_keyValue = "";
    jPanel1 = new JPanel();
    jButtonCancel = new JButton();
    jButtonCreate = new JButton();
    jPanel3 = new JPanel();
    jTextField1 = new JTextField();
    jLabelRecipient = new JLabel();
    jLabel1 = new JLabel();
    jComboSeverity = new JComboBox();
    gridBagLayout1 = new GridBagLayout();
    parent = frame;
    m_verify = verifyType;

    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    //frame center
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlgSize = this.getSize();
    if (dlgSize.height > screenSize.height )
      dlgSize.height = screenSize.height ;
    if (dlgSize.width > screenSize.width)
      dlgSize.width = screenSize.width ;
    this.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
    initialize(create_edt);
    jTextField1.setText(recipDefa);
    // Combo items start at 1, so the item for level n sits at index n-1.
    for (int i = 1 ; i <= ModVar.MAX_SEVERITY_LEVEL ; i++) {
      jComboSeverity.addItem(new Integer(i));
    }
    if (setRecipient != null)
      jLabelRecipient.setText(setRecipient);
    if (severity != null && severity.length() != 0) {
      m_severity = severity;
      // A severity of "3" selects index 2, the Integer 3; a non-numeric string throws
      // NumberFormatException out of the constructor.
      jComboSeverity.setSelectedIndex(Integer.parseInt(severity) - 1) ;
    }
    getRootPane().setDefaultButton(this.jButtonCreate);
  }

  public String getKeyValue() {
    return this.m_keyValue;
  }

  public String getRecipient() {
    return this.m_recipient ;
  }

  public String getSeverity() {
    return this.m_severity ;
  }

  void initialize(int create_edt) {
    if (create_edt == SET_CREATE_TYPE)
      jButtonCreate.setText("Create");
    else if (create_edt == EDIT_TYPE)
      jButtonCreate.setText("OK");
  }

  /**
   * Accepts only ASCII letters, digits, '.', '_', '-' and exactly one '@'; for example, "a.b@c"
   * passes, while "a@b@c" and "a b@c" fail.
   */
  boolean isEmailFormat(String data) {

    int num_atSign = 0;
    int ret = data.indexOf("@");
    if(ret == -1) return false;

    for(int i = 0; i < data.length(); i++){
      char ch = data.charAt(i);
      if((ch>=0x41 && ch<=0x5A) ||
         (ch>=0x61 && ch<=0x7A) || (ch>=0x30 && ch<=0x39) ||
         ch== 0x2e || ch== 0x5f ||
         ch==0x2d ){
        continue;
      }else if(ch==0x40){
        num_atSign++;
        continue;
      }
      return false;
    }

    if (num_atSign != 1) return false;
    return true;
  }

  /**
   * Accepts only digits and commas; an empty string passes because the loop never runs.
   */
  boolean isFaxFormat(String data) {

    for(int i = 0; i < data.length(); i++){
      char ch = data.charAt(i);
      if(( (ch>=0x30 && ch<=0x39) ||
        (ch==0x2c) ) ) continue;
      return false;
    }

    return true;
  }

  boolean isIpFormat(String ip){

    if (ip == null) return false;

    int num_point = 0;
    int target = 0;
    String data = new String(ip);
    for (int i = 0; i < ip.length(); i++)
      if (ip.charAt(i) == '.')
        num_point++;
    if (num_point != IP_TYPE - 1) {
      return false;
    }
    for (int i = 1; i <= IP_TYPE; i++) {
      target = data.indexOf(".");
      if (i == IP_TYPE)
        target = data.length();
      else if (target == -1)
        return false;

      try {
        int cr = Integer.parseInt(data.substring(0, target));
        if(cr < 0 || cr > 255) {
          return false;
        }
        data = data.substring(target + 1);

      }catch(NumberFormatException ex){
        return false;
      }catch(IndexOutOfBoundsException iex) {
      }
    }
    return true;
  }


  /**
   * Accepts only digits, commas and '#'; empty input passes.
   */
  boolean isPagerFormat(String data){
    for(int i = 0; i < data.length(); i++){
      char ch = data.charAt(i);
      if(
        (ch>=0x30 && ch<=0x39) ||
        ch == 0x2c || ch == 0x23 ){
        continue;
      }
      return false;
    }
    return true;
  }

//Cancel
  void jButtonCancel_actionPerformed(ActionEvent e) {
    // m_keyValue is left at its empty initial value, so an empty key tells the caller that nothing
    // was accepted.
    m_recipient = "";
    m_severity = "";
    dispose();
  }
//Create
  void jButtonCreate_actionPerformed(ActionEvent e) {

    // Each failed check shows a message and returns without disposing, so the user can correct the
    // text.
    if (m_verify == VERIFY_IP) {
      if (isIpFormat(jTextField1.getText()) == false) {
        m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgInvalidIpFormat"), 2000);
        return;
      }
    }
    else if (m_verify == VERIFY_NUMBERIC) {
      try {
        // A dot gets its own message before parseInt; parseInt then rejects other non-digits and
        // values outside the int range.
        if (jTextField1.getText().indexOf(".") != -1) {
          m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgNumbericHasDot"), 2000);
          return;
        }
        Integer.parseInt(jTextField1.getText());
      }
      catch (NumberFormatException ex) {
        m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgInvalidNumberic"), 2000);
        return;
      }
    }
    else if (m_verify == VERIFY_EMAIL) {
      if (isEmailFormat(jTextField1.getText()) == false) {
        m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgInvalidEmail"), 2000);
        return;
      }
    }
    else if (m_verify == VERIFY_FAX) {
      if (isFaxFormat(jTextField1.getText()) == false) {
        m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgInvalidFax"), 2000);
        return;
      }
    }
    else if (m_verify == VERIFY_PAGER) {
      if (isPagerFormat(jTextField1.getText()) == false) {
        m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgInvalidPager"), 2000);
        return;
      }
    }
    m_recipient = jTextField1.getText();
    if (jComboSeverity.isVisible() == true) {
      m_severity = jComboSeverity.getSelectedItem().toString();
      m_keyValue = m_recipient +  "," + m_severity;
    }
    else {
      m_keyValue = m_recipient;
    }
    dispose();
  }

  private void jbInit() throws Exception {
    // The close button is ignored, so only Create/OK or Cancel closes the dialog.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    this.setResizable(false);
    jButtonCancel.setToolTipText("");
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new DialogRecipient_jButtonCancel_actionAdapter(this));

    jButtonCreate.setText("Create");
    jButtonCreate.addActionListener(new DialogRecipient_jButtonCreate_actionAdapter(this));
    jPanel1.setLayout(gridBagLayout1);
    jTextField1.setMinimumSize(new Dimension( 100, 23));
    jTextField1.setPreferredSize(new Dimension( 100, 23));
    jTextField1.setText("");
    jTextField1.setColumns(25);
    jLabelRecipient.setText("jLabel1");
    jLabel1.setHorizontalAlignment(SwingConstants.LEADING);
    jLabel1.setText("Severity");
    jPanel1.setMaximumSize(new Dimension( Integer.MAX_VALUE,  Integer.MAX_VALUE));
    jPanel1.setPreferredSize(new Dimension( 260, 90));
    jPanel3.setPreferredSize(new Dimension( 260, 37));
    // Row 0 holds the recipient label and text field, and row 1 holds the severity label and
    // combo.
    jPanel1.add(jComboSeverity,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 0), 0, 0));
    jPanel1.add(jLabelRecipient,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    jPanel1.add(jLabel1,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    jPanel1.add(jTextField1,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 10), 0, 0));
    this.getContentPane().add(jPanel3, BorderLayout.SOUTH);
    jPanel3.add(jButtonCreate, null);
    jPanel3.add(jButtonCancel, null);
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
  }

  /**
   * Hiding this row also changes what the Create handler stores in m_keyValue.
   */
  public void visibleSeverity(boolean b){
    jLabel1.setVisible(b);
    jComboSeverity.setVisible(b);
  }
}
