/*
 * Builds the SNA LU6.2 variant of the z/OS advanced node details panel: it wraps the generated
 * form in a scroll pane and moves values between the form and a shared values map. The manager
 * calls init once to lay out the panel, then setValues fills the controls and getValues copies
 * them back into the same kind of map. validate checks that map, upper-cases the APPLID lists in
 * place, and throws a CCException tagged with the offending field. The key "_isTemplate" counts as
 * set whenever it maps to any non-null value, whatever that value is, and it relaxes required
 * checks in both init and validate.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class NetMapNodeEntryZosAdvSnaLu62SnufNodeDetailsSubPanel extends
        SubPanel {

    /**
     * Parallel to ZOS_RADIO_BUTTON_DEFAULTS by index; setValues uses the default at the same
     * position when the map has no entry for a button.
     */
    private String[] ZOS_RADIO_BUTTONS = new String[] { "use_server_node" };
    private String[] ZOS_RADIO_BUTTON_DEFAULTS = new String[] { "N" };

    /**
     * Runs after the superclass constructor returns, so getName() here sees the state that
     * super(manager, ...) set up; the result lists the control keys copied both ways in getValues
     * and setValues.
     */
    private String[] colNames = rf.getStrings(getName() + ".controls");

    public NetMapNodeEntryZosAdvSnaLu62SnufNodeDetailsSubPanel(PanelManager manager) {
        super(manager, "zosadvnodedetails_sna");

        addXmltags = rf.getStrings(getName() + ".labels");
    }

    public void init() {
        super.init();

        // wrap the built panel in a JScrollPane within a BorderLayout
        CCJPanel main = new CCJPanel(new BorderLayout());
        main.add(panel, BorderLayout.CENTER);
        main.putComponent(BorderLayout.CENTER, panel);
        // Fixing the preferred size at its current computed value keeps the scroll pane from
        // reflowing the form when the window shrinks.
        main.setPreferredSize(main.getPreferredSize());

        JScrollPane scroll = new JScrollPane(main);

        // From here on, panel refers to the outer wrapper, so the "panelTitle" lookup below and
        // any later component lookups go through it.
        panel = new CCJPanel(new BorderLayout());
        panel.add(scroll, BorderLayout.CENTER);
        panel.putComponent(BorderLayout.CENTER, main);

        ((PropertiesPanelManager) manager).setPreferredSize(new Dimension(500, 500));

        CCJLabel titleLabel = (CCJLabel) panel.getComponentByName("panelTitle");
        if (titleLabel != null) {
            titleLabel.setText(getTitle());
        }

        if (manager.getValues().get("_isTemplate") != null) {
            disableRequiredElements(null);
        }
    }

    public String getTitle() {
        String title = super.getTitle();
        // Only the advanced properties manager can supply its own sub-panel title; any other
        // manager keeps the inherited title.
        if (manager instanceof NetmapNodeDetailsAdvancedPropertiesManager) {
            title = ((NetmapNodeDetailsAdvancedPropertiesManager) manager).getSubPanelTitle(
                    getName(), title);
        }

        return title;
    }

    public void getValues(Map values) {

        for (String col : colNames) {
            getComponentValue(col, values);
        }

        // Radio groups are read after the plain controls, so a radio key that also appears in
        // colNames ends up with the radio value.
        for (String buttonValues : ZOS_RADIO_BUTTONS) {
            getRadioButton(buttonValues, values);
        }
    }

    public void setValues(Map values) {

        for (String col : colNames) {
            setComponentValueNullSafe(col, values);
        }

        for (int i = 0; i < ZOS_RADIO_BUTTONS.length; i++) {
            String buttonValues = ZOS_RADIO_BUTTONS[i];
            Object value = values.get(buttonValues);
            if (value == null) {
                value = ZOS_RADIO_BUTTON_DEFAULTS[i];
            }

            setRadioButton(buttonValues, value);
        }

        // The icon and label follow the node name in the map, with null passed as the second
        // argument.
        setIconAndLabel((String) values.get("name"), null);

        // disable and clear max_snode_sess for session types other than LU62
        String sessionType = (String) values.get("_sessionType");
        if (! sessionType.toUpperCase().equals("LU62")) {
            Object maxSNODESess = panel.getComponentByName("max_snode_sess");
            if (maxSNODESess instanceof JTextField) {
                ((JTextField) maxSNODESess).setEnabled(false);
                ((JTextField) maxSNODESess).setText("");
                // The emptied value is also written back to the map so that later getValues or
                // validate calls see the same blank as the field.
                values.put("max_snode_sess", "");
            }
        }
    }

    public void validate(Map values) throws CCException {

        Validator validator = new Validator(values);

        // Any non-null "_isTemplate" entry marks a template, which skips the required checks for
        // use_server_node and the TCP API pair below.
        boolean isTemplate = false;
        if (values.get("_isTemplate") != null) {
            isTemplate = true;
        }

        String parSess = (String) values.get("onlyparsess");
        // A filled parallel session count of 1, out of range or non-numeric is reported. An empty
        // one is treated as unset, so the class check falls back to 1..255.
        try {
            validator.checkRequiredAndNumber("onlyparsess", 2, 255);
        } catch (CCException ex) {
            if (parSess != null && parSess.length() > 0)
                throw ex;
            parSess = null;
        }

        // The default class is compared with the session count only when onlyparsess was given and
        // passed its check, so the parseInt below sees a value the validator accepted.
        if (parSess != null && parSess.length() > 0) {
            // if OPS mode then validate the Default Class is <= Parallel
            // Sessions
            String defClass = (String) values.get("class");

            int parSessVal = Integer.parseInt(parSess.trim());
            int defClassVal = 0;

            if (defClass != null && defClass.length() > 0) {

                try {
                    defClassVal = Integer.parseInt(defClass.trim());

                    // Example: onlyparsess "4" with class "6" gives 6 > 4 and throws, tagged
                    // "class"; class "3" passes and is then range-checked as 1..4.
                    if (defClassVal > parSessVal) {
                        CCException ccex = new CCException(
                                "msg.defaultClassMustBeEqualToOrLessThanParallelSessions");
                        ccex.setTagName("class");
                        throw ccex;
                    }
                } catch (NumberFormatException e) {
                    // do nothing
                }
            }

            validator.checkRequiredAndNumber("class", 1, parSessVal);
        } else {
            validator.checkRequiredAndNumber("class", 1, 255);
        }

        String applids = (String) values.get("batch_applids");
        String justApplids = (String) values.get("applids");

        // Each of the three APPLID lists is upper-cased in the map before its list check, and a
        // filled one cannot be combined with a filled "applids"; the error is tagged "name".
        // Example: batch_applids "abc" with applids empty is stored as "ABC".
        if (applids != null && applids.length() > 0) {

            values.put("batch_applids", applids.toUpperCase());

            if (justApplids != null && justApplids.length() > 0) {
                CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS",
                        validator.getParmName("batch_applids"));
                ccex.setTagName("name");
                throw ccex;
            }
        }
        validator.checkStringList("batch_applids", 8, "", true);

        applids = (String) values.get("cics_applids");

        if (applids != null && applids.length() > 0) {

            values.put("cics_applids", applids.toUpperCase());

            if (justApplids != null && justApplids.length() > 0) {
                CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS",
                        validator.getParmName("cics_applids"));
                ccex.setTagName("name");
                throw ccex;
            }
        }
        validator.checkStringList("cics_applids", 8, "", true);

        applids = (String) values.get("tso_applids");

        if (applids != null && applids.length() > 0) {

            values.put("tso_applids", applids.toUpperCase());

            if (justApplids != null && justApplids.length() > 0) {
                CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS",
                        validator.getParmName("tso_applids"));
                ccex.setTagName("name");
                throw ccex;
            }
        }
        validator.checkStringList("tso_applids", 8, "", true);

        validator.checkString("netid", 8);

        String commName = (String) values.get("port");
        String pnodeLus = (String) values.get("pnode_lus");
        // A filled port and filled pnode_lus together are rejected before pnode_lus is checked as
        // a list.
        if (commName != null && commName.length() > 0 && pnodeLus != null && pnodeLus.length() > 0) {
            CCException ccex = new CCException("msg.pnodeLusCannotBeSpecifiedApplids");
            ccex.setTagName("pnode_lus");
            throw ccex;
        }

        validator.checkStringList("pnode_lus", 8, "", true);
        validator.checkStringList("snode_lus", 8, "", true);
        validator.checkStringListNumber("plexclass", 2);
        validator.checkStringList("plexclass", 8, "", true);

        if (!isTemplate) {
            validator.checkRequired("use_server_node");
        }

        validator.checkString("crc", 4000);
        validator.checkString("sourceip", 4000);
        validator.checkNumber("max_snode_sess", 1, 255);

        String tcpApiIpAddress = (String) values.get("zos_tcpapi_ip_address");
        String tcpApiPort = (String) values.get("zos_tcpapi_port");
        // Filling either the TCP API address or port makes both required (except in templates) and
        // range-checks the port.
        if ((tcpApiIpAddress != null && tcpApiIpAddress.length() > 0) || (tcpApiPort != null && tcpApiPort.length() > 0)) {
            if (!isTemplate) {
                validator.checkRequired("zos_tcpapi_ip_address");
                validator.checkRequired("zos_tcpapi_port");
            }
            validator.checkNumber("zos_tcpapi_port", 1, 65535);
        }
        // The cleanup runs before the address and length checks so that they see whatever value it
        // leaves in the map.
        validator.cleanUpIPAddressValue("zos_tcpapi_ip_address", true);
        validator.checkIpAddress("zos_tcpapi_ip_address");
        validator.checkString("zos_tcpapi_ip_address", 4000);

        validator.checkString("alt_comm", 4000);

        validator.checkNumberKM("buffer_size", 3072, 262144);
        validator.checkCCF("compress_ext");
        validator.checkCCF("compress_std");
        validator.checkCCFPrime("compress_std_prime");
    }
}
