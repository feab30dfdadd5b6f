package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.reporting.reports.HighWatermarkReportData;
import com.obbenor.scc.client.gui.util.AuditLogUtils;
import com.obbenor.scc.client.gui.util.CCFormatUtil;
import com.obbenor.scc.client.gui.util.CCJParamTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;

public class ReportsCriteriaSubPanel extends SubPanel {
	
	protected List defaultDateCriteria = new ArrayList();
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
	protected CCUser user = cc.getUser();
    public static final int CRITERIA_KEY = 0;
    public static final int CRITERIA_OPERATOR = 1;
    public static final int CRITERIA_VALUE = 2;
    protected CCJParamTable paramTable;
    
    /**
     * Constructor
     * @param manager, the panel manager
     */
    public ReportsCriteriaSubPanel(PanelManager manager) {
        super(manager, "filterpanel");
        // An empty tag list makes validate fail until getValues has collected criteria.
        this.addXmltags = new String[0];
    }
    
    @Override
    public void init() {
        super.init();
        CCScrollPane scroll = (CCScrollPane) panel.getComponentByName("filter");
        // A missing "filter" component fails this test and leaves paramTable null. validate checks
        // for null before using it.
        if (scroll instanceof JScrollPane) {
        	((CCJParamTable)scroll.getComp()).setDialog(this.manager.getDialog());
        	this.paramTable = (CCJParamTable)scroll.getComp();
        	Map dynamicOptions = AuditLogUtils.getDynamicOperations();
            this.paramTable.setDynamicOptions(dynamicOptions);
        }

        //Default date criteria in case the user doesn't pick a time range criteria.
        defaultDateCriteria.add("Date/Time");
        // This fallback lasts only until setValues, which replaces it for every report.
        defaultDateCriteria.add("Greater than");
        defaultDateCriteria.add("Today 0:00");
    }
    
    @Override
    public void getValues(Map m) {
        getComponentValue("filter", m);
        CCScrollPane scroll = (CCScrollPane) panel.getComponentByName("filter");
        CCJParamTable table = null;
        if (scroll instanceof JScrollPane) {
        	table = (CCJParamTable) scroll.getComp();
        }
        if (this.panel.isReadOnly()) {
        	this.paramTable.setEnabled(false);
        }
        
        if (table != null) {
        	((ParamTableModel)table.getModel()).getKeywords();
        	ArrayList list = new ArrayList();
        	Object key;
        	Set keys = m.keySet();
        	// Only List values are criteria. Scalar entries such as the report type never become
        	// tags.
        	for (Iterator keyit = keys.iterator();keyit.hasNext();) {
        		key = keyit.next();
        		//criteria values are stored as Lists
        		if (m.get(key) instanceof List) {
        			list.add(key.toString());
        		}
        	}
        	//set it in the array
        	this.addXmltags = (String[]) list.toArray(new String[0]);
        }
    }
    
    @Override
    public void setValues(Map m) {
    	String reportType = (String)m.get("reporttypevalue");
		String reportId = (String)m.get("reporttype");
		// The list is cleared before the "db" check, so "db" reports end up with an empty default.
		// Other reports rebuild it as key, operator, value, matching CRITERIA_KEY,
		// CRITERIA_OPERATOR and CRITERIA_VALUE.
		defaultDateCriteria.clear();
		if (!reportId.startsWith("db")) {
			if( (reportId!= null) && (reportId.equals("alerts"))){
				defaultDateCriteria.add("Alert Date/Time");
			} 
			else if(reportId!=null && (reportId.toUpperCase().startsWith("GIS")|| reportId.toUpperCase().startsWith("FAPS")||reportId.toUpperCase().startsWith("SFG")||reportId.toUpperCase().startsWith("FTP"))){
				defaultDateCriteria.add("Event Date/Time");
				
			} else if( (reportId!= null) && (reportId.equals("auditlog"))){
				defaultDateCriteria.add("Date Time");
				
			} else {
				defaultDateCriteria.add("Date/Time");
			}
			defaultDateCriteria.add("Greater than");
			//default date criteria to show from today at midnight
			
			// set the date criteria for Network Map to go one month back
			if (reportId != null && reportId.equals("ndinactivenetmap")) {
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
				cal.add(Calendar.MONTH, -1);
				// Calendar.add clamps the day, so from the 31st of a month this yields the last
				// day of the previous, shorter month.
				defaultDateCriteria.add(df.format(cal.getTime()) + " 0:00 " + CCTimeZones.getPrefTimeZoneId());
			} else if (reportId != null && !reportId.equals("status")) {
				// The "status" report gets no value here, so its default list holds only two
				// entries and is never put into the map below.
				defaultDateCriteria.add("Today 0:00 " + CCTimeZones.getPrefTimeZoneId());
			}

			//check if there is date criteria
			boolean hasDateKeyword = false;
			boolean hasDateTime = false;
			String[] allTagList = rf.getStrings((String)m.get("reporttype") + ".param.tagNames", new String[0]);				
			for (int i=0;i<allTagList.length;i++) {
				if (allTagList[i].toLowerCase().indexOf("date") != -1) {
					hasDateKeyword = true;
					break;
				}
			}
			//find date/time criteria tags and set default date/time to UTC
			Object o;
			Set keys = m.keySet();
			for (Iterator keyIt = keys.iterator();keyIt.hasNext();) {
				o = keyIt.next();
				// Any key containing "date", in any case, counts as an existing date criterion,
				// even when its value is not an ArrayList.
				if (o.toString().toLowerCase().indexOf("date") != -1) {
					hasDateTime = true;
					ArrayList dateList = null;
					if (m.get(o.toString()) instanceof ArrayList) {
						dateList = (ArrayList) m.get(o.toString());
						String datetime = (String)dateList.get(2);
						String[] datetimes = datetime.split(" ");
						// Only the last space-separated token is tested as a zone. For example,
						// "Today 0:00" becomes "Today 0:00 UTC", while an empty value is left
						// alone.
						if ((datetime.trim().length() > 0) && (CCTimeZones.getTimeZone(datetimes[datetimes.length-1]) == null)) {
							//if there is a date/time set and it is not in timezone format then set to UTC
							datetime += " UTC";
							dateList.set(2,datetime);
							m.put(o.toString(), dateList);	
						}
					}
				}
			}
			
			if (!(reportId.equals("dber") || reportId.equals("dbcd") || reportId.equals("dbce"))) {
				// A size of 3 means a default value was added above. That is false only for the
				// "status" report.
				if (!hasDateTime && hasDateKeyword && (defaultDateCriteria.size() == 3)) {
					//has a date/time dialog tag but no date/time criteria 
					//and list of criteria are proper size ie there is 3 of them
					if (reportId.equals("auditlog")) {
						// The map gets a copy, so later edits to the criterion do not change
						// defaultDateCriteria.
						m.put("LOG_DATE_TIME-Greater than",((ArrayList)defaultDateCriteria).clone());
						
					} else {
					   m.put("date-Greater than",((ArrayList)defaultDateCriteria).clone());
					}
				} else if (!hasDateKeyword) {
					//there is no date/time dialog tag so need to remove this from criteria list
					m.remove("date-Greater than");
				}
			}
			//check to make sure limit and maxProcDur exist in Map
			if (reportId.equals(ReportsWizard.TYPE_HIGHWATERMARK)) {
				// Both helpers keep any existing limit or duration and only add defaults.
				putLimitCriteriaValue(m);
				putMaxProcCriteriaValue(m);
			}
		}
        setComponentValue("filter",m);
        // Label and icon are set for every report type, including the "db" ones.
        String id = (String)m.get("_typeName");
        String icon = (String)m.get("_type");
        setIconAndLabel(id, icon);
    }
    
    /**
     * @param m the Map to validate
     */
    @Override
    public void validate(Map m) throws CCException {
        //make sure there is at least one criteria
    	if (this.addXmltags == null || this.addXmltags.length == 0) {
           	// addXmltags comes from the last getValues call, so getValues must run before
           	// validate.
           	CCException ex = new CCException("msg.RequiredField", this.rf.getMessageString("tagName.filter"));
        	ex.setTagName("filter");
            throw ex;
    	}
    	
    	boolean hasServers = false;
    	if(this.user.isRestricted()) {
        	for (int i=0;i<this.addXmltags.length;i++) {
    			String tag = this.addXmltags[i];
    			//make sure the tag contains "servers" or "nodes" (for network maps)
    			if (tag.indexOf("server") != -1 || tag.indexOf("nodes") != -1) {
    	            Object o = getCriteriaValue(tag, m);
    	            if (o != null && o.toString().length() > 0) {
    	            	hasServers = true;
    	            	break;
    	            }
    			}
    		}
    	
    		if (!hasServers) {
            	CCException ex = new CCException("msg.noServerSelected", this.rf.getMessageString("tagName.filter"));
            	ex.setTagName("filter");
                throw ex;
    		}
    	}
    	String reportType = (String)m.get("reporttype");
		if (reportType.equals(ReportsWizard.TYPE_HIGHWATERMARK)) {
			//needs to have a server selected
			hasServers = false;
			Map val = new HashMap();
			Iterator iter = m.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				//make sure the tag contains "server"
				if (key.toString().indexOf("server") != -1) {
					Object o = getCriteriaValue(key, m);
					if (o != null && o.toString().length() > 0) {
						hasServers = true;
					}
				}
				// If several keys match, the last one iterated wins.
				if (key.toString().indexOf("limit") != -1) {
					val.put("limit", getCriteriaValue(key, m));
				}
				if (key.toString().indexOf("maxprocduration") != -1) {
					val.put("maxprocduration", getCriteriaValue(key, m));
				}
			}
			
    		if (!hasServers) {
            	CCException ex = new CCException("msg.noServerSelected", this.rf.getMessageString("tagName.filter"));
            	ex.setTagName("filter");
                throw ex;
    		}
    		
    		Validator v = new Validator(val);
			v.checkRequired("limit");
			v.checkNumber("limit",0,Integer.MAX_VALUE);
			v.checkRequired("maxprocduration");
			v.checkTime("maxprocduration");
			
			// parts[0] holds the hours and the optional parts[1] the minutes. For example, "2:30"
			// gives 2*3600 + 30*60 = 9000 s, or 9,000,000 ms.
			String[] parts = ((String)val.get("maxprocduration")).split(":");
			if (parts!=null && parts.length!=0 && parts[0]!=null) {
				//parts[0] holds the hours, parts[1] the optional minutes
				long maxdur = Integer.parseInt(parts[0]) * 3600L 
						+ (parts.length==2? Integer.parseInt(parts[1]) * 60 : 0);
				long maxprocmillis = maxdur*1000;
				
				Date dates[] = HighWatermarkReportData.getDates(m); //dates[0] has Start Datetime; dates[1] has End Datetime
				if (dates!=null && dates[0]!=null) {
					// Only the start is required. A missing end is treated as the present moment.
					if (dates[1] == null) {
						//If End Time & Date = N/A, default it to the current date & time
						dates[1] = new Date();
					}
				} else {
					throw CCException.create(this.rf.getMessageString("msg.invalidDatesStEnd"));
				}
				long time = dates[1].getTime()-dates[0].getTime();
				//issue if Max Proc. Dur. in milliseconds > End Datetime - Start Datetime milliseconds
				if (maxprocmillis > time) {
					throw CCException.create(this.rf.getMessageString("msg.invalidDatesStEndMaxproc"));
				}
				// Returning here means the high watermark report skips the invalid-character scan
				// and validateCriteria below.
				return;
			} else {
				throw CCException.create("msg.nomaxprocduration");
			}
			
		} else if (reportType.startsWith(ReportsWizard.TYPE_FTPREPORTS)) {
			hasServers = false;
			boolean multipleServers = false;
			Map val = new HashMap();
			Iterator iter = m.keySet().iterator();
			// The loop stops at the first server key with a value, so the "|" check sees only that
			// value.
			while (iter.hasNext() && !hasServers) {
				Object key = iter.next();
				//make sure the tag contains "server"
				if (key.toString().indexOf("server") != -1) {
					Object o = getCriteriaValue(key, m);
					if (o != null && o.toString().length() > 0) {
						hasServers = true;
						if (o.toString().indexOf("|") > -1) {
							//has multiple servers selected
							multipleServers = true;
						}
					}
				}
			}
			
    		if (!hasServers) {
            	CCException ex = new CCException("msg.noServerSelected", this.rf.getMessageString("tagName.filter"));
            	ex.setTagName("filter");
                throw ex;
    		}

		} else if (reportType.startsWith(ReportsWizard.TYPE_GISREPORTS)) {
			hasServers = false;
			boolean multipleServers = false;
			Map val = new HashMap();
			Iterator iter = m.keySet().iterator();
			while (iter.hasNext() && !hasServers) {
				Object key = iter.next();
				//make sure the tag contains "server"
				if (key.toString().indexOf("server") != -1) {
					Object o = getCriteriaValue(key, m);
					if (o != null && o.toString().length() > 0) {
						hasServers = true;
						if (o.toString().indexOf("|") > -1) {
							//has multiple servers selected
							multipleServers = true;
						}
					}
				}
			}
			
    		if (!hasServers) {
            	CCException ex = new CCException("msg.noOneServerSelected", this.rf.getMessageString("tagName.filter"));
            	ex.setTagName("filter");
                throw ex;
    		}

    		// GIS reports need exactly one server. A "|" in the value means several were chosen.
    		if (multipleServers) {
            	CCException ex = new CCException("msg.multipleServerSelected", this.rf.getMessageString("tagName.filter"));
            	ex.setTagName("filter");
                throw ex;
    		}

		} else if (reportType.startsWith(ReportsWizard.TYPE_NDREPORTS)) {
			//needs to have a server selected
			hasServers = false;
			Map val = new HashMap();
			Iterator iter = m.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				// ND reports need a value under a key containing "nodes-Explorer" or "explorer-".
				if (key.toString().indexOf("nodes-Explorer") != -1 || key.toString().indexOf("explorer-") != -1) {
					Object o = getCriteriaValue(key, m);
					if (o != null && o.toString().length() > 0) {
						hasServers = true;
					}
				}
			}
			
    		if (!hasServers) {
            	CCException ex = new CCException("msg.noExplorerNodeSelected", this.rf.getMessageString("tagName.filter"));
            	ex.setTagName("filter");
                throw ex;
    		}
		}
		
        Iterator iter = m.keySet().iterator();
        while (iter.hasNext()) {
        	Object key = iter.next();
            Object o = getCriteriaValue(key, m);
            if (o != null) {
            	// A single quote, backtick or double quote in any criterion value is rejected.
            	String invalidChars = getInvalidChars(o.toString(),"'"+"`"+"\"");
            	//check for invalid characters in criteria values
            	if (invalidChars.length() > 0) {
                	Object critKey = getCriteriaKey(key, m);
                	// A criterion that is not a 3-element list has no label, so the message shows
                	// an empty name.
                	if ( critKey == null ) critKey = "";
                	CCException ex = new CCException("msg.InvalidCharacters", new String[]{critKey.toString(), invalidChars});
                	ex.setTagName("filter");
                    throw ex;
            	}
            } 
        }
        if (this.paramTable != null) {
        	this.paramTable.validateCriteria();
        }
    }

    public Object getCriteriaValue(Object key, Map m) {
        return getCriteriaByIndex(key, m, CRITERIA_VALUE);
    }
    
    public Object getCriteriaKey(Object key, Map m) {
    	return getCriteriaByIndex(key, m, CRITERIA_KEY);
    }
    
    /**
     * Only a List of exactly three entries is a criterion. Any other value yields null.
     */
    public Object getCriteriaByIndex(Object key, Map m, int i) {
    	Object c = m.get(key);
        if (c instanceof List) {
            if (((List)c).size() == 3) {
                return ((List)c).get(i);
            }
        }
        return null;
    }
    
    /**
     * Method to add the default limit criteria value to the given map.
     * @param m, the map to add the default value to
     */
    public void putLimitCriteriaValue(Map m) {
		//check to see if map contains limit key
    	if (!m.containsKey("limit-Equals")) {
	    	ArrayList l = new ArrayList();
	    	l.add("Limit");
			l.add("Equals");
	    	// The default limit is "0".
	    	l.add("0");
	    	m.put("limit-Equals", l);
    	}
    }

    /**
     * Method to add the default max process duration criteria value to the given map.
     * @param m, the map to add the default value to
     */
    public void putMaxProcCriteriaValue(Map m) {
		//check to see if map contains max process duration key
    	if (!m.containsKey("maxprocduration-Equals")) {
    		try {
    			ControlCenterProxy cc = ControlCenterProxy.getInstance();
    			Object o = cc.getAgent().getHighWaterMarkReportMaxProcDuration();
				if (o != null) {
					// The agent reports milliseconds. For example, 5,400,000 ms gives 5400 s,
					// which is 1 hour and 30 minutes.
					long ol = Long.parseLong(o.toString())/1000;
					int hrs = (int)(ol/(60*60));
					int mins = (int)ol%(60*60)/60;
					ArrayList l = new ArrayList();
			    	l.add("Max Process Duration");
					l.add("Equals");
			    	l.add(CCFormatUtil.formatHoursAndMinutes(hrs,mins));
					m.put("maxprocduration-Equals", l);
				}    			
    		} catch (Exception ex) {
    		}
    	}
    }
    
    /**
     * Method to collect the characters of the given string that are not allowed
     * @param string, the string to check
     * @param charsNotAllowed, the characters that are not allowed
     * @return the not allowed characters found in the string, empty if none
     */
    public static String getInvalidChars (String string, String charsNotAllowed) {
    	StringBuffer invalidChars = new StringBuffer();
        for (int i=0; i<string.length(); i++) {
            // Each occurrence is appended, so "a''b" yields "''".
            if (charsNotAllowed.indexOf(string.substring(i,i+1)) > -1) {
            	invalidChars.append(string.substring(i,i+1));
            }
        }
        return invalidChars.toString();
    }
}
