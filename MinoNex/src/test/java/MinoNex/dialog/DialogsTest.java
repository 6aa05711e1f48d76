/*
 * Tests DialogRecipient's validators, DialogTelephone's number field and outside-line controls,
 * and DlgIpInput's address check, each on a dialog built around one shared Frame1.
 */
package MinoNex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MinoNex.Frame1;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The format rules of DialogRecipient and the dial string of DialogTelephone.
 */
public class DialogsTest {
  /**
   * The parent window for every dialog in this class; frame() creates it once before any test
   * runs.
   */
  static Frame1 frame;

  @BeforeClass
  public static void frame() {
    frame = new Frame1();
  }

  @Test
  public void recipientFormats() {
    DialogRecipient dlg = new DialogRecipient(frame, "", "", "", null, DialogRecipient.VERIFY_IP,
                                              DialogRecipient.SET_CREATE_TYPE);
    assertTrue(dlg.isIpFormat("192.168.1.255"));
    assertFalse(dlg.isIpFormat("192.168.1"));
    assertFalse(dlg.isIpFormat("192.168.1.256"));
    assertFalse(dlg.isIpFormat("192.168.a.1"));
    assertTrue(dlg.isEmailFormat("a.b_c-d@example.com"));
    assertFalse(dlg.isEmailFormat("a@b@c"));
    assertFalse(dlg.isEmailFormat("a b@c"));
    // Fax numbers accept commas but reject '#'; pager numbers accept both commas and '#' but
    // reject '-'.
    assertTrue(dlg.isFaxFormat("9,,555"));
    assertFalse(dlg.isFaxFormat("555#1"));
    assertTrue(dlg.isPagerFormat("555,#1#"));
    assertFalse(dlg.isPagerFormat("555-1"));
  }

  @Test
  public void faxNumberIsReadBack() {
    DialogTelephone fax = new DialogTelephone(frame, "", DialogTelephone.FAX_DIALOG,
                                              DialogTelephone.EDIT_TYPE, "5550000", "1");
    // In EDIT_TYPE mode, the number passed to the constructor shows up in the telephone text
    // field.
    assertEquals("5550000", fax.jTextTel.getText());
  }

  @Test
  public void outsideDelayIsOffWithoutAnOutsideDigit() {
    DialogTelephone dlg = new DialogTelephone(frame, "", DialogTelephone.FAX_DIALOG,
                                              DialogTelephone.SET_CREATE_TYPE, "", null);
    // The delay combo is enabled only while an outside-line digit is selected, and selecting the
    // empty item disables it again.
    assertFalse(dlg.jComboOutsideDelay.isEnabled());
    dlg.jComboOutside.setSelectedItem("9");
    assertTrue(dlg.jComboOutsideDelay.isEnabled());
    dlg.jComboOutside.setSelectedItem("");
    assertFalse(dlg.jComboOutsideDelay.isEnabled());
  }

  @Test
  public void telephoneTakesDigitsOfAnyLengthOnly() {
    DialogTelephone fax = new DialogTelephone(frame, "", DialogTelephone.FAX_DIALOG,
                                              DialogTelephone.SET_CREATE_TYPE, "", null);
    fax.jTextTel.setText("-5");
    // The create handler is called with a null event. A negative entry leaves getKeyValue empty,
    // while ten digits give the number followed by ",1".
    fax.jButtonCreate_actionPerformed(null);
    assertEquals("", fax.getKeyValue());
    fax.jTextTel.setText("5551234567");
    fax.jButtonCreate_actionPerformed(null);
    assertEquals("5551234567,1", fax.getKeyValue());
  }

  @Test
  public void serverAddressHasFourFieldsOnly() {
    DlgIpInput input = new DlgIpInput();
    input.ipText.setText("192.168.1.2");
    // Four dot-separated fields pass, and a fifth field makes verifyIp fail.
    assertTrue(input.verifyIp());
    input.ipText.setText("192.168.1.2.5");
    assertFalse(input.verifyIp());
  }
}
