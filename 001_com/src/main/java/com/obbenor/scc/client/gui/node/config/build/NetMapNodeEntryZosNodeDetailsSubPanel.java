/*
 * Drives the z/OS node-details step of a node-configuration manager, working on the manager's
 * shared value map. init fills the combo boxes, each with a blank first entry, then wraps the form
 * in a scroll pane with an Advanced button beneath it. setValues loads the map into the controls
 * and rebuilds a modal advanced-settings dialog with its properties manager, so the Advanced
 * button only works after setValues has run. getValues copies the controls back into a map, and
 * validate checks that map, rule by rule and keyed on the session type, throwing a CCException at
 * the first failure.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ConfigCommonParamsMap;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.nodeconfig.NetmapNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NetMapNodeEntryZosNodeDetailsSubPanel extends SubPanel
{
    /**
     * Control names are read from resources under this panel's name plus ".controls", and both
     * getValues and setValues walk this same list.
     */
    private String[] colNames = rf.getStrings(getName() + ".controls");
    NetmapNodeDetailsAdvancedPropertiesManager advManager;
    CCDialog settingsDialog;
    /**
     * Kept from a plain map in setValues and written back into a ConfigCommonParamsMap on a later
     * call, so the data direction carries across the two kinds of map.
     */
    String dataDirection;

    public NetMapNodeEntryZosNodeDetailsSubPanel(PanelManager manager)
    {
        super(manager, "zosnodedetails");
        // Starts as the ".labels" resource list, and setValues extends it with the advanced
        // panel's confirm tags.
        this.addXmltags = rf.getStrings(getName() + ".labels");
    }

    public void init()
    {
        super.init();

        // This has to run before panel is replaced below, because populateComboBox finds the
        // controls through this.panel.
        populateComboBoxes();
        JButton advanced = new JButton(rf.getString("button.advanced"));
        advanced.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                createAdvancedSettingsDialog(manager.getValues());
            }
        });
        JPanel buttonPanel = new JPanel();
        // Axis 0 is BoxLayout.X_AXIS, and the leading glue pushes the Advanced button to the right
        // edge.
        BoxLayout bl = new BoxLayout(buttonPanel, 0);
        buttonPanel.setLayout(bl);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(advanced);

        CCJPanel main = new CCJPanel(new BorderLayout());
        main.add(this.panel, "Center");
        main.putComponent("Center", this.panel);
        // Fixing the preferred size at its computed value gives the scroll pane a set view size to
        // scroll.
        main.setPreferredSize(main.getPreferredSize());

        JScrollPane scroll = new JScrollPane(main);

        // From here on panel is the outer wrapper, with main registered as its "Center" component
        // and the original form registered as main's "Center".
        this.panel = new CCJPanel(new BorderLayout());
        this.panel.add(scroll, "Center");
        this.panel.add(buttonPanel, "South");
        this.panel.putComponent("Center", main);

        // Any non-null "_isTemplate" value marks a template, whatever that value is.
        if (manager.getValues().get("_isTemplate") != null) {
            disableRequiredElements(null);
        }
    }

    @SuppressWarnings(value="unchecked")
    private void populateComboBoxes()
    {
        populateComboBox("sesstype", NetmapNode.getZosSessionTypes());
        populateComboBox("securitynodetype", NetmapNode.getZosSecurityNodeTypes());
        populateComboBox("datadirection", NetmapNode.getZosDataDirections());

        // A stored environment missing from the list is inserted at the front of a copy, so it
        // can be shown. The list returned by getZosEnvironments is left as it was.
        List envList = NetmapNode.getZosEnvironments();
        String env = (String)this.manager.getValues().get("environment");
        if (( env != null ) && ( env.length() > 0 ) && ( !envList.contains(env) )) {
            envList = new ArrayList(envList);
            envList.add(0, env);
        }
        populateComboBox("environment", envList);
    }

    @SuppressWarnings(value="unchecked")
    private void populateComboBox(String comboName, List comboValues)
    {
        // The same array serves as both ids and display items, with "" in front so nothing can be
        // chosen. For example, ["TCP","SNA"] becomes ["","TCP","SNA"].
        CCJComboBox combo = (CCJComboBox)this.panel.getComponentByName(comboName);
        List comboValuesWithSpace = new ArrayList();
        comboValuesWithSpace.add("");
        comboValuesWithSpace.addAll(comboValues);
        String[] items = (String[])comboValuesWithSpace.toArray(new String[0]);
        combo.setIds(items);
        combo.setModel(new DefaultComboBoxModel(items));
    }

    public void getValues(Map values)
    {
        for (String col : colNames) {
            getComponentValue(col, values);
        }
    }

    public void setValues(Map values)
    {
        // A ConfigCommonParamsMap gets back the data direction saved from an earlier plain map,
        // and a plain map updates that saved value.
        if ((values instanceof ConfigCommonParamsMap)) {
            ((ConfigCommonParamsMap)values).setCURRENT_PANEL(3);

            if (this.dataDirection != null)
                ((ConfigCommonParamsMap)values).put("datadirection", this.dataDirection);
        }
        else {
            this.dataDirection = ((String)values.get("datadirection"));
        }

        for (String col : colNames) {
            setComponentValueNullSafe(col, values);
        }
        manager.values.put("_osType", "zos");
        // The previous dialog is disposed before a new one is made, so repeated setValues calls
        // leave only one dialog alive.
        if (settingsDialog != null) {
            settingsDialog.superDispose();
        }
        settingsDialog = new CCDialog(this.manager.getDialog(), true);
        // crudMode stays 0 for other managers, and "_crudMode" is then not written at all.
        int crudMode = 0;
        if ((this.manager instanceof AddNetMapNodeEntryWizard)) {
            crudMode = ((AddNetMapNodeEntryWizard)this.manager).getCrudMode();
            manager.getValues().put("_crudMode", crudMode);
        }

        // The cast requires the manager's value map to be a HashMap, otherwise a
        // ClassCastException is thrown.
        advManager = new NetmapNodeDetailsAdvancedPropertiesManager(
                manager.getName(),
                settingsDialog,
                (HashMap)manager.getValues());
        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

        if (advManager != null) {
            String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
            if (xmlTags != null) {

                // Merges the labels with the advanced confirm tags, dropping duplicates and
                // keeping order. For example, labels [A,B] with tags [B,C] give [A,B,C].
                List<String> confirmTagList = new ArrayList<String>();
                for (int i = 0; i < this.addXmltags.length; i++) {
                    if (!confirmTagList.contains(this.addXmltags[i])) {
                        confirmTagList.add(this.addXmltags[i]);
                    }
                }

                for (int i = 0; i < xmlTags.length; i++) {
                    if (!confirmTagList.contains(xmlTags[i])) {
                        confirmTagList.add(xmlTags[i]);
                    }
                }

                this.addXmltags = confirmTagList.toArray(new String[0]);
            }
        }
        setIconAndLabel((String)values.get("name"), null);

    }

    public String getTitle()
    {

        // The three leading spaces indent this step's title.
        return "   " + super.getTitle();
    }

    private void createAdvancedSettingsDialog(Map values)
    {
        // The current form edits are written into the map first and then copied into the advanced
        // manager's map, so the dialog opens on them.
        getValues(values);
        this.advManager.getValues().putAll(values);
        int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();
        this.advManager.setWindows();
        settingsDialog.pack();
        // A dialog taller than the main window is cut to 80% of that window's height. With a
        // 1000-pixel window, a 1200 dialog becomes 800, while a 900 dialog stays 900.
        int height = settingsDialog.getHeight() > mainAppHeight ? (int)(mainAppHeight * 0.8D) : settingsDialog.getHeight();
        settingsDialog.setSize(settingsDialog.getWidth(), height);
        this.settingsDialog.setResizable(true);
        this.settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        this.settingsDialog.setVisible(true);
    }

    public void validate(Map values) throws CCException {
        Validator validator = new Validator(values);
        boolean isTemplate = false;
        if (values.get("_isTemplate") != null) {
            isTemplate = true;
        }
        validator.setNameReplacement("netmapNode_zosport");
        // Port length is limited to 8 for every session type.
        validator.checkString("port", 8);

        String sessType = (String)values.get("sesstype");
        // The else below pairs with the inner if, so a null sesstype skips the whole block. SNA
        // requires a port (except on templates), TCP, SNUF and UDT33 go to the final else, and
        // among the rest only CTCA is checked.
        if (sessType != null) if (sessType.equals("SNA")) {
            if (!isTemplate) {
                validator.checkRequired("port");
            }
            validator.checkString("port", 8);
        }
        else if ((!sessType.equals("TCP")) && (!sessType.equals("SNUF")) && (!sessType.equals("UDT33"))) {
            if (sessType.equals("CTCA")) {
                validator.setNameReplacement("netmapNode_zosip_address");
                if (!isTemplate) {
                    validator.checkRequired("ip_address");
                }
                validator.checkNumber("ip_address", 2, 2147483647);
                // This parse relies on checkNumber having rejected a non-numeric value. For
                // example, 6 passes the even check, while 7 is rejected with the error tagged on
                // "ip_address".
                String ctcaValue = (String)values.get("ip_address");
                if ((ctcaValue != null) && (ctcaValue.length() > 0)) {
                    int ctcaAddresses = Integer.parseInt(ctcaValue);

                    if (ctcaAddresses % 2 != 0) {
                        CCException ccex = new CCException("msg.ctcaAddressesMustBeEven");
                        ccex.setTagName("ip_address");
                        throw ccex;
                    }
                }
            }
        }
        else {
            // TCP and UDT33 need a valid port and a cleaned, valid IP address, while SNUF passes
            // with no extra checks.
            if ((sessType.equals("TCP")) || (sessType.equals("UDT33"))) {
                validator.checkPort("port");
                validator.checkRequired("ip_address");
                validator.cleanUpIPAddressValue("ip_address", true);

                validator.checkIpAddress("ip_address");
            }
            validator.setNameReplacement("netmapNode_zosip_address");
        }
        validator.setNameReplacement("netmapNode_zosip_address");
        // The address field's length limit of 4000 holds for every session type.
        validator.checkString("ip_address", 4000);
        validator.clearNameReplacement();
        if (!isTemplate) {
            validator.checkRequired("sesstype");
        }
        validator.checkString("securitynodetype", 4000);
        validator.checkString("datadirection", 4000);
        // Parallel sessions are required and must lie in 2..255, which the parse further down
        // depends on.
        validator.checkRequiredAndNumber("onlyparsess", 2, 255);
        validator.checkString("ldns", 256);
        validator.checkString("environment", 4000);
        if (sessType != null) {
            String logMode = (String)values.get("logmode");
            // LU62 requires a log mode on non-templates, and a non-empty log mode with TCP, CTCA
            // or UDT33 is rejected.
            if ((sessType.equals("LU62")) && (!isTemplate)) {
                validator.checkRequired("logmode");
            }
            else if ((logMode != null) && (logMode.length() > 0) && ((sessType.equals("TCP")) || (sessType.equals("CTCA")) || (sessType.equals("UDT33")))) {
                CCException ccex = new CCException("msg.logmodeIsOnlyValidForLu62AndLu0");
                ccex.setTagName("logmode");
                throw ccex;
            }
        }
        validator.checkString("logmode", 4000);
        if ((sessType != null) && (sessType.equals("LU62")) && (!isTemplate)) {
            validator.checkRequired("environment");
            validator.checkRequired("logmode");
        }
        String applids = (String)values.get("applids");
        // The upper-cased applids are written into the map before the list check, so the stored
        // value changes even if validation then fails.
        if ((applids != null) && (applids.length() > 0))
            values.put("applids", applids.toUpperCase());
        validator.checkStringList("applids", 8, "", true);
        String parSess = (String)values.get("onlyparsess");
        if ((parSess != null) && (parSess.length() > 0)) {
            String defClass = (String)values.get("class");
            int defClassVal = 0;
            // Default class may not exceed parallel sessions. With onlyparsess 4, a class of 6
            // throws, and a class of 3 is then range-checked in 1..4. A non-numeric class is
            // ignored here and left to checkRequiredAndNumber.
            int parSessVal = Integer.parseInt(parSess.trim());
            if ((defClass != null) && (defClass.length() > 0)) {
                try {
                    defClassVal = Integer.parseInt(defClass.trim());
                    if (defClassVal > parSessVal) {
                        CCException ccex = new CCException("msg.parallelSessionsMustBeEqualToOrGreaterThanDefaultClass");
                        ccex.setTagName("class");
                        throw ccex;
                    }
                }
                catch (NumberFormatException localNumberFormatException)
                {
                }
            }
            validator.checkRequiredAndNumber("class", 1, parSessVal);
        } else {
            // With no parallel-session value, the class falls back to the range 1..255.
            validator.checkRequiredAndNumber("class", 1, 255);
        }
    }
}
