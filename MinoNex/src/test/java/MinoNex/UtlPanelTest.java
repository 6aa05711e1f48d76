/*
 * Tests the Admin Tool panel, UtlPanel, on an administrator session with the ClientFixture server.
 * admin connects and selects the Admin Tool node, module picks a module in the combo by its
 * description, and the helpers read the variable table and the recipient list. Each edit goes
 * through the panel's buttons while a Gui.answer thread fills in the dialog that opens. Results
 * are checked on the table, on the values manager() holds, or through its ConnectHandler.
 */
package MinoNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import MinoNex.dialog.DialogRecipient;
import MinoNex.dialog.DialogTelephone;
import MinoNex.dialog.DlgMessage;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The Admin Tool's jobs through UtlPanel and the dialogs it opens, against the server replacement.
 */
public class UtlPanelTest extends ClientFixture {
  /**
   * Codes of the modules written as module.0, .3, .5, .6 and .7 in the fixture; they also index
   * ModVar.MOD_DESCRIPTION.
   */
  static final int AGENT = 0, EMAIL = 3, FAX = 5, PAGER = 6, ICQ = 7;
  UtlPanel panel;

  ServerManager manager() {
    // The manager the frame registered for the connected host, keyed by the host node text.
    return (ServerManager)frame.m_svrManagers.get(HOST);
  }

  void admin() throws Exception {
    connect("Administrator", "admin");
    select("Admin Tool");
    panel = frame.m_panel;
    assertTrue(panel.isShowing());
  }

  void module(int code) {
    panel.jComboModule.setSelectedItem(ModVar.MOD_DESCRIPTION[code]);
  }

  /**
   * Column 0 holds the variable labels. Their order gives the row indexes used by shown and
   * selectRow, and an absent label gives index -1, which makes those helpers throw.
   */
  List<String> labels() {
    List<String> rows = new ArrayList<String>();
    for (int i = 0; i < panel.m_varModel.getRowCount(); i++)
      rows.add((String)panel.m_varModel.getValueAt(i, 0));
    return rows;
  }

  Object shown(String label) {
    return panel.m_varModel.getValueAt(labels().indexOf(label), 1);
  }

  void selectRow(String label) {
    int row = labels().indexOf(label);
    panel.jTableVar.setRowSelectionInterval(row, row);
  }

  /** Types each text in turn into the dialog's first field and presses button after each. */
  AtomicReference<Throwable> type(final Class dialog, final String button, final String invalid,
                                  final String... texts) {
    // Every text except the last must be refused: the thread waits up to three seconds for a
    // DlgMessage containing invalid and checks that the dialog is still open before the next try.
    // With a single text, invalid is never used and may be null.
    return Gui.answer(dialog, new Gui.Answer() {
      public void run(Window w) throws Exception {
        for (int i = 0; i < texts.length; i++) {
          Gui.all(w, JTextField.class).get(0).setText(texts[i]);
          Gui.click(w, button);
          if (i < texts.length - 1) {
            Gui.waitMessage(DlgMessage.class, invalid, 3000);
            assertTrue("the dialog stays open", w.isShowing());
          }
        }
      }
    });
  }

  List<Object> recipients() {
    List<Object> values = new ArrayList<Object>();
    for (int i = 0; i < panel.jListRecv.getModel().getSize(); i++)
      values.add(panel.jListRecv.getModel().getElementAt(i));
    return values;
  }

  @Test(timeout = 60000)
  public void modulesShowTheirVariablesAndWindowsHidesTheFaxDevice() throws Exception {
    admin();
    // Five modules, with the agent settings first.
    assertEquals(5, panel.jComboModule.getItemCount());
    assertEquals("RootAgent Setting", panel.jComboModule.getItemAt(0));
    module(EMAIL);
    assertEquals(EMAIL, panel.getCurrentModuleCode());
    assertEquals(Arrays.asList("Status", "Severity", "Mail subject", "SMTP server", "Account", "Password",
                               "Sender email address"), labels());
    assertEquals("mail.example.com", shown("SMTP server"));
    // Password values are masked in the table.
    assertEquals("********", shown("Password"));
    assertEquals("E-mail recipients", panel.jLabelRecv.getText());
    module(FAX);
    assertTrue(labels().contains("Fax device"));
    // With a Windows name in the manager's os field, switching away and back rebuilds the fax rows
    // without the device row, leaving three.
    manager().os = "Windows 2000";
    module(EMAIL);
    module(FAX);
    assertFalse(labels().contains("Fax device"));
    assertEquals(3, labels().size());
  }

  @Test(timeout = 90000)
  public void changedAdministratorPasswordLogsIn() throws Exception {
    admin();
    selectRow("Administrator password");
    final int[] columns = new int[1];
    // The password prompt is found by its JPasswordField; its column count must equal the length
    // limit in ModVar.
    AtomicReference<Throwable> failed = Gui.answer(JPasswordField.class, new Gui.Answer() {
      public void run(Window w) {
        JPasswordField field = Gui.all(w, JPasswordField.class).get(0);
        columns[0] = field.getColumns();
        field.setText("newpw");
        Gui.click(w, "OK");
      }
    });
    panel.jButtonEditVar.doClick();
    assertNull(failed.get());
    assertEquals(ModVar.MAX_PASSWORD, columns[0]);
    Gui.waitMessage(DlgMessage.class, "The setting is saved.", 3000);

    module(ICQ);
    selectRow("ICQ password");
    failed = Gui.answer(JPasswordField.class, new Gui.Answer() {
      public void run(Window w) {
        JPasswordField field = Gui.all(w, JPasswordField.class).get(0);
        columns[0] = field.getColumns();
        // An empty ICQ password is entered, and the stored value must stay icqpass.
        field.setText("");
        Gui.click(w, "OK");
      }
    });
    panel.jButtonEditVar.doClick();
    assertNull(failed.get());
    assertEquals(ModVar.MAX_ICQ_PASSWORD, columns[0]);
    assertEquals("icqpass", manager().getModuleVarValue(ICQ, "ICQ_PASSWORD"));

    // After Cleanup(0) on the manager, a new login with newpw must succeed and show Admin Tool,
    // which shows the server stored the changed password.
    manager().Cleanup(0);
    connect("Administrator", "newpw");
    assertTrue(children(HOST).contains("Admin Tool"));
  }

  @Test(timeout = 60000)
  public void severityAndCheckedTextValuesAreSaved() throws Exception {
    admin();
    module(EMAIL);
    selectRow("Severity");
    final Object[] initial = new Object[1];
    AtomicReference<Throwable> failed = Gui.answer(JOptionPane.class, new Gui.Answer() {
      public void run(Window w) {
        // The combo must preselect the current value 2 (EMAIL_SEVERITY=2) and offer
        // MAX_SEVERITY_LEVEL entries. Index 2 is the third entry, which the table shows as 3 after
        // saving.
        JComboBox levels = Gui.all(w, JComboBox.class).get(0);
        initial[0] = levels.getSelectedItem();
        assertEquals(ModVar.MAX_SEVERITY_LEVEL, levels.getItemCount());
        levels.setSelectedIndex(2);
        Gui.click(w, "OK");
      }
    });
    panel.jButtonEditVar.doClick();
    assertNull(failed.get());
    assertEquals("the current severity", "2", initial[0]);
    assertEquals("3", shown("Severity"));

    selectRow("Sender email address");
    failed = type(DialogRecipient.class, "OK", "Invalid e-mail address.", "not-an-address", "ops@example.com");
    panel.jButtonEditVar.doClick();
    assertNull(failed.get());
    assertEquals("ops@example.com", manager().getModuleVarValue(EMAIL, "EMAIL_SENDER_MAIL_BOX"));

    module(FAX);
    selectRow("Queue size");
    // The queue size takes numbers only: ten is refused and 20 is saved.
    failed = type(DialogRecipient.class, "OK", "Invalid number.", "ten", "20");
    panel.jButtonEditVar.doClick();
    assertNull(failed.get());
    assertEquals("20", shown("Queue size"));
  }

  @Test(timeout = 60000)
  public void recipientsAreAddedEditedAndDeleted() throws Exception {
    admin();
    // The agent's only receiver, AGENT_RECEIVER1 from the fixture.
    assertEquals(Arrays.asList("192.168.1.30"), recipients());
    // 192.168.1 has only three parts and is refused; the accepted address is stored in the next
    // slot, AGENT_RECEIVER2.
    AtomicReference<Throwable> failed = type(DialogRecipient.class, "Create", "Invalid IP address.",
                                             "192.168.1", "192.168.1.31");
    panel.jButtonAdd.doClick();
    assertNull(failed.get());
    assertEquals("192.168.1.31", manager().getModuleVarValue(AGENT, "AGENT_RECEIVER2"));

    module(EMAIL);
    // Adding an address that is already listed is refused with its own message, and the list keeps
    // its single entry with the ,1 suffix from the properties.
    failed = type(DialogRecipient.class, "Create", null, "admin@example.com");
    panel.jButtonAdd.doClick();
    assertNull(failed.get());
    Gui.waitMessage(DlgMessage.class, "This value exists already.", 3000);
    assertEquals(Arrays.asList("admin@example.com,1"), recipients());

    panel.jListRecv.setSelectedIndex(0);
    // Editing replaces the address but keeps the entry's ,1 suffix.
    failed = type(DialogRecipient.class, "OK", null, "boss@example.com");
    panel.jButtonEdit.doClick();
    assertNull(failed.get());
    assertEquals("boss@example.com,1", manager().getModuleVarValue(EMAIL, "EMAIL_RECEIVER1"));
    assertEquals(Arrays.asList("boss@example.com,1"), recipients());

    panel.jListRecv.setSelectedIndex(0);
    failed = Gui.answer(JOptionPane.class, new Gui.Answer() {
      public void run(Window w) {
        Gui.click(w, "Yes");
      }
    });
    panel.jButtonDel.doClick();
    assertNull(failed.get());
    assertTrue(recipients().isEmpty());
    // Deleting EMAIL_RECEIVER1 again through the handler must fail, which shows the variable is
    // gone on the server.
    assertEquals(returnCodes.FAILED, manager().getConnectHandler().delModVarValue(EMAIL, "EMAIL_RECEIVER1"));
  }

  @Test(timeout = 60000)
  public void pagerAndFaxRecipientsGoThroughTheTelephoneDialog() throws Exception {
    admin();
    module(PAGER);
    panel.jListRecv.setSelectedIndex(0);
    final List<Object> fields = new ArrayList<Object>();
    // The fields are read in component order, text fields first, then combo boxes, before OK is
    // pressed unchanged.
    AtomicReference<Throwable> failed = Gui.answer(DialogTelephone.class, new Gui.Answer() {
      public void run(Window w) {
        for (JTextField f : Gui.all(w, JTextField.class))
          fields.add(f.getText());
        for (JComboBox c : Gui.all(w, JComboBox.class))
          fields.add(c.getSelectedItem());
        Gui.click(w, "OK");
      }
    });
    panel.jButtonEdit.doClick();
    assertNull(failed.get());
    // telephone, message id; severity, delay, outside digit, message id delay
    assertEquals(Arrays.asList("5551234", "42", "3", "2", "9", "1"), fields);
    // OK without changes must store the recipient exactly as it was.
    assertEquals("9,,5551234,#42#,3", manager().getModuleVarValue(PAGER, "PAGER_RECEIVER1"));

    module(FAX);
    failed = Gui.answer(DialogTelephone.class, new Gui.Answer() {
      public void run(Window w) {
        Gui.all(w, JTextField.class).get(0).setText("5550000");
        // The third combo box is set to 0 and the others keep their defaults, giving the stored
        // value 0,5550000,1.
        Gui.all(w, JComboBox.class).get(2).setSelectedItem("0");
        Gui.click(w, "Create");
      }
    });
    panel.jButtonAdd.doClick();
    assertNull(failed.get());
    assertEquals("0,5550000,1", manager().getModuleVarValue(FAX, "FAX_RECEIVER1"));
  }

  @Test(timeout = 60000)
  public void serviceStatusButtonFollowsTheServer() throws Exception {
    admin();
    module(AGENT);
    // The agent has no service status, so the button is hidden.
    assertFalse(panel.jButtonStatus.isVisible());
    module(EMAIL);
    assertEquals("Service: On", panel.jButtonStatus.getText());
    // One click switches the email service off, and the button label, the status read from the
    // server and the Status row must all agree.
    panel.jButtonStatus.doClick();
    assertEquals("Service: Off", panel.jButtonStatus.getText());
    assertEquals(0, manager().getConnectHandler().getModStatus(EMAIL));
    assertEquals("0", shown("Status"));
    // A status pushed by the server for module 3 must update both the button and the Status row
    // without any click.
    server.command("module 3 1");
    Gui.waitFor("pushed status", 5000, new Gui.Condition() {
      public boolean holds() {
        return panel.jButtonStatus.getText().equals("Service: On") && "1".equals(shown("Status"));
      }
    });
  }
}
