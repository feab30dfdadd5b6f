/*
 * Builds a license management panel for a dialog, with an import tab listing the server's license
 * keys and a push tab listing nodes, above a bottom bar with a last-run label, a push progress
 * bar, Close and Help. Selection listeners on both tables turn the action buttons on and off.
 * While a push is running, the edit buttons stay disabled. The panel registers with the shared
 * CCLicensePushStatus and reads its string attributes ("push_initiated", "push_running",
 * "push_todo", "push_total") in eventNotify to switch the push button between push and stop and to
 * drive the progress bar. Construction order matters: runPush must exist before either tab is
 * built, and every widget must exist before eventNotify first runs.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.ImportLicenseKeyAction;
import com.obbenor.scc.client.gui.action.LicenseKeyDisableAction;
import com.obbenor.scc.client.gui.action.LicenseKeyEnableAction;
import com.obbenor.scc.client.gui.action.LicenseKeyPushAction;
import com.obbenor.scc.client.gui.action.LicenseKeyVersionSelectAction;
import com.obbenor.scc.client.gui.action.PropertiesLicenseKeyAction;
import com.obbenor.scc.client.gui.models.CCSortNodeTableModel;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.models.CCSortUniqueTableModel;
import com.obbenor.scc.client.gui.node.MyNodeListMenu;
import com.obbenor.scc.client.gui.renderer.ExplorerTableRenderer;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJSortableLicenseTable;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ComparatorFactory;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCLicensePushStatus;
import com.obbenor.scc.client.proxy.CCListener;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCOrderedListUniqueMap;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class LicenseManagementPanel extends JPanel implements CCListener, Constants {
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
    protected ResourcesFactory rf = ResourcesFactory.getInstance();
    /**
     * Owning dialog, disposed by the Close button; when it is null, Close does nothing.
     */
    protected JDialog dialog = null;
    protected JTabbedPane pane;

    // import pane
    protected CCJTable importTable;
    protected CCSortUniqueTableModel importModel;
    protected LicenseManagementMenu importPopup;
    protected LicenseManagementMenu pushPopup;
    protected MyNodeListMenu myPopup;
    protected JLabel lastPushLabel;
    protected JProgressBar pushProgressBar;
    protected JButton importBtn;
    protected JButton compare;
    protected JButton properties;
    protected JButton serverProperties;
    protected JButton runPush;
    protected JButton enable;
    protected JButton disable;
    protected JButton delete;

    // push pane
    protected CCJSortableLicenseTable pushTable;
    protected CCSortTableModel pushModel;
    //discover progress
    protected int currentYear;
    protected JPanel mainDisPanel;
    protected CCDialog disdialog;
    /**
     * Shared push status singleton; every decision about whether a push is running is read from
     * its attributes, never kept elsewhere.
     */
    protected CCLicensePushStatus status = CCLicensePushStatus.getInstance();

    /**
     * Mirrors the status attributes; while true, both selection handlers disable the edit buttons
     * and return early instead of computing per-row states.
     */
    protected boolean isPushRunning;
    /**
     * Monitor for eventNotify, so that notifications arriving together update the buttons, label
     * and progress bar one at a time.
     */
    protected Object lock = new Object();
    /**
     * One-shot flag: while set, an empty table's selection change does not disable the push
     * button; importListSelection clears it after its next non-single selection.
     */
    protected boolean afterEnable;
    private static ImageLoader im = ImageLoader.getInstance();

    /**
     * Fields are filled in a fixed order: push state from the status, then both tabs and the
     * button bar, then a replay of the status, and only then the listener registration.
     */
    public LicenseManagementPanel(JDialog dialog) {
        this.dialog = dialog;

        setLayout(new BorderLayout(10, 10));
        // A push counts as running if either attribute is exactly "true"; missing (null) or any
        // other text means not running.
        String pushInitiated = status.getAttribute("push_initiated");
        String pushRunning = status.getAttribute("push_running");
        if (pushInitiated != null && pushInitiated.equals("true")) {
            setIsPushRunning(true);
        } else if (pushRunning != null && pushRunning.equals("true")) {
            setIsPushRunning(true);
        } else {
            setIsPushRunning(false);
        }

        add(getMainTabbedPane(), BorderLayout.CENTER);

        add(getMainButtonPanel(), BorderLayout.SOUTH);
        // Publishes this panel under "LMP" so other code can reach it; the Close handler clears
        // the entry before disposing the dialog.
        ControlCenterMainApp.setAttribute("LMP", this);

        // Replays the current status with a null event so an already running push shows the stop
        // label and progress at once; all widgets it touches exist by now.
        if (isPushRunning) {
            eventNotify(null);
        }

        status.addListener(this);
    }

    /**
     * runPush is created before either tab because getImportPanel may call setRunPushBttnState and
     * getPushPanel adds and enables it. Tab order fixes the indexes getTable and
     * isImportPaneSelected rely on: 0 is import and 1 is push.
     */
    public JTabbedPane getMainTabbedPane() {
        pane = new JTabbedPane(JTabbedPane.TOP);
        runPush = new JButton(new LicenseKeyPushAction());

        pane.addTab(rf.getString("import.tabName"), getImportPanel());
        pane.addTab(rf.getString("push.tabName"), getPushPanel());
        return pane;
    }

    public JTabbedPane getPane() {
        return pane;
    }

    public JPanel getMainButtonPanel() {
        JPanel bttnPanel = new JPanel();
        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
        bttnPanel.setLayout(box);

        // last push time
        lastPushLabel = new JLabel(MessageFormat.format(rf.getMessageString("msg.push.progress"), "10", "10"));
        Dimension size = lastPushLabel.getPreferredSize();
        lastPushLabel.setText(MessageFormat.format(
                rf.getMessageString("msg.push.lastrun"),
                (status.getAttribute("push_last_att") != null) ? status.getAttribute("push_last_att") : (new Date()).toString()));
        Dimension size1 = lastPushLabel.getPreferredSize();
        lastPushLabel.setPreferredSize((size.width > size1.width) ? size : size1);

        // With no earlier push the text is blanked, but the width measured above stays reserved.
        if (status.getAttribute("push_last_att") == null) {
            lastPushLabel.setText("");
        }

        // Hidden and at zero until eventNotify sees a running push; the maximum is set later from
        // "push_total".
        pushProgressBar = new JProgressBar(JProgressBar.HORIZONTAL);
        pushProgressBar.setStringPainted(true);
        pushProgressBar.setValue(0);
        pushProgressBar.setMinimum(0);
        pushProgressBar.setVisible(false);

        JButton close = new JButton(rf.getString("button.close"));
        JButton help = new JButton(rf.getString("button.help"));
        // Maps the selected tab's title to the help topic "importlist" or "pushlist"; any other
        // title is passed to displayHelp unchanged.
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (pane != null) {
                    String name = pane.getTitleAt(pane.getSelectedIndex());

                    if (name != null) {
                        if (name.equalsIgnoreCase(rf.getString("import.tabName"))) {
                            name = "importlist";
                        } else if (name.equalsIgnoreCase(rf.getString("push.tabName"))) {
                            name = "pushlist";
                        }
                        ControlCenterMainApp.getMainApp().displayHelp(name, e);
                    }
                }
            }
        });
        // Clears the "LMP" registration before disposal so the disposed panel is no longer found
        // under that key.
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (dialog != null) {
                    ControlCenterMainApp.setAttribute("LMP", null);
                    dialog.dispose();
                }
            }
        });

        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(lastPushLabel);

        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(pushProgressBar);
        bttnPanel.add(Box.createHorizontalGlue());
        bttnPanel.add(close);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(help);
        bttnPanel.add(Box.createHorizontalStrut(10));

        return bttnPanel;
    }

    /**
     * create panel for import
     */
    public JPanel getImportPanel() {
        JPanel importPanel = new JPanel(new BorderLayout());

        // Any failure while loading or wiring the table is shown as an error dialog whose text is
        // looked up using the exception message as the key.
        CCOrderedListUniqueMap list = null;
        try {
            list = ControlCenterProxy.getInstance().getServerLicenseList();
            // Model and table both carry the name "table.import"; the mouse listener tells the two
            // tables apart by comparing the component name with this string.
            importModel = new CCSortUniqueTableModel(
                    "table.import",
                    list);
            importTable = new CCJSortableTable(
                    "table.import",
                    importModel);
            importModel.setTable(importTable);
            importModel.setSortable(true);
            importModel.setComparator(ComparatorFactory.getComparator("id", true));

            importPanel.add(new JScrollPane(importTable), BorderLayout.CENTER);

            // Create popup menus
            importPopup = new LicenseManagementMenu(LicenseManagementMenu.LICENSE_MGMT_MENUITEMS);
            importTable.addMouseListener(new LicenseManagementMouseListener());

            // Auto-resize off keeps column widths fixed and lets the scroll pane scroll
            // horizontally.
            importTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            importTable.setRowHeight(20);
            importTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

            // tool tip
            ToolTipManager.sharedInstance().registerComponent(importTable);

            // and set the cell renderer for every column
            Enumeration e = importTable.getColumnModel().getColumns();
            TableColumn column;
            ExplorerTableRenderer renderer = new ExplorerTableRenderer();

            while (e.hasMoreElements()) {
                column = (TableColumn) e.nextElement();
                column.setCellRenderer(renderer);
            }

        } catch (Exception ex) {
            CCJOptionPane.showMessageDialog(
                    ControlCenterMain.getMainApp(),
                    rf.getMessageString(ex.getMessage()),
                    rf.getString("error.title"),
                    JOptionPane.ERROR_MESSAGE);
        }

        //panel for buttons
        JPanel bttnPanel = new JPanel();
        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
        bttnPanel.setLayout(box);

        importBtn = new JButton(new ImportLicenseKeyAction());
        properties = new JButton(new PropertiesLicenseKeyAction());
        delete = new JButton(new LicenseKeyVersionSelectAction());


        // With no server licenses the push button starts disabled, but getPushPanel later enables
        // it and recomputes its state from the node rows.
        if ((list.getList() == null || list.getList().size() < 1)) {
            setRunPushBttnState(false);
        }

        // Every selection change in the import table recomputes the import-side buttons through
        // importListSelection.
        importTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                importListSelection();

            }
        }
        );

        // Import is always available at first; properties and delete wait for exactly one selected
        // row.
        importBtn.setEnabled(true);
        delete.setEnabled(false);
        properties.setEnabled(false);

        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(importBtn);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(properties);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(delete);
        bttnPanel.add(Box.createHorizontalStrut(10));
        importPanel.add(bttnPanel, BorderLayout.SOUTH);
        return importPanel;
    }

    public JPanel getPushPanel() {
        JPanel pushPanel = new JPanel(new BorderLayout());
        try {
            // get the node list for server view
            CCOrderedList list = ControlCenterProxy.getInstance().getCCNodeList(true);
            pushModel = new CCSortNodeTableModel(
                    "table.push",
                    list);

            pushTable = new CCJSortableLicenseTable(
                    "table.push",
                    pushModel);
            pushModel.setTable(pushTable);
            pushModel.setSortable(true);
            pushModel.setComparator(ComparatorFactory.getComparator("serviceId", true));

            pushTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            pushTable.setRowHeight(20);

            pushTable.addMouseListener(new LicenseManagementMouseListener());
            pushPanel.add(new JScrollPane(pushTable), BorderLayout.CENTER);
        } catch (Exception ex) {
            CCJOptionPane.showMessageDialog(
                    ControlCenterMain.getMainApp(),
                    rf.getMessageString(ex.getMessage()),
                    rf.getString("error.title"),
                    JOptionPane.ERROR_MESSAGE);
        }

        //Panel for buttons
        JPanel bttnPanel = new JPanel();
        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
        bttnPanel.setLayout(box);

        enable = new JButton(new LicenseKeyEnableAction());
        disable = new JButton(new LicenseKeyDisableAction());
        serverProperties = new JButton(new PropertiesLicenseKeyAction());


        // Enabled only provisionally: checkThenUpdatePushBttnState at the end of this method
        // settles it from the node rows.
        runPush.setEnabled(true);
        enable.setEnabled(false);
        disable.setEnabled(false);
        serverProperties.setEnabled(false);
        // Every selection change in the push table recomputes the node-side buttons through
        // pushListSelection.
        pushTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {

                pushListSelection();
            }
        }
        );

        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(runPush);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(enable);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(disable);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(serverProperties);
        bttnPanel.add(Box.createHorizontalStrut(10));
        pushPanel.add(bttnPanel, BorderLayout.SOUTH);
        checkThenUpdatePushBttnState();
        return pushPanel;
    }

    /**
     * While a push runs, all edit buttons are disabled and nothing else is computed. Otherwise
     * properties and delete need exactly one selected row. On a different selection an empty table
     * also disables push, unless afterEnable is set, and the flag is then cleared. Import is
     * re-enabled last.
     */
    private void importListSelection() {
        if (isIsPushRunning()) {
            setPushProgressStateButtons(false);
            return;
        }

        if (importTable.getSelectedRows().length == 1) {
            setLicenseBttnState(true);
        } else {
            setLicenseBttnState(false);
            if (importTable.getRowCount() < 1 && !afterEnable) {
                setRunPushBttnState(false);
            }
            setAfterEnable(false);
        }

        setImportBttnState(true);
    }

    /**
     * Exactly one selected row enables enable, disable and properties; otherwise all three are
     * turned off first. For any non-empty selection, enable and disable are then set again from
     * the selected nodes, so a multi-row selection can still enable or disable but never opens
     * properties.
     */
    private void pushListSelection() {
        if (isIsPushRunning()) {
            setPushProgressStateButtons(false);
            return;
        }
        if (pushTable.getSelectedRows().length == 1) {
            setServerBttnState(true);
        } else {
            if (pushTable.getRowCount() < 1 && !afterEnable) {
                setRunPushBttnState(false);
            }
            setServerBttnState(false);
        }

        // Disable is offered only if every selected node has its license enabled, and enable only
        // if at least one has not. Example: rows 1, 4 and 6 selected, with row 4 disabled: the
        // loop stops at row 4, ena is false, so disable is off and enable is on.
        int[] sels = pushTable.getSelectedRows();
        if (sels.length > 0) {
            boolean ena = true;
            CCNode object;
            for (int i = 0; i < sels.length; ++i) {
                object = (CCNode) pushModel.getObject(sels[i]);
                if (!object.isLicenseEnabled()) {
                    ena = false;
                    break;
                }
            }
            setDisableBttnState(ena);
            setEnableBttnState(!ena);
        }

    }

    /**
     * Properties and delete are always switched together because both act on a single license row.
     */
    public void setLicenseBttnState(boolean enable) {

        properties.setEnabled(enable);
        delete.setEnabled(enable);
    }

    /**
     * Used only for single-row node selections; pushListSelection may afterwards change enable and
     * disable separately.
     */
    public void setServerBttnState(boolean enable) {
        this.enable.setEnabled(enable);
        disable.setEnabled(enable);
        serverProperties.setEnabled(enable);
    }

    public void setRunPushBttnState(boolean enable) {
        runPush.setEnabled(enable);
    }

    public void setImportBttnState(boolean enable) {

        importBtn.setEnabled(enable);
    }

    /**
     * Returns early if the import table was never created. Otherwise push is enabled only if at
     * least one node row has its license enabled. An empty push table, or one with every node
     * disabled, leaves push disabled. Example: three rows with only the third enabled stop the
     * loop at index 2 and enable push.
     */
    public void checkThenUpdatePushBttnState() {
        if (importTable == null) {
            return;
        }
        int tableRowCount = pushTable.getRowCount();
        boolean disabled = true;
        CCNode object;
        for (int i = 0; i < tableRowCount; ++i) {
            object = (CCNode) pushModel.getObject(i);
            if (object.isLicenseEnabled()) {
                disabled = false;
                break;
            }
        }
        setRunPushBttnState(!disabled);
    }

    /**
     * Performs the same check as checkThenUpdatePushBttnState on the push table's node rows and
     * likewise sets only the push button.
     */
    public void checkThenUpdateImportBttnState() {
        if (importTable == null) {
            return;
        }
        int tableRowCount = pushTable.getRowCount();
        boolean disabled = true;
        CCNode object;
        for (int i = 0; i < tableRowCount; ++i) {
            object = (CCNode) pushModel.getObject(i);
            if (object.isLicenseEnabled()) {
                disabled = false;
                break;
            }
        }
        setRunPushBttnState(!disabled);
    }

    public void setEnableBttnState(boolean enable) {
        this.enable.setEnabled(enable);
    }

    public void setDisableBttnState(boolean enable) {
        disable.setEnabled(enable);
    }

    /**
     * Covers properties, delete, enable, disable and import; the push button and the node
     * properties button are not changed here.
     */
    public void setPushProgressStateButtons(boolean enable) {
        setLicenseBttnState(enable);
        setEnableBttnState(enable);
        setDisableBttnState(enable);
        setImportBttnState(enable);
    }

    /**
     * One listener class serves both tables; each event is routed by the component name set when
     * the table was created.
     */
    class LicenseManagementMouseListener extends MouseAdapter {
        public void mouseReleased(MouseEvent e) {
            // A popup opens on release when it is the platform popup trigger or the right mouse
            // button.
            if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {

                if (e.getComponent().getName().equals("table.import")) {

                    // fix the selection
                    int popUpRow = importTable.rowAtPoint(e.getPoint());
                    if (importTable.getSelectedRow() < 0 || importTable.getSelectedRows().length == 1) {
                        importTable.setRowSelectionInterval(popUpRow, popUpRow);
                    }

                    if (importTable.getSelectedRows().length > 1) {
                        boolean inRange = false;
                        for (int i = 0; i < importTable.getSelectedRows().length; i++) {
                            if (popUpRow == importTable.getSelectedRows()[i]) {
                                inRange = true;
                                break;
                            }
                        }
                        if (inRange == false) {
                            importTable.setRowSelectionInterval(popUpRow, popUpRow);
                        }
                    }

                    // A new menu is built on every popup; the import table uses the
                    // LICENSE_MGMT_MENUITEMS item set and the push table uses
                    // LICENSE_MGMT_MENUITEMS_ALT.
                    importPopup = new LicenseManagementMenu(LicenseManagementMenu.LICENSE_MGMT_MENUITEMS);
                    importPopup.showMenu(importTable, e.getX(), e.getY());

                } else if (e.getComponent().getName().equals("table.push")) {

                    // fix the selection
                    int popUpRow = pushTable.rowAtPoint(e.getPoint());
                    if (pushTable.getSelectedRow() < 0 || pushTable.getSelectedRows().length == 1) {
                        pushTable.setRowSelectionInterval(popUpRow, popUpRow);
                    }

                    if (pushTable.getSelectedRows().length > 1) {
                        boolean inRange = false;
                        for (int i = 0; i < pushTable.getSelectedRows().length; i++) {
                            if (popUpRow == pushTable.getSelectedRows()[i]) {
                                inRange = true;
                                break;
                            }
                        }
                        if (inRange == false) {
                            pushTable.setRowSelectionInterval(popUpRow, popUpRow);
                        }
                    }

                    pushPopup = new LicenseManagementMenu(LicenseManagementMenu.LICENSE_MGMT_MENUITEMS_ALT);
                    pushPopup.showMenu(pushTable, e.getX(), e.getY());
                }
            }
        }

        /**
         * A double click on either table runs a new properties action directly, passing an event
         * with id 1 and command "1" whose source is this listener.
         */
        public void mouseClicked(MouseEvent e) {

            if (e.getClickCount() == 2) {
                if (e.getComponent().getName().equals("table.import") || e.getComponent().getName().equals("table.push")) {
                    PropertiesLicenseKeyAction action = new PropertiesLicenseKeyAction();
                    action.actionPerformed(new ActionEvent(this, 1, "1"));
                }
            }
        }
    }

    /**
     * Tab 0 returns the import table and tab 1 the push table; any other index, such as -1 when no
     * tab is selected, yields null.
     */
    public JTable getTable() {

        if (isImportPaneSelected()) {
            return importTable;
        } else if (pane.getSelectedIndex() == 1) {
            return (JTable) pushTable;
        }

        return null;
    }

    public boolean isImportPaneSelected() {

        if (pane.getSelectedIndex() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isIsPushRunning() {
        return isPushRunning;
    }

    public void setIsPushRunning(boolean isPushRunning) {
        this.isPushRunning = isPushRunning;
    }

    /**
     * Runs once from the constructor with a null event and then for each status notification. The
     * event itself is ignored and the state is reread from the status attributes.
     */
    public void eventNotify(CCEvent event) {
        synchronized (lock) {
            String pushInitiated = status.getAttribute("push_initiated");
            String pushRunning = status.getAttribute("push_running");

            // While a push runs, the edit buttons are disabled and the push button is relabelled
            // to stop but kept enabled so the push can be stopped. The bar then becomes visible.
            if (pushInitiated != null && pushInitiated.equals("true")) {
                setIsPushRunning(true);
                setPushProgressStateButtons(false);
                runPush.setText(rf.getString("button.stoppush"));

                setRunPushBttnState(true);
                pushProgressBar.setVisible(true);
                CCLicensePushStatus status = CCLicensePushStatus.getInstance();
                String toDo = status.getAttribute("push_todo");
                String total = status.getAttribute("push_total");
                if (toDo != null && total != null) {
                    if (pushProgressBar.getMaximum() != Integer.parseInt(total.toString())) {
                        pushProgressBar.setMaximum(Integer.parseInt(total));
                    }

                    pushProgressBar.setValue(Integer.parseInt(toDo));
                }

                if (total != null && toDo != null) {
                    lastPushLabel.setText(MessageFormat.format(
                            rf.getMessageString("msg.push.progress"), "" + toDo, "" + total));
                } else if (total != null) {
                    pushProgressBar.setMaximum(Integer.parseInt(total.toString()));
                    pushProgressBar.setValue(0);

                    lastPushLabel.setText(MessageFormat.format(
                            rf.getMessageString("msg.push.progress"), "0", "" + total));
                }

                repaint();
            } else if (pushRunning != null && pushRunning.equals("true")) {
                setIsPushRunning(true);
                setPushProgressStateButtons(false);
                runPush.setText(rf.getString("button.stoppush"));
                setRunPushBttnState(true);
                pushProgressBar.setVisible(true);
                String toDo = status.getAttribute("push_todo");
                String total = status.getAttribute("push_total");
                if (total != null && toDo != null) {
                    if (pushProgressBar.getMaximum() != Integer.parseInt(total.toString())) {
                        pushProgressBar.setMaximum(Integer.parseInt(total.toString()));
                    }

                    pushProgressBar.setValue(Integer.parseInt(toDo.toString()));
                }

                if (total != null && toDo != null) {
                    lastPushLabel.setText(MessageFormat.format(
                            rf.getMessageString("msg.push.progress"), "" + toDo.toString(), "" + total.toString()));
                } else if (total != null) {
                    pushProgressBar.setMaximum(Integer.parseInt(total.toString()));
                    pushProgressBar.setValue(0);

                    lastPushLabel.setText(MessageFormat.format(
                            rf.getMessageString("msg.push.progress"), "0", "" + total.toString()));
                }

                repaint();
            } else {
                setIsPushRunning(false);
                runPush.setText(rf.getString("button.push"));
                if (status.getAttribute("disc_last_att") == null) {
                    lastPushLabel.setText("");
                } else {
                    lastPushLabel.setText(MessageFormat.format(
                            rf.getMessageString("msg.push.lastrun"), status.getAttribute("disc_last_att")));
                }
                pushProgressBar.setValue(pushProgressBar.getMinimum());
                pushProgressBar.setVisible(false);
                importListSelection();
                pushListSelection();
                repaint();
            }
            // Runs after every branch, so even during a push the stop button stays enabled only if
            // at least one node row has its license enabled.
            checkThenUpdatePushBttnState();
        }
    }

    /**
     * Lets other code suppress the next empty-table push disabling in the selection handlers.
     */
    public void setAfterEnable(boolean afterEnable) {
        this.afterEnable = afterEnable;
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Exposes the push table so code outside this panel can read its node rows.
     */
    public CCJSortableLicenseTable getPushTable() {
        return pushTable;
    }

}
