/*
 * Relays each action event from the component it is registered on, unchanged, to DialogTelephone's
 * jButtonCancel_actionPerformed handler.
 */
package MinoNex.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogTelephone_jButtonCancel_actionAdapter implements ActionListener {
  DialogTelephone adaptee;

  DialogTelephone_jButtonCancel_actionAdapter(DialogTelephone adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonCancel_actionPerformed(e);
  }
}
