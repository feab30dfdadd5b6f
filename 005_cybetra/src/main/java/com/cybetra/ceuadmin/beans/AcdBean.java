/*
 * Holds the settings of an ACD record as string fields with defaults and converts them between the
 * form used for editing and the form used for XML. Schedule data is kept twice over, "when" and
 * "except", each as five comma-joined strings (month, day, weekday, hour, minute). These strings
 * can be filled from a "Key=value" text, from Vectors, or one at a time, and getWhen and getExcept
 * build them into nested XML elements. Comments move between CRLF lines and "~~"-joined text, and
 * several getters rewrite the stored field as they run, so the stored form depends on which was
 * called last. Serialisation is handed to AdminXMLHandler, and setElement stores a parsed element
 * and flags child RsdAsyncBean objects whose Resource is EDIINT.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLElement;
import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class AcdBean extends CommonBean {

	/**
	 * Starts as an empty element so elementContents can be called before setElement; setElement
	 * may later replace it with null.
	 */
	private AdminXMLElement element = new AdminXMLElement();			//an XML element
	/**
	 * Held in stored form: setContact turns the label "Data available meets criteria" into
	 * DATA_IMMEDIATE, and internalGetContact turns it back.
	 */
	private String contact          = "Always";
	/**
	 * Numeric settings are kept as strings with these defaults and are never parsed or
	 * range-checked in this class.
	 */
	private String acPriorityLevel = "7";
	private String disconnectInterval = "NO";
	private String requeueInterval = "5";
	private String numberOfRequeues = "5";
	private String numberOfRetries = "1";
	private String maxSessions = "2";
	private String startDelaySecs = "0";
	/**
	 * Holds either the "~~"-joined form or the CRLF form; getComment and internalGetComment each
	 * rewrite it in place, so its form depends on which accessor ran last.
	 */
	private String comment = "";
	private String disconnectEnable = "";
	/**
	 * Keeps the raw "Key=value" text given to setWhen; the parsed parts go into the five when
	 * strings below.
	 */
	private String when						= "";
    /**
     * Each list mirrors the comma-joined string of the same part: the list setters join into the
     * string, and the list getters rebuild the list from it.
     */
    private Vector whenMonthList  = null;
    private Vector whenDayList =null;
	private Vector whenWeekDayList = null;
	private Vector whenHourList = null;
	private Vector whenMinuteList = null;
    /**
     * Comma-joined values of one schedule part, e.g. "1,6,12"; an empty or null string leaves that
     * part out of getWhen.
     */
    private String whenMonth = "";
    private String whenDay = "";
    private String whenWeekDay = "";
   	private String whenHour = "";
   	private String whenMinute = "";
   	/**
   	 * Keeps the raw "Key=value" text given to setExcept; the parsed parts go into the except
   	 * strings below.
   	 */
   	private String except = "";

	private Vector exceptMonthList  = null;
    private Vector exceptDayList = null;
	private Vector exceptWeekDayList = null;
	private Vector exceptHourList = null;
	private Vector exceptMinuteList = null;
    /**
     * Same comma-joined form as the when strings; empty parts are left out of getExcept.
     */
    private String exceptMonth = "";
    private String exceptDay = "";
    private String exceptWeekDay = "";
   	private String exceptHour = "";
   	private String exceptMinute = "";

   	private String XMLFormat = "";
   	/**
   	 * Passed to AdminXMLHandler by XMLToBean, so it must be set before parsing for the handler to
   	 * receive it.
   	 */
   	private Vector acdBlockProtocols = null;

   	private String op = "";

   	private boolean reqFieldFlag =  false;

  	private boolean confirmed;
  	/**
  	 * Creates an ACD bean with default values.
  	 */
  	public AcdBean() {

  	}

  	public boolean internalGetConfirmed() {
    	return confirmed;
  	}

  	public void internalSetConfirmed(boolean confirmed) {
    	this.confirmed = confirmed;
  	}

	//get methods


	public String getContact()                         { return contact; }

	public String getAcPriorityLevel()                  {return acPriorityLevel;}

	public String getDisconnectInterval()               {return disconnectInterval;}

	public String internalGetDisconnectEnable()               {return disconnectEnable;}

	public void  internalSetDisconnectEnable(String disconnectEnable) {this.disconnectEnable = disconnectEnable;}

	/**
	 * Turns line breaks into "~~" markers: the text is split on CR and LF, each line is trimmed,
	 * blank lines are dropped and each kept line ends in one "~~". For example, "a\r\n b
	 * \r\n\r\nc" gives "a~~b~~c~~". The result replaces the stored field, so a second call finds
	 * no line breaks and returns the same text.
	 */
	public String getComment() {
    	String lcomment = "";
        if (comment != null) {
        	AdminLogger.trace("About to insert carriage returns to comment");
               StringTokenizer stk = new StringTokenizer(comment, "\n\r");
               while (stk.hasMoreTokens() ) {
                   String temp = stk.nextToken();
                   if (temp != null) {
                     temp = temp.trim();
                   }
                  if (temp != null && temp.length() > 0) {
                       // A line that already ends in "~~" gets no second marker, which keeps
                       // repeated calls from stacking markers.
                       lcomment = lcomment + temp + (temp.endsWith("~~") ? "" : "~~");
                  }
               }
               AdminLogger.trace("lcomment: " + lcomment);
               comment = lcomment;
         }

         if (comment != null) {
         	comment = comment.trim();
         }
         // Caps the stored text at 1024 characters; the cut is made on the joined form, so the
         // markers count toward the limit.
         if (comment != null && comment.length() > 1024) {
         	comment = comment.substring(0, 1024);
         }
         return comment;
    }

    /**
     * Turns the "~~" form back into CRLF lines in place; text after the last marker is kept. A
     * value holding no marker is returned as stored.
     */
    public String internalGetComment() {
    	String lcomment = "";
     	int index = 0;
        if (comment != null && comment.indexOf("~~") >= 0) {

             if (comment != null) {
                    lcomment = comment;
                    comment = "";
                    // Each pass appends the text before the first marker plus CRLF and drops that
                    // marker. For "a~~b", the first pass yields "a\r\n" and the leftover "b" is
                    // appended after the loop.
                    while (lcomment != null && lcomment.indexOf("~~") >= 0 && lcomment.length() > 0) {
                          comment = comment  + lcomment.substring(0, lcomment.indexOf("~~")) + "\r\n";
                          lcomment = lcomment.substring(lcomment.indexOf("~~") +"~~".length());
                    }
                    comment = comment + lcomment;
             }
         }
        return comment;
    }

    /**
     * Builds an "Except" element whose children come from the non-empty except strings, in month,
     * day, weekday, hour, minute order; the local except hides the String field of the same name.
     * It returns null when all five parts are empty or null, so callers must handle the case of no
     * element.
     */
    public AdminXMLElement getExcept() {
        AdminXMLElement eMonth = null;
        AdminXMLElement eDay = null;
        AdminXMLElement eWeekDay = null;
        AdminXMLElement eHour = null;
        AdminXMLElement eMinute = null;
        AdminXMLElement except = null;
        if (exceptMonth != null && exceptMonth.length() > 0) {
          eMonth = new AdminXMLElement();
          eMonth.setItemName("ExceptMonth");
          eMonth.setItemValue(exceptMonth);
        }

         if (exceptDay != null && exceptDay.length() > 0) {
          eDay = new AdminXMLElement();
          eDay.setItemName("ExceptDay");
          eDay.setItemValue(exceptDay);
        }

         if (exceptWeekDay != null && exceptWeekDay.length() > 0) {
            eWeekDay = new AdminXMLElement();
            eWeekDay.setItemName("ExceptWeekDay");
            eWeekDay.setItemValue(exceptWeekDay);
         }

         if (exceptHour != null && exceptHour.length() > 0) {
            eHour = new AdminXMLElement();
            eHour.setItemName("ExceptHour");
            eHour.setItemValue(exceptHour);
         }


         if (exceptMinute != null && exceptMinute.length() > 0) {
            eMinute = new AdminXMLElement();
            eMinute.setItemName("ExceptMinute");
            eMinute.setItemValue(exceptMinute);
         }
         // A parent is created only when at least one child exists; for example, an exceptHour of
         // "3" alone gives Except with a single ExceptHour child.
         if (eMonth != null || eDay != null || eWeekDay != null || eHour != null || eMinute != null) {
           except = new AdminXMLElement();
           except.setItemName("Except");
           if (eMonth != null) {
            	except.addChild(eMonth);
           }
            if (eDay != null) {
            	except.addChild(eDay);
           }
           if (eWeekDay != null) {
           		except.addChild(eWeekDay);
           }
            if (eHour != null) {
            	except.addChild(eHour);
           }
           if (eMinute != null) {
           		except.addChild(eMinute);
           }
        }
        return except;
	}

	public String getRequeueInterval()                  {return requeueInterval;}

	public String getNumberOfRequeues()                 {return numberOfRequeues;}

	public String getNumberOfRetries()                  {return numberOfRetries;}

	public String getMaxSessions()                      {return maxSessions;}

	public String getStartDelaySecs()                   {return startDelaySecs;}

   	/**
   	 * Mirrors getExcept for the when strings, producing a "When" element with WhenMonth through
   	 * WhenMinute children in that order, or null when every part is empty or null.
   	 */
   	public AdminXMLElement getWhen() {
       AdminXMLElement wMonth = null;
       AdminXMLElement wDay = null;
       AdminXMLElement wWeekDay = null;
       AdminXMLElement wHour = null;
       AdminXMLElement wMinute = null;
       AdminXMLElement when = null;

       if (whenMonth != null && whenMonth.length() > 0) {
          wMonth = new AdminXMLElement();
          wMonth.setItemName("WhenMonth");
          wMonth.setItemValue(whenMonth);
        }

         if (whenDay != null && whenDay.length() > 0) {
          wDay = new AdminXMLElement();
          wDay.setItemName("WhenDay");
          wDay.setItemValue(whenDay);
        }

         if (whenWeekDay != null && whenWeekDay.length() > 0) {
            wWeekDay = new AdminXMLElement();
            wWeekDay.setItemName("WhenWeekDay");
            wWeekDay.setItemValue(whenWeekDay);
         }

         if (whenHour != null && whenHour.length() > 0) {
            wHour = new AdminXMLElement();
            wHour.setItemName("WhenHour");
            wHour.setItemValue(whenHour);
         }


         if (whenMinute != null && whenMinute.length() > 0) {
            wMinute = new AdminXMLElement();
            wMinute.setItemName("WhenMinute");
            wMinute.setItemValue(whenMinute);
         }
         if (wMonth != null || wDay != null || wWeekDay != null || wHour != null || wMinute != null) {
          	when = new AdminXMLElement();
           when.setItemName("When");
           if (wMonth != null) {
            	when.addChild(wMonth);
           }
            if (wDay != null) {
            	when.addChild(wDay);
           }
           if (wWeekDay != null) {
           		when.addChild(wWeekDay);
           }
            if (wHour != null) {
            	when.addChild(wHour);
           }
           if (wMinute != null) {
           		when.addChild(wMinute);
           }
        }
        return when;
	}

	/**
	 * Null gives an empty string; otherwise the stored code DATA_IMMEDIATE, matched ignoring case,
	 * is shown as its label, and any other value is returned as stored.
	 */
	public String internalGetContact()                         {
		if (contact == null) {
			return "";
		}
    	String contact = "";
    	if (this.contact.equalsIgnoreCase("DATA_IMMEDIATE")) {
    		contact = "Data available meets criteria";
    	} else {
    		contact = this.contact;
    	}

		return contact;
	}

	//set methods

	public void setContact(String contact) {
		// The argument is dereferenced at once, so it must not be null; the label is matched
		// ignoring case and stored as the code DATA_IMMEDIATE.
		this.contact = contact;
	   	if (this.contact.equalsIgnoreCase("Data available meets criteria")) {
    			this.contact = "DATA_IMMEDIATE";
    	}

	}

	public void setAcPriorityLevel(String acPriorityLevel) {
		this.acPriorityLevel = acPriorityLevel;
	}

	public void setDisconnectInterval(String disconnectInterval) {
		this.disconnectInterval = disconnectInterval;
	}

	/**
	 * Reverses the "~~" joining done by getComment. Each segment ending in "~~" becomes that
	 * segment plus CRLF, e.g. "a~~b~~" gives "a\r\nb\r\n". Text after the last marker is kept as
	 * it is. Null stays null.
	 */
	public void setComment(String comment) {
    	this.comment = comment;
    		String lcomment = "";
	     	int index = 0;
   	     	if (this.comment != null) {
                   lcomment = this.comment;
                   this.comment = "";
                   while (lcomment != null && lcomment.indexOf("~~") >= 0 && lcomment.length() > 0) {
                   	       this.comment = this.comment  + lcomment.substring(0, lcomment.indexOf("~~")) + "\r\n";
                           lcomment = lcomment.substring(lcomment.indexOf("~~") +"~~".length());
                   }
                   this.comment = this.comment + lcomment;
            }
	}

    /**
     * Stores the value unchanged, unlike setComment, which converts "~~" markers to CRLF.
     */
    public void internalSetComment(String comment) {
    	this.comment = comment;
	}

	/**
	 * Parses space-separated "Key=value" pairs and passes each recognised key, matched ignoring
	 * case, to its except setter; unknown keys are ignored. For example, "ExceptMonth=1,2
	 * ExceptHour=3" sets exceptMonth to "1,2" and exceptHour to "3". Parts not named keep their
	 * earlier values.
	 */
	public void setExcept(String except) {

		this.except = except;
		String key = null;
		String temp = this.except;
		String value = null;
		int index = 0;

		if (temp != null && temp.length() > 0) {
			 while (temp != null && temp.length() > 0) {
           		// Parsing stops at the first remainder with no "=". This also ends the loop after
           		// the last pair, because a final value with no space after it stays in temp.
           		index = temp.indexOf("=");
             	if (index >= 0) {
             		key = temp.substring(0, index).trim();
             		temp = temp.substring(index+1);
             		if (temp == null) {temp = "";}
             		// A value runs to the next space, so values cannot hold spaces; "ExceptDay=
             		// ExceptHour=3" gives exceptDay an empty string and still reads ExceptHour.
             		index = temp.indexOf(" ");
             		if (index < 0) {
             			value = temp.trim();
             		} else {
             			value = temp.substring(0, index).trim();
             			temp = temp.substring(index+1);
             		}
              		if (key.equalsIgnoreCase("ExceptMonth")) {
            			setExceptMonth(value);
            		} else if (key.equalsIgnoreCase("ExceptDay")) {
            			setExceptDay(value);
            		} else if (key.equalsIgnoreCase("ExceptWeekDay")) {
            			setExceptWeekDay(value);
            		} else if (key.equalsIgnoreCase("ExceptHour")) {
            			setExceptHour(value);
            		} else if (key.equalsIgnoreCase("ExceptMinute")) {
            			setExceptMinute(value);
            		}
            	 } else {
                 	break;
                 }
			 }
		}
	}
			

	public void setRequeueInterval(String requeueInterval) {
		this.requeueInterval = requeueInterval;
	}

	public void setNumberOfRequeues(String numberOfRequeues) {
		this.numberOfRequeues = numberOfRequeues;
	}

	public void setNumberOfRetries(String numberOfRetries) {
		this.numberOfRetries = numberOfRetries;
	}

	public void setMaxSessions(String maxSessions) {
		this.maxSessions = maxSessions;
	}

	public void setStartDelaySecs(String startDelaySecs) {
		this.startDelaySecs = startDelaySecs;
	}


	/**
	 * Same parser as setExcept, but for the When keys: "WhenDay=1,15 WhenFoo=2" sets whenDay to
	 * "1,15", skips WhenFoo, then stops at the leftover "2", which holds no "=".
	 */
	public void setWhen(String when) {
		this.when = when;
		String key = null;
		String temp = this.when;
		String value = null;
		int index = 0;

		if (temp != null && temp.length() > 0) {
			 while (temp != null && temp.length() > 0) {
           		index = temp.indexOf("=");
             	if (index >= 0) {
             		key = temp.substring(0, index).trim();
             		temp = temp.substring(index+1);
             		if (temp == null) {temp = "";}
             		index = temp.indexOf(" ");
             		if (index < 0) {
             			value = temp.trim();
             		} else {
             			value = temp.substring(0, index).trim();
             			temp = temp.substring(index+1);
             		}
              		if (key.equalsIgnoreCase("WhenMonth")) {
            			setWhenMonth(value);
            		} else if (key.equalsIgnoreCase("WhenDay")) {
            			setWhenDay(value);
            		} else if (key.equalsIgnoreCase("WhenWeekDay")) {
            			setWhenWeekDay(value);
            		} else if (key.equalsIgnoreCase("WhenHour")) {
            			setWhenHour(value);
            		} else if (key.equalsIgnoreCase("WhenMinute")) {
            			setWhenMinute(value);
            		}
            	 } else {
                 	break;
                 }
			 }
		}
	}

	/**
	 * A null list is ignored and leaves whenMonth as it was. Otherwise the list is kept by
	 * reference, and its entries, which must be Strings, are joined with commas: ["1","3"] gives
	 * "1,3".
	 */
	public void internalSetWhenMonthList(Vector whenMonthList) {
		if (whenMonthList == null) {return;}
		this.whenMonthList = whenMonthList;
		StringBuffer  buf = new StringBuffer();
		Iterator ie = this.whenMonthList.iterator();
		while (ie.hasNext()) {
			buf.append((String)ie.next());
			buf.append(",");
		}
		// Drops the trailing comma. An empty vector leaves nothing to drop, so substring gets end
		// index -1 and throws StringIndexOutOfBoundsException; pass at least one entry.
		whenMonth = buf.toString().substring(0,buf.toString().length()-1);
		AdminLogger.trace("whenMonth=" + whenMonth);
	}

	/**
	 * Rebuilds whenMonthList from whenMonth on every call, replacing any vector stored by the
	 * setter. StringTokenizer skips empty entries, so "1,,3" gives ["1","3"] and an empty string
	 * gives an empty vector; a null string gives null.
	 */
	public Vector internalGetWhenMonthList() {
    	AdminLogger.trace("in internalGetWhenMonthList =" + whenMonth);
		if (whenMonth == null) {
			return null;
		}

  		StringTokenizer t = new StringTokenizer(whenMonth,",");
 	   	 whenMonthList = new Vector();

 	 	while (t.hasMoreTokens()) {
 	 		 whenMonthList.add(t.nextToken());
  		}
		return whenMonthList;
	}

	public String internalGetWhenMonth() {

	   	return whenMonth;
	}

	public String internalGetWhenDay() {

	   	return whenDay;
	}

	/**
	 * Same join as internalSetWhenMonthList, writing whenDay; a null list is ignored, and an empty
	 * one throws on the trailing-comma trim.
	 */
	public void internalSetWhenDayList(Vector whenDayList) {
		if (whenDayList == null) {return;}
		this.whenDayList = whenDayList;
		StringBuffer  buf = new StringBuffer();
		Iterator ie = this.whenDayList.iterator();
		while (ie.hasNext()) {
			buf.append((String)ie.next());
			buf.append(",");
		}
		whenDay = buf.toString().substring(0,buf.toString().length()-1);
		AdminLogger.trace("whenDay=" + whenDay);
	}

	/**
	 * Splits whenDay on commas into a new vector on each call, skipping empty entries; null gives
	 * null.
	 */
	public Vector internalGetWhenDayList() {
    	AdminLogger.trace("in  internalGetWhenDayList=" + whenDay);
		if (whenDay == null) {
			return null;
		}

  		StringTokenizer t = new StringTokenizer(whenDay,",");
 	   	 whenDayList = new Vector();
 	 	while (t.hasMoreTokens()) {
 	 		 whenDayList.add(t.nextToken());
  		}
		return whenDayList;
	}

	public String internalGetWhenWeekDay() {

	   	return whenWeekDay;
	}

	/**
	 * Joins the weekday entries into whenWeekDay with commas, under the same null and empty-list
	 * rules as the month setter.
	 */
	public void internalSetWhenWeekDayList(Vector whenWeekDayList) {
		if (whenWeekDayList == null) {return;}
		this.whenWeekDayList = whenWeekDayList;
		StringBuffer  buf = new StringBuffer();
		Iterator ie = this.whenWeekDayList.iterator();
		while (ie.hasNext()) {
			buf.append((String)ie.next());
			buf.append(",");
		}
		whenWeekDay = buf.toString().substring(0,buf.toString().length()-1);
		AdminLogger.trace("whenWeekDay=" + whenWeekDay);
	}

	/**
	 * Rebuilds the weekday list from whenWeekDay on each call, replacing whatever list was stored
	 * before.
	 */
	public Vector internalGetWhenWeekDayList() {
    	AdminLogger.trace("in  internalGetWhenWeekDayList =" + whenWeekDay);
		if (whenWeekDay == null) {
			return null;
		}

  		StringTokenizer t = new StringTokenizer(whenWeekDay,",");
 	   	 whenWeekDayList = new Vector();
 	 	while (t.hasMoreTokens()) {
 	 		 whenWeekDayList.add(t.nextToken());
  		}
		return whenWeekDayList;
	}

	public String internalGetWhenHour() {

	   	return whenHour;
	}

	/**
	 * Joins the hour entries into whenHour, e.g. ["8","17"] gives "8,17"; a null list leaves
	 * whenHour unchanged.
	 */
	public void internalSetWhenHourList(Vector whenHourList) {
		if (whenHourList == null) {return;}
		this.whenHourList = whenHourList;
		StringBuffer  buf = new StringBuffer();
		Iterator ie = this.whenHourList.iterator();
		while (ie.hasNext()) {
			buf.append((String)ie.next());
			buf.append(",");
		}
		whenHour = buf.toString().substring(0,buf.toString().length()-1);
		AdminLogger.trace("whenHour=" + whenHour);
	}

	/**
	 * Rebuilds the hour list from whenHour, so "8,17" gives ["8","17"]; null gives null.
	 */
	public Vector internalGetWhenHourList() {
    	AdminLogger.trace("in internalGetWhenHourList =" + whenHour);
		if (whenHour == null) {
			return null;
		}

  		StringTokenizer t = new StringTokenizer(whenHour,",");
 	   	 whenHourList = new Vector();

 	 	while (t.hasMoreTokens()) {
 	 		 whenHourList.add(t.nextToken());
  		}
		return whenHourList;
	}

	public String internalGetWhenMinute() {

	   	return whenMinute;
	}

	/**
	 * Joins the minute entries into whenMinute with commas, under the same null and empty-list
	 * rules.
	 */
	public void internalSetWhenMinuteList(Vector whenMinuteList) {
		if (whenMinuteList == null) {return;}
		this.whenMinuteList = whenMinuteList;
		StringBuffer  buf = new StringBuffer();
		Iterator ie = this.whenMinuteList.iterator();
		while (ie.hasNext()) {
			buf.append((String)ie.next());
			buf.append(",");
		}
		whenMinute = buf.toString().substring(0,buf.toString().length()-1);
		AdminLogger.trace("whenMinute=" + whenMinute);
	}

	/**
	 * Rebuilds the minute list from whenMinute on each call; an empty string gives an empty
	 * vector.
	 */
	public Vector internalGetWhenMinuteList() {
    	AdminLogger.trace("in  internalGetWhenMinuteList =" + whenMinute);
		if (whenMinute == null) {
			return null;
		}

  		StringTokenizer t = new StringTokenizer(whenMinute,",");
 	   	 whenMinuteList = new Vector();

 	 	while (t.hasMoreTokens()) {
 	 		 whenMinuteList.add(t.nextToken());
  		}
		return whenMinuteList;
	}

	/**
	 * Replaces the comma-joined month string directly; whenMonthList is not updated until
	 * internalGetWhenMonthList rebuilds it.
	 */
	public void setWhenMonth(String whenMonth) {
		this.whenMonth = whenMonth;
		AdminLogger.trace("whenMonth: " + this.whenMonth);

	}

	public void setWhenDay(String whenDay) {
		this.whenDay = whenDay;
	}

	public void setWhenWeekDay(String whenWeekDay) {
		this.whenWeekDay = whenWeekDay;
	}


	public void setWhenHour(String whenHour) {
		this.whenHour = whenHour;
	}

	public void setWhenMinute(String whenMinute) {
		this.whenMinute = whenMinute;
	}

	public String internalGetExceptMonth() {

	   	return exceptMonth;
	}

	/**
	 * Joins the entries into exceptMonth with commas; a null list is ignored, and an empty one
	 * throws on the trailing-comma trim.
	 */
	public void internalSetExceptMonthList(Vector exceptMonthList) {
		if (exceptMonthList == null) {return;}
		this.exceptMonthList = exceptMonthList;
		StringBuffer  buf = new StringBuffer();
		Iterator ie = this.exceptMonthList.iterator();
		while (ie.hasNext()) {
			buf.append((String)ie.next());
			buf.append(",");
		}
		exceptMonth = buf.toString().substring(0,buf.toString().length()-1);
		AdminLogger.trace("exceptMonth=" + exceptMonth);
	}

	/**
	 * Rebuilds exceptMonthList from exceptMonth on each call, skipping empty entries; null gives
	 * null.
	 */
	public Vector internalGetExceptMonthList() {
    	AdminLogger.trace("in  internalGetExceptMonthList =" + exceptMonth);
		if (exceptMonth == null) {
			return null;
		}

  		StringTokenizer t = new StringTokenizer(exceptMonth,",");
 	   	 exceptMonthList = new Vector();
 	 	while (t.hasMoreTokens()) {
 	 		 exceptMonthList.add(t.nextToken());
  		}
		return exceptMonthList;
	}

	public String internalGetExceptDay() {

	   	return exceptDay;
	}

	/**
	 * Same join as the other list setters, writing exceptDay.
	 */
	public void internalSetExceptDayList(Vector exceptDayList) {
		if (exceptDayList == null) {return;}
		this.exceptDayList = exceptDayList;
		StringBuffer  buf = new StringBuffer();
		Iterator ie = this.exceptDayList.iterator();
		while (ie.hasNext()) {
			buf.append((String)ie.next());
			buf.append(",");
		}
		exceptDay = buf.toString().substring(0,buf.toString().length()-1);
		AdminLogger.trace("exceptDay=" + exceptDay);
	}

	/**
	 * Splits exceptDay on commas into a fresh vector, replacing the stored list.
	 */
	public Vector internalGetExceptDayList() {
    	AdminLogger.trace("in internalGetExceptDayList =" + exceptDay);
		if (exceptDay == null) {
			return null;
		}

  		StringTokenizer t = new StringTokenizer(exceptDay,",");
 	   	 exceptDayList = new Vector();
 	 	while (t.hasMoreTokens()) {
 	 		 exceptDayList.add(t.nextToken());
  		}
		return exceptDayList;
	}

	public String internalGetExceptWeekDay() {

	   	return exceptWeekDay;
	}

	/**
	 * Joins the entries into exceptWeekDay; the Vector itself is kept by reference in
	 * exceptWeekDayList.
	 */
	public void internalSetExceptWeekDayList(Vector exceptWeekDayList) {
		if (exceptWeekDayList == null) {return;}
		this.exceptWeekDayList = exceptWeekDayList;
		StringBuffer  buf = new StringBuffer();
		Iterator ie = this.exceptWeekDayList.iterator();
		while (ie.hasNext()) {
			buf.append((String)ie.next());
			buf.append(",");
		}
		exceptWeekDay = buf.toString().substring(0,buf.toString().length()-1);
		AdminLogger.trace("exceptWeekDay=" + exceptWeekDay);
	}

	/**
	 * Rebuilds exceptWeekDayList from exceptWeekDay; an empty string gives an empty vector.
	 */
	public Vector internalGetExceptWeekDayList() {
    	AdminLogger.trace("in internalGetExceptWeekDayList  =" + exceptWeekDay);
		if (exceptWeekDay == null) {
			return null;
		}

  		StringTokenizer t = new StringTokenizer(exceptWeekDay,",");
 	   	 exceptWeekDayList = new Vector();
 	 	while (t.hasMoreTokens()) {
 	 		 exceptWeekDayList.add(t.nextToken());
  		}
		return exceptWeekDayList;
	}

	public String internalGetExceptHour() {

	   	return exceptHour;
	}

	/**
	 * Joins the entries into exceptHour, e.g. ["0","23"] gives "0,23".
	 */
	public void internalSetExceptHourList(Vector exceptHourList) {
		if (exceptHourList == null) {return;}
		this.exceptHourList = exceptHourList;
		StringBuffer  buf = new StringBuffer();
		Iterator ie = this.exceptHourList.iterator();
		while (ie.hasNext()) {
			buf.append((String)ie.next());
			buf.append(",");
		}
		exceptHour = buf.toString().substring(0,buf.toString().length()-1);
		AdminLogger.trace("exceptHour=" + exceptHour);
	}

	/**
	 * Rebuilds exceptHourList from exceptHour, skipping empty entries; null gives null.
	 */
	public Vector internalGetExceptHourList() {
    	AdminLogger.trace("internalGetExceptHourList  =" + exceptHour);
		if (exceptHour == null) {
			return null;
		}

  		StringTokenizer t = new StringTokenizer(exceptHour,",");
 	   	 exceptHourList = new Vector();
 	 	while (t.hasMoreTokens()) {
 	 		 exceptHourList.add(t.nextToken());
  		}
		return exceptHourList;
	}

	public String internalGetExceptMinute() {

	   	return exceptMinute;
	}

	/**
	 * Joins the entries into exceptMinute with commas, under the same null and empty-list rules.
	 */
	public void internalSetExceptMinuteList(Vector exceptMinuteList) {
		if (exceptMinuteList == null) {return;}
		this.exceptMinuteList = exceptMinuteList;
		StringBuffer  buf = new StringBuffer();
		Iterator ie = this.exceptMinuteList.iterator();
		while (ie.hasNext()) {
			buf.append((String)ie.next());
			buf.append(",");
		}
		exceptMinute = buf.toString().substring(0,buf.toString().length()-1);
		AdminLogger.trace("exceptMinute=" + exceptMinute);
	}

	/**
	 * Rebuilds exceptMinuteList from exceptMinute on each call, replacing any list stored earlier.
	 */
	public Vector internalGetExceptMinuteList() {
    	AdminLogger.trace("in internalGetExceptMinuteList =" + exceptMinute);
		if (exceptMinute == null) {
			return null;
		}

  		StringTokenizer t = new StringTokenizer(exceptMinute,",");
 	   	 exceptMinuteList = new Vector();
 	 	while (t.hasMoreTokens()) {
 	 		 exceptMinuteList.add(t.nextToken());
  		}
		return exceptMinuteList;
	}

	/**
	 * Direct setter that setExcept also uses; as with the when setters, the matching list is
	 * refreshed only by its getter.
	 */
	public void setExceptMonth(String exceptMonth) {
		this.exceptMonth = exceptMonth;
		AdminLogger.trace("exceptMonth: " + this.exceptMonth);

	}

	public void setExceptDay(String exceptDay) {
		this.exceptDay = exceptDay;
	}

	public void setExceptWeekDay(String exceptWeekDay) {
		this.exceptWeekDay = exceptWeekDay;
	}


	public void setExceptHour(String exceptHour) {
		this.exceptHour = exceptHour;
	}

	public void setExceptMinute(String exceptMinute) {
		this.exceptMinute = exceptMinute;
	}

	public void internalSetReqFieldFlag(boolean reqFieldFlag) {
		this.reqFieldFlag = reqFieldFlag;
	}

	public boolean internalGetReqFieldFlag() {

	   	return reqFieldFlag;
	}

   	public void internalSetXMLFormat(String XMLFormat) {
		this.XMLFormat = XMLFormat;
    }

    public String internalGetXMLFormat() {
    	return XMLFormat;
    }

    /**
     * Stored by reference; in this class it is read only by XMLToBean, which hands it to the
     * handler.
     */
    public void internalSetAcdBlockProtocols(Vector acdBlockProtocols) {
		this.acdBlockProtocols = acdBlockProtocols;
    }

    public Vector internalGetAcdBlockProtocols() {
    	return acdBlockProtocols;
    }
     
	/**
	 * Returns the held element itself rather than a copy, so changes made to it show up in
	 * elementContents.
	 */
	public AdminXMLElement internalGetElement(){
		return this.element;
	}

  	/**
   	* Store the element
   	* @param element AdminXMLElement
   	*/
  	public void setElement(AdminXMLElement element){
    	// The element is stored before the scan because elementContents reads this field; a null
    	// element is still stored, and the scan is skipped.
    	this.element = element;

    	if (element == null) {
    		return;
    	}
    	//need to check the protocols of the sub block as/2
    	Enumeration enumeration = elementContents();
    	Object obj = null;

    	// For each child that is an RsdAsyncBean, with internalGetNoProto true and a non-null
    	// field map, checks its entries. A Resource key whose value is EDIINT, both matched
    	// ignoring case, marks that bean with internalSetAS2RemoteBlock(true); this loop only ever
    	// sets the flag to true.
    	while (enumeration.hasMoreElements()) {
    		obj = enumeration.nextElement();

    		if (obj != null && obj instanceof RsdAsyncBean) {
    			RsdAsyncBean rab = (RsdAsyncBean)obj;
    			if (rab.internalGetNoProto() && rab.internalGetElements() != null) {
    				HashMap fields = rab.internalGetElements();
    				Iterator iter = fields.keySet().iterator();
    				String key = "";
    				String value = "";
    				if (iter != null) {
    					while (iter.hasNext()) {
    						key = (String)iter.next();
    						value = (String)fields.get(key);
    						// Entries with null or empty values are skipped before the key is
    						// compared; map values must be Strings, or the cast fails.
    						if (value == null || value.length() <= 0) {
    							continue;
    						}
    						if (key.equalsIgnoreCase("Resource")) {
    							if (value.equalsIgnoreCase("EDIINT")) {
    								rab.internalSetAS2RemoteBlock(true);
    							}
    						}
    					}
    				}
    			}
    		}
    	}

  	}


	/**
 	* Return an <CODE>Enumeration</CODE> of sub element(s).
 	* @return Enumeration of the children of the stored element.
 	*/
 	public Enumeration elementContents() {
 		// Reads the current element field, so after setElement(null) this call throws
 		// NullPointerException.
 		return element.getChildren();
 	}

 	/**
   	* Returns an XML string representation of the bean from Elements.
   	* @return String representing the bean.
   	*/
   	public String beanToXML() {
      		// Delegates serialisation to a new handler with "ACD" as the root name.
      		AdminXMLHandler axh = new AdminXMLHandler();
      		return axh.beanToXML(this, "ACD");
   	}

   	/**
    	* Populates Java Bean from XML string.
   	* @param xml X.M.L. String containing attribute information.
   	*/
   	public void XMLToBean(String xml) {
      	 //call the AdminXMLHandler to get java bean.
      	 AdminXMLHandler axh = new AdminXMLHandler();
      	 // The stored protocols, null if never set, must reach the handler before it parses, so
      	 // internalSetAcdBlockProtocols has to be called ahead of this method.
      	 axh.setAcdBlockProtocols(acdBlockProtocols);
      	 axh.XMLToBean(xml, this);
   	}
}
