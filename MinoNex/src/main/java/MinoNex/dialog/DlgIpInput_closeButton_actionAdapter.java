/*
 * Action listener that forwards Close button events to DlgIpInput.closeButton_actionPerformed,
 * which exits the application.
 */
package MinoNex.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DlgIpInput_closeButton_actionAdapter implements ActionListener {
  DlgIpInput adaptee;
  DlgIpInput_closeButton_actionAdapter(DlgIpInput adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.closeButton_actionPerformed(e);
  }
}
