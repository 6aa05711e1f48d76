/*
 * Action listener that forwards Connect button events to DlgIpInput.okButton_actionPerformed,
 * which validates and stores the entered address.
 */
package MinoNex.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DlgIpInput_okButton_actionAdapter implements ActionListener {
  DlgIpInput adaptee;
  DlgIpInput_okButton_actionAdapter(DlgIpInput adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}
