/*
 * Modal dialog that collects a fax or pager recipient and packs it into one dial string. The
 * constructor fills the combos, hides the pager-only fields for a fax, then calls initialize,
 * which in edit mode parses an existing recipient back into the controls. Create validates the
 * fields and builds m_recipient, made of the outside digit, one comma per selected delay, the
 * telephone and, for a pager, the message ID delay commas plus the ID between two '#'. It also
 * builds m_keyValue, which adds a comma and the severity. Cancel blanks every result, and the
 * caller reads them through the getters once the dialog closes.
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
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DialogTelephone extends JDialog {

  /**
   * Values for m_action; initialize only compares against SET_CREATE_TYPE, so any other action
   * value is handled as edit mode.
   */
  public static int EDIT_TYPE = 1;
  /**
   * Values for m_module; only PAGER_DIALOG shows and uses the message ID fields, and initialize
   * parses any module other than FAX_DIALOG as a pager.
   */
  public static int FAX_DIALOG = 0;
  public static int PAGER_DIALOG = 1;
  public static int SET_CREATE_TYPE = 0;
  GridBagLayout gridBagLayout1;
  JButton jButtonCancel;
  JButton jButtonCreate;
  JComboBox jComboMsgIdDelay;
  JComboBox jComboOutside;
  JComboBox jComboOutsideDelay;
  JComboBox jComboSeverity;
  JLabel jLabel1;
  JLabel jLabel2;
  JLabel jLabel3;
  JLabel jLabel4;
  JLabel jLabel5;
  JLabel jLabelRecipient;
  JPanel jPanel1;
  JPanel jPanel3;
  JTextField jTextMsgId;
  JTextField jTextTel;
  int m_action;
  /**
   * Shows the validation and parse messages whose text the parent frame loads by key.
   */
  DlgMessage m_dlgMsg = new DlgMessage();
  /**
   * Full result: m_recipient followed by a comma and the severity; empty after Cancel.
   */
  String m_keyValue;
  int m_module;
  String m_msgId;
  String m_msgIdDelay;
  String m_outside;
  String m_outsideDelay;
  /**
   * The dial string without severity; null until Create or Cancel runs, since initialize never
   * sets it.
   */
  String m_recipient;
  String m_severity = "";
  String m_telephone = "";
  Frame1 parent;

  public DialogTelephone(Frame1 frame, String title, int module, int action,
                         String receiver, String severity) {
    // Modal, so showing the dialog blocks the caller until Create or Cancel disposes it.
    super(frame, title, true);
    m_outsideDelay = "";
    m_msgId = "";
    m_outside = "";
    m_msgIdDelay = "";
    m_keyValue = "";

    jPanel1 = new JPanel();
    jButtonCancel = new JButton();
    jButtonCreate = new JButton();
    jPanel3 = new JPanel();
    gridBagLayout1 = new GridBagLayout();
    jTextTel = new JTextField();
    jLabelRecipient = new JLabel();
    jLabel1 = new JLabel();
    jComboSeverity = new JComboBox();
    jLabel2 = new JLabel();
    jComboOutsideDelay = new JComboBox();
    jLabel3 = new JLabel();
    jTextMsgId = new JTextField();
    jLabel4 = new JLabel();
    jComboOutside = new JComboBox();

    jLabel5 = new JLabel();
    jComboMsgIdDelay = new JComboBox();

    this.parent = frame;
    // If jbInit fails the error is only printed and pack is skipped.
    try {
      jbInit();
      pack();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
    setTitle(title);
    m_module = module;
    m_action = action;
    // The position is computed as if the dialog were no larger than the screen, which puts an
    // oversized one at the top-left corner instead of off screen.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    setLocation( (screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);

    // Set severity combo value.
    for (int i = 1; i <= ModVar.MAX_SEVERITY_LEVEL; i++) {
      // Items run from "1" to MAX_SEVERITY_LEVEL, so index = severity - 1, which initialize relies
      // on.
      jComboSeverity.addItem(Integer.toString(i));
    }

    // Set delay seconds combo value.
    for (int i = 1; i < ModVar.MAX_DELAYTIME; i++) {
      // Delay items start at "1" and stop one short of MAX_DELAYTIME, so index 0 means one comma.
      // This combo is filled before jComboOutside, whose listener calls setSelectedIndex(0) on it
      // and would throw on an empty combo.
      jComboOutsideDelay.addItem(Integer.toString(i));
    }

    // Set outside combo value.
    jComboOutside.addItem(new String(""));
    // The empty first item stands for no outside line, which Create treats as no prefix; digits 0
    // to 9 follow at indexes 1 to 10.
    for (int i = 0; i <= 9; i++) {
      jComboOutside.addItem(Integer.toString(i));
    }

    // Set message id delay combo.
    if (m_module == PAGER_DIALOG) {
      // Message ID delays start at "0", unlike the outside delay, so an index equals its comma
      // count.
      for (int i = 0; i < ModVar.MAX_DELAYTIME; i++) {
        jComboMsgIdDelay.addItem(Integer.toString(i));
      }

    }
    else {
      // A fax has no message ID, so its label, field and delay combo are hidden and Create skips
      // them.
      jLabel3.setVisible(false);
      jLabel5.setVisible(false);
      jTextMsgId.setVisible(false);
      jComboMsgIdDelay.setVisible(false);
    }

    jComboSeverity.setSelectedIndex(0);
    jComboOutsideDelay.setSelectedIndex(0);
    jComboOutside.setSelectedIndex(0);
    // Pressing Enter triggers Create.
    this.getRootPane().setDefaultButton(jButtonCreate);
    // Runs last so edit-mode selections override the defaults just set.
    initialize(receiver, severity);
  }

  /**
   * Returns the outside-line delay as chosen in the combo, not as commas; empty until Create
   * succeeds.
   */
  public String getDelaySecond() {
    return m_outsideDelay;
  }

  public String getKeyValue() {
    return m_keyValue;
  }

  public String getMessageId() {
    return m_msgId;
  }

  public String getRecipient() {
    return m_recipient;
  }

  public String getSeverity() {
    return m_severity;
  }

  public String getTelephone() {
    return m_telephone;
  }

  /**
   * In edit mode, parses an existing recipient back into the controls; create mode leaves the
   * defaults. For example, pager receiver "9,,555,,#12#" with severity "3" selects outside "9",
   * delay item "2", telephone "555", message ID delay "2", ID "12" and severity index 2.
   */
  void initialize(String receiver, String severity) {
    if (m_action == SET_CREATE_TYPE) {
      return;
    }
    else { // Init item in edit mode.
      jButtonCreate.setText("OK");
      // A receiver starting with a comma leaves every control at its default apart from the button
      // text.
      if (receiver.startsWith(",")) {
        return;
      }
      else {
        if ( (null != severity) && (severity.length() != 0)) {
          // Severity items start at "1", so "3" selects index 2.
          jComboSeverity.setSelectedIndex(Integer.parseInt(severity) - 1);
        }
        int i = 0;
        int high = 0;
        // A comma as the second character marks a one-digit outside-line prefix followed by its
        // delay commas.
        if (receiver.charAt(1) == ',') {
          byte bReceiver[] = receiver.getBytes();
          if (receiver.getBytes().length == 0) {
            return;
          }
          else {
            m_outside = new String(receiver.getBytes(), 0, 1);
            jComboOutside.setSelectedItem(m_outside);
          }
          high = 1;
          i = high;
          // Counts the run of commas after the prefix; for "9,,555" high stops at 3, the first
          // telephone character, and index 1 selects "2".
          while (i < bReceiver.length) {
            if (bReceiver[high] != 44) {
              break;
            }
            ++high;
            i++;
          }

          // high is one past the delay commas; the combo starts at one comma.
          jComboOutsideDelay.setSelectedIndex(high - 2);
        }

        // Any module other than fax is parsed as a pager, with the telephone running up to the
        // first comma or '#'.
        if (m_module != FAX_DIALOG) {
          // high is still 0 when there was no outside prefix, so the whole receiver is used.
          String sOtherReceiver = receiver.substring(high);
          i = 0;
          while ( (i < sOtherReceiver.length()) &&
                 ( (sOtherReceiver.charAt(i) != ',') &&
                  (sOtherReceiver.charAt(i) != '#'))) {
            ++i;
          }

          jTextTel.setText(sOtherReceiver.substring(0, i));
          // The ID sits between the first and last '#', and the commas before the first '#' are
          // the message ID delay; in "555,,#12#" i is 3 and low is 5, so index 2 selects "2".
          int low = sOtherReceiver.indexOf('#');
          high = sOtherReceiver.lastIndexOf('#');
          if ( (low != -1) && (high != -1) && (low != high)) {
            jComboMsgIdDelay.setSelectedIndex(low - i);
            jTextMsgId.setText(sOtherReceiver.substring(low + 1, high));
          }
          else {
            // Without two distinct '#' markers the entry is not readable as a pager recipient, so
            // a message is shown and the dialog closed while the getters keep their initial
            // values.
            m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg(
                "msgPagerIdNotFound"), 2000);
            this.dispose();
          }
        }
        else { // fax
          // For a fax, everything after the outside prefix and its commas is the telephone.
          jTextTel.setText(receiver.substring(high));
        }
      }
    }
  }

  /**
   * Blanks every result, including m_recipient, so a caller can treat empty strings as cancelled.
   */
  void jButtonCancel_actionPerformed(ActionEvent e) {
    m_telephone = "";
    m_severity = "";
    m_outsideDelay = "";
    m_msgId = "";
    m_outside = "";
    m_msgIdDelay = "";
    m_recipient = "";
    m_keyValue = "";
    this.dispose();
  }

  /**
   * Validates first; any failure shows a message and keeps the dialog open with the results
   * unchanged, since they are only assigned after all checks pass.
   */
  void jButtonCreate_actionPerformed(ActionEvent e) {
    // Check telephone
    try {
      if (0 == jTextTel.getText().length()) {
        m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg(
            "msgTelEmpty"), 2000);
        return;
      }
      // Digits only, of any length.
      if (!jTextTel.getText().matches("[0-9]+"))
        throw new NumberFormatException(); // Check pass digit.
    }
    catch (NumberFormatException ex) {
      // Also reached by the explicit throw above when the telephone contains anything but digits.
      m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg("msgTelIllegal"),
                                 2000);
      return;
    }

    // Check message Id field.
    if (m_module == PAGER_DIALOG) {
      try {
        if (0 == jTextMsgId.getText().length()) {
          m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg(
              "msgMessageIdEmpty"), 2000);
          return;
        }
        // The parse only checks the text: a message ID that is not a number or exceeds int range
        // is rejected.
        Integer.parseInt(jTextMsgId.getText()); // Check pass digit.
      }
      catch (NumberFormatException ex) {
        m_dlgMsg.setMessageAndShow(parent.loadCustomTextMsg(
            "msgMessageIdIllegal"), 2000);
        return;
      }
    }

    m_keyValue = "";
    m_telephone = jTextTel.getText();
    m_severity = jComboSeverity.getSelectedItem().toString();
    m_outsideDelay = jComboOutsideDelay.getSelectedItem().toString();
    m_outside = jComboOutside.getSelectedItem().toString();
    // The delay is applied only with an outside digit: "9" with delay "2" gives "9,," while an
    // empty outside line adds nothing.
    if (0 != m_outside.length()) {
      m_keyValue += m_outside;
      for (int i = 0; i < Integer.parseInt(m_outsideDelay); i++) {
        m_keyValue += ",";
      }
    }
    m_keyValue += m_telephone;
    if (m_module == PAGER_DIALOG) {
      m_msgId = jTextMsgId.getText();
      m_msgIdDelay = jComboMsgIdDelay.getSelectedItem().toString();
      // Each comma before the first '#' is one step of the message ID delay, so delay "2" and ID
      // "12" append ",,#12#".
      if (0 != m_msgIdDelay.length()) {
        for (int i = 0; i < Integer.parseInt(m_msgIdDelay); i++) {
          m_keyValue += ",";
        }
      }
      m_keyValue += ("#" + m_msgId + "#");
    }

    // m_recipient excludes severity; "9,,555,,#12#" with severity "3" gives key "9,,555,,#12#,3".
    m_recipient = m_keyValue;
    m_keyValue += ("," + m_severity);
    this.dispose();
  }

  /**
   * Runs when the outside-line selection changes. With no outside digit the delay has no effect in
   * Create, so it is reset to its first item and disabled.
   */
  void jComboOutside_itemStateChanged(ItemEvent e) {
    if (jComboOutside.getSelectedItem().toString().equals("")) {
      jComboOutsideDelay.setSelectedIndex(0);
      jComboOutsideDelay.setEnabled(false);
    }
    else {
      jComboOutsideDelay.setEnabled(true);
    }
  }

  /**
   * Builds the form on jPanel1 with a GridBagLayout: telephone across row 0, outside line and
   * message ID in row 1, delay and message ID delay in row 2, severity in row 3, and the two
   * buttons in a bottom panel.
   */
  private void jbInit() throws Exception {
    jPanel1.setLayout(gridBagLayout1);
    jButtonCancel.setToolTipText("");
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new
                                    DialogTelephone_jButtonCancel_actionAdapter(this));
    jButtonCreate.setText("Create");
    jButtonCreate.addActionListener(new
        DialogTelephone_jButtonCreate_actionAdapter(this));
    jTextTel.setColumns(25);
    jLabelRecipient.setText("Telephone");
    jLabel1.setHorizontalAlignment(SwingConstants.LEADING);
    jLabel1.setText("Severity");
    jLabel2.setText("Delay Second");
    jPanel1.setPreferredSize(new Dimension(400, 160));
    jLabel3.setText("Message ID");
    jTextMsgId.setText("");
    jTextMsgId.setColumns(10);
    jLabel4.setText("Outside line");
    jLabel5.setText("Message ID delay");
    // The window close button does nothing, so the dialog only closes through Create, Cancel or a
    // failed edit-mode parse.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.setModal(true);
    this.setResizable(false);
    this.setTitle("");
    jComboOutside.addItemListener(new
        DialogTelephone_jComboOutside_itemAdapter(this));
    jPanel1.add(jLabelRecipient,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jTextTel, new GridBagConstraints(1, 0, 4, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 20, 0, 10), 0, 0));
    jPanel1.add(jLabel1, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(10, 0, 0, 0), 0, 0));
    jPanel1.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(10, 0, 0, 0), 0, 0));
    jPanel1.add(jComboSeverity, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 20, 0, 0), 0, 0));
    jPanel1.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(10, 0, 0, 0), 0, 0));
    jPanel1.add(jComboOutsideDelay, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 20, 0, 0), 0, 0));
    jPanel1.add(jComboOutside, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(10, 20, 0, 0), 0, 0));

    jPanel1.add(jLabel3, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(10, 35, 0, 0), 0, 0));
    jPanel1.add(jLabel5, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(10, 30, 0, 0), 0, 0));
    jPanel1.add(jComboMsgIdDelay, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 15, 0, 0), 0, 0));
    jPanel1.add(jTextMsgId, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(10, 15, 0, 10), 0, 0));

    getContentPane().add(jPanel3, BorderLayout.SOUTH);
    jPanel3.add(jButtonCreate, null);
    jPanel3.add(jButtonCancel, null);
    getContentPane().add(jPanel1, BorderLayout.CENTER);

  }
}
