/*
 * Passes each Connect action to LoginDialog.jButtonCon_actionPerformed, for user clicks and the
 * splash's closing click alike.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginDialog_jButtonCon_actionAdapter implements ActionListener {
  LoginDialog adaptee;

  LoginDialog_jButtonCon_actionAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonCon_actionPerformed(e);
  }
}
