/*
 * Forwards every tree selection change, unchanged, to Frame1's jTree1_valueChanged handler.
 */
package MinoNex;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class Frame1_jTree1_treeSelectionAdapter implements TreeSelectionListener {
  Frame1 adaptee;

  Frame1_jTree1_treeSelectionAdapter(Frame1 adaptee) {
    this.adaptee = adaptee;
  }

  public void valueChanged(TreeSelectionEvent e) {
    adaptee.jTree1_valueChanged(e);
  }
}
