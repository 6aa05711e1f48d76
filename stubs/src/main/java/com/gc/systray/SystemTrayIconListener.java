/*
 * Stand-in for the Windows-only tray icon library's listener (a native library that can't be
 * had here): the one call the client's TrayListener takes.
 */
package com.gc.systray;

import java.awt.Point;

public interface SystemTrayIconListener {
  void mouseLeftDoubleClicked(Point pos, SystemTrayIconManager source);
}
