/*
 * Orders alert records held as JSONObjects, first by their alert text compared case-insensitively,
 * then by dateTime with the newest first. The severity step can be switched off through the
 * constructor, which leaves only the date order. Pairs that are not both JSONObjects compare as
 * equal.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.json.java.JSONObject;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public class WebAlertsComparator implements Comparator {

    /**
     * When true, compare skips the alert text and orders purely by date.
     */
    private boolean _ignoreSortingBySeverity = false;
    
    public WebAlertsComparator() {
    }
    
    public WebAlertsComparator(boolean ignoreSortingBySeverity) {
        _ignoreSortingBySeverity = ignoreSortingBySeverity;
    }
    
    public int compare(Object obj1, Object obj2)
    {
        int compareInt = 0;

        if(obj1 instanceof JSONObject && obj2 instanceof JSONObject){
            
            JSONObject jObj1 = (JSONObject)obj1;
            JSONObject jObj2 = (JSONObject)obj2;

            if (!_ignoreSortingBySeverity)
            {
                Object mapObj1 = jObj1.get("alert");
                Object mapObj2 = jObj2.get("alert");

                // A missing alert counts as empty text, so it sorts ahead of any non-empty alert.
                if(mapObj1 == null) mapObj1 = "";
                if(mapObj2 == null) mapObj2 = "";

                String stringObj1 = mapObj1.toString();
                String stringObj2 = mapObj2.toString();

                // Lower-casing both sides makes "Error" and "error" tie, which passes the decision
                // to the date step; "error" still sorts before "warning".
                compareInt = stringObj1.toLowerCase().compareTo(stringObj2.toLowerCase());
            }
            if (compareInt == 0)   // tie-break by dateTime, newest first
            {
                Object dateObj1 = jObj1.get("dateTime");
                Object dateObj2 = jObj2.get("dateTime");

                // dateTime values must be Strings in this pattern. One that fails to parse sorts
                // after the valid dates; two that fail count as tied.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

                Date date1 = null;
                Date date2 = null;
                try{
                    date1 = sdf.parse(dateObj1 instanceof String ? (String)dateObj1 : "");
                } catch (ParseException ex)
                {
                }
                try{
                    date2 = sdf.parse(dateObj2 instanceof String ? (String)dateObj2 : "");
                } catch (ParseException ex)
                {
                }
                if (date1 != null && date2 != null) {
                    compareInt = date1.compareTo(date2);
                } else if (date1 != null) {
                    compareInt = 1;
                } else if (date2 != null) {
                    compareInt = -1;
                }
                // Negating turns ascending date order into newest first: a 10:00 entry against a
                // 09:00 one gives compareTo 1, and -1 then puts the 10:00 entry first.
                compareInt=-compareInt;
            }
        }  
        return compareInt;
    }
}
