/*
 * Forwards mouse presses to Frame1's jTree1_mousePressed, passing the JTree fixed at construction
 * along with each event.
 */
package MinoNex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;

class Frame1_jTree1_mouseAdapter extends MouseAdapter {
  Frame1 adaptee;
  JTree tree;

  Frame1_jTree1_mouseAdapter(Frame1 adaptee, JTree tree) {
    this.adaptee = adaptee;
    this.tree = tree;
  }

  public void mousePressed(MouseEvent e) {
    adaptee.jTree1_mousePressed(e, tree);
  }
}
