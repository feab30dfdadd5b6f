/*
 * Shows a server node's license in a wizard sub-panel: customer, product, expiry, last read time
 * and raw key, plus two sortable tables of the node's GIS licenses and license extensions. init
 * looks up the node by the serviceId in the manager's values, wires the refresh and raw-key
 * buttons, builds both tables and puts them into the named scroll panes. buildObjectListing needs
 * the node field, so it runs only after that lookup. setValues fills the text fields from the
 * node's current license, refreshLicense hands the node to a background progress-bar task, and
 * showRawKey opens a separate dialog whose text area the right-click menu acts on.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.CCLicenseSortTableModel;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.ServerLicense;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class GISServerLicenseSubPanel extends SubPanel {

    protected JTable licenseExtTable;
    protected JTable licensesTable;

    protected JPanel objectsTablePanel;
    protected JPanel licenseValuesTablePanel;

    protected CCSortTableModel objectsTableModel;
    protected CCSortTableModel licenseExtTableModel;

    private Dimension dim;
    /**
     * The pattern gives weekday name, day, month name, year, 24-hour time and an AM/PM marker; df
     * is shared by every setValues call, which resets its time zone each time.
     */
    private String D2S_FORMAT_STRING = "EEE, d MMM yyyy HH:mm:ss a";
    private SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
    private String[] LICENSE_DETAILS_TAGS = {"licenseId", "licenseVersion", "lastLicensePushAttempt",
                                             "lastLicensePushRC", "lastLicenseIdSuccessfullyPushed",
                                             "lastLicenseVersionSuccessfullyPushed", "lastLicenseSuccessfulPush",
                                             "licenseEnabled", "_licenseServerMatch", "licenseMgmtSupported"};

    /**
     * Holds the license fetched when the raw-key button is clicked, not the one shown by
     * setValues.
     */
    private ServerLicense serverLicense;
    private CCNode node;
    /**
     * Replaced by each showRawKey call, so the popup menu actions act on the most recently created
     * text area.
     */
    private JTextArea textArea;
    private CCScrollPane scrollPane;

    public GISServerLicenseSubPanel(PanelManager manager) {
        super(manager, "gislicense");

    }

    @Override
    public void init() {
        super.init();

        //Check for EnableButton
        Object o = panel.getComponentByName("refresh");
        if (o != null && o instanceof JButton) {
            JButton b = (JButton) o;
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    refreshLicense();
                }
            });
            // The refresh button is enabled only when the node's status is exactly "Running"; if
            // no node matches the serviceId, its enabled state is left as built.
            String serviceId = (String) manager.getValues().get("serviceId");
            CCNode node = cc.getNode(serviceId);
            if (node != null) {
                b.setEnabled(node.getStatus().equals("Running"));
            }
        }

        String serviceId = (String) manager.getValues().get("serviceId");
        this.node = cc.getNode(serviceId);
        if (this.node != null) {
            Object rawKey = panel.getComponentByName("rawkey");
            if (rawKey != null && rawKey instanceof JButton) {
                JButton b = (JButton) rawKey;
                // The license is read at click time, so the dialog shows the key as it is when
                // clicked; the button is enabled only when a node was found.
                b.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        serverLicense = node.getLicense();
                        showRawKey(serverLicense);
                    }
                });
                b.setEnabled(true);
            }
        }
        // Both table models are built from this node's GIS licenses and extensions, so this call
        // must follow the node lookup above.
        buildObjectListing();
        // set the tables in the scrollpane
        Object sciExt = panel.getComponentByName("sciext");
        if (sciExt instanceof CCScrollPane) {
            CCScrollPane sciExtPane = (CCScrollPane) sciExt;
            sciExtPane.setComp(licenseExtTable);
        }

        Object licenses = panel.getComponentByName("licenses");
        if (licenses instanceof CCScrollPane) {
            CCScrollPane licensesPane = (CCScrollPane) licenses;
            licensesPane.setComp(licensesTable);
        }

        Object licenseLabel = panel.getComponentByName("licenseLabel");
        if (licenseLabel instanceof JLabel) {
            JLabel label = (JLabel) licenseLabel;
            // The label is the resource text followed by the license count, wrapped in the
            // openParam and closeParam resources and ended by the colon resource.
            String lblText = rf.getString("serverproperties.gislicense.controls.licenseLabel.text") + " " + rf.getString("openParam") + node.getGisLicenses().getList().size() + rf.getString("closeParam") + rf.getString("colon");
            label.setText(lblText);
        }

    }

    /**
     * Passes the node, the wizard manager and this panel in a map to a "getLicense" progress-bar
     * task over the wizard dialog; nothing happens when no node matches the serviceId.
     */
    protected void refreshLicense() {
        String serviceId = (String) manager.getValues().get("serviceId");
        CCNode node = cc.getNode(serviceId);
        if (node != null) {
            HashMap m = new HashMap();
            m.put("node", node);
            m.put("manager", manager);
            m.put("subpanel", this);
            GUITaskManager man = new GUITaskManager(0);
            man.runProgressBarTask(manager.getDialog(), 18, m, "getLicense");
        }
    }

    @Override
    public void setValues(Map values) {
        // Fields are filled only when the node exists and has a license; otherwise their previous
        // contents stay and only the icon and label are updated.
        String serviceId = (String) values.get("serviceId");
        String nodeType = (String) values.get("_type");
        CCNode node = cc.getNode(serviceId);
        if ((node != null) && (node.getLicense() != null)) {
            ServerLicense license = node.getLicense();
            setComponentValue("custName", license.getCustomerName());
            setComponentValue("product", license.getProduct());
            // systemOS comes from the values map, not from the license.
            setComponentValue("systemOS", (String) values.get("systemOS"));
            setComponentValue("_licenseExpiryDate", license.getExpirationDateAsString());

            // lastUpdated is a string of epoch milliseconds, and Long.parseLong throws
            // NumberFormatException for anything else. The calendar and the formatter both take
            // the preferred time zone, so the shown time follows that preference.
            if (license.getLastUpdated() != null) {
                TimeZone tz = DateTimePreference.getInstance().getTimeZone();
                Calendar cal = Calendar.getInstance();
                cal.setTimeZone(tz);
                cal.setTimeInMillis(Long.parseLong(license.getLastUpdated()));
                df.setTimeZone(tz);
                setComponentValue("lastRead", df.format(cal.getTime()));

            }

            setComponentValue("license", license.getRawKey());
            // Assumes the license component is a CCScrollPane around a JTextArea; any other type
            // makes the casts below throw ClassCastException.
            if (panel.getComponentByName("license") != null) {
                // move the caret back to the start of the key text
                ((JTextArea) ((CCScrollPane) panel.getComponentByName("license")).getComp()).setCaretPosition(0);
            }

        }
        // Runs even when no license was found.
        setIconAndLabel(serviceId, nodeType);
    }

    /**
     * Display-only panel: nothing is copied back into the values map.
     */
    @Override
    public void getValues(Map values) {
    }

    /**
     * The licenses table sorts with a string comparator on each object's component attribute; the
     * extensions table has sorting on but no comparator set here. setTable links each model to its
     * view, and AUTO_RESIZE_OFF keeps column widths fixed so wide tables scroll horizontally.
     */
    private void buildObjectListing() {
        //set the left table
        objectsTableModel = new CCLicenseSortTableModel("table.gislicenses", node.getGisLicenses());
        licensesTable = new CCJSortableTable("table.gislicenses", objectsTableModel);
        objectsTableModel.setTable(licensesTable);
        objectsTableModel.setSortable(true);
        objectsTableModel.setComparator(CCObject.getStringComparator("component"));
        licensesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        licensesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //set the right table
        licenseExtTableModel = new CCSortTableModel("table.licenseext", node.getGisLicenseExtensions());
        licenseExtTable = new CCJSortableTable("table.licenseext", licenseExtTableModel);
        licenseExtTableModel.setTable(licenseExtTable);
        licenseExtTableModel.setSortable(true);
        licenseExtTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        licenseExtTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Builds a fresh dialog on each call, with a read-only text area holding the raw key (empty
     * text for a null license) and the close/help row below it. The 450 by 450 size is set on the
     * scroll pane before pack, so pack sizes the dialog around it.
     */
    private void showRawKey(ServerLicense license) {
        CCDialog dialog = new CCDialog(manager.getDialog(), true);
        dialog.setTitle(rf.getString("rawKey"));
        textArea = new JTextArea(license != null ? license.getRawKey() : "");

        textArea.setEditable(false);
        textArea.addMouseListener(new RawKeyMouseListener());
        CCJPanel panel = new CCJPanel(new BorderLayout());
        scrollPane = new CCScrollPane(textArea);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(setBttnPanel(dialog), BorderLayout.SOUTH);
        dialog.getContentPane().add(panel);

        Dimension dim = new Dimension(450, 450);
        scrollPane.setPreferredSize(dim);
        dialog.pack();
        dialog.setVisible(true);
    }

   
    /**
     * Glue before the buttons pushes them to the right edge, and 10-pixel struts separate close
     * from help and keep help off the edge. Close disposes only the given dialog; help opens the
     * gislicensekey help topic.
     */
    public CCJPanel setBttnPanel(final CCDialog dialog) {
        CCJPanel bttnPanel = new CCJPanel();
        JButton close = new JButton(rf.getString("button.close"));
        JButton help = new JButton(rf.getString("button.help"));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ControlCenterMainApp.getMainApp().displayHelp("gislicensekey", e);
            }
        });

        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
        bttnPanel.setLayout(box);
        bttnPanel.add(Box.createHorizontalGlue());
        bttnPanel.add(close);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(help);
        bttnPanel.add(Box.createHorizontalStrut(10));
        return bttnPanel;
    }

    /**
     * Right-click menu for the raw-key text area; only mouseClicked reacts, and the other
     * callbacks do nothing.
     */
    class RawKeyMouseListener implements MouseListener {

        public void mouseClicked(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {  //The user has clicked the right mouse button

                // A new popup and new menu items are built on each right click.
                JPopupMenu popupMenu = new JPopupMenu();
                JMenuItem selectMenuItem = new JMenuItem("Select All");
                JMenuItem copyMenuItem = new JMenuItem("Copy");

                popupMenu.add(selectMenuItem);
                popupMenu.add(copyMenuItem);

                selectMenuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        // Putting the caret at the end and then moving it to 0 leaves a selection
                        // that spans the whole text.
                        textArea.setCaretPosition(textArea.getText().length());
                        textArea.moveCaretPosition(0);
                    }
                });

                copyMenuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        // Copies the current selection to the system clipboard.
                        textArea.copy();
                    }
                });

                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }

        public void mousePressed(MouseEvent arg0) {
        }

        public void mouseReleased(MouseEvent arg0) {
        }

        public void mouseEntered(MouseEvent arg0) {
        }

        public void mouseExited(MouseEvent arg0) {
        }
    }
}
