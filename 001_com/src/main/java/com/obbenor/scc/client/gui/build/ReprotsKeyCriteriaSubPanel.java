/*
 * Builds the report-criteria step around a single parameter table named "filter", whose rows are
 * stored in the values map as three-element lists of keyword, operator and value. init prepares
 * default lower and upper date criteria using the preferred time zone. setValues appends UTC to
 * date values that end without a known zone, and injects the date defaults when no date row
 * exists. getValues records every list-valued key in addXmltags, so validate depends on getValues
 * having run first. validate then applies report-type rules for servers, process duration and date
 * ranges.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.reporting.reports.HighWatermarkReportData;
import com.obbenor.scc.client.gui.util.CCJParamTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.JScrollPane;

/**
 * @see SubPanel
 */
public class ReprotsKeyCriteriaSubPanel extends SubPanel {

  /**
   * Default lower-bound row as keyword, operator and value; init fills it, and setValues only uses
   * it while it holds exactly three entries.
   */
  protected List defaultDateCriteria = new ArrayList();
  protected List defaultDateLessThanCriteria = new ArrayList();
  /**
   * The user fetched here decides in validate whether a server or node criterion is mandatory.
   */
  protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
  protected CCUser user = cc.getUser();

  public ReprotsKeyCriteriaSubPanel(PanelManager manager) {
    super(manager,"keyfilterpanel");
    // An empty tag list makes validate reject the panel until getValues has collected at least one
    // criterion.
    this.addXmltags = new String[0];
  }


  public void init() {
   super.init();

   String TZ = null;

   CCScrollPane scroll = (CCScrollPane)panel.getComponentByName("filter");
   if (scroll instanceof JScrollPane) {
     ((CCJParamTable)scroll.getComp()).setDialog(manager.getDialog());
   }

   // populate the default date criteria
   defaultDateCriteria.add("DATE_TIME");
   defaultDateCriteria.add("Greater than");
   
   // If the preferred zone lookup throws, the JVM default zone ID is used, so both default rows
   // always end with some zone ID.
   try{		   
     TZ = CCTimeZones.getPrefTimeZoneId();
   }catch (Exception e) {
	 TZ = TimeZone.getDefault().getID();
   }
   // For example, with a preferred zone of UTC this stores "Today 0:00 UTC" as the third element.
   defaultDateCriteria.add("Today 0:00 "+TZ );

   // populate the default date criteria for less than
   defaultDateLessThanCriteria.add("DATE_TIME");
   defaultDateLessThanCriteria.add("Less than");
   defaultDateLessThanCriteria.add("Today 23:59 "+TZ);

  }

  /**
   * Set the Values for the form from the values Map
   * @param values - the value map to use to set values
   */
  public void setValues(Map values) {

    // copy the values map to the param Table
    setComponentValue("filter", values);

    boolean hasDateTime = false;
    
    //check for Date field
    Set keys = values.keySet();
    Iterator keyIt = keys.iterator();
    while (keyIt.hasNext()) {
     Object o = keyIt.next();
     // Any key containing "DATE" counts as an existing date row, which later suppresses the
     // injected defaults.
     if (o.toString().indexOf("DATE") != -1){
    	 hasDateTime = true;
    	 ArrayList dateList = null;
    	 
    	 if(values.get(o.toString()) instanceof ArrayList){ 
    		 dateList = (ArrayList) values.get(o.toString());
		    String datetime = (String)dateList.get(2);
		    String[] datetimes = datetime.split(" ");
		    
		    // If the last space-separated token is not a known zone, " UTC" is appended. For
		    // example, "Today 0:00" has last token "0:00", so it becomes "Today 0:00 UTC". Blank
		    // values are left unchanged.
		    if(datetime.trim().length() >0 && CCTimeZones.getTimeZone(datetimes[datetimes.length-1]) == null ){
		     datetime = datetime + " UTC" ;
		     dateList.set(2, datetime);
		     // The same list object is put back under its own key, so the map keeps one entry per
		     // key.
		     values.put(o.toString(), dateList);
		    }
    	 } 
     }
    }
    //based on xml get the searchkeyword
    boolean hasDateKeyword = false;
    String dateKeyword = "";
    CCScrollPane scroll = (CCScrollPane)panel.getComponentByName("filter");
    if (scroll instanceof JScrollPane) {
    	Object to = ((CCJParamTable)scroll.getComp());
    	if(to instanceof CCJParamTable){
    		CCJParamTable t = (CCJParamTable)to;
    		ParamTableModel m =(ParamTableModel)t.getModel();
    		String[] keywords = m.getKeywords();
    		for(int i=0; i<keywords.length; i++){
    			String k = keywords[i];
    			if(k.indexOf ("DATE") != -1){
    				 dateKeyword = k;
    				 // The placeholder "DATE_TIME" in both defaults is replaced by the first table
    				 // keyword containing "DATE". Later keywords are ignored because of the break.
    				 defaultDateCriteria.set(0,dateKeyword);
        			 defaultDateLessThanCriteria.set(0,dateKeyword);
    				 hasDateKeyword = true;
    				 break;
    			}	
    		}
    		
    	}
      ((CCJParamTable)scroll.getComp()).setDialog(manager.getDialog());
    }

    // if there is not date found... set the defaults
    if (!hasDateTime  && hasDateKeyword && defaultDateCriteria.size() == 3){
      // A clone is stored so later set(0) calls on the default list do not rewrite the row already
      // in the map. The key has the form keyword + "-Greater than", for example "DATE_TIME-Greater
      // than".
      values.put(dateKeyword+"-Greater than", ((ArrayList)defaultDateCriteria).clone());
    }else if (!hasDateKeyword){
    	values.remove(dateKeyword+"-Greater than");
    } 

    String reportId = (String)values.get("reporttype");
    
    // if there is not date found... set the defaults
    if(reportId.equals("dber") || reportId.equals("dbcd") ){
	    if (!hasDateTime  && hasDateKeyword &&  defaultDateLessThanCriteria.size() == 3){
	      values.put(dateKeyword+"-Less than", ((ArrayList)defaultDateLessThanCriteria).clone());
	    }else if (!hasDateKeyword){
	    	values.remove(dateKeyword+"-Less than");
	    }
    }

    // copy the values map to the param Table
    setComponentValue("filter", values);

    // set the wizard title to the selected object
    String id = (String)values.get("_typeName");
    String icon = (String)values.get("_type");
    setIconAndLabel(id,icon);

  }

  /**
   * Get the Values from the form and put them into the values Map
   * @param values - the value map to put the value in
   */
   public void getValues(Map values) {

    // get the values from the param table
    getComponentValue("filter", values);
    CCScrollPane scroll = (CCScrollPane)panel.getComponentByName("filter");
    CCJParamTable table = null;
    if (scroll instanceof JScrollPane) {
    	table = (CCJParamTable)scroll.getComp();
    }

	if (table != null){
    ((ParamTableModel)table.getModel()).getKeywords();

    // Every list-valued key is a criterion row; these keys become addXmltags, which validate uses
    // to require at least one criterion.
    ArrayList list = new ArrayList();
    Set keys = values.keySet();
    Iterator keyit = keys.iterator();

    while (keyit.hasNext()) {
      Object key = keyit.next();
      if (values.get(key) instanceof List) {
        list.add(key.toString());
      }
    }
	addXmltags =  (String[])list.toArray(new String[0]);
	}
  }
	


  /**
   * Validate the values before getting them. If NO values are present then throw an exception
   * with tagName = filter
   * @param values - the value map to use to validate the values
   * @throws CCException
   */
  public void validate (Map values) throws CCException {
    if (addXmltags == null || addXmltags.length == 0) {
      CCException ex = new CCException("msg.RequiredField", rf.getMessageString("tagName.filter"));
      ex.setTagName("filter");
      throw ex;
    }

	// A restricted user must include at least one criterion whose key mentions server, nodes or
	// NODE_ID.
	if (user.isRestricted()) {
      boolean hasServers = false;
      for (int i=0; i<addXmltags.length; i++) {
        if (addXmltags[i].indexOf("server") != -1 || addXmltags[i].indexOf("nodes") != -1 || addXmltags[i].indexOf("NODE_ID") != -1) {
          hasServers = true;
          break;
        }
      }
      
      if (!hasServers) {
          CCException ex = new CCException("msg.noServerSelected", rf.getMessageString("tagName.filter"));
          ex.setTagName("filter");
          throw ex;
      }
	}
    String reportType = (String)values.get("reporttype");

    // A high-watermark report needs a non-empty server value, a limit and a maxprocduration, and
    // that duration must fit inside the date range.
    if (reportType.equals(ReportsWizard.TYPE_HIGHWATERMARK)) {
	  boolean hasServers = false;
      Map val = new HashMap();
      Iterator iter = values.keySet().iterator();
      while (iter.hasNext()) {
       Object key = iter.next();
       if (key.toString().indexOf("server") != -1) {
         Object o = getCriteriaValue(key, values);
         if (o != null && o.toString().length() > 0) hasServers = true;
       }
       if (key.toString().indexOf("limit") != -1)
         val.put("limit", getCriteriaValue(key, values));
       if (key.toString().indexOf("maxprocduration") != -1)
         val.put("maxprocduration", getCriteriaValue(key, values));
      }
      
      if (!hasServers) {
          CCException ex = new CCException("msg.noServerSelected", rf.getMessageString("tagName.filter"));
          ex.setTagName("filter");
          throw ex;
      }

      Validator v = new Validator(val);
      v.checkRequired("limit");
      v.checkRequired("maxprocduration");

      // check the maxprocduration
      v.checkTime("maxprocduration");
      String[] parts = ((String)val.get("maxprocduration")).split(":");
      if (parts == null || parts.length == 0 || parts[0] == null) {
        throw CCException.create("msg.nomaxprocduration");
      }
      // Hours come from the first part and minutes from an optional second part. For example,
      // "02:30" gives 2*3600 + 30*60 = 9000 seconds.
      int maxdur = Integer.parseInt(parts[0])*3600 + (parts.length==2 ? Integer.parseInt(parts[1])*60 : 0);
      // The 1000L makes the multiplication long, so 9000 seconds become 9,000,000 ms without int
      // overflow.
      long maxprocmillis = maxdur * 1000L;

      // check against the start and end dates
      Date[] dates = HighWatermarkReportData.getDates(values);
      if (dates == null || dates[0] == null) {
        throw CCException.create(rf.getMessageString("msg.invalidDatesStEnd"));
      }
      // A missing end date is treated as the current time.
      if (dates[1] == null) dates[1] = new Date(); // no end date... use now
      long time = dates[1].getTime() - dates[0].getTime();
      // For example, a 10:00 to 11:00 range is 3,600,000 ms; a duration of "02:00" is 7,200,000 ms
      // and is rejected.
      if (maxprocmillis  > time) {
        throw CCException.create(rf.getMessageString("msg.invalidDatesStEndMaxproc"));
      }
    } else if (reportType.startsWith(ReportsWizard.TYPE_GISREPORTS)) {
    	boolean hasServers = false;
    	boolean multipleServers = false;
        Map val = new HashMap();
        Iterator iter = values.keySet().iterator();
        // The scan stops at the first non-empty server value. A "|" in that value means several
        // servers, which this report type rejects, so exactly one is required.
        while (iter.hasNext()  && !hasServers) {
         Object key = iter.next();
         if (key.toString().indexOf("server") != -1) {
           Object o = getCriteriaValue(key, values);
           if (o != null && o.toString().length() > 0) {
               hasServers = true;
               if ((o.toString()).indexOf("|") > -1) {
               	multipleServers = true;
               }
           }
         }
        }
        
        if (!hasServers) {
            CCException ex = new CCException("msg.noOneServerSelected", rf.getMessageString("tagName.filter"));
            ex.setTagName("filter");
            throw ex;
        } else {
        	if (multipleServers) {
                CCException ex = new CCException("msg.multipleServerSelected", rf.getMessageString("tagName.filter"));
                ex.setTagName("filter");
                throw ex;
        	}
        }
    } else if (reportType.startsWith(ReportsWizard.TYPE_FTPREPORTS)) {
    	boolean hasServers = false;
    	boolean multipleServers = false;
        Map val = new HashMap();
        Iterator iter = values.keySet().iterator();
        // The same scan applies here, but only an empty server selection is rejected; a value
        // containing "|" passes.
        while (iter.hasNext()  && !hasServers) {
         Object key = iter.next();
         if (key.toString().indexOf("server") != -1) {
           Object o = getCriteriaValue(key, values);
           if (o != null && o.toString().length() > 0) {
               hasServers = true;
               if ((o.toString()).indexOf("|") > -1) {
               	multipleServers = true;
               }
           }
         }
        }

        if (!hasServers) {
            CCException ex = new CCException("msg.noServerSelected", rf.getMessageString("tagName.filter"));
            ex.setTagName("filter");
            throw ex;
        }
    } else if (reportType.equals(ReportsWizard.TYPE_CONFIG_CHANGES_AUDIT)) {
        // check against the start and end dates
        Date[] dates = HighWatermarkReportData.getDates(values);
        if (dates == null || dates[0] == null) {
          throw CCException.create(rf.getMessageString("msg.invalidDatesStEnd"));
        }
        if (dates[1] == null) dates[1] = new Date(); // no end date... use now
        long time = dates[1].getTime() - dates[0].getTime();
        // Only an end date before the start is rejected; equal start and end dates pass.
        if (time < 0l) {
          throw CCException.create(rf.getMessageString("msg.discovery.invalidrange"));
        }
    }
  }

  /**
   * Returns the third element (the value) of a three-element criterion list, and null for missing
   * keys, non-lists or lists of any other size.
   */
  public Object getCriteriaValue(Object key, Map m) {
    Object c = m.get(key);
    if (c instanceof List) {
      if (((List)c).size() == 3) {
        return ((List)c).get(2);
      }
    }
    return null;
  }
}
