/*
 * Builds a read-only tab that lists the Java system properties a node reports in its license
 * environment XML. init looks the node up by its serviceId, parses the XML into a map, and keeps
 * only the entries under the "info.systemProperties" prefix. It then masks any value whose key
 * mentions a password or passphrase and shows the result in a two-column table. setValues and
 * getValues are empty, so this tab contributes nothing to the values that get saved.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.models.PropertiesTableModel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.scc.common.ServerLicense;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ServerPropertiesSubPanel extends SubPanel {

	private final static Logger logger = Logger.Factory.getLogger(ServerPropertiesSubPanel.class);
	/**
	 * Both keys contain "PASSWORD" when upper-cased, so the loop in init masks them to "*****" as
	 * well. This overrides the four-star value first written for the trust store password.
	 */
	public static final String KEY_STORE_PASSWORD_KEY = "javax.net.ssl.keyStorePassword";
	public static final String TRUST_STORE_PASSWORD_KEY = "javax.net.ssl.trustStorePassword";

    public ServerPropertiesSubPanel() {
    }

    @Override
    public void init() {
        super.init();
        // Starts empty, so a node without a license, a license without environment XML, or a parse
        // failure all give an empty table.
        HashMap map = new HashMap();
        // get the GIS node
        CCNode node = cc.getNode(manager.getValue("serviceId")); 
		ServerLicense license = node.getLicense();
		if( license != null) {
		    // get the env xml string
		    String envXml = license.getEnvironment();
		    if( envXml != null ) {
		        try {
                    // get a filtered map representing all the environment variables
	    	        map = XMLProcessor.process(envXml);
		            // further filter the display of environment variables to
		            // those which represent java system properties.
	    	        map = XMLProcessor.removePrefixDiscardOthers(
	    	                "info.systemProperties"
	    	                , map);
		        } catch (CCException e) {
		            // A parse error is only logged; the tab still opens, showing whatever the map
		            // held when the exception was thrown.
		            logger.error(e);
		        }
		    }
		}
		if (map.get(KEY_STORE_PASSWORD_KEY) != null) 
			map.put(KEY_STORE_PASSWORD_KEY, "*****");
		if (map.get(TRUST_STORE_PASSWORD_KEY) != null) 
			map.put(TRUST_STORE_PASSWORD_KEY, "****");
		// Masking the password strings.
        for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
            // put on a key that is already present only replaces its value, which is not a
            // structural change, so the iteration continues without a
            // ConcurrentModificationException.
            Map.Entry e = (Map.Entry)i.next();
            // The upper-cased match is case-insensitive, so "my.Passphrase" becomes
            // "MY.PASSPHRASE" and its value is masked.
            String keyName = ((String)e.getKey()).toUpperCase();
            if (keyName.indexOf("PASSWORD") >= 0 || keyName.indexOf("PASSPHRASE")>=0) {
                map.put(e.getKey(), "*****");
            }
        }
        panel = getPropertiesTab(map,"table.engineProperties");
    }

    public ServerPropertiesSubPanel(PanelManager manager) {
        super(manager,"serverProperties");
    }
	
	@Override
	public void setValues(Map values) {
	}

	@Override
	public void getValues(Map values) {
	}

    /**
     * The map is wrapped in a CCObject to feed the properties table model. Auto-resize is off, so
     * column widths come from packing and wide values scroll horizontally. The scroll pane copies
     * the tabbed pane's preferred size, which requires the manager to be a PropertiesPanelManager
     * or the cast throws ClassCastException.
     */
    private CCJPanel getPropertiesTab(HashMap map, String name) {

        CCObject guiProperties = new CCObject(null,map);
        PropertiesTableModel model = new PropertiesTableModel(guiProperties);
        CCJTable table = new CCJTable("alertsproperties", model);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        TableColumnModel m = table.getColumnModel();
        TableColumn col = m.getColumn(1);
        col.setHeaderValue("Value");
        table.packColumn(table, col, 4, -1);

        JScrollPane scroll = new JScrollPane(table);

        Dimension dim = ((PropertiesPanelManager)manager).getTabbedPane().getPreferredSize();
        scroll.setPreferredSize(dim);
        scroll.setBorder(new CompoundBorder(new EmptyBorder(10,10,10,10),new EtchedBorder(EtchedBorder.LOWERED)));

        CCJPanel p = new CCJPanel(new BorderLayout());
        p.add(scroll, BorderLayout.CENTER);

        return p;
    
    }

} // class
