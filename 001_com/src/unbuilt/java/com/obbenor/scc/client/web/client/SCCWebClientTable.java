/*
 * Holds the state of one monitor table: an integer type picks the column set in initHeader, and a
 * table model supplies the row objects. setModel stores the model, passes its objects to fillTable
 * and then registers this table as a listener on it. Static maps pair status labels read from
 * SCCWebClientProperties with background style names, and those labels are looked up once when the
 * class loads. The row helpers read ids, checkbox state and attributes directly from the model's
 * object list.
 */
package com.obbenor.scc.client.web.client;

import com.obbenor.scc.client.web.client.data.CCWConstants;
import com.obbenor.scc.client.web.client.data.CCWEvent;
import com.obbenor.scc.client.web.client.data.CCWListener;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.models.SCCWebClientTableModel;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;
import com.obbenor.scc.client.web.client.util.SCCWebClientTableUtils;
import com.obbenor.scc.client.web.client.util.WebClientTaskConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SCCWebClientTable implements WebClientTaskConstants, CCWListener, CCWConstants {
    /**
     * Must stay declared above every static field and block that calls cp.getLabel. Static
     * initialisers run in text order, so moving it lower would leave cp still null when they run.
     */
    protected static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();    

    public static final String STATUS_RUNNING = cp.getLabel("running");
    public static final String STATUS_HELD = cp.getLabel("HELD");
    public static final String CHECKBOX = "_checkbox";
    public static final String TRUE = "true";
 
    public static final String ENABLED_IMAGE = "enabled.gif";
    public static final String ACTIVE_STATUS = "1";
    
	public static final String ADAPTER_STATUS_COL = "_adapterstatus";
    
    private static final String myRed = "redBackground";
    private static final String myYellow = "yellowBackground";    
    private static final String myGreen = "greenBackground";
    private static final String myWhite = "whiteBackground";
    
    /**
     * Keys are status labels and values are background names. A status not put below has no entry,
     * so get returns null for it.
     */
    public static final Map STATUS_COLOR_MAP = new HashMap();
    /**
     * Holds four of the five type names in CCWNode's lookup, leaving out CC, and every value is
     * "1".
     */
    public static transient Map  VALID_GROUPS = new HashMap() ; 

    CCWObject object;
	static {
        VALID_GROUPS.put("CD", "1");
        VALID_GROUPS.put("CE", "1");
        VALID_GROUPS.put("GIS", "1");
        VALID_GROUPS.put("FTP", "1");

	    STATUS_COLOR_MAP.put(cp.getLabel("startingup"), myGreen);
	    STATUS_COLOR_MAP.put(cp.getLabel("shuttingdown"), myYellow);
		STATUS_COLOR_MAP.put(cp.getLabel("shutdown"), myRed);
		STATUS_COLOR_MAP.put(cp.getLabel("stopped"), myRed);

		STATUS_COLOR_MAP.put(cp.getLabel("couldntstart"),myRed);
		STATUS_COLOR_MAP.put(cp.getLabel("couldntstop"),myRed);	
    }

    public static final Map DAEMON_STATUS_COLOR_MAP;
    static {
        DAEMON_STATUS_COLOR_MAP = new HashMap();        
        DAEMON_STATUS_COLOR_MAP.put(cp.getLabel("idle"), myWhite);  
        DAEMON_STATUS_COLOR_MAP.put(cp.getLabel("dash"), myWhite);         	
    }
    public static final Map PERMIMETER_STATUS_COLOR_MAP;
    static {    	
    	PERMIMETER_STATUS_COLOR_MAP = new HashMap();
    	PERMIMETER_STATUS_COLOR_MAP.put(cp.getLabel("disconnected"), myRed);  
    }

    int type;
    ArrayList columns;
    SCCWebClientTableModel model;
    String serverType;

    private int startIndex;
    private int selectedRow = -1; 
    private HashMap params;
    int x;
    int y;
    
    int startLineNumber = 1;

    private String selectedRowId = "";

    public SCCWebClientTable() {
    }
    /**
     * Constructors that take a type call initTable, but the no-argument constructor initialises
     * nothing.
     */
    public SCCWebClientTable(int type) {
        this();
        this.type = type;

        initTable();
    }


    public SCCWebClientTable(int type, String serverType, HashMap params) {
        this();
        this.type = type;
        this.serverType = serverType;
        this.params = params;

        initTable();
    }
    


    public SCCWebClientTable(SCCWebClientTableModel _model, int type) {
        this();
        this.type  = type;

        initTable();
        // initTable runs first, then setModel fills the table from the model and registers the
        // listener.
        setModel(_model);
        
    }

    protected void initTable() {
    }

    /**
     * Picks the column set for the table type.
     */
    public void initHeader( ) {
        // Type codes map to column sets: 1 queued, 2 and 11 completed, 3 alerts, 4 handled alerts,
        // 5 statistics, 6 GIS adapters, 7 CE daemons, 9 server listing and 10 report listing. Any
        // other type, including 8, leaves columns as it was, which is null if it was never set.
        // Type 5 also reads serverType, which only the three-argument constructor sets.
        if (this.type == 2) {
            columns = SCCWebClientTableUtils.getCompletedMonitorColumns();
        }
        else if (this.type == 1) {
            columns = SCCWebClientTableUtils.getQueuedMonitorColumns();
        }
        else if (this.type == 3) {
            columns = SCCWebClientTableUtils.getAlertsMonitorColumns();
        }
        else if (this.type == 4) {
            columns = SCCWebClientTableUtils.getHandledAlertsMonitorColumns();
        }
        else if (this.type == 5) {
            columns = SCCWebClientTableUtils.getStatisticsViewerColumns(serverType);
        }
        else if (this.type == 6) {
            columns = SCCWebClientTableUtils.getGisAdapterMonitorColumns();
        }
        else if (this.type == 7) {
            columns = SCCWebClientTableUtils.getCeDaemonStatusMonitorColumns();
        }
        else if (this.type == 9) {
            columns = SCCWebClientTableUtils.getServerListingViewColumns();
        }
        else if (this.type == 10) {
            columns = SCCWebClientTableUtils.getReportListingViewColumns();
        }
        else if (this.type == 11) {
            columns = SCCWebClientTableUtils.getCompletedMonitorColumns();
        }
    }


    private void selectRow(final int row) {
    }

    private String getRowId(int row) {
    	String rowId = "";
    	Object o = null;
        SCCWebClientTableModel model = this.getModel();

        if (model != null) {
            ArrayList objects = model.getObjects();
            if (objects != null) {
                // get throws IndexOutOfBoundsException for a row outside the list. A null model, a
                // null list or a non-CCWObject row leaves the empty-string default in place.
                o = objects.get(row);
            }
            if (o instanceof CCWObject) {
                rowId = (  (CCWObject) o).getId();
            }
        }
    	return rowId;
    }

    public ArrayList getCheckedRows() {
        ArrayList items = new ArrayList();

        // Requires a model to be set: with none, getModel returns null and this line throws
        // NullPointerException.
        ArrayList objects = this.getModel().getObjects();
        Iterator iter = objects.iterator();
        CCWObject object;

        while (iter.hasNext()) {
            object = (CCWObject) iter.next();
            // A row counts as checked only when its "_checkbox" attribute equals the string
            // "true", and null entries are skipped.
            if (object != null && object.getAttribute(CHECKBOX).equals(TRUE)) {
                items.add(object);
            }
        }
        return items;
    }

	public SCCWebClientTableModel getModel() {
		return model;
	}

    public void setModel(SCCWebClientTableModel _model) {
        this.model = _model;
        // The model must be non-null. Its current objects are handed to fillTable before this
        // table registers as a listener.
        ArrayList objects = model.getObjects();
        fillTable(objects);
        model.addListener(this);
    }

    public void fillTable (ArrayList objects) {

    }

    protected void setIcon(int row, int col, CCWObject object) {
    }
    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Changing the type does not rerun initHeader, so columns keep the set chosen for the old
        // type until initHeader is called again.
        this.type = type;
    }

    public void eventNotify(CCWEvent event) {

    }
    
    private boolean shouldAllowSelectStatsMenuItem(CCWObject obj) {

        String procId = null;
        String nodeId = null;

    	if (obj != null) {
	    	procId   = (String)obj.getAttributes().get("processId");
	    	nodeId = (String)obj.getAttributes().get("nodeId");
    	}

        // Returns true only when both processId and nodeId are present; a null object, or either
        // key missing, gives false.
        return !( (procId == null) || (nodeId == null));
  
    }
    
    public int getStartLineNumber() {
    	return startLineNumber;
    }
    
    public void setStartLineNumber(int _startLineNumber) {
    	startLineNumber = _startLineNumber;
    }
}
