package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCService;

import java.util.HashMap;
import java.util.Map;

/**
 * Sub-panel launched from <code>DatabaseInformationPropertiesManager</code>, used
 * for displaying DB connection information.
 *
 */
@SuppressWarnings( { "unchecked", "serial" } )
public class DatabaseInformationSubPanel extends SubPanel {
	
    private static final Logger logger = Logger.Factory.getLogger(DatabaseInformationSubPanel.class);
	
    private CCService jdbcService;
    private Map jdbcAttrs = new HashMap();
    private boolean useProdDb;

    /**
     * Sub-panel used to display DB connection information.
     * 
     * @param manager reference to the parent panel manager, for the subpanel.
     * @param useProdDb usage flag. If true, then use the PROD database settings
     */
    public DatabaseInformationSubPanel(PanelManager manager, boolean useProdDb) {
        super(manager, "database");

        this.useProdDb = useProdDb;
        
        // This runs from the constructor, before any panel exists. The null-panel check below then
        // skips setValues.
        refreshData();
    }

    public void init() {
        super.init();
    }

    public void refreshData() {
        try {
            if (useProdDb) {
                jdbcService = cc.getJDBCService();
            } else {
                jdbcService = cc.getJDBCStagingConfiguration();
            }
            if (jdbcService != null) {
		        // The copy keeps local changes, such as the display lookups, out of the service's
		        // own map. Both casts require a HashMap.
		        jdbcAttrs = (HashMap) ((HashMap) jdbcService.getAttributes()).clone();
		        String dbType = (String) jdbcAttrs.get("dbType");
		        // Use z/OS specific window if DB2 z/OS
		        if ((dbType != null) && (dbType.equalsIgnoreCase("DB2zOS"))) {
		            // Once switched to the z/OS name, the name is never reset on a later refresh.
		            name = manager.getName() + ".zosdatabase";
		        }
	        }
        } catch (CCException ex) {
            // On failure the previous jdbcAttrs, or the initial empty map, stays in place and is
            // still displayed.
            logger.error(ex);
        }
        // The panel is null while the constructor is running, so there are no components to fill
        // yet.
        if (this.panel != null) {
            setValues(null);
        }
    }

    /**
     * Sets the components that make up the 'Database Information' sub-panel
     * from the JDBC attributes already read.
     * 
     * @param values not used, since data has already been read for this object.
     */
    public void setValues(Map values) {
        setComponentValue("dbType", jdbcAttrs);
        setComponentValue("database", jdbcAttrs);
        setComponentValue("dbHost", jdbcAttrs);
        setComponentValue("dbPort", jdbcAttrs);
        setComponentValue("user", jdbcAttrs);
        setComponentValue("password", jdbcAttrs);
        setComponentValue("location", jdbcAttrs);
    }

    /**
     * Not implemented, since this panel is always read-only.
     */
    public void setReadOnly() {
    }

    /**
     * Not implemented, since this panel is always 'read-only'.
     */
    public void getValues(Map values) {
    }
}
