/*
 * Builds a non-resizable dialog owned by the frame. It shows the localized title and the internal
 * client version in a two-row grid above an OK button that disposes it. pack() runs last, so every
 * component must be added before that call for the size to fit.
 */
package MinoNex;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help | About: the client's title and version.
 */
public class Frame1_AboutBox extends JDialog implements ActionListener {
  JPanel panel1 = new JPanel();
  JPanel insetsPanel = new JPanel();
  JLabel label1 = new JLabel();
  JLabel label2 = new JLabel();
  JButton button1 = new JButton();

  public Frame1_AboutBox(Frame1 parent) {
    super(parent);
    setTitle(parent.loadCustomTextMsg("about"));
    label1.setText(parent.loadCustomTextMsg("title"));
    label2.setText("Version " + Application1.CLIENT_VERSION_INTERNAL);
    button1.setText("OK");
    button1.addActionListener(this);
    panel1.setLayout(new BorderLayout());
    panel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    insetsPanel.setLayout(new GridLayout(2, 1));
    insetsPanel.add(label1);
    insetsPanel.add(label2);
    panel1.add(insetsPanel, BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(button1);
    panel1.add(buttonPanel, BorderLayout.SOUTH);
    getContentPane().add(panel1);
    setResizable(false);
    pack();
  }

  public void actionPerformed(ActionEvent e) {
    // Only button1 registers this listener, so this check just passes the button's events through.
    if (e.getSource() == button1)
      dispose();
  }
}
