package MinoNex;

import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

/**
 * The Admin Tool panel of a root login: the module settings of the connected server.
 */
public class UtlPanel extends JPanel {
  Frame1 parent;
  ServerManager m_manager = null;

  public UtlPanel(Frame1 p) {
    parent = p;
    this.addComponentListener(new UtlPanel_this_componentAdapter(this));
  }

  public int getCurrentModuleCode() {
    return (m_manager == null) ? -1 : m_manager.getCurrentSelectMod();
  }

  public void refreshPanel(ServerManager manager) {
    m_manager = manager;
  }

  public void setServiceStatusButton(int status) {
  }

  void this_componentResized(ComponentEvent e) {
    revalidate();
  }
}
