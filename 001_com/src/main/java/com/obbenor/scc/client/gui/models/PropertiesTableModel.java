/*
 * Builds a two-column field/value table from a CCObject's attributes for display. Each build fills
 * a TreeMap from display label to value string, so rows come out sorted by label. It then
 * snapshots the keys and values into parallel arrays that getValueAt indexes by row. Labels come
 * from the resource factory, or from the user-data and server-metadata field maps for matching
 * keys. The attribute builds drop blank values and zero FASP threshold or bandwidth values, while
 * the tag build drops only blanks unless asked to show them. getValueAt rewrites date/time rows
 * from UTC into the user's preferred format.
 */
package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCMetadataFieldMap;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCServerMetadataFieldMap;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.DateTimePreference;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

public class PropertiesTableModel extends AbstractTableModel implements CCUserPrefTable, Constants {
    /**
     * When false, attributes with blank values are omitted. It is read only while building, so
     * changing it later has no effect until the next build.
     */
    protected boolean bShowEmptyStrings=false;
    protected CCObject object;
    protected HashMap attribs;
    /**
     * Maps label to value; two attributes that resolve to the same label end up in a single row
     * holding the value put last.
     */
    protected TreeMap orderedAttribs;
    /**
     * Parallel snapshots of orderedAttribs taken after each build. TreeMap keySet and values
     * iterate in the same key order, so keys[i] and values[i] belong together.
     */
    protected Object[] keys;
    protected Object[] values;
    protected String[] colTags = {"field", "value"};
    protected String[] colHeadings = { "properties.column.field", "properties.column.value" };
    protected ResourcesFactory factory = ResourcesFactory.getInstance();
    
    /**
     * Field initializers run before any constructor body, so both maps are in place when the
     * constructors build rows. Either may be null, in which case labels fall back to the resource
     * factory.
     */
    CCMetadataFieldMap metadataFieldMap = ControlCenterProxy.getInstance().getMetadataFieldMap();
    CCServerMetadataFieldMap serverMetadataFieldMap = ControlCenterProxy.getInstance().getServerMetadataFieldMap();
    /**
     * Set only by the tag-list constructors; when non-null, getValueAt consults tags[row] for the
     * license time fields.
     */
    protected String[] tags;

    public PropertiesTableModel(com.obbenor.scc.client.proxy.CCObject _object) {
        setData(_object);
    }

    /**
     * ignoreTags must be non-null, since contains is called on it. bShowEmptyStrings is still at
     * its false initial value here, so blank values are always left out.
     */
    public PropertiesTableModel(com.obbenor.scc.client.proxy.CCObject _object, List ignoreTags, boolean skipUnderScore) {
        object = _object;
        orderedAttribs = new java.util.TreeMap();
        Map attribs = object.getAttributes();
        Iterator it = attribs.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            Object o = attribs.get(key);
            String value = "";
            if (o == null) {
                value = "";
            }
            else {
                value = o.toString();
            }
            boolean bInclude = true;
            if(skipUnderScore) {
                bInclude = !key.startsWith("_");
            }
            bInclude &= !ignoreTags.contains(key);
            
            // These four keys are hidden when their value is "0" after trimming, e.g.
            // FASP_BANDWIDTH with " 0 " is dropped.
            if((key.equals("FASP_FSIZE_TRSHLD") || key.equals("FASP_BANDWIDTH")|| key.equals("faspBandwidth") || key.equals("faspFileSizeThreshold")) && value.trim().equals("0"))
            {
                bInclude = false;
            }
            if ( value.trim().equals("") &&  ! bShowEmptyStrings)
            {
                bInclude = false;
            }
            
            if (bInclude) {
                
                // The user-data check comes first, so a key matching both patterns is labelled
                // through the user-data map. The server-metadata test is case-insensitive through
                // toLowerCase.
                if (key.indexOf("USER_DATA") >= 0 || key.indexOf("userData") >= 0) {
                    if (metadataFieldMap != null)
                        orderedAttribs.put(metadataFieldMap.getUserDataDBTitle(key), value);
                    else
                        orderedAttribs.put(factory.getString(key), value);
                } else if (key.toLowerCase().indexOf("servermetadata") >= 0 || key.indexOf("serverMetaData") >= 0) {
                    if (serverMetadataFieldMap != null)
                        orderedAttribs.put(serverMetadataFieldMap.getServerMetadataDBTitle(key), value);
                    else
                        orderedAttribs.put(factory.getString(key), value);
                } else {
                    orderedAttribs.put(factory.getString(key), value);
                }
            }
        }

        keys = orderedAttribs.keySet().toArray();
        values = orderedAttribs.values().toArray();

        this.fireTableDataChanged();
    }

    public PropertiesTableModel(com.obbenor.scc.client.proxy.CCObject _object, String[] tags) {
        this(_object,tags,false);
    }

    /**
     * tags is assigned before setData because the tag build reads this.tags.
     */
    public PropertiesTableModel(com.obbenor.scc.client.proxy.CCObject _object, String[] _tags, boolean showEmpty) {
        object = _object;
        this.tags = _tags;
        setData(_object,true,showEmpty);
    }
    
    /**
     * Uses the current bShowEmptyStrings as the showEmpty flag.
     */
    public void setData(com.obbenor.scc.client.proxy.CCObject _object, boolean useTags) {
        object = _object;
        setData(_object,useTags,bShowEmptyStrings);
    }

    public void setData(com.obbenor.scc.client.proxy.CCObject _object, boolean useTags, boolean showEmpty) {
        object = _object;
        // With useTags false, the full-attribute build runs and showEmpty is ignored; that build
        // uses bShowEmptyStrings instead.
        if (!useTags)
            setData(_object);
        else {
            this.orderedAttribs = new java.util.TreeMap();
            Map attribs = object.getAttributes();
            for (int i=0; i < tags.length; i++) {
                String key = tags[i];
                // Values are cast to String here, where the other builds use toString. A tag
                // absent from the attributes becomes an empty value and is shown only when
                // showEmpty is true.
                String value = (String) attribs.get(key);
                if (value == null)
                    value = "";
                boolean bInclude = true;
                if ( value.trim().equals("") &&  ! showEmpty)
                {
                    bInclude = false;
                }
                if (bInclude) {
                    orderedAttribs.put(factory.getString(key), value);
                }
            }
            // Unlike setData(CCObject), this branch fires no table event after rebuilding.
            keys = orderedAttribs.keySet().toArray();
            values = orderedAttribs.values().toArray();
        }
    }

    public void setData(com.obbenor.scc.client.proxy.CCObject _object) {

        object = _object;

        orderedAttribs = new java.util.TreeMap();

        Map attribs = object.getAttributes();
        Iterator it = attribs.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            Object o = attribs.get(key);
            String value = "";
            if (o == null) {
                value = "";
            }
            else {
                value = o.toString();
            }
                       
            // Keys starting with an underscore are always excluded in this build.
            boolean bInclude = !key.startsWith("_");
            if ( value.trim().equals("") &&  ! bShowEmptyStrings)
            {
                bInclude = false;
            }
            
            if((key.equals("FASP_FSIZE_TRSHLD") || key.equals("FASP_BANDWIDTH")|| key.equals("faspBandwidth") || key.equals("faspFileSizeThreshold")) && value.trim().equals("0"))
            {
                bInclude = false;
            }
            
            
            if (bInclude) {
                if (key.indexOf("USER_DATA") >= 0 || key.indexOf("userData") >= 0) {
                    if (metadataFieldMap != null)
                        orderedAttribs.put(metadataFieldMap.getUserDataDBTitle(key), value);
                    else
                        orderedAttribs.put(factory.getString(key), value);
                } else if (key.toLowerCase().indexOf("servermetadata") >= 0 || key.indexOf("serverMetaData") >= 0) {
                    if (serverMetadataFieldMap != null)
                        orderedAttribs.put(serverMetadataFieldMap.getServerMetadataDBTitle(key), value);
                    else
                        orderedAttribs.put(factory.getString(key), value);
                } else {
                    orderedAttribs.put(factory.getString(key), value);
                }
            }
        }

        keys = orderedAttribs.keySet().toArray();
        values = orderedAttribs.values().toArray();

        this.fireTableDataChanged();
    }

    /**
     * Only records the flag; rows already built stay as they are until setData runs again.
     */
    public void showEmptyStrings(boolean bShowEmptyStrings)
    {
       this.bShowEmptyStrings = bShowEmptyStrings ;
    }
    

    public String getColumnName(int col) {
        // Out-of-range columns get an empty heading.
        return col>=0 && col<colHeadings.length?factory.getString(colHeadings[col]):"";
    }

    public int getColumnCount() {
        return colHeadings.length;
    }

    public int getRowCount() {
        return orderedAttribs.size();
    }

    public Object getValueAt(int row, int col) {
        if (col == 0)
        {
            ResourcesFactory rf = ResourcesFactory.getInstance();
            // The stored key is already a resource-derived label; it goes through getString once
            // more before display.
            return rf.getString(((String) keys[row]));
        }
        if (col == 1) {
            String value = (String) values[row];
            // Show date/time values (stored as UTC) in the user's preferred format
            DateTimePreference pref = DateTimePreference.getInstance();
            String tag = ResourcesFactory.getInstance().getString("dateTime");
                // A row is treated as date/time when its label equals one of these raw keys or
                // their localized labels.
                if(((String)keys[row]).equals(tag) ||
                   ((String)keys[row]).equals("LOG_DATE_TIME") ||
                   ((String)keys[row]).equals("FG.TIME") ||
                   ((String)keys[row]).equals(ResourcesFactory.getInstance().getString("LOG_DATE_TIME")) || 
                   ((String)keys[row]).equals("START_TIME") ||
                   ((String)keys[row]).equals(ResourcesFactory.getInstance().getString("START_TIME")) ||
                   ((String)keys[row]).equals("Start Date/Time") ||
                   ((String)keys[row]).equals("STOP_TIME") ||
                   ((String)keys[row]).equals(ResourcesFactory.getInstance().getString("STOP_TIME")) ||
                   ((String)keys[row]).equals("Stop Date/Time") || 
                   ((String)keys[row]).equals("SCH_DATE_TIME") ||
                   ((String)keys[row]).equals(ResourcesFactory.getInstance().getString("SCH_DATE_TIME")) ||
                   ((String)keys[row]).equals("SUB_DATE_TIME") ||
                   ((String)keys[row]).equals(ResourcesFactory.getInstance().getString("SUB_DATE_TIME")) ||
                   ((String)keys[row]).equals(ResourcesFactory.getInstance().getString("submitTime")) ||
                   ((String)keys[row]).equals(ResourcesFactory.getInstance().getString("startedTime")) ||
                   ((String)keys[row]).equals(ResourcesFactory.getInstance().getString("completedTime"))) {
                    try {
                        // On a parse failure the raw text is kept with "(UTC)" appended directly,
                        // e.g. "pending" becomes "pending(UTC)".
                        value = pref.utc2preference(value) + " " + pref.getTimeZoneDetailString();
                    } catch (ParseException ex) {
                       value = value + "(UTC)";
                    }
                }
                    
            // With a tag list, the row number indexes tags directly. The four license fields are
            // then replaced by the object's own preferred-time formatting, overriding the value
            // computed above.
            if(tags!=null) {
                  if(tags[row].equals("licenseVersion"))
                    value = object.getPreferredTime("licenseVersion");
                  if(tags[row].equals("lastLicenseVersionSuccessfullyPushed"))
                    value = object.getPreferredTime("lastLicenseVersionSuccessfullyPushed");
                  if(tags[row].equals("lastLicensePushAttempt"))
                    value = object.getPreferredTime("lastLicensePushAttempt");
                  if(tags[row].equals("lastLicenseSuccessfulPush"))
                    value = object.getPreferredTime("lastLicenseSuccessfulPush");               
            }

            return value;
        }

        // Columns other than 0 and 1 get a plain placeholder Object.
        return new Object();
    }

    public String[] getColTags() {
        // Returns the array itself, not a copy.
        return colTags;
    }

}
