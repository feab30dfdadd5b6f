/*
 * Builds the TCP/IP variant of the z/OS advanced node details panel: the generated form is wrapped
 * in a scroll pane, and values move between the controls and a shared values map. The manager
 * calls init once; setValues then loads the controls and getValues writes them back into a map.
 * validate checks that map, upper-cases the APPLID lists in place, and throws a CCException tagged
 * with the failing field. Any non-null "_isTemplate" entry marks a template, which disables
 * required elements in init and skips the TCP API pairing check in validate.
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

public class NetMapNodeEntryZosAdvTcpNodeDetailsSubPanel extends
        SubPanel {

    /**
     * Indexed alongside ZOS_RADIO_BUTTON_DEFAULTS; for example, a map lacking "crc_overrides"
     * makes setValues select "DEFAULT".
     */
    private String[] ZOS_RADIO_BUTTONS = new String[] { "use_server_node", "crc_overrides" };
    private String[] ZOS_RADIO_BUTTON_DEFAULTS = new String[] { "N", "DEFAULT" };

    /**
     * Filled in after the superclass constructor returns; these keys drive both getValues and
     * setValues.
     */
    private String[] colNames = rf.getStrings(getName() + ".controls");

    public NetMapNodeEntryZosAdvTcpNodeDetailsSubPanel(PanelManager manager) {
        super(manager, "zosadvnodedetails_tcp");

        addXmltags = rf.getStrings(getName() + ".labels");
    }

    public void init() {
        super.init();

        // wrap the built panel in a JScrollPane within a BorderLayout
        CCJPanel main = new CCJPanel(new BorderLayout());
        main.add(panel, BorderLayout.CENTER);
        main.putComponent(BorderLayout.CENTER, panel);
        // Pinning the preferred size to the form's current size lets the scroll pane show scroll
        // bars instead of squeezing the form.
        main.setPreferredSize(main.getPreferredSize());

        JScrollPane scroll = new JScrollPane(main);

        // panel is replaced by the outer wrapper; the panelTitle lookup and later lookups go
        // through this new panel.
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
        // The advanced properties manager gets the name and the inherited title and returns the
        // title to show.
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

        for (String buttonValues : ZOS_RADIO_BUTTONS) {
            getRadioButton(buttonValues, values);
        }
    }

    public void setValues(Map values) {

        for (String col : colNames) {
            setComponentValueNullSafe(col, values);
        }

        // When the map has no value for a radio key, the default at the same index is selected.
        for (int i = 0; i < ZOS_RADIO_BUTTONS.length; i++) {
            String buttonValues = ZOS_RADIO_BUTTONS[i];
            Object value = values.get(buttonValues);
            if (value == null) {
                value = ZOS_RADIO_BUTTON_DEFAULTS[i];
            }

            setRadioButton(buttonValues, value);
        }

        setIconAndLabel((String) values.get("name"), null);
    }

    public void validate(Map values) throws CCException {

        Validator validator = new Validator(values);

        boolean isTemplate = false;
        if (values.get("_isTemplate") != null) {
            isTemplate = true;
        }

        String parSess = (String) values.get("onlyparsess");
        try {
            // A filled value of 1, out of range or non-numeric is reported. An empty value is
            // treated as unset, and the class bound is then 1..255.
            validator.checkRequiredAndNumber("onlyparsess", 2, 255);
        } catch (CCException ex) {
            if (parSess != null && parSess.length() > 0)
                throw ex;
            parSess = null;
        }

        // The class bound depends on onlyparsess only when that value was filled and accepted;
        // otherwise class is checked as 1..255.
        if (parSess != null && parSess.length() > 0) {
            // if OPS mode then validate the Default Class is <= Parallel
            // Sessions
            String defClass = (String) values.get("class");

            int defClassVal = 0;
            int parSessVal = Integer.parseInt(parSess.trim());

            if (defClass != null && defClass.length() > 0) {

                try {
                    defClassVal = Integer.parseInt(defClass.trim());

                    // Example: onlyparsess "3" and class "5" give 5 > 3, which throws for "class";
                    // class "2" passes and is then checked against 1..3.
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

        // A filled batch, CICS or TSO APPLID list is stored upper-cased before its list check, and
        // it conflicts with a filled "applids"; that error points at "name".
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
        // A non-empty port and non-empty pnode_lus cannot be combined; here the LU fields are then
        // checked only as strings of at most 4000 characters.
        if (commName != null && commName.length() > 0 && pnodeLus != null && pnodeLus.length() > 0) {
            CCException ccex = new CCException("msg.pnodeLusCannotBeSpecified");
            ccex.setTagName("pnode_lus");
            throw ccex;
        }

        validator.checkString("pnode_lus", 4000);
        validator.checkString("snode_lus", 4000);
        validator.checkStringListNumber("plexclass", 2);
        validator.checkStringList("plexclass", 8, "", true);
        validator.checkRequired("use_server_node");
        validator.checkString("crc", 4000);
        validator.checkString("sourceip", 4000);
        // The cleanup runs before both IP checks, and sourceip is re-read afterwards, so the
        // raw-address test below sees the value left by the cleanup.
        validator.cleanUpIPAddressValue("sourceip", true);
        validator.checkIpAddress("sourceip");
        String sourceip = (String) values.get("sourceip");
        // A non-empty sourceip must also pass couldBeRawIPAddress; an empty one skips this test.
        if(sourceip != null && sourceip.length() > 0 && !validator.couldBeRawIPAddress(sourceip)) {
            CCException ex = new CCException("msg.InvalidIPAddress", validator.getParmName("sourceip"));
            ex.setTagName("sourceip");
            throw ex;
        }
        validator.checkNumber("max_snode_sess", 1, 255);

        String tcpApiIpAddress = (String) values.get("zos_tcpapi_ip_address");
        String tcpApiPort = (String) values.get("zos_tcpapi_port");
        // Once either TCP API field is filled, both are required outside templates and the port
        // must be 1..65535.
        if ((tcpApiIpAddress != null && tcpApiIpAddress.length() > 0) || (tcpApiPort != null && tcpApiPort.length() > 0)) {
            if (!isTemplate) {
                validator.checkRequired("zos_tcpapi_ip_address");
                validator.checkRequired("zos_tcpapi_port");
            }
            validator.checkNumber("zos_tcpapi_port", 1, 65535);
        }
        validator.cleanUpIPAddressValue("zos_tcpapi_ip_address", true);
        validator.checkIpAddress("zos_tcpapi_ip_address");
        validator.checkString("zos_tcpapi_ip_address", 4000);

        validator.checkString("alt_comm", 4000);
        validator.checkNumberKM("buffer_size", 3072, 262144);
        validator.checkHexRange("zfba", 4);
        validator.checkString("cdftp_plugin", 255);
        validator.checkString("cdftp_tempfile", 255);
        validator.checkCCF("compress_ext");
        validator.checkCCF("compress_std");
        validator.checkCCFPrime("compress_std_prime");
    }
}
