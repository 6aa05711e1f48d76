package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_timerStatistics_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_timerStatistics_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.timerStatistics_actionPerformed(e);
  }
}
