/*
 * Relays each action event from the component it listens to, unchanged, to Frame1's
 * jMenuFileExit_actionPerformed handler.
 */
package MinoNex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame1_jMenuFileExit_ActionAdapter implements ActionListener {
  Frame1 adaptee;

  Frame1_jMenuFileExit_ActionAdapter(Frame1 adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuFileExit_actionPerformed(e);
  }
}
