/*
 * Shows a small dialog with two mutually exclusive radio buttons plus OK and Cancel, and records
 * the chosen role in the public loginId field for the caller to read after it closes. The
 * constructor builds the widgets in jbInit, packs, groups the radio buttons and centres the
 * window. OK copies the selection into loginId and disposes, while Cancel only disposes, leaving
 * loginId at -1.
 */
package MinoNex.dialog;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DialogLogin extends JDialog {

  /**
   * These values are stored in loginId; loginId stays -1 when the dialog is cancelled, so callers
   * can tell that no choice was made.
   */
  public static int ADMIN = 0;
  public static int GUEST = 1;
  public int loginId = -1;

  JPanel panel1 = new JPanel();
  VerticalFlowLayout verticalFlowLayout1;
  JRadioButton jRadioAdmin = new JRadioButton();
  JRadioButton jRadioGuest = new JRadioButton();
  JButton jButtonOK = new JButton();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JButton jButtonCancel = new JButton();

  public DialogLogin() {
    this(null, "", false);
  }

  public DialogLogin(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    verticalFlowLayout1 = new VerticalFlowLayout();

    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    // Pressing Enter activates OK, which commits whichever radio button is currently selected.
    getRootPane().setDefaultButton(jButtonOK);
    // The group makes the two radio buttons exclusive, and jbInit preselects Administrator, so OK
    // normally finds exactly one selected.
    ButtonGroup group = new ButtonGroup();
    group.add(jRadioAdmin);
    group.add(jRadioGuest);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlgSize = getSize();
    // Clamping keeps the offsets below from going negative; for example, a 300x200 dialog on a
    // 1920x1080 screen is placed at (810, 440).
    if (dlgSize.height > screenSize.height)
      dlgSize.height = screenSize.height;
    if (dlgSize.width > screenSize.width)
      dlgSize.width = screenSize.width;
    setLocation( (screenSize.width - dlgSize.width) / 2,  (screenSize.height - dlgSize.height) / 2);
  }

  void jButtonCancel_actionPerformed(ActionEvent e) {
    dispose();
  }

  void jButtonOK_actionPerformed(ActionEvent e) {
    if (jRadioAdmin.isSelected() == true) {
      loginId = ADMIN;
    }
    else if (jRadioGuest.isSelected() == true) {
      loginId = GUEST;
    }
    dispose();
  }

  private void jbInit() throws Exception {
    panel1.setLayout(verticalFlowLayout1);
    jRadioAdmin.setSelected(true);
    jRadioAdmin.setText("Administrator");
    jRadioGuest.setText("Guest");
    jButtonOK.setText("OK");
    jButtonOK.addActionListener(new DialogLogin_jButtonOK_actionAdapter(this));
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new DialogLogin_jButtonCancel_actionAdapter(this));
    getContentPane().add(panel1);
    panel1.add(jPanel1, null);
    jPanel1.add(jRadioAdmin, null);
    jPanel1.add(jRadioGuest, null);
    getContentPane().add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jButtonOK, null);
    jPanel2.add(jButtonCancel, null);
  }
}
