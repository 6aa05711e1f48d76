/*
 * Relays each action event from the component it is registered on, unchanged, to DialogPassword's
 * jButton1_actionPerformed handler.
 */
package MinoNex.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogPassword_jButton1_actionAdapter implements ActionListener {
  DialogPassword adaptee;

  DialogPassword_jButton1_actionAdapter(DialogPassword adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
