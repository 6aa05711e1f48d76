/*
 * Forwards component-resize events to the UtlPanel it was built with, through its
 * this_componentResized.
 */
package MinoNex;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class UtlPanel_this_componentAdapter extends ComponentAdapter {
  UtlPanel adaptee;

  UtlPanel_this_componentAdapter(UtlPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
