/*
 * Forwards tree expansion events to Frame1's jTree1_treeExpanded.
 */
package MinoNex;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class Frame1_jTree1_treeExpansionAdapter implements TreeExpansionListener {
  Frame1 adaptee;

  Frame1_jTree1_treeExpansionAdapter(Frame1 adaptee) {
    this.adaptee = adaptee;
  }

  public void treeExpanded(TreeExpansionEvent e) {
    adaptee.jTree1_treeExpanded(e);
  }

  /**
   * Collapse events are dropped here, so Frame1 never learns of a collapse through this listener.
   */
  public void treeCollapsed(TreeExpansionEvent e) {
  }
}
