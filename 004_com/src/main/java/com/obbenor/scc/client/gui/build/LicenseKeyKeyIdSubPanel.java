/*
 * Offers an editable combo box for picking a license key ID, filled from the unique IDs in the
 * server license list. getValues records under COMBO_KEY_CHANGE whether the chosen ID differs from
 * the one already in the map. LicenseKeyServersSubPanel reads that flag to decide whether to
 * repopulate its server list. validate requires the ID, trims it and caps it at 25 characters.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.LicenseKeyUtils;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

public class LicenseKeyKeyIdSubPanel extends SubPanel {

    private static final Logger logger =
            Logger.Factory.getLogger(LicenseKeyKeyIdSubPanel.class);
    protected String id;
    /**
     * Public keys shared with LicenseKeyServersSubPanel, which reads the change flag from the same
     * values map.
     */
    public static String COMBO_KEY = "keyidcombo";
    public static String COMBO_KEY_CHANGE = "keyidchange";

    public LicenseKeyKeyIdSubPanel(PanelManager manager, String id) {
        super(manager, "keyid");
        this.id = id;
        addXmltags = new String[] { COMBO_KEY};
        enableFieldHelp = false;
    }

    @Override
    public void init() {
        super.init();
        CCJComboBox comboBox = (CCJComboBox)getComponentByName(COMBO_KEY);

        if (comboBox != null) {
            // Editable so the user can type an ID that is not in the list.
            comboBox.setEditable(true);
            String[] licenseIds = LicenseKeyUtils.getUniqueLicenseIds(cc.getServerLicenseList());
            // Example: IDs {"B","A"} give {"","B","A"}, which sorts to {"","A","B"}; the blank
            // entry stays first because "" sorts before any non-empty string.
            String[] temp = new String[licenseIds.length+1];
            if ( licenseIds.length > 0 ) {
                System.arraycopy(licenseIds,0, temp, 1, licenseIds.length);
            }
            temp[0]="";
            licenseIds = temp;
            if ( licenseIds.length > 1 ) {
                Arrays.sort(licenseIds);
            }
            comboBox.setModel(new DefaultComboBoxModel(licenseIds));
        }
    }

    public void setValues(Map values) {
        setComponentValue(COMBO_KEY, values);
    }

    public void getValues(Map values) {
        // Must run before getComponentValue below overwrites COMBO_KEY, or the comparison would
        // always match; a null on either side counts as no change.
        String latestKey = (String)getComponentValue(COMBO_KEY);
        String key = (String)values.get(COMBO_KEY);
        if (latestKey != null && key != null && !(latestKey.equals(key))){
            values.put(COMBO_KEY_CHANGE, "true");
        }
        else {
            values.put(COMBO_KEY_CHANGE, "false");
        }
        getComponentValue(COMBO_KEY, values);
    }

    public void validate(Map values) throws CCException {
        Validator validator = new Validator((HashMap)values);
        validator.checkRequired(COMBO_KEY);
        validator.trimValues(new String[] {COMBO_KEY});
        String keyId = (String)values.get(COMBO_KEY);
        validator.checkString(COMBO_KEY, keyId, 25, " - ");
    }
}
