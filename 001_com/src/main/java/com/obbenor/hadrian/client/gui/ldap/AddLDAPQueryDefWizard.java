/*
 * Runs a wizard that collects a new LDAP query definition through five pages: general, URL,
 * connection, confirm and finish. The pages fill the inherited values map. onSave validates every
 * page, calls doSave, and then moves on to the next page. doSave keeps either the single url or
 * the separate address fields, as chosen by the "_urloption" flag that the map constructors set.
 * It turns the "min:sec" time limit into milliseconds, wraps the map in a GUILdapQueryDefObject,
 * and appends that object to the optional list. getData returns the object from the most recent
 * doSave, or null before one has run.
 */
package com.obbenor.hadrian.client.gui.ldap;

import com.obbenor.component.common.gui.build.FinishSubPanel;
import com.obbenor.component.common.gui.build.WizardPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.hadrian.client.gui.EAGUIMain;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.ConfirmSubPanel;
import com.obbenor.hadrian.client.gui.data.GUILdapQueryDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class AddLDAPQueryDefWizard
	extends WizardPanelManager
	implements Constants {

	ResourcesFactory	rf						= ResourcesFactory.getInstance();
	OrderedList					defList					= null;
	GUILdapQueryDefObject	data					= null;
	/**
	 * The marker sits in the values map only while onSave runs validateAll; it is removed again
	 * before doSave.
	 */
	public static final String VALIDATE_ALL = "VALIDATE_ALL";

	public AddLDAPQueryDefWizard(CCDialog dialog, OrderedList list) {
		super("addldap", dialog);
		defList = list;
	}

	public AddLDAPQueryDefWizard(CCDialog dialog, Map attribs, OrderedList list) {
		// The caller's map must be a HashMap, because it is cast and cloned here. The clone is
		// shallow, so adding or removing keys in the wizard leaves the caller's map unchanged. The
		// list is also stored under "ldapquerydef".
		super("addldap", dialog, (HashMap) ((HashMap) attribs).clone());
		this.defList = list;
		values.put("ldapquerydef",defList);

		if ((values.get("url")!= null)&&(values.get("url").toString().trim().length() != 0)) {
				values.put("_urloption", "true");
		}else{
				values.put("_urloption", "false");
		}
	}

	public AddLDAPQueryDefWizard(CCDialog dialog, Map attribs) {
		// Unlike the other map constructor, this one passes attribs to the parent without cloning
		// and keeps no list, so doSave only records the result for getData.
		super("addldap", dialog, attribs);
		defList = null;

		if ((values.get("url")!= null)&&(values.get("url").toString().trim().length() != 0)) {
				values.put("_urloption", "true");
		}else{
				values.put("_urloption", "false");
		}
	}

	protected void createSubPanels() {
		// The order of addSubPanel calls sets the page order, with confirm and finish last.
		addSubPanel(new LDAPQueryDefGeneralSubPanel(this));
		addSubPanel(new LDAPQueryDefURLSubPanel(this));
		addSubPanel(new LDAPQueryDefConnSubPanel(this));		
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));
	}

	public void onHelp(ActionEvent e) {
		// Nothing is shown when no page is current. Otherwise the current page's help id is used
		// if it is non-blank, with "LDAPQ_DefWizard" as the fallback.
		if (currentSubPanel != null) {
			String helpId = "LDAPQ_DefWizard";
			if ((getCurrentSubPanel() != null) &&
				(getCurrentSubPanel().getHelpId() != null) &&
				(getCurrentSubPanel().getHelpId().trim().length() > 0)) {
				helpId = getCurrentSubPanel().getHelpId();
			}
			EAGUIMainApp.getMainApp().displayHelp(helpId, e);
		}
	}

	public void doSave(Map values) throws GUIException {
		
		//check for url and remove if needed from values map
		Object option = values.get("_urloption");		
		// In URL mode the separate address and search fields are dropped; otherwise the url is
		// dropped. Either way the saved object carries only one form of the address.
		if ((option != null) && (option.toString().equals("true"))) {
			values.remove("protocol");
			values.remove("host");
			values.remove("port");
			values.remove("baseDn");
			values.remove("returnAttrs");
			values.remove("scope");
			values.remove("matchAttrs");
		}else{
			values.remove("url");
		}

		//convert the "min:sec" time limit into milliseconds and store it
		long seconds = 0;

		// Underscores are stripped from each part before parsing. For example, "02:3_" splits into
		// "02" and "3_", giving 2*60 + 3 = 123 seconds, which is stored as "123000". A null value
		// stores "0". A part that is not numeric makes parseInt throw, and onSave's Throwable
		// handler reports that error.
		String timeLimit = (String)values.get("timeLimitInMs");
		if (timeLimit != null) {
			String[] parts = timeLimit.split(":"); //separate min and sec
			//get the minutes and add to seconds
			if ((parts.length > 0) && (parts[0] != null) && (parts[0].length() > 0)) {
				parts[0] = parts[0].replaceAll("_","");
				if (parts[0].length() > 0) {
					int mins = Integer.parseInt(parts[0]);
					seconds += mins*60;
				}
			}
			//get the seconds and add to seconds
			if ((parts.length > 1) && (parts[1] != null) && (parts[1].length() > 0)) {
				parts[1] = parts[1].replaceAll("_","");
				if (parts[1].length() > 0) {
					int secs = Integer.parseInt(parts[1]);
					seconds += secs;
				}
			}
		}

		//store the total in milliseconds and store in values map.
		values.put("timeLimitInMs", ""+seconds*1000);

		values.remove("CONNMETHOD");

		// The object is keyed by the "id" value and receives the whole cleaned map as its
		// attributes.
		GUILdapQueryDefObject queryDef = new GUILdapQueryDefObject((String)values.get("id"));
		queryDef.setAttributes(values);
		if(defList != null){
			defList.add(queryDef);
		}
		data = queryDef;
	}

	public GUILdapQueryDefObject getData() {
		return data;
	}

	public void onSave(ActionEvent e) {
		try {
			values.put(AddLDAPQueryDefWizard.VALIDATE_ALL, AddLDAPQueryDefWizard.VALIDATE_ALL);
			// VALIDATE_ALL must be present while validateAll runs and is taken out before doSave,
			// so the saved attributes never contain it.
			validateAll();
			values.remove(AddLDAPQueryDefWizard.VALIDATE_ALL);
			doSave(values);
			values.remove("CONNMETHOD");
			// The wizard advances only when getT() is null. Otherwise the user is warned and sent
			// back to the logon screen only if the stored error's message is a socket error.
			if (getT() == null) {
				onNext();
			}
			else {
				Throwable t = getT();
				if (EAGUIMain.isSocketError(t.getMessage())) {
		            JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
		            EAGUIMain.displayLogonScreen();
				}
			}
		}
		catch (GUIException ex) {
			// In both handlers, socket-error messages send the user back to logon, and every other
			// failure is shown as an error message. Non-GUI throwables are first wrapped with
			// GUIException.create.
			if (EAGUIMain.isSocketError(ex.getMessage())) {
	            JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
	            EAGUIMain.displayLogonScreen();
			}
			else 
				this.showErrorMessage(ex);
		}
		catch (Throwable t) {
			if (EAGUIMain.isSocketError(t.getMessage())) {
	            JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
	            EAGUIMain.displayLogonScreen();
			}
			else 
				this.showErrorMessage(GUIException.create(t.getMessage()));
		}
	}
}
