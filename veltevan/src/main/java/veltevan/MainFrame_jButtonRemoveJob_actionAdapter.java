/*
 * Passes each ActionEvent it receives, unchanged, to the held MainFrame's
 * jButtonRemoveJob_actionPerformed, so that frame method handles every such action.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jButtonRemoveJob_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_jButtonRemoveJob_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonRemoveJob_actionPerformed(e);
  }
}
