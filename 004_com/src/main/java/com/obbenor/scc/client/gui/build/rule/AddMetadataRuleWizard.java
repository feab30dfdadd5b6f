/*
 * Drives a step-by-step wizard that collects metadata rule attributes through general, parameter,
 * schedule and metadata action panels, then a confirm and a finish panel, and creates the rule
 * through the agent. createSubPanels fixes the panel order and keeps the resulting array. doSave
 * calls validate first, so a metadata rule with no server group, node or match text is rejected
 * before anything reaches the agent.
 */
package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMetadataRule;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Add Metadata Rule wizard.
 * 
 *
 */
public class AddMetadataRuleWizard extends WizardPanelManager {

    /*
     * Resource Factory
     */
    private static ResourcesFactory rf = ResourcesFactory.getInstance();

    SubPanel[] allSubPanels;

    public AddMetadataRuleWizard(CCDialog dialog) {
        super("addMetadataRule", dialog);
    }

    @SuppressWarnings("unchecked")
    public AddMetadataRuleWizard(CCDialog dialog, Map attribs) {
        super("addMetadataRule", dialog, attribs);
        // Drops any priority entry from the inherited values map right after the base constructor
        // has filled it from the passed attributes.
        values.remove("priority");
    }

    protected void createSubPanels() {
        ControlCenterProxy.getInstance().getUser();
        addSubPanel(new RuleGeneralSubPanel(this));
        addSubPanel(new Parameters2SubPanel(this));
        addSubPanel(new RuleSchedulesSubPanel(this));
        addSubPanel(new MetadataActionsSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));

        // Snapshot of the panels in the order they were added above, taken only after all six have
        // been added.
        allSubPanels = getSubPanels();
    }

    public void doSave(Map values) throws CCException {
        validate(values);

        HashMap attribs;
        // An incoming HashMap is passed on as is, so the rule is built on the caller's own map;
        // any other Map type is first copied into a new HashMap.
        attribs = values instanceof HashMap? (HashMap)values: new HashMap(values);

        ControlCenterProxy.getInstance();
        IControlCenterAgent agent = ControlCenterProxy.getAgent();
        CCMetadataRule rule = new CCMetadataRule(attribs);
        agent.createMetadataRule(rule);
    }

    public void validate(Map values) throws CCException {

        // The criteria check applies only when the wizard's name contains meta in any letter case;
        // for any other name validate accepts the values unchanged.
        if ( null != getName() && getName().toLowerCase().indexOf("meta") >= 0 ) {

            // Keys are matched by substring, so an indexed key such as serverGroups.serverGroup[0]
            // counts as a server group. When no group or node key matches, _matchText must be
            // present because its toString is called, and text that is blank after trimming raises
            // the error.
            Set keys = values.keySet();
            if ( !isStringContainedInSet("serverGroups.serverGroup", keys)
                    && !isStringContainedInSet("nodes.node", keys)
                    && !isStringContainedInSet("nodes.node", keys)
                    && values.get("_matchText").toString().trim().length() < 1 )
            {
                throw new CCException(rf.getMessageString("msg.noMetadataCriteriaSpecified") );
            }
        }

    }

    /**
     * Scans the set and stops at the first String element that contains str; a null set, or a set
     * holding no such String, gives false. For example, str nodes.node and key nodes.node[2] give
     * true.
     */
    private boolean isStringContainedInSet( String str, Set set ) {
        boolean contains = false;
        if ( set != null ) {
            Iterator it = set.iterator();
            while ( it.hasNext() && !contains ) {
                Object obj = it.next();
                if ( obj instanceof String && ((String)obj).indexOf(str) != -1 ) {
                    contains = true;
                }
            }
        }
        return contains;
    }
}
