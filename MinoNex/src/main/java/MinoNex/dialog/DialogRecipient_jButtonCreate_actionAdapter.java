/*
 * Relays each action event from the component it is registered on, unchanged, to DialogRecipient's
 * jButtonCreate_actionPerformed handler.
 */
package MinoNex.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogRecipient_jButtonCreate_actionAdapter implements ActionListener {
  DialogRecipient adaptee;

  DialogRecipient_jButtonCreate_actionAdapter(DialogRecipient adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonCreate_actionPerformed(e);
  }
}
