package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

//This class is used to sort a list of JSONObjects
//in ascending order by the Date/Time field.
//
public class WebStatsComparator implements Comparator
{

	public WebStatsComparator()
	{
		//Do nothing 
	}

	/**
	 * Returns 0 for any pair that is not two JSONObjects. Entries whose dates fail to parse
	 * sort before entries with valid dates and compare equal to each other.
	 */
	@SuppressWarnings("unchecked")	
	public int compare(Object obj1, Object obj2)
	{
		int compareInt = 0;

		if ((obj1 instanceof JSONObject) && (obj2 instanceof JSONObject))
		{
			JSONObject jObj1 = (JSONObject)obj1;
			JSONObject jObj2 = (JSONObject)obj2;

			// Incoming Date's look like this (LONG format): 2011/09/28 07:31:07.711
			Object dateObj1 = jObj1.get("LOG_DATE_TIME");
			Object dateObj2 = jObj2.get("LOG_DATE_TIME");

			// Falls back to dateTime only when both lack LOG_DATE_TIME; if just one side is
			// missing, that side fails to parse and sorts before the other.
			if ((dateObj1 == null) && (dateObj2 == null))
			{
				dateObj1 = jObj1.get("dateTime");
				dateObj2 = jObj2.get("dateTime");
			}
			if (dateObj1 == null)
			{
				dateObj1 = "";
			}
			if (dateObj2 == null)
			{
				dateObj2 = "";
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

			Date date1 = null;
			Date date2 = null;
			try 
			{
				date1 = sdf.parse((String)dateObj1);
			}
			catch (ParseException e) 
			{
			}
			try 
			{
				date2 = sdf.parse((String)dateObj2);
			}
			catch (ParseException e) 
			{
			}
			if ((date1 != null) && (date2 != null))
			{
				compareInt = date1.compareTo(date2);
			}
			else if (date1 != null)
			{
				compareInt = 1;
			}
			else if (date2 != null)
			{
				compareInt = -1;
			}
		}

		return compareInt;
	}
}
