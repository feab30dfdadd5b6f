/*
 * Swing panel that edits one custom certificate-validation exit, kept as a CustomExitInfo inside a
 * caller-supplied map. The user picks either a Java class with key/value properties or a native OS
 * command with file, stdin, logging and response options. init builds the form from a named panel
 * layout, sorts its components into groups that are enabled or disabled together, wires listeners,
 * then calls setValues to load the stored exit. On OK, getValues validates the input and writes it
 * back into the CustomExitInfo and flat summary entries of the map, and onClose disposes the
 * dialog set through setDialog.
 */
package com.obbenor.hadrian.client.gui.cvd;

import com.obbenor.component.certvalidation.impl.ExecOSCmdCertValExit;
import com.obbenor.component.certvalidation.impl.MapOfVariables;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCJPanel;
import com.obbenor.component.common.gui.util.KeyValueTableDialog;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.hadrian.api.CustomExitInfo;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.EAPanelBuilder;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.GUICommonUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class CertValidationDefCustomExitSubPanel extends JPanel implements Constants {

    /**
     * Names used to look components up in the panel built from the "addcvd.custExit" layout; a
     * lookup can return null, so every use below checks for null or the expected Swing type.
     */
    private static final String COMP_JAVAOPT = "javaOpt";
    private static final String COMP_CLASSNAME = "className";
    private static final String COMP_PROPS = "props";
    private static final String COMP_NATIVEOPT = "nativeOpt";
    private static final String COMP_CMDLINE = "cmdLine";

    private static final String COMP_FILEOPT = "fileOpt";
    private static final String COMP_FILENAME = "fileName";
    private static final String COMP_FILEFMT = "fileFmt";
    private static final String COMP_FILEDEL = "fileDel";

    private static final String COMP_STDINOPT = "stdinOpt";

    private static final String COMP_RUNDFLTVAL = "runDefault";
    private static final String COMP_SYNCMODE = "sync";

    private static final String COMP_STDERRLVL = "stderrLvl";
    private static final String COMP_STDOUTLVL = "stdoutLvl";
    private static final String COMP_STDERR2RSP = "stderr";
    private static final String COMP_STDOUT2RSP = "stdout";

    /**
     * Form built by init; all component lookups and value reads and writes go through it, so it
     * must exist before setValues or getValues runs.
     */
    private CCJPanel panel;
    /**
     * Owning dialog; it parents the properties table and is disposed by onClose, so setDialog must
     * be called before OK or Cancel is pressed.
     */
    private CCDialog dialog;
    /**
     * Only OP_UPDATE changes behaviour in the shown code, by turning on password masking in the
     * properties table.
     */
    private String operation;
    private String filter;
    /**
     * Exit being edited; it is null unless a map was passed in, and then setValues loads nothing
     * and getValues cannot store anything.
     */
    private CustomExitInfo exitInfo;
    private Map map;

    private ResourcesFactory rf = ResourcesFactory.getInstance();

    private JButton save = new JButton(rf.getString("button.ok"));
    private JButton cancel = new JButton(rf.getString("button.cancel"));
    private JButton help = new JButton(rf.getString("button.help"));

    /**
     * Properties of the Java-class exit as currently edited; the properties table replaces it with
     * a new object each time it closes, and getValues copies it into exitInfo.
     */
    private Properties attrProps;

    public static final String OP_CREATE = "create";
    public static final String OP_UPDATE = "update";
    public static final String OP_COPY = "copy";
    public static final String AUTH_FILTER = "auth";
    public static final String CERT_FILTER = "cert";

    /**
     * Component groups enabled or disabled as one; a component can sit in several groups, for
     * example the file name is in nativeFields, fileFields and noCertFields, and entries may be
     * null when the layout lacks that component.
     */
    private final List<Object> nativeFields = new ArrayList<Object>();
    private final List<Object> javaFields = new ArrayList<Object>();
    private final List<Object> fileFields = new ArrayList<Object>();
    private final List<Object> noCertFields = new ArrayList<Object>();

    /**
     * True once the user confirms a file name with Enter or a stored non-blank name is loaded;
     * while false, setFileName overwrites the field with the default name.
     */
    private boolean isFileNameSet;
    /**
     * Set by setOSCmdValues so that stored OS command settings are copied into the fields only
     * once, and so that its own call to setNativeOptFields does not call it again.
     */
    private boolean osCmdPropsSet;

    /**
     * Without a map, exitInfo stays null, so the form opens with no stored values and defaults to
     * create mode.
     */
    public CertValidationDefCustomExitSubPanel(String operation, String filter) {
        this.operation = operation;
        setFilter(filter);
        if (this.operation == null) {
            this.operation = OP_CREATE;
        }
        init();
    }

    public CertValidationDefCustomExitSubPanel(String operation, Map map, String filter) {
        this.operation = operation;
        // Must run before init, which reads exitInfo for the Java properties and, through
        // setValues, fills the fields from it.
        setCustomExitValues(map);
        setFilter(filter);
        if (this.operation == null) {
            this.operation = OP_CREATE;
        }
        init();
    }

    /**
     * Defaults to update mode when no operation is given; userObject is not read here.
     */
    public CertValidationDefCustomExitSubPanel(GUIObject userObject, String operation, String filter) {
        this.operation = operation;
        setFilter(filter);
        if (this.operation == null) {
            this.operation = OP_UPDATE;
        }
        init();
    }

    public CertValidationDefCustomExitSubPanel(GUIObject userObject, String operation, Map map, String filter) {
        this.operation = operation;
        // As above, the map is attached before init so the stored exit appears in the form.
        setCustomExitValues(map);
        setFilter(filter);
        if (this.operation == null) {
            this.operation = OP_UPDATE;
        }
        init();
    }

    public Map getCustomExitValues() {
        return map;
    }

    /**
     * The map must not be null. A CustomExitInfo is created when the map has none and is put back,
     * so the caller's map holds the same object that getValues later fills.
     */
    public void setCustomExitValues(Map map) {
        this.map = map;
        exitInfo = (CustomExitInfo) map.get("customExitInfo");
        if (exitInfo == null) {
            exitInfo = new CustomExitInfo();
        }
        map.put("customExitInfo", exitInfo);
    }

    /**
     * In update mode, walks every key once per password prefix and, when a lower-cased key
     * contains the prefix and its value is null or empty, shows "********" in its place; non-empty
     * values are left as they are. Example: an empty value under a key containing a prefix is
     * displayed as eight asterisks.
     */
    public void maskPropertiesPasswords(Properties props) {
        // mask empty passwords
        if (operation != null && operation.equals(OP_UPDATE)) {
            for (int i = 0; i < GUICommonUtils.passwordPrefix.length; i++) {
                Iterator iter = props.keySet().iterator();
                String prefix = GUICommonUtils.passwordPrefix[i];
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    if (key.toLowerCase().contains(prefix)) {
                        String pValue = props.getProperty(key);
                        if (pValue != null && pValue.length() > 0) {
                            continue;
                        }
                        props.setProperty(key, "********");
                    }
                }
            }
        }

    }

    /**
     * Reverse of maskPropertiesPasswords for update mode: any password-like key still holding
     * exactly "********" is reset to an empty string, so an unchanged placeholder is never saved
     * as the password.
     */
    public void unMaskPropertiesPasswords(Properties props) {
        // unmask passwords
        if (operation != null && operation.equals(OP_UPDATE)) {
            for (int i = 0; i < GUICommonUtils.passwordPrefix.length; i++) {
                Iterator iter = props.keySet().iterator();
                String prefix = GUICommonUtils.passwordPrefix[i];
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    if (key.toLowerCase().contains(prefix)) {
                        String pValue = props.getProperty(key);
                        if (pValue != null && pValue.equals("********")) {
                            props.setProperty(key, "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Lookups, group lists and listeners are set up first, and setValues runs last, because
     * loading the stored exit toggles groups and file-name state that depend on them.
     */
    public void init() {
        Object comp = null;

        panel = EAPanelBuilder.buildCustomPanel("addcvd.custExit", false);

        // Initial properties for the Java exit, or null when there is no exit; the properties
        // button and getValues both test for null.
        attrProps = exitInfo != null ? exitInfo.getProperties() : null;

        // Java class exit
        //
        comp = panel.getComponentByName(COMP_CLASSNAME);
        if (comp != null) {
            ((JTextField) comp).setColumns(30);
        }
        // Added even when null; setFieldsEnabledState skips null entries.
        javaFields.add(comp);

        // Class properties
        //
        comp = panel.getComponentByName(COMP_PROPS);
        javaFields.add(comp);

        // Native OS command
        comp = panel.getComponentByName(COMP_CMDLINE);
        if (comp != null) {
            ((JTextField) comp).setColumns(30);
        }
        nativeFields.add(comp);

        // Cert file option
        comp = panel.getComponentByName(COMP_FILEOPT);
        // The file option and the stdin option are also in noCertFields, which setNativeOptFields
        // disables when the filter is AUTH_FILTER.
        nativeFields.add(comp);
        noCertFields.add(comp);

        // Native OS cert file name
        comp = panel.getComponentByName(COMP_FILENAME);
        nativeFields.add(comp);
        fileFields.add(comp);
        noCertFields.add(comp);

        // Native OS cert file format
        comp = panel.getComponentByName(COMP_FILEFMT);
        nativeFields.add(comp);
        fileFields.add(comp);
        noCertFields.add(comp);

        // Native OS file del
        comp = panel.getComponentByName(COMP_FILEDEL);
        nativeFields.add(comp);
        fileFields.add(comp);
        noCertFields.add(comp);

        // Native OS stdin option
        comp = panel.getComponentByName(COMP_STDINOPT);
        nativeFields.add(comp);
        noCertFields.add(comp);

        // Native OS run default
        comp = panel.getComponentByName(COMP_RUNDFLTVAL);
        nativeFields.add(comp);

        // Native OS sync mode
        comp = panel.getComponentByName(COMP_SYNCMODE);
        nativeFields.add(comp);

        // Native OS Std Err log level
        comp = panel.getComponentByName(COMP_STDERRLVL);
        nativeFields.add(comp);

        // Native OS Std Out log level
        comp = panel.getComponentByName(COMP_STDOUTLVL);
        nativeFields.add(comp);

        // Native OS Std Err response mode
        comp = panel.getComponentByName(COMP_STDERR2RSP);
        nativeFields.add(comp);

        // Native OS Std Out response mode
        comp = panel.getComponentByName(COMP_STDOUT2RSP);
        nativeFields.add(comp);


        // Listeners
        comp = panel.getComponentByName(COMP_JAVAOPT);
        if ((comp != null) && (comp instanceof JRadioButton)) {
            final JRadioButton radio = (JRadioButton) comp;

            // add listener
            //
            radio.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setJavaOptFields();
                }
            });
        }

        comp = panel.getComponentByName(COMP_NATIVEOPT);
        if ((comp != null) && (comp instanceof JRadioButton)) {
            final JRadioButton radio = (JRadioButton) comp;

            // add listener
            //
            radio.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setNativeOptFields();
                }
            });
        }

        comp = panel.getComponentByName(COMP_FILEOPT);
        if ((comp != null) && (comp instanceof JRadioButton)) {
            final JRadioButton radio = (JRadioButton) comp;

            // add listener
            //
            radio.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setFileOptFields();
                }
            });
        }

        // A JTextField fires its action only when Enter is pressed, so typing alone does not mark
        // the name as set.
        comp = panel.getComponentByName(COMP_FILENAME);
        if ((comp != null) && (comp instanceof JTextField)) {
            final JTextField textField = (JTextField) comp;

            // add listener
            //
            textField.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    fileNameAction();
                }
            });
        }

        // Changing the format rewrites the file name's extension or default through setFileName.
        comp = panel.getComponentByName(COMP_FILEFMT);
        if ((comp != null) && (comp instanceof JComboBox)) {
            final JComboBox cbox = (JComboBox) comp;

            // add listener
            //
            cbox.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    fileFormatAction();
                }
            });
        }

        comp = panel.getComponentByName(COMP_STDINOPT);
        if ((comp != null) && (comp instanceof JRadioButton)) {
            final JRadioButton radio = (JRadioButton) comp;

            // add listener
            //
            radio.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setStdinOptFields();
                }
            });
        }

        comp = panel.getComponentByName(COMP_PROPS);
        if ((comp != null) && (comp instanceof JButton)) {
            final JButton button = (JButton) comp;

            // add listener
            //
            button.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Properties table dialog, parented to the owning dialog, whose help button
                    // opens the "SetProperties" topic.
                    KeyValueTableDialog d = new KeyValueTableDialog(dialog, true) {

                        @Override
                        public void onHelp(ActionEvent e) {
                            EAGUIMainApp.getMainApp().displayHelp("SetProperties", e);
                        }

                    };
                    // A Properties object is a Map, so this branch runs whenever attrProps is not
                    // null; with no properties the table opens empty.
                    Object dataObj = attrProps;
                    if (dataObj instanceof Map) {
                        List<Object> tabledata = new ArrayList<Object>();
                        // Masking edits attrProps in place before its rows are copied into the
                        // table.
                        maskPropertiesPasswords((Properties) dataObj);
                        Map dataMap = (Map) dataObj;
                        Iterator iter = dataMap.keySet().iterator();
                        while (iter.hasNext()) {
                            Object key = iter.next();
                            // Only String keys become rows, each as a two-element list of key and
                            // value.
                            if (key instanceof String) {
                                List<Object> row = new ArrayList<Object>();
                                String val = (String) dataMap.get(key);
                                row.add(key);
                                row.add(val);
                                tabledata.add(row);
                            }
                        }
                        d.setData(tabledata);
                    }

                    d.init();
                    d.setResizable(false);
                    d.setLocationRelativeTo(dialog);
                    d.setTitle(rf.getString("properties.label"));
                    d.setVisible(true);

                    // Runs after setVisible returns; the table's rows, each a key and value, are
                    // read back and become a fresh attrProps, replacing the old one even when
                    // nothing was changed.
                    StringBuffer sb = new StringBuffer("");
                    List data = d.getData();
                    attrProps = new Properties();
                    for (int i = 0; i < data.size(); i++) {
                        List rowData = (List) data.get(i);
                        sb.append(rowData.get(0));
                        sb.append("=");
                        sb.append(rowData.get(1));
                        attrProps.put(rowData.get(0), rowData.get(1));
                        if (i < data.size() - 1) {
                            sb.append("\n");
                        }
                    }

                    // Placeholders left by masking go back to empty strings so they are not stored
                    // as real passwords.
                    unMaskPropertiesPasswords(attrProps);
                }
            });
        }


        // Layout management
        //
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
        add(getButtonBar(), BorderLayout.SOUTH);

        // Listeners

        // Save button
        //
        save.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    if (getValues()) {
                        onClose(e);
                    }
                } catch (GUIException guie) {
                    showErrorMessage(guie);
                }
            }
        });

        // cancel button
        //
        cancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onClose(e);
            }
        });

        // help button
        //
        help.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onHelp(e);
            }
        });

        // Loads the stored exit into the fields now that groups and listeners exist.
        setValues();
    }

    private void setFilter(String filter) {
        this.filter = filter;
    }

    private String getFilter() {
        return filter;
    }

    private JPanel getButtonBar() {
        JPanel p = new JPanel();
        BoxLayout box = new BoxLayout(p, BoxLayout.X_AXIS);
        p.setLayout(box);

        // right-align the buttons
        p.add(Box.createHorizontalGlue());

        p.add(save);
        p.add(Box.createHorizontalStrut(10));

        p.add(cancel);
        p.add(Box.createHorizontalStrut(10));

        p.add(help);
        // Trailing strut leaves a 10-pixel gap after the last button.
        p.add(Box.createHorizontalStrut(10));
        return p;
    }

    // make sure the fields are enabled or disabled as appropriate
    private void setFieldsEnabledState(List<Object> list, boolean fState) {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            if (element != null && element instanceof JComponent) {
                JComponent comp = (JComponent) element;
                comp.setEnabled(fState);
            }
        }
    }

    /**
     * Enables the Java group and disables every native field, including the file and stdin
     * options.
     */
    private void setJavaOptFields() {
        setFieldsEnabledState(javaFields, true);

        setFieldsEnabledState(nativeFields, false);
    }

    /**
     * The first call loads stored OS command values into the fields. setOSCmdValues sets
     * osCmdPropsSet before calling back here, so the nested call skips this block and does not
     * recurse again.
     */
    private void setNativeOptFields() {
        setFieldsEnabledState(javaFields, false);

        setFieldsEnabledState(nativeFields, true);

        if (!osCmdPropsSet) {
            setOSCmdValues();
            Iterator iter = nativeFields.iterator();
            while (iter.hasNext()) {
                Object element = iter.next();
                if (element != null && element instanceof JComponent) {
                    JComponent comp = (JComponent) element;
                    comp.repaint();
                }
            }
        }

        // When the file option is not selected, the file fields are disabled and the stdin option
        // is selected.
        Object comp = panel.getComponentByName(COMP_FILEOPT);
        if ((comp != null) && (comp instanceof JRadioButton)) {
            if (!((JRadioButton) comp).isSelected()) { // if not selected
                setStdinOptFields();
                comp = panel.getComponentByName(COMP_STDINOPT);
                if (comp != null && comp instanceof JRadioButton) {
                    ((JRadioButton) comp).setSelected(true);
                }
            }
        }

        // auth filter, disable cert options
        if (filter != null && filter.equals(AUTH_FILTER)) {
            setFieldsEnabledState(noCertFields, false);
        }

    }

    private void setFileOptFields() {
        setFileName();
        setFieldsEnabledState(fileFields, true);
    }

    /**
     * Brings the file name in line with the chosen format. If no name is set, it uses the default
     * from ExecOSCmdCertValExit; otherwise only the last four characters are swapped when the
     * extension conflicts with the format. Example: "chain.pem" with DER becomes "chain.der", and
     * "chain.bin" with a non-DER format becomes "chain.pem". Any other name is left untouched.
     */
    private void setFileName() {
        String fformat = getComboBoxValue(COMP_FILEFMT);
        boolean isDer = "DER".equals(fformat);

        String fileName = getTextFieldValue(COMP_FILENAME);
        fileName = fileName == null ? "" : fileName.trim();

        // clear if empty
        if (isFileNameSet && fileName.length() == 0) {
            isFileNameSet = false;
        }

        if (!isFileNameSet) { // update with default, if name is not yet set
            fileName = ExecOSCmdCertValExit.getDefaultFileName(isDer);
        } else if (isDer && //
                (fileName.endsWith(".pem") || fileName.endsWith(".txt") || fileName.endsWith(".b64"))) {
            // select der
            fileName = fileName.substring(0, fileName.length() - 4) + ".der";
        } else if (!isDer && //
                (fileName.endsWith(".der") || fileName.endsWith(".bin"))) {
            // select pem/b64
            fileName = fileName.substring(0, fileName.length() - 4) + ".pem";
        } else { // do nothing
            return;
        }

        setTextFieldValue(COMP_FILENAME, fileName);
    }

    private void fileFormatAction() {
        setFileName();
    }

    private void fileNameAction() {
        isFileNameSet = true;
    }

    private void setStdinOptFields() {
        setFieldsEnabledState(fileFields, false);
    }

    /**
     * Returns the text of the named text field, or null when it is missing or not a JTextField.
     */
    private String getTextFieldValue(String tag) {
        String tValue = null;
        Object comp = panel.getComponentByName(tag);
        if ((comp != null)
                && (comp instanceof JTextField)) {
            tValue = ((JTextField) comp).getText();
        }

        return tValue;
    }

    /**
     * Returns the combo's selected item cast to String, or null when nothing is selected or the
     * component is missing.
     */
    private String getComboBoxValue(String tag) {
        String cValue = null;
        Object comp = panel.getComponentByName(tag);
        if ((comp != null)
                && (comp instanceof JComboBox)) {
            cValue = (String) ((JComboBox) comp).getSelectedItem();
        }

        return cValue;
    }

    /**
     * Returns "true" or "false" as text, and "false" when the component is missing or not a check
     * box, so it never returns null.
     */
    private String getCheckBoxValue(String tag) {
        String cValue = "false";
        Object comp = panel.getComponentByName(tag);
        if ((comp != null)
                && (comp instanceof JCheckBox)) {
            boolean selected = ((JCheckBox) comp).isSelected();
            if (selected) {
                cValue = "true";
            }
        }

        return cValue;

    }

    /**
     * A null value leaves the field unchanged, so a missing stored property keeps whatever the
     * field held.
     */
    private void setTextFieldValue(String tag, String value) {
        Object comp = panel.getComponentByName(tag);
        if ((comp != null)
                && (comp instanceof JTextField)
                && (value != null)) {
            ((JTextField) comp).setText(value);
        }
    }

    private void setComboBoxValue(String tag, String value) {
        Object comp = panel.getComponentByName(tag);
        if ((comp != null)
                && (comp instanceof JComboBox)
                && (value != null)) {
            ((JComboBox) comp).setSelectedItem(value);
        }
    }

    /**
     * Boolean.parseBoolean gives false for null or any text other than "true" in any case, so a
     * missing value clears the box.
     */
    private void setCheckBoxValue(String tag, String value) {
        Object comp = panel.getComponentByName(tag);
        if ((comp != null)
                && (comp instanceof JCheckBox)) {
            ((JCheckBox) comp).setSelected(Boolean.parseBoolean(value));
        }
    }

    /**
     * Only ever selects; deselecting the other option is left to the buttons' grouping in the
     * panel layout.
     */
    private void setRadioButtonValue(String tag) {
        Object comp = panel.getComponentByName(tag);
        if ((comp != null)
                && (comp instanceof JRadioButton)) {
            ((JRadioButton) comp).setSelected(true);
        }
    }

    /**
     * A null or blank value shows a "required field" error named after the tag and returns false;
     * the exception is built and handled here, so callers never see it.
     */
    private boolean validateAttribute(String attrValue, String attrTag) {
        try {
            if ((attrValue == null) || (attrValue.trim().equals(""))) {

                GUIException ex = new GUIException("msg.RequiredField", rf.getMessageString("tagName." + attrTag));
                ex.setTagName(attrTag);
                throw ex;
            }
            return true;
        } catch (GUIException gue) {
            showErrorMessage(gue);
        }
        return false;
    }

    /**
     * Returns false only when a required field is blank, after showing the error; variable errors
     * are thrown to the caller. Fields are written into exitInfo and the map before validation, so
     * a failed check can still leave partial changes.
     */
    public boolean getValues() throws GUIException {
        String value = null;

        Properties props = new Properties();

        Object comp = panel.getComponentByName(COMP_JAVAOPT);
        // Java path: stores the class name and properties, then validates the class name.
        if ((comp instanceof JRadioButton)
                && ((JRadioButton) comp).isSelected()) {
            // class name
            value = getTextFieldValue(COMP_CLASSNAME);
            if (value != null) {
                exitInfo.setClassname(value);
                map.put("_customExitClass", value);
            }

            if (attrProps != null) {
                exitInfo.setProperties(attrProps);
                if (attrProps instanceof Map) {
                    StringBuffer sb = new StringBuffer("");
                    // Each property becomes a key=value line joined by newlines, in the table's
                    // iteration order, stored under "_customExitProperties" for display.
                    Map dataMap = attrProps;
                    Iterator iter = dataMap.keySet().iterator();
                    while (iter.hasNext()) {
                        Object key = iter.next();
                        sb.append(key);
                        sb.append("=");
                        sb.append((String) dataMap.get(key));
                        if (iter.hasNext()) {
                            sb.append("\n");
                        }
                    }
                    map.put("_customExitProperties", sb.toString());
                }
            }

            // validate
            return validateAttribute(value, COMP_CLASSNAME);

        }

        // Reached when the Java option is not selected. If the native option exists, the exit
        // class is switched to the OS command exit at this point, before checking whether that
        // option is selected; if it is missing, nothing more is stored.
        comp = panel.getComponentByName(COMP_NATIVEOPT);
        if (comp instanceof JRadioButton) {

            exitInfo.setClassname(ExecOSCmdCertValExit.class.getName());
        } else {

            return true;
        }

        if (((JRadioButton) comp).isSelected()) {
            // cmd line
            value = getTextFieldValue(COMP_CMDLINE);
            if (value != null) {
                // Props is collected from the form and replaces the exit's properties only if it
                // ends up non-empty.
                props.put("CmdLine", value);
            }

            // validate
            if (!validateAttribute(value, COMP_CMDLINE)) {
                return false;
            }

            // file name
            comp = panel.getComponentByName(COMP_FILEOPT);
            // File name, format and delete flag are stored only when the file option is selected;
            // with stdin they are left out of props.
            if (comp instanceof JRadioButton
                    && ((JRadioButton) comp).isSelected()) {
                value = getTextFieldValue(COMP_FILENAME);
                if (value != null) {
                    props.put("FileName", value);
                }

                // file format
                value = getComboBoxValue(COMP_FILEFMT);
                if (value != null) {
                    props.put("FileFormat", value);
                }

                // delete file
                value = getCheckBoxValue(COMP_FILEDEL);
                if (value != null) {
                    props.put("DeleteFile", value);
                }
            }


            // run default
            value = getCheckBoxValue(COMP_RUNDFLTVAL);
            if (value != null) {
                props.put("ReturnValue", value);
            }

            // sync mode
            value = getCheckBoxValue(COMP_SYNCMODE);
            if (value != null) {
                props.put("Synchronous", value);
            }

            // std err log level
            value = getComboBoxValue(COMP_STDERRLVL);
            if (value != null) {
                props.put("StdErrLogLevel", value);
            }

            // std out log level
            value = getComboBoxValue(COMP_STDOUTLVL);
            if (value != null) {
                props.put("StdOutLogLevel", value);
            }

            // std err response
            value = getCheckBoxValue(COMP_STDERR2RSP);
            if (value != null) {
                props.put("StdErrToRsp", value);
            }

            // std out response
            value = getCheckBoxValue(COMP_STDOUT2RSP);
            if (value != null) {
                props.put("StdOutToRsp", value);
            }

            // validate
            validateProps(props);
        }

        // Props is empty only when the native option exists but is not selected; the exit's
        // properties are then kept as they were.
        if (!props.isEmpty()) {
            exitInfo.setProperties(props);
            if (props instanceof Map) {
                StringBuffer sb = new StringBuffer("");
                Map dataMap = props;
                Iterator iter = dataMap.keySet().iterator();
                while (iter.hasNext()) {
                    Object key = iter.next();
                    sb.append(key);
                    sb.append("=");
                    sb.append((String) dataMap.get(key));
                    if (iter.hasNext()) {
                        sb.append("\n");
                    }
                }
                map.put("_customExitProperties", sb.toString());
            }
        }

        return true;
    }

    /**
     * Does nothing without a map or exit. Any class name other than the OS command exit, including
     * none, is shown as a Java exit; otherwise the native fields are filled.
     */
    public void setValues() {
        if (map == null) {
            return;
        }

        if (exitInfo == null) {
            return;
        }

        String value = exitInfo.getClassname();
        if (value == null) {
            value = "";
        }

        if (!value.equals(ExecOSCmdCertValExit.class.getName())) {
            setTextFieldValue(COMP_CLASSNAME, value);
            setRadioButtonValue(COMP_JAVAOPT);
            setJavaOptFields();
        } else {
            setOSCmdValues();
        }
    }

    /**
     * Sets osCmdPropsSet first so the call to setNativeOptFields below does not call back into
     * this method. A non-blank stored file name selects the file option; otherwise stdin is
     * selected. The format combo is left alone when no format is stored.
     */
    private void setOSCmdValues() {
        osCmdPropsSet = true;

        Properties props = exitInfo.getProperties();
        if (props == null) {
            props = new Properties();
        }

        String value = props.getProperty("CmdLine");
        setTextFieldValue(COMP_CMDLINE, value);
        setRadioButtonValue(COMP_NATIVEOPT);
        setNativeOptFields();

        value = (String) props.get("FileName");
        if ((value != null) && (value.trim().length() > 0)) {
            isFileNameSet = true;
            setTextFieldValue(COMP_FILENAME, value);
            value = (String) props.get("FileFormat");
            setComboBoxValue(COMP_FILEFMT, value);
            value = (String) props.get("DeleteFile");
            setCheckBoxValue(COMP_FILEDEL, value);
            setRadioButtonValue(COMP_FILEOPT);
            setFileOptFields();
        } else {
            setRadioButtonValue(COMP_STDINOPT);
            setStdinOptFields();
        }

        value = (String) props.get("ReturnValue");
        setCheckBoxValue(COMP_RUNDFLTVAL, value);

        value = (String) props.get("Synchronous");
        setCheckBoxValue(COMP_SYNCMODE, value);

        // Missing or blank values fall back to defaults: stderr logs at INFO, stdout at TRACE,
        // stderr is copied to the response and stdout is not.
        value = getProperty(props, "StdErrLogLevel", "INFO");
        setComboBoxValue(COMP_STDERRLVL, value);

        value = getProperty(props, "StdOutLogLevel", "TRACE");
        setComboBoxValue(COMP_STDOUTLVL, value);

        value = getProperty(props, "StdErrToRsp", Boolean.TRUE.toString());
        setCheckBoxValue(COMP_STDERR2RSP, value);

        value = getProperty(props, "StdOutToRsp", Boolean.FALSE.toString());
        setCheckBoxValue(COMP_STDOUT2RSP, value);
    }

    /**
     * Returns the property when it has non-blank text, otherwise the default; a whitespace-only
     * value counts as missing.
     */
    private String getProperty(Properties props, String key, String dflt) {
        String val = props.getProperty(key);
        if (val != null && val.trim().length() > 0) {
            return val;
        }

        return dflt;
    }

    /**
     * Checks the command line and the file name against the variables each may contain, then
     * rejects a command line that uses the file-name variable while the file name is blank, which
     * is the case whenever stdin is chosen, because props then has no FileName.
     */
    private void validateProps(Properties props) throws GUIException {
        String fileNameVar = "fileName";

        String fileName = props.getProperty("FileName", "");

        String cmdLine = props.getProperty("CmdLine", "");

        validateStringWithVars(cmdLine, ExecOSCmdCertValExit.getSupportedCmdLineVars(), rf.getString("addcvd.custExit.labels.cmdLine.text"));

        validateStringWithVars(fileName, ExecOSCmdCertValExit.getSupportedfileNameVars(), rf.getString("addcvd.custExit.labels.fname.text"));

        if (MapOfVariables.doesStringContainVar(cmdLine, fileNameVar)
                && fileName.trim().length() == 0) {
            throw new GUIException("Stdin option selected for passing certificate chain, but {"
                    + fileNameVar + "} was specified in \""
                    + rf.getString("addcvd.custExit.labels.cmdLine.text") + "\" data.");
        }
    }

    /**
     * Any exception from the variable check is wrapped with the field's label, and
     * showErrorMessage shows its message on a second line.
     */
    private void validateStringWithVars(String s, HashSet<String> supportedVars, String fieldName) throws GUIException {
        try {
            MapOfVariables.checkStringWithVars(s, supportedVars);
        } catch (Exception e) {
            throw new GUIException("Illegal variable in \"" + fieldName + "\" specification. Detail: ", e);
        }
    }

    /**
     * Set the dialog as needed
     */
    public void setDialog(CCDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Return the dialog
     */
    public CCDialog getDialog() {
        return dialog;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    /**
     * Needs a dialog set through setDialog.
     */
    public void onClose(ActionEvent e) {
        dialog.dispose();
    }

    /**
     * Opens the "CV_CustExit" help topic, with a null or missing class name treated as a Java
     * exit.
     */
    public void onHelp(ActionEvent e) {
        String value = "";
        if (exitInfo != null) {
            value = exitInfo.getClassname();
        }

        if (value == null) {
            value = "";
        }

        if (!value.equals(ExecOSCmdCertValExit.class.getName())) { // java
            EAGUIMainApp.getMainApp().displayHelp("CV_CustExit", e);
        } else {
            EAGUIMainApp.getMainApp().displayHelp("CV_CustExit", e);
        }
    }

    /**
     * This method is used to return the help ID of this subpanel
     *
     * @return String: the help ID
     */
    public String getHelpId() {
        return "CV_CustExit";
    }

    /**
     * Shows the message alone, or, when there is a cause, as two lines with the cause's message
     * indented, in an error dialog over the main application window.
     */
    public void showErrorMessage(GUIException gue) {
        Object msgs;
        if (gue.getCause() != null) {
            msgs = new String[]{gue.getMessage(), "     " + gue.getCause().getMessage()};
        } else {
            msgs = gue.getMessage();
        }
        JOptionPane.showMessageDialog(EAGUIMainApp.getMainApp(), msgs,
                rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
    }
}
