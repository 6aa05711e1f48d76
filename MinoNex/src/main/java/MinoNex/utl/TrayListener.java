package MinoNex.utl;

import com.gc.systray.SystemTrayIconListener;
import com.gc.systray.SystemTrayIconManager;

import java.awt.Point;

import javax.swing.JFrame;

/**
 * A left double-click on the tray icon brings the client's frame back.
 */
public class TrayListener implements SystemTrayIconListener {
  JFrame frame;

  public TrayListener(JFrame frame) {
    this.frame = frame;
  }

  public void mouseLeftDoubleClicked(Point pos, SystemTrayIconManager source) {
    frame.setVisible(true);
    if ((frame.getExtendedState() & JFrame.ICONIFIED) != 0)
      frame.setExtendedState(JFrame.NORMAL);
    frame.toFront();
  }
}
