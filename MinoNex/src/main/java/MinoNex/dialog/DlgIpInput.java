/*
 * Modal dialog that asks for a server IP address. Connect runs verifyIp on the text field. A valid
 * dotted address is stored for getServerIP and the dialog is disposed; otherwise an error box is
 * shown and the text is selected for retyping. Close ends the whole application, and the window
 * close button does nothing, so the user must pick one of the two buttons.
 */
package MinoNex.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DlgIpInput extends JDialog {
  BorderLayout borderLayout1;
  Box box1;
  Box box2;
  JButton closeButton;
  JLabel ipLabel;
  JTextField ipText;
  JPanel jPanel1;
  JPanel jPanel2;
  JPanel jPanel3;
  JPanel jPanel4;
  /**
   * Set true only by a successful verifyIp; each Connect press clears it first.
   */
  public boolean m_check = false;
  /**
   * Null until Connect accepts an address.
   */
  String m_svrIP;
  JButton okButton;

  public DlgIpInput() throws HeadlessException {
    jPanel1 = new JPanel();
    jPanel4 = new JPanel();
    jPanel2 = new JPanel();
    ipLabel = new JLabel();
    borderLayout1 = new BorderLayout();
    jPanel3 = new JPanel();
    okButton = new JButton();
    ipText = new JTextField();
    closeButton = new JButton();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void closeButton_actionPerformed(ActionEvent e) {
    // Exits the JVM instead of just closing the dialog.
    System.exit(0);
  }

  public String getServerIP() {
    return m_svrIP;
  }

  private void jbInit() throws Exception {
    box2 = Box.createHorizontalBox();
    box1 = Box.createVerticalBox();
    jPanel1.setLayout(borderLayout1);
    this.getContentPane().setBackground(SystemColor.control);
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.setForeground(Color.black);
    this.setModal(true);
    this.setTitle("Connect");
    this.setSize(new Dimension(392, 105));
    jPanel2.setAlignmentY( (float) 0.5);
    ipLabel.setDebugGraphicsOptions(0);
    ipLabel.setToolTipText("");
    ipLabel.setText("IP Address");
    okButton.setDebugGraphicsOptions(0);
    okButton.setFocusPainted(true);
    okButton.setSelected(true);
    okButton.setText("Connect");
    okButton.addActionListener(new DlgIpInput_okButton_actionAdapter(this));
    ipText.setText("jTextField1");
    ipText.setOpaque(true);
    ipText.setPreferredSize(new Dimension(100, 23));
    ipText.setMargin(new Insets(1, 1, 1, 1));
    ipText.setText("");
    closeButton.addActionListener(new DlgIpInput_closeButton_actionAdapter(this));
    closeButton.setText("Close");
    closeButton.addActionListener(new DlgIpInput_closeButton_actionAdapter(this));
    closeButton.setFocusPainted(true);
    closeButton.setDebugGraphicsOptions(0);
    closeButton.setActionCommand("");
    jPanel2.add(ipLabel, null);
    jPanel2.add(box2, null);
    box2.add(jPanel4, null);
    box1.add(jPanel2, null);
    this.getContentPane().add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(box1, BorderLayout.CENTER);
    this.getContentPane().add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(okButton, null);
    jPanel3.add(closeButton, null);
    jPanel2.add(ipText, null);
  }

  void okButton_actionPerformed(ActionEvent e) {
    m_check = false;
    if (verifyIp()) {
      m_svrIP = ipText.getText();
      this.dispose();
    }
    else {
      JOptionPane.showMessageDialog(this, "Invalid IP address!", "IP error",
                                    JOptionPane.ERROR_MESSAGE);
    }
    ipText.requestFocus();
    ipText.selectAll();

  }

  /*
   *  Verify the ip string.
   */
  public boolean verifyIp() {
    String strIp = ipText.getText();

    try {
      int idx = 0;
      int tempPos = 0;
      for (int i = 0; i < 4; i++) {
        idx = strIp.indexOf(".", tempPos);
        // Fields 0 to 2 must end at a dot, so text with fewer than three dots returns false.
        if (idx == -1 || i == 3) { // Can't find ".", or the fourth field.
          if (i != 3) {
            return false;
          }
          else {
            // Only the fourth field lacks a following dot. It runs to the end of the text.
            idx = strIp.length();
          }
        }
        // An empty field as in "1..2.3", non-numeric text, or a trailing "4.5" in "1.2.3.4.5"
        // makes parseInt throw, and the method returns false.
        String filed = strIp.substring(tempPos, idx);
        int value = Integer.parseInt(filed);
        if (value < 0 || value > 255) {
          return false;
        }
        // Moves past the dot to the start of the next field.
        tempPos = idx + 1;
      }
    }
    catch (NumberFormatException ex) {
      return false;
    } // Try end.
    m_check = true;
    return true;
  }
}
