/*
 * Relays each action event from the component it listens to, unchanged, to Frame1's
 * jMenuItemAddHost_actionPerformed handler.
 */
package MinoNex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame1_jMenuItemAddHost_actionAdapter implements ActionListener {
  Frame1 adaptee;

  Frame1_jMenuItemAddHost_actionAdapter(Frame1 adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuItemAddHost_actionPerformed(e);
  }
}
