package com.obbenor.scc.client.gui.tools;

import com.obbenor.scc.Version;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.PropertiesTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.ServerLicense;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class AboutDialog extends CCDialog {
    private ResourcesFactory rf = ResourcesFactory.getInstance();
    private JTabbedPane tabbedPane = new JTabbedPane();
    private Dimension dim;
    private ControlCenterProxy cc = ControlCenterProxy.getInstance();

    /**
     * The pattern drives df below, which formats the license last-updated time in getLicenseTab.
     */
    private String D2S_FORMAT_STRING = "EEE, d MMM yyyy HH:mm:ss a";

    private SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);

    public AboutDialog() {
        super(ControlCenterMain.getMainApp(), true);
        // Window caption
        setTitle(rf.getString("aboutBox.title"));
        // Add general tab
        tabbedPane.addTab(rf.getString("aboutBox.generalTab.name"), getGeneralTab());

        // Get preferred tab size
        dim = tabbedPane.getPreferredSize();
        // Add engine properties tab
        ControlCenterProxy cc = this.cc;
        // These properties come from the engine through the agent, not from this JVM.
        Properties prop = ControlCenterProxy.getAgent().getSystemProperties();
        HashMap map = properties2hashMap(prop);        
        JPanel panel = this
                .getPropertiesTab(map, "table.engineProperties");
        panel.setName("engineTab");
        tabbedPane.addTab(rf.getString("aboutBox.engineTab.name"), panel);
        // Add GUI properties tab
        prop = System.getProperties();
        map = properties2hashMap(prop);
        // The masks are put after the conversion so they overwrite the real values. HashMap.put
        // adds both keys even when this JVM never set them, so the two masked rows always appear.
        map.put("javax.net.ssl.keyStorePassword", "*****");
		map.put("javax.net.ssl.trustStorePassword", "****");
        panel = this.getPropertiesTab(map, "table.guiProperties");
        panel.setName("guiTab");
        tabbedPane.addTab(rf.getString("aboutBox.guiTab.name"), panel);
        
        // Build the dialog
        getContentPane().add(tabbedPane);

        // Add buttons
        JButton buttonOk = new JButton(rf.getString("aboutBox.button.ok.name"));
        buttonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // Setting the minimum, maximum and preferred sizes to the same 70x26 stops the horizontal
        // Box from stretching either button.
        Dimension buttonDim = new Dimension(70, 26);
        buttonOk.setMinimumSize(buttonDim);
        buttonOk.setMaximumSize(buttonDim);
        buttonOk.setPreferredSize(buttonDim);

        JButton buttonHelp = new JButton(rf
                .getString("aboutBox.button.help.name"));
        buttonHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String helpId = "aboutBox";
                ControlCenterMainApp.getMainApp().displayHelp(helpId, e);
            }
        });
        buttonHelp.setMinimumSize(buttonDim);
        buttonHelp.setMaximumSize(buttonDim);
        buttonHelp.setPreferredSize(buttonDim);

        // The glue on each side centres the two buttons, and the 10-pixel strut keeps them apart.
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(buttonOk);
        buttonBox.add(Box.createHorizontalStrut(10));
        buttonBox.add(buttonHelp);
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.setBorder(BorderFactory.createEmptyBorder(17, 10, 10, 10));
        getContentPane().add(buttonBox, BorderLayout.SOUTH);
        // The default button lets Enter close the dialog through OK.
        getRootPane().setDefaultButton(buttonOk);
    }

    private JPanel getGeneralTab() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setName("generalTab");

        // Top info box
        Box logoBox = Box.createHorizontalBox();
        // In a horizontal box a 100-pixel vertical strut gives the row that minimum height, even
        // when the logo is missing or shorter.
        logoBox.add(Box.createVerticalStrut(100));
        logoBox.add(Box.createHorizontalStrut(20));

        ImageLoader loader = ImageLoader.getInstance();
        String iconName = rf.getString("icon.about_logo");
        ImageIcon icon = loader.getImageIcon(iconName);
        if (icon != null) {
            logoBox.add(new JLabel(icon));
        } else {
            // A missing icon is replaced by a 200-pixel gap, so the text panel keeps roughly the
            // same position.
            logoBox.add(Box.createHorizontalStrut(200));
        }

        logoBox.add(Box.createHorizontalStrut(20));
        logoBox.add(getTextPanel());
        logoBox.add(Box.createHorizontalStrut(20));
        panel.add(logoBox, BorderLayout.NORTH);

        // Middle copyright text
        JTextArea text = new JTextArea();
        // Disabling the area makes it read-only; the black disabled-text colour set below keeps it
        // from looking greyed out.
        text.setEnabled(false);
        // Read numbered lines until a key has no resource (the key itself is returned)
        int lineNum = 1;
        StringBuffer buffer = new StringBuffer();
        String key = "aboutBox.copyright.line" + lineNum;
        String line = rf.getString(key);
        // Example: if line1 and line2 exist, both are appended with newlines; line3 then comes
        // back as its own key and the loop stops. If no line1 exists, the text is empty.
        while (!line.equals(key)) {
            buffer.append(line);
            buffer.append('\n');
            lineNum++;
            key = "aboutBox.copyright.line" + lineNum;
            line = rf.getString(key);
        }
        text.setText(buffer.toString());
        text.setForeground(Color.BLACK);
        text.setDisabledTextColor(Color.BLACK);

        Box scrollBox = Box.createHorizontalBox();
        scrollBox.add(Box.createHorizontalStrut(10));
        JScrollPane scroll = new JScrollPane(text,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        scroll.setWheelScrollingEnabled(true);
        scroll.setAutoscrolls(true);
        // Putting the caret at the start makes the scroll pane open at the top of the text rather
        // than at its end.
        text.setCaretPosition(0);
        scrollBox.add(scroll);

        scrollBox.add(Box.createHorizontalStrut(10));
        Dimension dim = new Dimension(390, 150);
        scrollBox.setMinimumSize(dim);
        scrollBox.setPreferredSize(dim);
        scrollBox.setMaximumSize(dim);
        panel.add(scrollBox, BorderLayout.CENTER);

        return panel;
    }

    /**
     * The map is wrapped in a CCObject with a null first argument so PropertiesTableModel can show
     * it. The name becomes the table's component name and also decides whether the active-GUI row
     * is added.
     */
    private JPanel getPropertiesTab(HashMap map, String name) {
        // Create custom CCObject with a map
        CCObject guiProperties = new CCObject(null, map);
        PropertiesTableModel model = new PropertiesTableModel(guiProperties);
        JTable table = new JTable(model);
        table.setName(name);
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(dim);
        scroll.setBorder(new CompoundBorder(new EmptyBorder(10, 10, 10, 10),
                new EtchedBorder(EtchedBorder.LOWERED)));
        JPanel p = new JPanel(new BorderLayout());
        p.add(scroll, BorderLayout.CENTER);

        // Only the engine tab gets the active-GUI field above its table.
        if (name.equalsIgnoreCase("table.engineProperties")) {
            String activeGUI = "";
            try {
            	ControlCenterProxy cc = this.cc;
                activeGUI = ControlCenterProxy.getAgent().getActiveGUIs();
                // Example: "3" is shown as is, while "2147483647" (Integer.MAX_VALUE) shows blank.
                // A non-numeric value throws NumberFormatException and is blanked by the catch.
                // Any failure while reaching the agent also leaves the field blank.
                int i = Integer.parseInt(activeGUI);
                if (i == Integer.MAX_VALUE) {
                    activeGUI = "";
                }

            } catch (Exception ex) {
                activeGUI = "";
            }

            double pf = TableLayout.PREFERRED;
            double[] rows = {10, pf};
            // Column 1 is 120 pixels for the label. The text field spans columns 2 and 3
            // ("2,1,3,1"), giving it 10 + 80 = 90 pixels. Row 0 is a 10-pixel top gap.
            double[] cols = {10, 120, 10, 80};
            TableLayout grid = new TableLayout(new double[][] {cols, rows});

            JPanel labelPanel = new JPanel(grid);
            labelPanel.add(new JLabel(
                    rf.getString("aboutBox.licenseTab.activeGUI")), "1,1");
            JTextField activeGUIText = new JTextField(activeGUI);
            activeGUIText.setEditable(false);
            labelPanel.add(activeGUIText, "2,1,3,1");

           p.add(labelPanel, BorderLayout.NORTH);                       
                	           	
        }

        return p;
    }

    /**
     * Builds a license summary from the agent. If fetching the license fails, the stack trace is
     * printed, ccLicense stays null and each license field shows an empty string.
     */
    private JPanel getLicenseTab() {
        ServerLicense ccLicense = null;
        try {
        	ControlCenterProxy cc = this.cc;
            ccLicense = ControlCenterProxy.getAgent().getCCLicense();
        } catch (CCException ex) {
            ex.printStackTrace();
        }

        JPanel panel = new JPanel(new BorderLayout());
        panel.setName("licenseTab");

        double p = TableLayout.PREFERRED;
        double f = TableLayout.FILL;
        // Labels sit on odd rows 1 to 9 in column 1, with their values in column 3. A second label
        // and value pair uses columns 5 and 7. The key text spans row 11. The even rows and
        // columns are fixed gaps.
        double[] rows = {10, p, 10, p, 10, p, 10, p, 20, p, 10, p};
        double[] cols = {10, p, 10, p, 20, p, 10, p};
        TableLayout grid = new TableLayout(new double[][] {cols, rows});

        JPanel labelPanel = new JPanel(grid);
        labelPanel
                .add(new JLabel(rf.getString("aboutBox.licenseTab.customer")),
                        "1,1");
        JTextField custName = new JTextField(ccLicense != null ? ccLicense
                .getCustomerName() : "");
        custName.setEditable(false);
        // The customer name spans columns 3 to 7 because that row has no second pair.
        labelPanel.add(custName, "3,1,7,1");
        labelPanel.add(new JLabel(rf.getString("aboutBox.licenseTab.product")),
                "1,3");
        JTextField product = new JTextField(ccLicense != null ? ccLicense
                .getProduct() : "");
        product.setEditable(false);
        labelPanel.add(product, "3,3");

        labelPanel
                .add(new JLabel(rf.getString("aboutBox.licenseTab.lastread")),
                        "5,3");
        if (ccLicense != null) {
            Date d = new Date();
            // getLastUpdated is parsed as epoch milliseconds. A non-numeric value throws
            // NumberFormatException, which is not caught here and leaves the method.
            d.setTime(Long.parseLong(ccLicense.getLastUpdated()));
            JTextField lastRead = new JTextField(df.format(d));
            lastRead.setEditable(false);
            labelPanel.add(lastRead, "7,3");
        } else {
            JTextField lastRead = new JTextField("");
            lastRead.setEditable(false);
            labelPanel.add(lastRead, "7,3");
        }

        labelPanel.add(new JLabel(rf.getString("aboutBox.licenseTab.os")),
                "1,5");
        JTextField opSys = new JTextField(ccLicense != null ? ccLicense
                .getOperatingSystem() : "");
        opSys.setEditable(false);
        labelPanel.add(opSys, "3,5");
        String limitGUI = "";
        try {
        	ControlCenterProxy cc = this.cc;
            // The license GUI limit follows the same rule as the active count: Integer.MAX_VALUE,
            // a non-number or any failure shows blank.
            limitGUI = ControlCenterProxy.getAgent().getLicenseGUIs();
            int i = Integer.parseInt(limitGUI);
            if (i == Integer.MAX_VALUE) {
                limitGUI = "";
            }

        } catch (Exception ex) {
            limitGUI = "";
        }
        labelPanel.add(
                new JLabel(rf.getString("aboutBox.licenseTab.limitGUI")),
                "5,5");
        JTextField limitGUIText = new JTextField(limitGUI);
        limitGUIText.setEditable(false);
        labelPanel.add(limitGUIText, "7,5");

        labelPanel
                .add(new JLabel(rf.getString("aboutBox.licenseTab.expdate")),
                        "1,7");
        JTextField expDate = new JTextField(ccLicense != null ? ccLicense
                .getExpirationDateAsString() : "");
        expDate.setEditable(false);
        labelPanel.add(expDate, "3,7");

        // The active-GUI count is fetched and blanked the same way as in getPropertiesTab.
        String activeGUI = "";
        try {
        	ControlCenterProxy cc = this.cc;
            activeGUI = ControlCenterProxy.getAgent().getActiveGUIs();
            int i = Integer.parseInt(activeGUI);
            if (i == Integer.MAX_VALUE) {
                activeGUI = "";
            }

        } catch (Exception ex) {
            activeGUI = "";
        }

        labelPanel.add(new JLabel(
                rf.getString("aboutBox.licenseTab.activeGUI")), "5,7");
        JTextField activeGUIText = new JTextField(activeGUI);
        activeGUIText.setEditable(false);
        labelPanel.add(activeGUIText, "7,7");

        labelPanel.add(new JLabel(
                rf.getString("aboutBox.licenseTab.licensekey")), "1,9");
        // The raw license key appears in a disabled, black-text area fixed at 390x150. It spans
        // every column on row 11.
        JTextArea text = new JTextArea();
        text.setEnabled(false);
        text.setText(ccLicense != null ? ccLicense.getRawKey() : "");
        text.setCaretPosition(0);
        text.setForeground(Color.BLACK);
        text.setDisabledTextColor(Color.BLACK);
        JScrollPane scroll = new JScrollPane(text);
        scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        text.setCaretPosition(0);
        Dimension dim = new Dimension(390, 150);
        scroll.setMinimumSize(dim);
        scroll.setPreferredSize(dim);
        scroll.setMaximumSize(dim);

        labelPanel.add(scroll, "1,11,7,11");
        panel.add(labelPanel, BorderLayout.CENTER);

        return panel;
    }

    // Builds the text shown beside the logo
    public JPanel getTextPanel() {
        ResourcesFactory rf = ResourcesFactory.getInstance();

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        panel.add(Box.createVerticalStrut(5));
        Font font = new Font("SansSerif", Font.BOLD, 18);

        // getCenteredText looks its argument up as a resource key.
        panel.add(getCenteredText(font, "aboutBox.text.controlCenter"));

        font = new Font("SansSerif", Font.PLAIN, 14);
        String version = Version.getFullVersion();
        // The version line is passed as the key itself, so it is shown unchanged when no resource
        // matches it. Example: a full version of "5.1 build 12" becomes "<ver tag> 5.1 Console
        // Build 12".
        panel.add(getCenteredText(font, rf.getMessageString("tagName.ver")
                + " " + version.replace("build", "Console Build")));

        panel.add(Box.createVerticalStrut(10));
        panel.add(getCenteredText(font, "aboutBox.text.copyright"));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        return panel;
    }

    /**
     * Glue on both sides of the label centres it within whatever width the parent gives the box.
     */
    public Box getCenteredText(Font font, String key) {
        ResourcesFactory rf = ResourcesFactory.getInstance();

        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());
        JLabel label = new JLabel(rf.getString(key));
        label.setFont(font);
        box.add(label);
        box.add(Box.createHorizontalGlue());
        return box;
    }

    /**
     * Copies the properties into a map for the table model. Each of the three path-list properties
     * is split on path.separator. Example: java.class.path "a.jar:b.jar" with separator ":" gives
     * the map entries "java.class.path" → a.jar and "java.class.path " → b.jar.
     */
    public HashMap properties2hashMap(Properties p) {
        HashMap map = new HashMap();

        // these are path lists, split into one entry per element
        Set set = new HashSet();
        set.add("java.class.path");
        set.add("java.library.path");
        set.add("sun.boot.class.path");

        // keys() enumerates only this Properties object's own entries, not its defaults. Each key
        // is cast to String, so a non-String key would throw ClassCastException.
        Enumeration enumerator = p.keys();
        while (enumerator.hasMoreElements()) {
            String key = (String) enumerator.nextElement();
            if (!set.contains(key)) {
                map.put(key, p.getProperty(key));
            } else {                
                // The separator is read from the same Properties, so engine paths are split by the
                // engine's separator. If path.separator is absent, split receives null and throws
                // NullPointerException.
                String PATH_SEP = p.getProperty("path.separator");
                String valueStr = p.getProperty(key);

                // String.split treats the separator as a regular expression and drops trailing
                // empty elements. An empty value still yields one entry with an empty value.
                String[] valueArr = valueStr.split(PATH_SEP);
                for (int i=0; i<valueArr.length; i++) {
                    map.put(key, valueArr[i]);
                    // Only the local key changes, so the enumeration is unaffected. Each further
                    // element gets one more trailing space, which gives every element its own row.
                    key = key + " ";    // add a space to keep the key unique
                }


            }
        }
        return map;
    } // properties2hashMap
}
