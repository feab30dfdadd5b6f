package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.rule.AbstractRuleParam2TableModel;
import com.obbenor.scc.client.gui.util.CCCrudComboBox;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * LinkedRule2SubPanel
 *
 * Subpanel for a linked rule.  The linked rule's parameters are edited in a
 * popup dialog opened by the parameters button.
 *
 */
public class LinkedRule2SubPanel extends SubPanel {

    private Parameters2SubPanel paramSubPanel;
    /**
     * This starts as the panel's own map and is replaced whenever setValues or getValues finds a
     * map under "_linkedRule".
     */
    private Map linkedRuleAttribs = new HashMap();

    public LinkedRule2SubPanel(PanelManager manager) {

        super(manager, "linkedRule");

        linkedRuleAttribs.put("_linkedRule", "");

        // attributes to writeback
        addXmltags = new String[] {"_enabled", "_fullMatchText", "_resolutionActionId", "_nonResolutionActionId",
                "_timeout"};

    }

    public void init() {
        super.init();

        JCheckBox checkBox = (JCheckBox) panel.getComponentByName("_enabled");
        checkBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setPanelItems(checkBox);              // sets panel items based on checkbox "_enabled" state
            }

        });


        // about parameters
        JButton paramButton = (JButton) panel.getComponentByName("_paramButton");
        paramButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                paramButtonAction();
            }
        });

        // get the Ids of the non-simple actions the user has permission to
        CCObject[] actions = cc.getActionsList().getObjectArray();
        List keepActs = new ArrayList();
        for (int i = 0; i < actions.length; i++) {
            if (!actions[i].isSimpleSLC() && actions[i].hasPermissionToSubObjects())
                keepActs.add(actions[i].getId());
        }

        String [] actionIds = (String[])keepActs.toArray(new String[0]);

        // sort the ids
        Arrays.sort (actionIds, CCObject.compareById);


        // load the ids into the resolution and non-resolution combos

        CCCrudComboBox resolutionAction = (CCCrudComboBox) panel.getComponentByName("_resolutionActionId");
        // Both combos get the same sorted ids, each in its own model.
        resolutionAction.setModel(new DefaultComboBoxModel(actionIds));
        resolutionAction.setIds(actionIds);

        CCCrudComboBox nonResolutionAction = (CCCrudComboBox) panel.getComponentByName("_nonResolutionActionId");
        nonResolutionAction.setModel(new DefaultComboBoxModel(actionIds));
        nonResolutionAction.setIds(actionIds);

    }

    public void setValues(Map values) {
      
        // get the linked rule's attributes from the values map, or store ours there
        Object o = values.get("_linkedRule");
        // If the values map already holds a linked-rule map, this panel adopts it so later edits
        // go straight into it. Otherwise this panel's own map is stored there, so getValues and
        // the next setValues find the same object.
        if (o instanceof Map) {
            linkedRuleAttribs = (Map) o;
            // An adopted map has its "_linkedRule" entry reset to an empty string, the same as the
            // map made in the constructor.
            linkedRuleAttribs.put("_linkedRule", "");
        } else {
            values.put("_linkedRule", linkedRuleAttribs);
        }


        // Panel keys carry a leading underscore while the linked rule map uses plain names, and
        // _timeout maps to resolutionTimeout.
        String id = (String) values.get("id");                        // the label is the linkedRule's id attribute
        String type = (String) values.get("_type");                  // we'll use the iconId as the componentType

        setIconAndLabel(id, type);

        String enabled         = (String) linkedRuleAttribs.get("enabled");
        String resolutionActionId = (String) linkedRuleAttribs.get("resolutionActionId");
        String nonResolutionActionId = (String) linkedRuleAttribs.get("nonResolutionActionId");
        String timeout = (String) linkedRuleAttribs.get("resolutionTimeout");

        // An action that is missing or lacks sub-object permission is not in the list built in
        // init, so the combo is given a one-item list holding only this id and the stored value
        // can still be shown. Other actions are then no longer offered in this combo.
        if (resolutionActionId != null && resolutionActionId.length() > 0) {
            CCAction resAction = cc.getAction(resolutionActionId);
            if ((resAction == null) || (!resAction.hasPermissionToSubObjects())){
                CCCrudComboBox resolutionAction = (CCCrudComboBox) panel.getComponentByName("_resolutionActionId");
                String[] actionIds = new String[]{resolutionActionId};
                resolutionAction.setModel(new DefaultComboBoxModel(actionIds));
                resolutionAction.setIds(actionIds);
            }
        }

        if (nonResolutionActionId != null && nonResolutionActionId.length() > 0) {
            CCAction nonResAction = cc.getAction(nonResolutionActionId);
            if ((nonResAction == null) || (!nonResAction.hasPermissionToSubObjects())) {
                CCCrudComboBox nonResolutionAction = (CCCrudComboBox) panel.getComponentByName("_nonResolutionActionId");
                String[] actionIds = new String[]{nonResolutionActionId};
                nonResolutionAction.setModel(new DefaultComboBoxModel(actionIds));
                nonResolutionAction.setIds(actionIds);
            }
        }


        // Values are set after the combo models are prepared, so a stored id is present in its
        // list.
        setComponentValue("_enabled", enabled);
        setComponentValue("_resolutionActionId", resolutionActionId);
        setComponentValue("_nonResolutionActionId", nonResolutionActionId);
        setComponentValue("_timeout", timeout);

        // based on enabled state... set up the panel
        setPanelItems((JCheckBox) panel.getComponentByName("_enabled"));

        // pass linkedRule attribs to the parameters table subpanel;
        if (paramSubPanel == null)
          paramSubPanel = new Parameters2SubPanel(manager);

        // prepare subpanel for display
        paramSubPanel.setValues(linkedRuleAttribs);

        // put the match text of the parameters table into the values map
        String matchText = rf.getString("label.notSpecified");
        try {
            matchText = ((AbstractRuleParam2TableModel) paramSubPanel.getParamTable().getModel()).getMatchText();
        } catch (Exception ex) {
            // Any failure leaves the default text in place.
            ;
        }
        values.put("_fullMatchText", matchText);
        setParamLabelText(matchText);

    }

    public void getValues(Map values) {

        // get linked rule attributes, or store ours if there are none yet
        Object o = values.get("_linkedRule");
        // This adopts the map the same way setValues does, but leaves its "_linkedRule" entry
        // unchanged.
        if (o instanceof Map) {
            linkedRuleAttribs = (Map) o;
        } else {
            values.put("_linkedRule", linkedRuleAttribs);
        }

        // Each value read from the components is written both to the linked rule map, under the
        // plain name, and to the values map, under the prefixed name.
        String enabled         = (String) getComponentValue("_enabled", linkedRuleAttribs);
        String resolutionActionId = (String) getComponentValue("_resolutionActionId", linkedRuleAttribs);
        String nonResolutionActionId = (String) getComponentValue("_nonResolutionActionId", linkedRuleAttribs);
        String timeout = (String) getComponentValue("_timeout", linkedRuleAttribs);

        linkedRuleAttribs.put("enabled", enabled);
        linkedRuleAttribs.put("resolutionActionId", resolutionActionId);
        linkedRuleAttribs.put("nonResolutionActionId", nonResolutionActionId );
        linkedRuleAttribs.put("resolutionTimeout", timeout);

      
        values.put("_enabled", enabled);
        values.put("_resolutionActionId", resolutionActionId);
        values.put("_nonResolutionActionId", nonResolutionActionId);
        values.put("_timeout", timeout);

    }

    public void validate(Map values) throws CCException {
        String enabled         = (String) getComponentValue("_enabled");
    }


 /* set panel items based on  _enabled check box
  * when in read only mode, no changes are made.
  */
  private void setPanelItems(JCheckBox checkBox) {

      // In read-only mode the panel and checkbox are left untouched.
      if (!manager.isReadOnly()) {
          panel.setReadOnly(checkBox.isSelected());
          // The checkbox is re-enabled after the panel call, so it stays usable whatever that call
          // did to it.
          checkBox.setEnabled(true);

          if (checkBox.isSelected()) {
              CCCrudComboBox resComboBox = (CCCrudComboBox) panel.getComponentByName("_resolutionActionId");
              CCCrudComboBox nonresComboBox = (CCCrudComboBox) panel.getComponentByName("_nonResolutionActionId");
              resComboBox.setCrudButtonState();        // refresh the edit button state
              nonresComboBox.setCrudButtonState();     // refresh the edit button state
          }
      }

  }

  /*
   * paramButtonAction
   *
   * dialog has subpanel of the parameters panel.
   *
   * - on OK the parameters subpanel writes the linked rule's attributes back
   *   into linkedRuleAttribs.  The match text of the rule is then set
   *   in the main values map.
   */
  private void paramButtonAction() {
      
      if (paramSubPanel == null)
          paramSubPanel = new Parameters2SubPanel(manager);

      // The subpanel is reloaded from linkedRuleAttribs on every open. Only OK writes back, so
      // edits made before Cancel are dropped.
      paramSubPanel.setValues(linkedRuleAttribs);                // update the the linked rule parameters subpanel

      CCDialog dialog = new CCDialog(ControlCenterMainApp.getMainApp());
      dialog.setModal(true);
      dialog.setTitle(paramSubPanel.getTitle());

      // add the panel and buttons

      JPanel panel = new JPanel(new BorderLayout());
      panel.add(paramSubPanel.getPanel(), BorderLayout.CENTER);
      panel.add(buildButtonPanel(dialog), BorderLayout.SOUTH);
      dialog.getContentPane().add(panel);

      dialog.pack();
      dialog.setLocationRelativeTo(panel.getParent());
      // Setting the size after pack overrides the packed size with a fixed 450 by 250.
      dialog.setSize(450,250);
      dialog.setVisible(true);

  }

    private JPanel buildButtonPanel(final CCDialog dialog) {
        JButton ok = new JButton(rf.getString("button.ok"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // update linked rule attributes from the parameters table
                paramSubPanel.getValues(linkedRuleAttribs);

                // sync the match text and the linked rule param attributes
                String matchText =  (String) linkedRuleAttribs.get("_matchText");
                // This goes into the manager's values map. matchText may be null here, and the
                // label then shows the noneSpecified text.
                manager.getValues().put("_fullMatchText", matchText);
                setParamLabelText(matchText);

                dialog.dispose();
            }
        });

        JButton cancel = new JButton(rf.getString("button.cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });

        JButton help = new JButton(rf.getString("button.help"));
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ControlCenterMainApp.getMainApp().displayHelp("linkedRuleParam", e);
            }
        });

        JPanel bttnPanel = new JPanel();
        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
        bttnPanel.setLayout(box);

        bttnPanel.add(Box.createHorizontalGlue());
        bttnPanel.add(ok);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(cancel);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(help);
        bttnPanel.add(Box.createHorizontalStrut(10));
        return bttnPanel;
    }

    private void setParamLabelText(String matchText) {

        JLabel paramLabel = (JLabel) panel.getComponentByName("_paramLabel");
        matchText = (matchText != null) ? matchText : rf.getString("label.noneSpecified");
        paramLabel.setToolTipText(matchText);
        // The tooltip keeps the full text. The label is cut to 47 characters plus "...", so a
        // 60-character text shows as 50 characters and a 50-character text is shown unchanged.
        if (matchText.length() > 50) {
          matchText = matchText.substring(0, 47) +"...";
        }
        paramLabel.setText(matchText);
        
    }

}
