/*
 * Edits a rule's id, description and enabled flag. init caps the text fields and setValues fills
 * them. getValues reads them back, and validate checks the name and, when adding, that the id is
 * not already taken.
 */
package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class RuleGeneralSubPanel extends SubPanel {

	public RuleGeneralSubPanel(PanelManager manager) {
		super(manager, "general");
		addXmltags = new String[]{"id", "desc", "enabled"};
	}

	/**
	 * Both fields get a DocumentSizeFilter: 50 for the id and 255 for the description.
	 */
	public void init() {
		super.init();
		Object on = panel.getComponentByName("id");
		if (on instanceof JTextField) {
			JTextField name = (JTextField) on;
			((AbstractDocument) name.getDocument()).setDocumentFilter(new DocumentSizeFilter(50));
		}
		Object od = panel.getComponentByName("desc");
		if (od instanceof JTextField) {
			JTextField desc = (JTextField) od;
			((AbstractDocument) desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
		}
	}

	public void setValues(Map values) {
		setComponentValue("id", values);
		setComponentValue("desc", values);
		setComponentValue("enabled", values);
		// Managers whose name starts with "update", such as the one built with "updateRule", lock
		// the id. This keeps an existing rule's key from being edited; a null manager name would
		// throw here.
		if (manager.getName().startsWith("update")) {
			JTextField text = (JTextField) getComponentByName("id");
			text.setEditable(false);
		}
		String labelId = (String) values.get("id");
		String iconId = (String) values.get("_type");
		setIconAndLabel(labelId, iconId);
	}

	public void getValues(Map values) {
		getComponentValue("id", values);
		getComponentValue("desc", values);
		getComponentValue("enabled", values);
	}

	public void validate(Map values) throws CCException {
		Validator validator = new Validator((HashMap) values);
		validator.checkRequired("id");
		validator.checkName("id");
		// Only the addRule and addMetadataRule managers check for duplicates, each against its own
		// rule kind. The id comes from the manager and is trimmed, and the thrown exception is
		// tagged with "id".
		String managerName = manager.getName();
		if (managerName.equals("addRule")) {
			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			String ruleId = manager.getValue("id");
			if (cc.getRule(ruleId.trim()) != null) {
				CCException ccex = new CCException("msg.duplicateRuleName", ruleId.trim());
				ccex.setTagName("id");
				throw ccex;
			}
		} else if (managerName.equals("addMetadataRule")) {
			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			String ruleId = manager.getValue("id");
			if (cc.getMetadataRule(ruleId.trim()) != null) {
				CCException ccex = new CCException("msg.duplicateMetadataRuleName", ruleId.trim());
				ccex.setTagName("id");
				throw ccex;
			}
		}
		validator.checkDescription("desc");
	}
}
