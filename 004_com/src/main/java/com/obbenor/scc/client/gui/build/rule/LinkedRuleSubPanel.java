/*
 * Edits the linked rule of a rule: whether it is enabled, the linked event type, the actions run
 * on resolution and on non-resolution, the timeout and the match parameters. setValues copies
 * indexed linkedRule keys from the value map into the components, getValues copies them back, and
 * validate checks the four required keys only when the rule is enabled. Match parameters are
 * edited in a modal dialog built around a Parameters2SubPanel. Pressing OK stores the match string
 * in the manager's shared values under linkedRule.match[0] and shows a shortened match text on a
 * label. paramSubPanel is rebuilt on each load, save and dialog opening rather than kept.
 */
package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.rule.AbstractRuleParam2TableModel;
import com.obbenor.scc.client.gui.util.CCCrudComboBox;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LinkedRuleSubPanel extends SubPanel{
	/**
	 * Suffix appended to every linkedRule key so that values address the first element of the
	 * linkedRule list, e.g. "linkedRule.enabled" becomes "linkedRule.enabled[0]".
	 */
	private static final String ZERO_ELEMENT = "[0]";
	private Parameters2SubPanel paramSubPanel;
	/**
	 * Receives the match parameters each time OK is pressed in the parameters dialog; the same map
	 * is reused across dialogs, so earlier keys stay unless they are overwritten.
	 */
	private Map paramMap = new HashMap();
	public LinkedRuleSubPanel(PanelManager manager) {
		super(manager, "linkedRule");
		// Keys this sub-panel adds; "_linkedEventName" and "_fullMatchText" are written into the
		// value map by setValues rather than read from a component of their own.
		addXmltags=new String[] {
			"_enabled",
			"_linkedEventName",
			"_fullMatchText",
			"_resolutionActionId",
			"_nonResolutionActionId",
			"_timeout",
		};
	}
	
	public void init() {
		super.init();
		/*
		 * Add function on enable button.
		 */
		final JCheckBox comboBox= (JCheckBox)panel.getComponentByName("_enabled");
		// Toggling the enabled box re-applies the panel's read-only state through setPanelItems.
		comboBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				setPanelItems(comboBox);
			}
			
		});
		
		JButton paramButton = (JButton)panel.getComponentByName("_paramButton");
		paramButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				paramButtonAction();
			}
		});
		/*
		 * Pull values for list from resources.
		 */
		CCJComboBox eventType=(CCJComboBox)panel.getComponentByName("_eventType");
		// Display options and their ids come from two parallel resource lists, so entry i of each
		// list must describe the same event type.
		String[] options=rf.getStrings("eventType.options");
		String[] ids=rf.getStrings("eventType.ids");
		eventType.setIds(ids);
		eventType.setModel(new DefaultComboBoxModel(options));
		/*
		 * create list for action
		 */
		
		// get action list
		CCObject[] actions=cc.getActionsList().getObjectArray();

		// Only ids are collected, and both action combo boxes share this one sorted array as their
		// displayed items and as their ids, so the display order does not depend on the order of
		// the action list.
		String[] actionIds = new String[actions.length];
		for (int i = 0; i < actions.length; i++) {
			actionIds[i] = actions[i].getId();
		}
		// sort actionsIds
		Arrays.sort(actionIds, CCObject.compareById);
		// put list in combo box
		CCCrudComboBox resolutionAction = (CCCrudComboBox)panel.getComponentByName("_resolutionActionId");
		resolutionAction.setModel(new DefaultComboBoxModel(actionIds));
		resolutionAction.setIds(actionIds);
		CCCrudComboBox nonresolutionAction = (CCCrudComboBox)panel.getComponentByName("_nonResolutionActionId");
		nonresolutionAction.setModel(new DefaultComboBoxModel(actionIds));
		nonresolutionAction.setIds(actionIds);
	}
	/*
	 * This is the 'copy' method. Copies properties from the CCObject to the screen.
	 */
	public void setValues(Map values){
		// Mirrors actionId into the _actionId key so that setComponentValue finds it under the
		// component name; when it is absent, whatever _actionId already holds is used.
		String actionId=(String)values.get("actionId");
		if(actionId!=null){
			values.put("_actionId", actionId);
		}
		setComponentValue("_actionId", values);
		String labelId=(String)values.get("id");
		String iconId=(String)values.get("_type");
		this.setIconAndLabel(labelId, iconId);
		
		// Linked-rule settings are read from the indexed keys of the first list element; a missing
		// key yields null for its component.
		String enabled=(String)values.get("linkedRule.enabled"+ZERO_ELEMENT);
		String eventType=(String)values.get("linkedRule.eventType"+ZERO_ELEMENT);
		String resolutionActionId=(String)values.get("linkedRule.resolutionActionId"+ZERO_ELEMENT);
		String nonResolutionActionId=(String)values.get("linkedRule.nonResolutionActionId"+ZERO_ELEMENT);
		String timeout=(String)values.get("linkedRule.resolutionTimeout"+ZERO_ELEMENT);

		setComponentValue("_enabled", enabled);
		setComponentValue("_eventType", eventType);
		
		//set linked event name
		CCJComboBox list = (CCJComboBox)getComponentByName("_eventType");
		// The linked event name is the display text of the event type just selected, so it must be
		// read after _eventType has been set.
		if(null != list){
			String text=(String) list.getSelectedItem();
			values.put("_linkedEventName",text);
		}
		
		setComponentValue("_resolutionActionId", resolutionActionId);
		setComponentValue("_nonResolutionActionId", nonResolutionActionId);
		setComponentValue("_timeout", timeout);
		
		// Applied after _enabled is set so that the read-only state matches the loaded value.
		setPanelItems((JCheckBox)panel.getComponentByName("_enabled"));
		// A fresh parameters sub-panel is built from the stored match string only to derive its
		// readable match text; if the table model is of another type or the call fails, the 'not
		// specified' text stays.
		paramSubPanel=new Parameters2SubPanel(manager);
		paramSubPanel.setValues(createSubPanelMap());
		String matchText=rf.getString("label.notSpecified");
		try {
			matchText = ((AbstractRuleParam2TableModel)paramSubPanel.getParamTable().getModel()).getMatchText();
		}catch (Exception e) {
			//keep 'not specified'
		}
		// The match text goes both into the values and onto the label, which shows at most 50
		// characters.
		values.put("_fullMatchText",matchText);
		setParamLabelText(matchText);
		
	}
	/*
	 * This the 'paste' method. Copies properties from the screen to the CCObject
	 */
	public void getValues(Map values){
		String enabled=(String)getComponentValue("_enabled",values);
		String eventType=(String)getComponentValue("_eventType",values);
		String resolutionActionId=(String)getComponentValue("_resolutionActionId",values);
		String nonResolutionActionId=(String)getComponentValue("_nonResolutionActionId",values);
		String timeout=(String)getComponentValue("_timeout",values);
		// An empty linkedRule entry marks the parent element alongside its indexed children.
		values.put("linkedRule", "");
		values.put("linkedRule.enabled"+ZERO_ELEMENT, enabled);
		values.put("linkedRule.eventType"+ZERO_ELEMENT, eventType);
		values.put("linkedRule.resolutionActionId"+ZERO_ELEMENT, resolutionActionId);
		values.put("linkedRule.nonResolutionActionId"+ZERO_ELEMENT, nonResolutionActionId);
		values.put("linkedRule.resolutionTimeout"+ZERO_ELEMENT, timeout);
		// The stored match string is passed through a new parameters sub-panel and written back to
		// the manager's values, not to the given map, under linkedRule.match[0].
		paramSubPanel=new Parameters2SubPanel(manager);
		Map map=createSubPanelMap();
		paramSubPanel.setValues(map);
		Map tempMap = new HashMap();
		paramSubPanel.getValues(tempMap);
		this.manager.getValues().put("linkedRule.match"+ZERO_ELEMENT, tempMap.get("match"));

	}
	
	public void validate(Map values) throws CCException {
		/*
		 * check for required fields.
		 */
		String enabled=(String)getComponentValue("_enabled");
		// Required checks run only when the enabled box reports "true"; a disabled linked rule may
		// leave these four keys empty.
		if(enabled != null && enabled.equals("true")){
				Validator v = new Validator(values);
				v.checkRequired("linkedRule.eventType"+ZERO_ELEMENT);
				v.checkRequired("linkedRule.resolutionActionId"+ZERO_ELEMENT);
				v.checkRequired("linkedRule.nonResolutionActionId"+ZERO_ELEMENT);
				v.checkRequired("linkedRule.resolutionTimeout"+ZERO_ELEMENT);
		}
	}
	/*
	 * Set the panel's read-only state from the 'enabled' check box, which itself stays editable.
	 */
	private void setPanelItems(JCheckBox checkBox){
		// When the whole manager is read-only nothing is changed, so toggling the box cannot make
		// an uneditable panel editable.
		if(!manager.isReadOnly()){
			panel.setReadOnly(checkBox.isSelected());
			checkBox.setEnabled(true);
		}
	}
	
	
	private void paramButtonAction(){
		/*
		 * Create the sub panel for match parameters, set values.
		 * Display a dialog with the subpanel. User can set the values, or cancel.
		 * If set, add the match parameters to the subpanel value map.
		 * 
		 */
		paramSubPanel=new Parameters2SubPanel(manager);
		// paramSubPanel must be assigned before createSubPanelMap runs, because that method calls
		// setValues on it.
		Map map=createSubPanelMap();
		paramSubPanel.setValues(map);
		CCDialog dialog=new CCDialog(ControlCenterMainApp.getMainApp());
		// The dialog is modal, so setVisible returns only after OK or Cancel disposes of it.
		dialog.setModal(true);
		dialog.setTitle(paramSubPanel.getTitle());
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(paramSubPanel.getPanel(), BorderLayout.CENTER);
		panel.add(buildButtonPanel(dialog), BorderLayout.SOUTH);
		dialog.getContentPane().add(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(panel.getParent());
		// The fixed 450 by 250 size replaces the size computed by pack.
		dialog.setSize(450, 250);
		dialog.setVisible(true);
	}
	/*
	 * Create the dialog buttons
	 */
	private JPanel buildButtonPanel(final CCDialog dialog){
		
		// create buttons
		
		// ok button
		JButton ok=new JButton(rf.getString("button.ok"));
		// OK copies the edited match and its text into the manager's values and refreshes the
		// label; Cancel leaves the stored values untouched.
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// need to pick the match value from subpanel, as well as matchText...
				paramSubPanel.getValues(paramMap);
				manager.getValues().put("linkedRule.match"+ZERO_ELEMENT, paramMap.get("match"));
				String matchText=(String)paramMap.get("_matchText");
				manager.getValues().put("_fullMatchText", matchText);
				
				setParamLabelText(matchText);
				dialog.dispose();

			}
		});
		// cancel button
		JButton cancel = new JButton(rf.getString("button.cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		//help button
		JButton help = new JButton(rf.getString("button.help"));
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControlCenterMainApp.getMainApp().displayHelp("linkedRuleParam", e);
			}
		});
		// add buttons to panel
		JPanel bttnPanel=new JPanel();
		BoxLayout box=new BoxLayout(bttnPanel,BoxLayout.X_AXIS);
		bttnPanel.setLayout(box);
		bttnPanel.add(Box.createHorizontalGlue());// align right.
		bttnPanel.add(ok);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(cancel);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(help);
		bttnPanel.add(Box.createHorizontalStrut(10));

		return bttnPanel;
	}
	
	/*
	 * create a map copy of the 'linkedRule.match[0]' string value
	 */
	private Map createSubPanelMap(){
		// The returned map holds the stored match string (null when none is stored) and an empty
		// _linkedRule marker, and it is already loaded into paramSubPanel, so paramSubPanel must
		// be non-null on entry or a NullPointerException follows.
		Map map= new HashMap();
		Map values=manager.getValues();
		String eventType= (String)values.get("linkedRule.eventType"+ZERO_ELEMENT);
		String match = (String)values.get("linkedRule.match"+ZERO_ELEMENT);
		map.put("match", match);
		
		map.put("_linkedRule","");
		paramSubPanel.setValues(map);
		
		return map;
	}
	
	private void setParamLabelText(String matchText){
		JLabel paramLabel=(JLabel)panel.getComponentByName("_paramLabel");
		// A null text falls back to 'none specified'; the tooltip always carries the full text.
		matchText=matchText!=null?matchText:rf.getString("label.noneSpecified");
		paramLabel.setToolTipText(matchText);
		// Longer texts are cut to 47 characters plus "...", so a 60-character text shows as
		// exactly 50 characters.
		if(matchText.length()>50){
			matchText= matchText.substring(0, 50-3)+"...";
		}
		paramLabel.setText(matchText);
	}
}
