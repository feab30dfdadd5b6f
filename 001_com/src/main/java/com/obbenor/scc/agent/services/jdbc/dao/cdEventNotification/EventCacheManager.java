package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.NodeTypesCatalog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.sql.rowset.CachedRowSet;

/**
 * <P/>
 * The class indexes event IDs by tab key, and caches the row data of each tab.
 */
public class EventCacheManager {
    /**
     * Maps tab key to event IDs in row order. "ALL" holds every event ID in the range.
     */
    private HashMap<String, ArrayList<String>> eventIDMap = new HashMap();
    /**
     * Maps tab key to the rowset stored by putTabData.
     */
    private HashMap<String, CachedRowSet> tabMap = new HashMap();
    /**
     * Maps "tabKey_eventId" to the 1-based row numbers of that event in the tab's rowset.
     */
    private HashMap<String, ArrayList<Integer>> posMap = new HashMap();
    /**
     * startInx and endInx are 1-based, inclusive CachedRowSet row numbers.
     */
    private int startInx = -1;
    private int endInx = -1;

    public EventCacheManager(CachedRowSet eventRS, int startInx, int endInx) throws SQLException{
        this.startInx = startInx;
        this.endInx = endInx;

        // Only the end is clamped. For example, with 40 rows and endInx 50, rows up to 40 are
        // read.
        if(endInx>eventRS.size())
            this.endInx= eventRS.size();

        eventRS.absolute(startInx);
        collectEventIDs(eventRS);
    }

    /*
     * Collect event IDs and store in the event map. Key = tab key, Value = ArrayList<event_id>
     * Collect all event IDs of the row range. Key = ALL, Value = ArrayList<event_id>
     */
    private void collectEventIDs(CachedRowSet crs) throws SQLException {
        ArrayList<String> allEventIds = new ArrayList<>();
        String eventID;
        String nodeType;
        String tabKey;

        // Inclusive range: startInx 11 and endInx 20 read 10 rows.
        for (int i = startInx; i <= endInx; i++) {
            crs.absolute(i);
            eventID = crs.getString("EVENT_ID");
            nodeType = crs.getString("NODE_TYPE");

            //if the node type is null, use "NULL" as the key.
            if(nodeType==null){
                nodeType="NULL";
            }

            // For GIS, also use the siDataType along with the node type as the key.
            tabKey = nodeType;
            // A GIS row whose XML yields a siDataType gets the key nodeType + "_" + siDataType. If
            // extraction throws or returns null, the key stays the node type alone.
            if (nodeType.equals(NodeTypesCatalog.GIS_STR)) {
                String eventXml = crs.getString("XML_STRING");

                if (eventXml != null && eventXml.contains("siDataType")) {
                    String siDataType = null;
                    try {
                        siDataType = XMLUtil.extractElement("siDataType", eventXml);
                        if (siDataType != null){
                            tabKey = tabKey + "_" + siDataType;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            //collect eventid for each node type
            ArrayList<String> eventIds = eventIDMap.get(tabKey);

            if (eventIds == null) {
                eventIds = new ArrayList<String>();
            }
            eventIds.add(eventID);
            eventIDMap.put(tabKey, eventIds);

            allEventIds.add(eventID);
        }

        //collect eventid for all services
        eventIDMap.put("ALL", allEventIds);
    }

    /*
     * Get the Event IDs for the specified node type. 
     */
    public ArrayList<String> getEventIDsForNodeType(String nodeType){
        // Returns null when no row in the range had this key.
        return eventIDMap.get(nodeType);
    }

    /*
     * Get all of the Event IDs for the input node types. 
     */
    public ArrayList<String> getAllEventIDs(){
        return eventIDMap.get("ALL");
    }

    public boolean containsTabData(String tabKey){
        return tabMap.containsKey(tabKey);
    }

    public CachedRowSet getTabData(String tabKey){
        return tabMap.get(tabKey);
    }

    //put data belongs to tabKey in tabMap
    public void putTabData(String nodeType, CachedRowSet crs) throws Exception {
        tabMap.put(nodeType, crs);

        //posMap stores the rowset's pointer's positions belongs to this event id
        crs.beforeFirst();
        String key;
        ArrayList<Integer> curPos;

        while (crs.next()) {
            // For example, tab key "T" and event_id 42 give the key "T_42".
            key = nodeType+"_"+crs.getString("event_id");
            //curPos stores each row position belongs to nodeType and eventID 
            curPos = posMap.get(key);
            if(curPos==null){
                curPos = new ArrayList();
            }

            // getRow is 1-based and matches the numbers used with absolute().
            curPos.add(crs.getRow());

            posMap.put(key, curPos);
        }
    }

    /*
     * Get an instance of RowSetIterator class
     */
    public RowSetIterator getEventDataIterator(String nodeType, String eventID){
        // Null when the pair has no rows. It is passed to RowSetIterator as is.
        ArrayList<Integer> posList = posMap.get(nodeType+"_"+eventID);

        CachedRowSet crs = tabMap.get(nodeType);

        return new RowSetIterator(posList, crs);
    }
}
