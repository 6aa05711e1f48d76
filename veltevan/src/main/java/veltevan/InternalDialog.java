package veltevan;

import javax.swing.JDialog;

/**
 * A dialog of the main frame, in its colours.
 */
public class InternalDialog extends JDialog {

  public InternalDialog(MainFrame parent, String title, boolean modal, boolean undecorated) {
    super(parent, title, modal);
    setUndecorated(undecorated);
    getContentPane().setBackground(parent.mainBackground);
  }
}
