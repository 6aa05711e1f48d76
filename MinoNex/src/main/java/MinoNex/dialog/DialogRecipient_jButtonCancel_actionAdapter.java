/*
 * Relays each action event from the component it is registered on, unchanged, to DialogRecipient's
 * jButtonCancel_actionPerformed handler.
 */
package MinoNex.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogRecipient_jButtonCancel_actionAdapter implements ActionListener {
  DialogRecipient adaptee;

  DialogRecipient_jButtonCancel_actionAdapter(DialogRecipient adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonCancel_actionPerformed(e);
  }
}
