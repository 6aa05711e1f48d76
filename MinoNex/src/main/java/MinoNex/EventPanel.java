/*
 * Shows the event history of one controller in a read-only two-column table of time and
 * description. refreshPanel picks the controller from a tree-node string and the manager to ask,
 * and managerEventNotify lets that manager push updates. Both clear the table and refill it from
 * the manager's event list for the chosen agent IP and id, and addTableRows keeps only rows whose
 * device id matches. The chosen manager, id and IP are held in fields that these calls share.
 */
package MinoNex;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public class EventPanel extends JPanel{
  Frame1 parent;
  PaneLayout paneLayout1 = new PaneLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  JScrollPane jScrollPane1;
  JTable jTable1;
  ServerManager m_manager;
  /**
   * Device id and agent IP of the controller being shown; both are empty until refreshPanel parses
   * a node string.
   */
  String m_ctrlId = "";
  String m_ctrlAgentIp = "";
  public EventPanel(Frame1 p) {
    jScrollPane1 = new JScrollPane();
    jTable1 = new JTable();
    parent = p;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // The model is an EvtTableModel, which extends DefaultTableModel, so the casts in addTableRows
    // and clearTable hold.
    jTable1.setModel(new EvtTableModel(this));
    jTable1.getColumnModel().getColumn(0).setPreferredWidth(10);
  }

	void addTableRows(ArrayList evtList) {
    for(int i =0;i<evtList.size();i++) {
      ArrayList evtData=(ArrayList)evtList.get(i);
      String id = (String)evtData.get(ConnectHandler.EVT_DATA_DEVICE_ID);
      // Events for other controllers in the same list are skipped; the comparison is exact and
      // case-sensitive.
      if(id.compareTo(m_ctrlId)!=0) {
        continue;
      }
      Vector data=new Vector();
      data.add(evtData.get(ConnectHandler.EVT_DATA_DATE));
      data.add(evtData.get(ConnectHandler.EVT_DATA_STRING));
      ((DefaultTableModel)jTable1.getModel()).addRow(data);
    }
  }

  /**
   * Empties the model's row vector directly, so the change notice must be fired afterwards or the
   * table keeps showing the old rows.
   */
  void clearTable() {
    ((DefaultTableModel)jTable1.getModel()).getDataVector().clear();
    ((AbstractTableModel)jTable1.getModel()).fireTableDataChanged();
  }

  void jbInit() throws Exception {
    setLayout(this.paneLayout1);
    jTable1.setOpaque(true);
    jScrollPane1.getViewport().setBackground(Color.white);
    this.add(jScrollPane1,  new PaneConstraints("jScrollPane1", "jScrollPane1", "Root", 0.5f));
    jScrollPane1.getViewport().add(jTable1, null);

  }
  static class EvtTableModel extends DefaultTableModel {
    final String[] columnKey;
private final EventPanel eventPanel;

    EvtTableModel(EventPanel eventPanel) {
      this.eventPanel = eventPanel;
      columnKey = new String[]{"generateTime", "eventDesc"};
    }

    public Class getColumnClass(int c) {
      return getValueAt(0, c).getClass();
    }
    public int getColumnCount() { return columnKey.length; }
    public String getColumnName(int col) { return this.eventPanel.parent.loadCustomTextMsg(columnKey[col]); }
    public boolean isCellEditable(int row, int col) { return false; }
  }
    /**
     * Synchronized so concurrent pushes don't interleave clearing and refilling; notices from any
     * manager other than the one last passed to refreshPanel are ignored.
     */
    public synchronized void managerEventNotify(ServerManager manager) {
        if (manager == m_manager) {
            clearTable();
            addTableRows(m_manager.getServerEvents(m_ctrlAgentIp, m_ctrlId));
        }
    }

  public void refreshPanel(String strCtrlNode, ServerManager manager) {
    int i=0;
    //取代表controller的ip和id
    m_manager = manager;
    // Splits on both ':' and ','; the last token is the agent IP and the one before it the device
    // id, e.g. "node:7,hostA" gives id "7" and IP "hostA".
    StringTokenizer token = new StringTokenizer(strCtrlNode, ":,");
    int count=token.countTokens();
    // With fewer than two tokens the table is left as it is, though m_manager has already been
    // replaced.
    if(count<2) {
      return;
    }
    String [] values = new String[count];
    while(token.hasMoreTokens()) {
      values[i++] = token.nextToken();
    }
    m_ctrlAgentIp = values[count-1];
    m_ctrlId = values[count-2];
    clearTable();
    addTableRows(m_manager.getServerEvents(m_ctrlAgentIp, m_ctrlId));
  }
}
