/*
 * Relays each action event from the component it is registered on, unchanged, to DialogTelephone's
 * jButtonCreate_actionPerformed handler.
 */
package MinoNex.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogTelephone_jButtonCreate_actionAdapter implements ActionListener {
  DialogTelephone adaptee;

  DialogTelephone_jButtonCreate_actionAdapter(DialogTelephone adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonCreate_actionPerformed(e);
  }
}
