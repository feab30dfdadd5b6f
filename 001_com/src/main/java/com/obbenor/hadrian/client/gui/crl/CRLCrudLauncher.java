/*
 * Opens the CRL definition dialogs from a parent dialog: one static method runs the add wizard and
 * returns the id it saved, the other opens the properties dialog for an existing definition.
 */
package com.obbenor.hadrian.client.gui.crl;

import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.api.CrlDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.GUICRLDefObject;

import java.awt.Dialog;
import java.util.HashMap;

public class CRLCrudLauncher {
	
	public static String launchCRLDefAddWizard(Dialog dialog, HashMap attrs) {
		AddCRLDefWizard wizard;
		CCDialog ccdialog = new CCDialog( dialog , true);
		// With no attributes, a default CrlDef converted to an attribute map with an empty id
		// seeds the wizard.
		if((attrs == null) || (attrs.size() == 0)){
			// create default bean
			CrlDef crldef = CrlDef.makeDefaultInstance();

			// convert bean to map
			GUICRLDefObject guiObject = new GUICRLDefObject(crldef, "");
			wizard = new AddCRLDefWizard(ccdialog, guiObject.getAttributes());
			
			
		} else
		wizard = new AddCRLDefWizard(ccdialog, attrs);
		ccdialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
		ccdialog.pack();
		ccdialog.setVisible(true);
		// Read after setVisible returns; null if the wizard never completed a save.
		return wizard.getId();
	}

	public static void launchCRLDefUpdateProperties(Dialog dialog, HashMap attrs) {
		CCDialog ccdialog = new CCDialog( dialog , true);
		CRLDefProperties crle = new CRLDefProperties(ccdialog,attrs);
		
		ccdialog.setLocationRelativeTo( EAGUIMainApp.getMainApp() );
		ccdialog.pack();
		ccdialog.setVisible(true);
		
	}
}
