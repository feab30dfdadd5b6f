package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * This panel manager is the parent for three sub-panels, used for displaying
 * DB connection information (<code>DatabaseInformationSubPanel</code>),
 * DB statistics (<code>DatabaseStatisticsSubPanel</code>), and Purge status
 * (<code>DatabasePurgeInformationSubPanel</code>). The parent provides the Save, Cancel,
 * Help and Refresh buttons.
 */
@SuppressWarnings( { "unchecked", "serial" } )
public class DatabaseInformationPropertiesManager extends PropertiesPanelManager
{
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
    private DatabaseInformationSubPanel dbInfoPanel;
    private DatabaseStatisticsSubPanel dbStatsPanel;
    private DatabasePurgeInformationSubPanel dbPurgePanel;

    // true to show the PROD database, otherwise the STAGE database
    private boolean showProdDb;

    /**
     * Creates a new manager for the 'Database Information' window.
     * @param name name used to identify this panel, by which the 'Database
     *   Information' window is known.
     * @param parent the enclosing dialog.
     * @param values the data to be used in initialising the panel.
     */
    public DatabaseInformationPropertiesManager(String name, CCDialog parent, Map values)
    {
        super(name, parent, values);

        // The title key depends on showProdDb and dbStatsPanel. Until createSubPanels has set
        // them, this yields the staging title.
        setTitle(getTitleString());
    }

    protected void createSubPanels()
    {
        // Only the exact string "1" selects the PROD database. A null, missing or any other value
        // selects STAGE.
        String useProdDb = (String) values.get("_prodDb");
        showProdDb = useProdDb!=null && useProdDb.equals("1");

        // Each sub-panel takes the flag when it is constructed, so showProdDb must be set before
        // these lines.
        dbInfoPanel = new DatabaseInformationSubPanel(this, showProdDb);
        dbStatsPanel = new DatabaseStatisticsSubPanel(this, showProdDb);
        dbPurgePanel = new DatabasePurgeInformationSubPanel(this, showProdDb);

        addSubPanel(dbInfoPanel);
        addSubPanel(dbStatsPanel);
        addSubPanel(dbPurgePanel);
    }

    public void initView()
    {
        super.initView();

        // The first data load goes through the same task as the Refresh button.
        runRefreshTask();
    }

    /**
     * Returns the title string of the dialog as a localised value.
     *
     * @return     the panel's title.
     */
    public String getTitleString() {
        // PROD always uses ".prodTitle" and ignores the staging state. The null check covers calls
        // made before the sub-panels exist. For example, a name "dbinfo" with the stage DB down
        // gives "dbinfo.stagingDownTitle".
        String titleKey =
            getName() + (
                showProdDb
                    ? ".prodTitle"
                    : (dbStatsPanel!=null && dbStatsPanel.isStageDbIsDown()
                        ? ".stagingDownTitle"
                        : ".stagingTitle" )
            );
        return rf.getString(titleKey);
    }

    /**
     * Creates a button bar containing a Refresh button, a 'Save' button (unless
     * read-only), and 'Cancel' and 'Help' buttons.
     */
    protected CCJPanel createButtonBar() {
        CCJPanel panel = new CCJPanel(new BorderLayout());

        // The root pane makes Save, or Cancel when read-only, the button that Enter activates.
        JRootPane rootPane = SwingUtilities.getRootPane(dialog);
        Box buttonBar = Box.createHorizontalBox();

        buttonBar.add(Box.createGlue());
        buttonBar.add(getRefreshButton());
        // These fixed struts keep the button spacing stable. When read-only, the extra 30 and 4
        // struts stand in for the missing Save button.
        buttonBar.add(Box.createHorizontalStrut(90));
        
        buttonBar.add(Box.createHorizontalStrut(4));
        buttonBar.add(Box.createHorizontalStrut(90));
        buttonBar.add(Box.createHorizontalStrut(30));
        // In read-only mode Save is never added, so Cancel becomes the default button.
        if (isReadOnly()) {
            buttonBar.add(Box.createHorizontalStrut(30));
            buttonBar.add(Box.createHorizontalStrut(4));
            buttonBar.add(getButton("cancel"));
            rootPane.setDefaultButton(getButton("cancel"));
        } else {
            buttonBar.add(getButton("save"));
            rootPane.setDefaultButton(getButton("save"));
            buttonBar.add(Box.createHorizontalStrut(4));
            buttonBar.add(getButton("cancel"));
        }
        buttonBar.add(Box.createHorizontalStrut(4));
        buttonBar.add(getButton("help"));

        buttonBar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        panel.add(buttonBar, BorderLayout.CENTER);
        panel.add(buildStandardHelpPanel(getName(), true), BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Returns the 'Refresh' button shown on this panel. The refresh
     * button will cause the window to be repopulated.
     */
    private JButton getRefreshButton() {
        JButton button = new JButton(rf.getString("button.refresh"));

        button.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    runRefreshTask();
                }
            }
        );

        return button;
    }

    /**
     * Does nothing, since these values are read-only.
     *
     * @throws CCException declared by the overridden save operation.
     */
    public void doSave(Map values) throws CCException
    {
        // nothing to do really, all read-only values
    }

    /**
     * Refreshes all the data displayed on all sub-panels by re-reading values
     * and resetting the display values.
     */
    public void refreshData() {
        // The statistics panel refreshes before the title is recomputed, because the title reads
        // its stage-down flag.
        dbInfoPanel.refreshData();
        dbStatsPanel.refreshData();
        dbPurgePanel.refreshData();
        
        // The title is reset on each refresh because the stage database may have gone up or down
        // since the last one.
        setTitle(getTitleString());
    }

    /**
     * Refreshes all the data displayed on all sub-panels, launched as a background
     * progress bar task, in order to avoid locking up the GUI until
     * the refresh logic completes.
     */
    public void runRefreshTask()  {
        HashMap parameters = new HashMap();
        // The task receives this manager under the key "propsManager".
        parameters.put("propsManager", this);
        
        // A new task manager is created per call, so each press of Refresh starts a separate task.
        GUITaskManager guiTaskmanager = new GUITaskManager(100);
        guiTaskmanager.runProgressBarTask(null, 25, parameters, rf.getString("pleaseWait.title"));
    }

}
