package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders JSONObjects by "dateTime", newest first. Other pairs compare as equal.
 */
public class WebProcessComparator implements Comparator {

    public int compare(Object obj1, Object obj2)
    {
        int compareInt = 0;

        if(obj1 instanceof JSONObject && obj2 instanceof JSONObject){

            JSONObject jObj1 = (JSONObject)obj1;
            JSONObject jObj2 = (JSONObject)obj2;

            Object dateObj1 = jObj1.get("dateTime");
            Object dateObj2 = jObj2.get("dateTime");

            // A missing date becomes "", which fails to parse, so that pair stays equal.
            if(dateObj1 == null) dateObj1 = "";
            if(dateObj2 == null) dateObj2 = "";


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");


            try{
                Date date1 = sdf.parse((String)dateObj1);
                Date date2 = sdf.parse((String)dateObj2);

                compareInt = date1.compareTo(date2);
                //Date comes back in descending order.
            } catch (ParseException ex)
            {
            }
            // Negation happens outside the try block. Negating 0 is still 0, so unparseable pairs
            // stay tied.
            compareInt = -compareInt;
        }
        return compareInt;
    }
}
