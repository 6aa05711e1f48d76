/*
 * Shows a centred, bevelled splash window with an image and the title plus client version beneath
 * it. A one-shot two-second Swing timer then sets the completed flag. The window never closes
 * itself; the caller must watch the flag and dispose it.
 */
package MinoNex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * Splash window with the image that image.ini names "splash"; it sets completed after two
 * seconds, and Application1 then disposes it and shows the frame.
 */
public class InitScreenPanel extends JWindow {
  /**
   * volatile because the timer writes the flag on the event thread, while another thread may read
   * it.
   */
  public volatile boolean completed = false;
  JLabel jLabelLogo = new JLabel();
  Timer m_timer;

  public InitScreenPanel(Frame1 frame) {
    jLabelLogo.setIcon(frame.loadCustomImg("splash"));
    jLabelLogo.setText(frame.loadCustomTextMsg("title") + " " + Application1.CLIENT_VERSION);
    jLabelLogo.setHorizontalTextPosition(JLabel.CENTER);
    jLabelLogo.setVerticalTextPosition(JLabel.BOTTOM);
    jLabelLogo.setBorder(BorderFactory.createRaisedBevelBorder());
    getContentPane().add(jLabelLogo, BorderLayout.CENTER);
    pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centring needs pack() first so getWidth() is the real size: a 1920-wide screen and a
    // 400-wide window give x = (1920 - 400) / 2 = 760.
    setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
    setVisible(true);
    m_timer = new Timer(2000, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        completed = true;
      }
    });
    // Without setRepeats(false) the timer would fire again every 2000 ms.
    m_timer.setRepeats(false);
    m_timer.start();
  }
}
