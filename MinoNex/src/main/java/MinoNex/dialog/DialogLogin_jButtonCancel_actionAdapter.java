/*
 * Relays each action event from the component it is registered on, unchanged, to DialogLogin's
 * jButtonCancel_actionPerformed handler.
 */
package MinoNex.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogLogin_jButtonCancel_actionAdapter implements ActionListener {
  DialogLogin adaptee;

  DialogLogin_jButtonCancel_actionAdapter(DialogLogin adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonCancel_actionPerformed(e);
  }
}
