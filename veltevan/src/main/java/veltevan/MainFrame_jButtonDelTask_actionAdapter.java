/*
 * Passes each ActionEvent it receives, unchanged, to the held MainFrame's
 * jButtonDelTask_actionPerformed, so that frame method handles every such action.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jButtonDelTask_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_jButtonDelTask_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonDelTask_actionPerformed(e);
  }
}
