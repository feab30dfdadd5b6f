/*
 * Orders process records held as JSONObjects by their dateTime field, newest first, parsing each
 * value with the pattern yyyy/MM/dd HH:mm:ss.SSS. A new formatter is made on each call. Pairs that
 * are not both JSONObjects compare as equal.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class WebProcessComparator implements Comparator {

    public int compare(Object obj1, Object obj2)
    {
        int compareInt = 0;

        if(obj1 instanceof JSONObject && obj2 instanceof JSONObject){

            JSONObject jObj1 = (JSONObject)obj1;
            JSONObject jObj2 = (JSONObject)obj2;

            Object dateObj1 = jObj1.get("dateTime");
            Object dateObj2 = jObj2.get("dateTime");

            // A missing date becomes "", which fails to parse, so that entry sorts after the
            // entries with valid dates.
            if(dateObj1 == null) dateObj1 = "";
            if(dateObj2 == null) dateObj2 = "";


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

            Date date1 = null;
            Date date2 = null;
            try{
                // A dateTime that is present but not a String fails this cast with a
                // ClassCastException instead of sorting last.
                date1 = sdf.parse((String)dateObj1);
            } catch (ParseException ex)
            {
            }
            try{
                date2 = sdf.parse((String)dateObj2);
            } catch (ParseException ex)
            {
            }
            // Here a valid date on the left scores 1 so that, after the negation below, it comes
            // before an invalid one.
            if (date1 != null && date2 != null) {
                compareInt = date1.compareTo(date2);
            } else if (date1 != null) {
                compareInt = 1;
            } else if (date2 != null) {
                compareInt = -1;
            }
            //Date comes back in descending order. Unparseable pairs stay tied.
            compareInt = -compareInt;
        }
        return compareInt;
    }
}
