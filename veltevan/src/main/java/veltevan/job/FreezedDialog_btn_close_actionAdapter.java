/*
 * Passes each ActionEvent it receives, unchanged, to the held FreezedDialog's
 * btn_close_actionPerformed, so that dialog method handles every such action.
 */
package veltevan.job;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FreezedDialog_btn_close_actionAdapter implements ActionListener {
  FreezedDialog adaptee;

  FreezedDialog_btn_close_actionAdapter(FreezedDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btn_close_actionPerformed(e);
  }
}
