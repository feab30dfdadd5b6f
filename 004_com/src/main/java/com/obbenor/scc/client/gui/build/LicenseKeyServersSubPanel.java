/*
 * Shows a pick list of servers that support license management: the left list holds all such
 * servers, and the right list holds the servers already on the map's license version. init finds
 * those servers and stores them as "_origNodes", which the manager's save uses to find removed
 * servers, and as "matchingNodes". It then labels the panel and calls setupPickLists. setValues
 * copies the nodes into the pick list and re-runs that setup; getValues writes the selection back
 * under "nodes"/"node".
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.LicenseKeyUtils;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;

public class LicenseKeyServersSubPanel extends SubPanel {

    private static final Logger logger = Logger.Factory.getLogger(LicenseKeyServersSubPanel.class);
    /**
     * Servers currently carrying the license version; reloaded from the map in setupPickLists.
     */
    private List matchingNodes = null;
    private String comboKey;

    public LicenseKeyServersSubPanel(PanelManager manager) {
        super(manager, "nodes");
        addXmltags = new String[] { "nodes.node" };
        enableFieldHelp = false;
    }

    @Override
    public void init() {
        super.init();
        Map values = manager.getValues();
        CCNode[] nodes = cc.getNodesWithLicenseManagementSupport();

        String licenseId = (String)values.get("leftLicenseId");
        String versionId = (String)values.get("leftVersionId");
        matchingNodes = LicenseKeyUtils.getAllCCNodesForLicenseVersion(nodes, licenseId, versionId);
        JLabel licenseLabel = (JLabel)panel.getComponentByName("licenseText");
        JLabel versionLabel = (JLabel)panel.getComponentByName("versionText");
        // Without both IDs the labels are blanked and nothing is stored, so setupPickLists finds
        // no "matchingNodes" and leaves the right list untouched.
        if (licenseId != null && versionId != null) {
            // store the original list used for checking which servers were removed
            values.put("_origNodes", matchingNodes);
            String versionDisplay = LicenseKeyUtils.getPreferredTime(versionId);
            matchingNodes = LicenseKeyUtils.getAllCCNodesForLicenseVersion(nodes, licenseId, versionId);
            values.put("matchingNodes", matchingNodes);
            if (licenseLabel != null) {
                licenseLabel.setText(licenseLabel.getText() + " " + licenseId);
            }
            if (versionLabel != null) {
                versionLabel.setText(versionLabel.getText() + " " + versionDisplay);
            }
        } else {
            if (licenseLabel != null) {
                licenseLabel.setText("");
            }
            if (versionLabel != null) {
                versionLabel.setText("");
            }
        }

        setupPickLists(values);
    }

    /**
     * Rebuilds the lists from the map, so it depends on init or an earlier call having stored
     * "matchingNodes".
     */
    private void setupPickLists(Map values) {
        matchingNodes = (List)values.get("matchingNodes");
        // Written by LicenseKeyKeyIdSubPanel.getValues; it is absent until that panel has saved
        // its values.
        String comboChange = (String)values.get(LicenseKeyKeyIdSubPanel.COMBO_KEY_CHANGE);
        FilterPickListPanel pickList = (FilterPickListPanel)panel.getComponentByName("nodes");
        if (pickList != null) {
            JList fList = pickList.getFList();
            JList tList = pickList.getTList();
            CCNode[] nodes2 = cc.getNodesWithLicenseManagementSupport();
            // The left list is reset to all supporting servers on every call.
            pickList.setFlistElements(nodes2);
            pickList.reInitFList(nodes2);
            if (matchingNodes != null && tList != null && matchingNodes != null) {
                // The right list is rebuilt when no flag exists or the key changed; with "false"
                // the user's current selection stays.
                if (comboChange == null || (comboChange != null &&
                    comboChange.equals("true"))) { // no key change recorded, or the user picked a different key
                    DefaultListModel tModel = (DefaultListModel)tList.getModel();
                    tModel.removeAllElements();
                    // The right list is refilled from the matching servers, then the left list is
                    // reset and loses every server already on the right, so no server is listed on
                    // both sides.
                    tModel = LicenseKeyUtils.addListToModel(matchingNodes, tModel);
                    CCNode[] nodes1 = cc.getNodesWithLicenseManagementSupport();
                    pickList.setFlistElements(nodes1);
                    DefaultListModel model = (DefaultListModel)fList.getModel();
                    model = LicenseKeyUtils.removeDuplicateServersFromModel(model, tModel);
                    pickList.setFlistElements(model.toArray());
                }
            }
        }
    }

    /**
     * Node values are copied into the pick list before setupPickLists runs.
     */
    public void setValues(Map values) {
        setComponentValue("nodes", "node", values);
        setupPickLists(values);
        PickListPanel pickList = (PickListPanel)panel.getComponentByName("nodes");
        CCUser user = cc.getUser();
        user.getServersWithLicenseMgmtSupport();
        String licenseText = (String)values.get("importkey");
        // check for duplicate

        if (pickList != null && licenseText != null && !licenseText.equals("")) {
            try {
                // An invalid key is only logged, and the duplicate removal below is then skipped.
                LicenseKeyUtils.validKey(licenseText);
                JList fList = pickList.getFList();
                JList tList = pickList.getTList();
                if (fList != null && tList != null) {
                    DefaultListModel model = (DefaultListModel)fList.getModel();
                    DefaultListModel tModel = (DefaultListModel)tList.getModel();
                    model = LicenseKeyUtils.removeDuplicateServersFromModel(model, tModel);
                }
            } catch (IOException ex) {
                logger.error(ex);
            } catch (CCException ex) {
                logger.error(ex);
            }
        }
    }

    /**
     * The right-hand selection becomes the "nodes" list that doSave assigns.
     */
    public void getValues(Map values) {
        getComponentValue("nodes", "node", values);
    }

    /**
     * No checks; an empty selection is accepted.
     */
    public void validate(Map values) throws CCException {
    }
}
