/*
 * Stand-in for the Windows-only tray icon library (a native library that can't be had here).
 * It hands the work on to java.awt.SystemTray: one icon with a tooltip, a popup menu on the
 * right button's popup trigger (the press on X11, the release on Windows) and the listeners
 * told of a left double-click.
 */
package com.gc.systray;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

public class SystemTrayIconManager {
  static List images = new ArrayList();
  TrayIcon trayIcon;
  JPopupMenu rightClickView;
  List listeners = new ArrayList();

  public SystemTrayIconManager(int image, String tip) {
    trayIcon = new TrayIcon((Image) images.get(image), tip);
    trayIcon.setImageAutoSize(true);
    trayIcon.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        mouseReleased(e);
      }

      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger() && rightClickView != null) {
          rightClickView.setLocation(e.getXOnScreen(), e.getYOnScreen());
          rightClickView.setInvoker(rightClickView);
          rightClickView.setVisible(true);
        }
      }

      public void mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
          for (int i = 0; i < listeners.size(); i++)
            ((SystemTrayIconListener) listeners.get(i)).mouseLeftDoubleClicked(e.getPoint(), SystemTrayIconManager.this);
        }
      }
    });
  }

  public static boolean initializeSystemDependent() {
    return SystemTray.isSupported();
  }

  /**
   * Returns the image's number for the constructor, or -1 when the file is not there.
   */
  public static int loadImage(String file) {
    if (!new File(file).isFile())
      return -1;
    images.add(Toolkit.getDefaultToolkit().getImage(file));
    return images.size() - 1;
  }

  public void finalize() {
    setVisible(false);
  }

  public void setRightClickView(JPopupMenu menu) {
    rightClickView = menu;
  }

  public void addSystemTrayIconListener(SystemTrayIconListener listener) {
    listeners.add(listener);
  }

  public void removeSystemTrayIconListener(SystemTrayIconListener listener) {
    listeners.remove(listener);
  }

  public void setVisible(boolean visible) {
    try {
      if (visible)
        SystemTray.getSystemTray().add(trayIcon);
      else
        SystemTray.getSystemTray().remove(trayIcon);
    }
    catch (AWTException e) {
      e.printStackTrace();
    }
  }
}
