/*
 * Relays each action event from the component it listens to, unchanged, to UtlPanel's
 * jButtonDel_actionPerformed handler.
 */
package MinoNex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UtlPanel_jButtonDel_actionAdapter implements ActionListener {
  UtlPanel adaptee;

  UtlPanel_jButtonDel_actionAdapter(UtlPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonDel_actionPerformed(e);
  }
}
