package MinoNex.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A message window that shows its text and closes itself after the given time.
 */
public class DlgMessage extends JDialog {
  JLabel jLabelMsg = new JLabel();
  Timer m_timer;

  public DlgMessage() {
    this("");
  }

  public DlgMessage(String msg) {
    super((java.awt.Frame)null, "Message", false);
    // Shown above an open modal dialog, e.g. the format messages of DialogRecipient.
    setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    setAlwaysOnTop(true);
    jLabelMsg.setText(msg);
    jLabelMsg.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));
    getContentPane().add(jLabelMsg, BorderLayout.CENTER);
    m_timer = new Timer(0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    m_timer.setRepeats(false);
  }

  /**
   * Shows msg in the middle of the screen; the window closes itself after millis milliseconds.
   */
  public void setMessageAndShow(String msg, int millis) {
    jLabelMsg.setText(msg);
    pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
    setVisible(true);
    m_timer.setInitialDelay(millis);
    m_timer.restart();
  }
}
