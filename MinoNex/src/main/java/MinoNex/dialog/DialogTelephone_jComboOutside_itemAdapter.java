/*
 * Relays each item selection change from the component it is registered on, unchanged, to
 * DialogTelephone's jComboOutside_itemStateChanged.
 */
package MinoNex.dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DialogTelephone_jComboOutside_itemAdapter implements ItemListener {
  DialogTelephone adaptee;

  DialogTelephone_jComboOutside_itemAdapter(DialogTelephone adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    adaptee.jComboOutside_itemStateChanged(e);
  }
}
