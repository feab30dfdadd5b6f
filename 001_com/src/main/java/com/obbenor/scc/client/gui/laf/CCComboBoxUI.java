package com.obbenor.scc.client.gui.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/** The Sterling Commerce look and feel class which is a subclass of 
  * javax.swing.plaf.metal.MetalComboBoxUI. This version uses 
  * the CCComboPopup class to implement scrolling of combo lists.
 *
 * @see javax.swing.plaf.metal.MetalComboBoxUI
 * @see com.obbenor.scc.client.gui.laf.CCComboPopup
 */

public class CCComboBoxUI extends MetalComboBoxUI
{
 /** Constructs and creates a Sterling Commerce combo box UI instance. */
 public CCComboBoxUI()
 {
  super();
 }
 
 /** Returns the UI instance of the ComboBox.
  * @param c the ComboBox to apply the combobox to.
  * @return the UI instance of the ComboBox
  */
 public static ComponentUI createUI( JComponent c )
 { 
  // Swing calls this static factory by reflection once per combo box when "ComboBoxUI" names this
  // class, so c is not needed and every call returns a new, unshared instance.
  return new CCComboBoxUI();
 }
   
 /** Returns an instance of CCComboPopup.
  * @return an instance of CCComboPopup
  */
 
 @Override
protected ComboPopup createPopup()
 {
  final CCComboPopup popup = new CCComboPopup( comboBox );
  // Making the combo box the popup's accessible parent lets assistive tools treat the list as part
  // of the combo box.
  popup.getAccessibleContext().setAccessibleParent( comboBox );
  
  return popup;
 }
}
