/*
 * Asks for a password in a modal dialog and hands the typed text back as a String. ShowPasswordDlg
 * clears the field, packs and shows the dialog. Because jbInit makes it modal, setVisible blocks
 * until the OK handler copies the field into m_inputPw and disposes, and only then is that value
 * returned. The window's close button does nothing, so OK is the way out.
 */
package MinoNex.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class DialogPassword extends JDialog {
  /**
   * Used as the field's column count, which sets its display width rather than capping how many
   * characters can be typed.
   */
  int MAX_PASSWRD = 15;

  JPanel panel1;
  BorderLayout borderLayout1;
  JPanel jPanel1;
  JPanel jPanel2;
  JLabel jLabel1;
  JPasswordField jPasswordField;
  JButton jButton1 ;
  String m_inputPw = "";
  boolean m_bInputed = false;

  public DialogPassword() {
    this(null, "", "Password", true);
  }
  public DialogPassword(Frame frame, String title, String pwLabel, boolean modal) {
    super(frame, title, modal);

    panel1 = new JPanel();
    borderLayout1 = new BorderLayout();
    jPanel1 = new JPanel();
    jPanel2 = new JPanel();
    jLabel1 = new JLabel();
    jPasswordField = new JPasswordField();
    jButton1 = new JButton();

    try {
      jbInit();
      pack();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlgSize = getSize();
      if (dlgSize.height > screenSize.height)
        dlgSize.height = screenSize.height;
      if (dlgSize.width > screenSize.width)
        dlgSize.width = screenSize.width;
      setLocation( (screenSize.width - dlgSize.width) / 2,  (screenSize.height - dlgSize.height) / 2);

      jLabel1.setText(pwLabel);
      getRootPane().setDefaultButton(jButton1);
      setVisible(false);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String ShowPasswordDlg(String strTitle, String message) {
    jPasswordField.setText("");
    getRootPane().setDefaultButton(jButton1);
    setTitle(strTitle);
    jLabel1.setText(message);
    pack();
    // Blocks here until the OK handler disposes the dialog, since the dialog is modal.
    setVisible(true);
    return m_inputPw;
  }

  public String ShowPasswordDlg() {
    jPasswordField.setText("");
    getRootPane().setDefaultButton(jButton1);
    pack();
    setVisible(true);
    return m_inputPw;
  }

  void jButton1_actionPerformed(ActionEvent e) {
    char[] tmp = jPasswordField.getPassword();
    m_inputPw = new String(tmp);
    // Overwrites the char array from getPassword once its contents have been copied into the
    // String.
    Arrays.fill( tmp, '\0' ); // clean
    m_bInputed = true;
    dispose();
  }

  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    jLabel1.setText("Password   ");
    jButton1.setSelected(true);
    jButton1.setText("OK");
    jButton1.addActionListener(new DialogPassword_jButton1_actionAdapter(this));
    // With the close button ignored, the OK button is the dialog's own way to close itself.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    this.setModal(true);
    this.setResizable(false);
    this.addFocusListener(new DialogPassword_this_focusAdapter(this));
    jPasswordField.setText("");
    jPasswordField.setColumns(MAX_PASSWRD);
    jPasswordField.setEchoChar('*');
    getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jButton1, null);
    panel1.add(jPanel2, BorderLayout.NORTH);
    jPanel2.add(jLabel1, null);
    jPanel2.add(jPasswordField, null);
  }

  public void setPasswordLenght(int len) {
    jPasswordField.setColumns(len);
  }

    /**
     * Passes focus from the dialog window on to the password field, so typing goes straight into
     * it.
     */
    void this_focusGained(FocusEvent e) {
      jPasswordField.requestFocus();
    }
 }
