/*
 * Shows a stored license key read-only, for the license and version named by "leftLicenseId" and
 * "leftVersionId" in the shared map. init appends the ID and the formatted version to the labels
 * and fetches the key text from the server into the "importkey" text area. It also wires the
 * compare button to a dialog that gets the same map. init must run its name lookups after
 * super.init() has built the components. setValues and getValues are empty, so the panel adds
 * nothing to the saved values.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.LicenseKeyUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCServerLicense;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;

public class LicenseKeyImportFilePropertiesSubPanel extends SubPanel {

    private static final Logger logger = Logger.Factory.getLogger(LicenseKeyImportFilePropertiesSubPanel.class);
    /**
     * Values map supplied by the owning manager; init reads the license and version IDs from it,
     * and the compare dialog receives it unchanged.
     */
    protected Map map;
    private static ResourcesFactory rf = ResourcesFactory.getInstance();

    public LicenseKeyImportFilePropertiesSubPanel(PanelManager manager, Map map) {
        super(manager, "importfile");
        addXmltags = new String[] { "importkey"};
        this.map = map;
        enableFieldHelp = false;
    }

    @Override
    public void init() {
        super.init();
        String licenseId = (String)map.get("leftLicenseId");
        String versionId = (String)map.get("leftVersionId");
        String displayVersion = LicenseKeyUtils.getPreferredTime(versionId);
        JLabel licenseText = (JLabel)getComponentByName("licenseText");
        JLabel versionText = (JLabel)getComponentByName("versionText");
        // Labels are only extended when both IDs are present; otherwise they keep their layout
        // text.
        if (licenseId != null && licenseText != null && versionId != null) {
            licenseText.setText(licenseText.getText() + " "+ licenseId);
            versionText.setText(versionText.getText() + " "+ displayVersion);
        }
      JButton compareButton=(JButton)getComponentByName("comparebtn");
      if (compareButton!= null)
        {
            compareButton.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // A new dialog is built on each click, so it always reflects the map's
                            // current left license and version.
                            LicenseKeyCompareDialog compareDialog =
                                    new LicenseKeyCompareDialog(ControlCenterMainApp.getMainApp(), rf.getString("comparelicensekey.compare.alttitle"), map);
                            LicenseManagementPanel lmp = (LicenseManagementPanel) ControlCenterMainApp.getAttribute("LMP");
                            compareDialog.setResizable(false);
                            compareDialog.pack();
                            // Centred over the panel stored under the "LMP" application attribute.
                            compareDialog.setLocationRelativeTo(lmp);
                            //Show it.
                            compareDialog.setVisible(true);
                        }
                    });
        }
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        try {
            // A server error is only logged, which leaves the text area without key text.
            CCServerLicense license = cc.getLicense(licenseId, versionId);
            CCScrollPane text = (CCScrollPane)getComponentByName("importkey");
        if (license != null && text != null){
            text.setText(license.getAttribute("text"));
        }
        }
    catch (CCException ex){  logger.error(ex);}
    }

    /**
     * Empty because the panel only displays data and the manager's save uses no field from it.
     */
    public void setValues(Map values) {
    }

    public void getValues(Map values) {
    }
}
