/*
 * Picks each tree node's icon from its place and label text: the model's root, labels starting
 * "IP", "Model:" or "Admin Tool". An "IP" node counts as connected when Frame1's m_svrManagers has
 * its label as a key. All five icons are loaded once, in the constructor.
 */
package MinoNex;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Icons by node kind: the root, a host connected or not, a "Model:" controller and "Admin Tool".
 */
public class AutoDiscoveryTreeCellRenderer extends DefaultTreeCellRenderer {
  Frame1 parent;
  ImageIcon iconRoot, iconHostConnected, iconHost, iconController, iconAdminTool;

  public AutoDiscoveryTreeCellRenderer(Frame1 p) {
    parent = p;
    iconRoot = parent.loadCustomImg("treeRoot");
    iconHostConnected = parent.loadCustomImg("treeHostConnected");
    iconHost = parent.loadCustomImg("treeHost");
    iconController = parent.loadCustomImg("treeController");
    iconAdminTool = parent.loadCustomImg("treeAdminTool");
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
      boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // The superclass call sets text, colours and a default icon first, so a node that matches no
    // case keeps that default icon.
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    String strNode = value.toString();
    // The root is tested by identity before any prefix, so a root whose label starts with "IP"
    // still gets the root icon.
    if (tree.getModel().getRoot() == value)
      setIcon(iconRoot);
    else if (strNode.startsWith("IP"))
      setIcon(parent.m_svrManagers.containsKey(strNode) ? iconHostConnected : iconHost);
    else if (strNode.startsWith("Model:"))
      setIcon(iconController);
    else if (strNode.startsWith("Admin Tool"))
      setIcon(iconAdminTool);
    return this;
  }
}
