/*
 * Relays each action event from the component it listens to, unchanged, to UtlPanel's
 * jComboModule_actionPerformed handler.
 */
package MinoNex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UtlPanel_jComboModule_actionAdapter implements ActionListener {
  UtlPanel adaptee;

  UtlPanel_jComboModule_actionAdapter(UtlPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jComboModule_actionPerformed(e);
  }
}
