/*
 * Renders the last page of a wizard. The constructor loads a message pattern, two value-key names
 * and a close text from resources under msgName. setValues fills the pattern from the wizard's
 * value map and also sets the title label, icon and label. The panel is built lazily by getPanel,
 * and getValues contributes nothing.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.build.DeleteNodeConfigWizardPanelManager;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.text.MessageFormat;
import java.util.Map;

import javax.swing.JLabel;

/**
 * Last panel of a traditional wizards
 */
public class FinishSubPanel extends SubPanel {
	protected String msgName;
	protected String msgText;
	protected String msgParm1;
	protected String msgParm2;
	protected String closeText;

	public FinishSubPanel(PanelManager manager) {
		// The default message prefix is the manager name plus ".finish", and the sub panel name is
		// "finish".
		this(manager, manager.getName() + ".finish");
	}

	public FinishSubPanel(PanelManager manager, String msgName) {
		this(manager, "finish", msgName);
	}

	public FinishSubPanel(PanelManager manager, String managerName, String msgName) {
		super(manager, managerName);
		this.msgName = msgName;
		ResourcesFactory rf = ResourcesFactory.getInstance();
		msgText = rf.getString(msgName + ".msgText");
		msgParm1 = rf.getString(msgName + ".msgParm1");
		msgParm2 = rf.getString(msgName + ".msgParm2");
		// A per-wizard close text is optional; otherwise the shared wizard.closeText is used.
		closeText = rf.getStringOrNull(msgName + ".closeText");
		if (closeText == null) {
			closeText = rf.getString("wizard.closeText");
		}
	}

	@Override
	public void init() {
		// The presence of a finish.cols resource chooses a custom layout over the standard one.
		String cols = rf.getStringOrNull("finish.cols");
		if (cols == null) {
			panel = CCPanelBuilder.buildStandardPanel("finish");
		} else {
			panel = CCPanelBuilder.buildCustomPanel("finish", false);
		}
	}

	/**
	 * init runs only when no panel has been built yet, so later calls return the same panel.
	 */
	@Override
	public CCJPanel getPanel() {
		if (panel == null) {
			init();
		}
		return panel;
	}

	@Override
	public void setValues(Map values) {
		// {0} takes the value under the msgParm1 key, else under "id", else ""; {1} takes the
		// value under msgParm2, else "". Example: with no "name" value for msgParm1 "name" and id
		// "N1", {0} is "N1" and {1} is "".
		Object parms[] = new Object[2];
		parms[0] = (String)values.get(msgParm1);
		if (parms[0] == null) {
			parms[0] = (String)values.get("id");
			if (parms[0] == null) {
				parms[0] = "";
			}
		}
		parms[1] = (String)values.get(msgParm2);
		if (parms[1] == null) {
			parms[1] = "";
		}
		String msg = MessageFormat.format(msgText, parms);
		setComponentValue("_finishMsgText", msg);
		setComponentValue("_finishCloseText", closeText);
    	// The title label is filled only when the panel has a JLabel named objectName:
    	// titleTags[0] is a key into values for its text, and titleTags[1], if present, is a
    	// resource key for its icon.
    	Object comp = getPanel().getComponentByName("objectName");
    	if (comp != null && comp instanceof JLabel) {
			String titleTags[] = rf.getStrings(name+".titleTags");
			if (titleTags != null && titleTags.length > 0) {
				String text = (String)values.get(titleTags[0]);
				if (text != null) {
					((JLabel)comp).setText(text);
				}
				if (titleTags.length > 1) {
					((JLabel)comp).setIcon(im.getImageIcon(rf.getString(titleTags[1])));
				}
			}
    	}
		String managerName = manager.getName();
		String labelId = (String)values.get("id");
		String iconId = (String)values.get("_type");
		
		// Server wizards label the page with serviceId instead of id.
		if ( managerName.equals("addserver") || managerName.equals("updateServer") ) {
			labelId = (String)values.get("serviceId");
		}
		setIconAndLabel(NodeConfigUtils.getLimitedTitle(labelId), iconId);
		
		// A delete-config wizard then replaces the label with its config IDs joined by commas, for
		// example {"a","b"} gives "a,b", passing a null icon ID.
		if (manager instanceof DeleteNodeConfigWizardPanelManager) {
			String[] configIds = ((DeleteNodeConfigWizardPanelManager)manager).configIds;
			if (configIds != null) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < configIds.length; i++) {
					sb.append(configIds[i]);
					if (i < configIds.length-1) {
						sb.append(",");
					}
				}
				setIconAndLabel(NodeConfigUtils.getLimitedTitle(sb.toString()), null);
			}
		}
	}

	@Override
	public void getValues(Map values) {
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	public void setCloseText(String closeText) {
		this.closeText = closeText;
	}

	public String getMsgParm1() {
		return msgParm1;
	}

	public void setMsgParm1(String msgParm1) {
		this.msgParm1 = msgParm1;
	}
}
