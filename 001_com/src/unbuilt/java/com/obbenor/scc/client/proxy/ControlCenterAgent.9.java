package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * This is a client-side agent that forwards each call to a server MBean through invokeMBeanMethod.
 * The record limits and rule info are cached per instance, and the calendar and message lists are
 * cached in cc.
 */
public class ControlCenterAgent extends CommonAgent
	implements IControlCenterAgent,
			   NotificationListener,
			   Constants,
			   Serializable {
	
	private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);
    
	/**
	 * The key is the string form of a JMX ObjectName, such as "System:Name=RuleService,Type=Rule",
	 * and the value is the matching ObjectName.
	 */
	private HashMap publisherObjectNames = new HashMap();
	/**
	 * used to keep a mapping from nodeKey to the JMX ObjectName of its node service
	 */
	private HashMap nodeObjectNamesMap = new HashMap();
    
    private ControlCenterProxy cc = null;
    private boolean saveRoamingProfile = false;



    /**
     * used for validating rules
     */
    private RuleMatchKeyInfo ruleMatchKeyInfo;
    
    /**
     * used for validating rules
     */
    private Properties ruleValidationInfo;

    /**
     * Used to determine the limit for report records as a maximum value. If set to zero
     * then no limit has been retrieved.
     */
    private int reportRecordLimit = 0;

    /**
     * Limit used for reading report records. If set to zero then no limit has been retrieved.
     */
    private int reportRecordReadLimit = 0;

    
	/**
	 * On any failure this returns the input query string unchanged instead of CSV, so callers must
	 * be able to tell the two apart. The int, TimeZone and List arguments travel wrapped in param
	 * markers.
	 */
	@Override
	public String query2csv(String query, int limit, TimeZone preferredTZ) {
		ObjectName jdbcMBean;
		try {
			jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return query;
		}
		try {
			Object b = invokeMBeanMethod(jdbcMBean, "query2csv", new Object[] {query, new IntParamMarker(limit), new TimeZoneParamMarker(preferredTZ)});
			return b.toString();
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting CSV.",ex);
			return query;
		}
	}

	@Override
	public String query2csv(String query, int limit, TimeZone preferredTZ, List sortFields, List orderFields) {
		ObjectName jdbcMBean;
		try {
			jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return query;
		}
		try {
			Object b = invokeMBeanMethod(jdbcMBean, "query2csv", new Object[] {query, new IntParamMarker(limit), new TimeZoneParamMarker(preferredTZ), new ListParamMarker(sortFields), new ListParamMarker(orderFields)});
			return b.toString();
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting CSV.",ex);
			return query;
		}
	}
	
	@Override
	public String query2csvForAlerts(String query, int limit, TimeZone preferredTZ, List sortFields, List orderFields) {
		ObjectName jdbcMBean;
		try {
			jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return query;
		}
		try {
			Object b = invokeMBeanMethod(jdbcMBean, "query2csvForAlerts", new Object[] {query, new IntParamMarker(limit), new TimeZoneParamMarker(preferredTZ), new ListParamMarker(sortFields), new ListParamMarker(orderFields)});
			return b.toString();
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting CSV.",ex);
			return query;
		}
	}

	
	@Override
	public String query2csv(String query,ArrayList list, int limit,TimeZone preferredTZ, List compareFields,List orderFields) {
		ObjectName jdbcMBean;
		try {
			jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return query;
		}
		try {
			Object b = invokeMBeanMethod(jdbcMBean, "query2csv", new Object[] {query,list, new IntParamMarker(limit), new TimeZoneParamMarker(preferredTZ), new ListParamMarker(compareFields), new ListParamMarker(orderFields)});
			return b.toString();
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting CSV.",ex);
			return query;
		}
	}

    @Override
    public String query2csvgetConnectionsSummaryReport(List ids) throws CCException {
        // The ids list goes to the server as a single argument, and the result is cast straight to
        // String.
        return (String) invokeMBeanMethod(discMBean, "getConnectionsSummaryReport", ids);
    }

    @Override
    public String query2csvgetInactiveNetmapEntriesReport(List ids, Date activeSince) throws CCException {
        return (String) invokeMBeanMethod(discMBean, "getInactiveNetmapEntriesReport", new Object[]{ids, activeSince});
    }

    @Override
    public String query2csvgetMissingNetmapEntriesReport(List ids) throws CCException {
        return (String) invokeMBeanMethod(discMBean, "getMissingNetmapEntriesReport", ids);
    }

    @Override
    public String query2csvgetNetworkTopologyReport(List ids) throws CCException {
        return (String) invokeMBeanMethod(discMBean, "getNetworkTopologyDetailedReport", ids);
    }

	    
	/**
	 * Wrapper class to convert int types to Integer type
	 * for JMX invoke call
	 */
	public class IntParamMarker {
		/**
		 * This wraps an int so that it reaches invokeMBeanMethod as a single marker object, as in
		 * the limit arguments above.
		 */
		Integer value;
		public IntParamMarker(int value) {
			this.value = new Integer(value);
		}
		
		public Integer getInteger() {
			return value;
		}
	}


    public class LongParamMarker {
        Long value;
        public LongParamMarker(long value) {
            this.value = new Long(value);
        }

        public Long getLong() {
            return value;
        }
    }


	public class BooleanParamMarker {
		Boolean value;
		public BooleanParamMarker(boolean value) {
			this.value = new Boolean(value);
		}
		
		public Boolean getBoolean() {
			return value;
		}
	}
	
	/**
	 * getClassName reports java.util.TimeZone even when the wrapped value is null or a TimeZone
	 * subclass.
	 */
	public class TimeZoneParamMarker {
		TimeZone value;
		public TimeZoneParamMarker(TimeZone value) {
			this.value = value;
		}
		
		public TimeZone getTimeZone() {
			return value;
		}
		
		public String getClassName() {
			return TimeZone.class.getName();
		}
	}

	/**
	 * getClassName always reports java.util.List, whatever the runtime class of the value. An
	 * ArrayList, or a null list, reports the same type name.
	 */
	public class ListParamMarker {
		List value;
		public ListParamMarker(List value) {
			this.value = value;
		}

		public List getList() {
			return value;
		}

		public String getClassName() {
			return List.class.getName();
		}
	}

    /**
     * get the system properties and return a Properties object; an empty one if the call fails
     */

    @Override
    public Properties getSystemProperties() {
        try {
            // Any CCException from the server yields an empty Properties instead of an exception,
            // so callers cannot tell a failure from an empty result.
            return (Properties) invokeMBeanMethod(sccMBean, "getSystemProperties");
        } catch (CCException ex) {
            return new Properties();
        }
    }
    
    @Override
    public Object startHighWatermarkReport(List servers, Date start, Date end, int limit, long maxProcDuration, String reportName ) throws CCException {
        try {
            // A null reportName is sent as "". Every failure, whatever its cause, is rethrown as a
            // CCException with a fixed message.
            Object b = invokeMBeanMethod(reportMBean, "doHighWaterMarkReport", new Object[] {servers, start,end, new IntParamMarker(limit), new LongParamMarker(maxProcDuration),reportName==null?"":reportName});
            return b;
        } catch(Exception ex) {
            ex.printStackTrace();
            logger.error("ControlCenterAgent: Error starting HighWatermark Report.",ex);
            throw CCException.create("Error starting HighWatermark Report") ;
        }
    }

	@Override
	public Object getHighWaterMarkReportResults() throws CCException {
		try {
			Object b = invokeMBeanMethod(reportMBean, "getHighWaterMarkReportResults");
			return b;
		} catch(Exception ex) {
			ex.printStackTrace();
			logger.error("ControlCenterAgent: Error getting HighWatermark Report results.",ex);
			throw CCException.create("Error getting HighWatermark Report results") ;
		}
	}

    @Override
    public Object isHighWaterMarkReportInProgress() throws CCException {
        try {
            Object b = invokeMBeanMethod(reportMBean, "isHighWaterMarkReportInProgress");
            return b;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting HighWatermark Report isHighWaterMarkReportInProgress.",ex);
            throw CCException.create("Error getting HighWatermark Report isHighWaterMarkReportInProgress") ;
        }
    }

    @Override
    public Object getHighWaterMarkReportStart() throws CCException {
        try {
            Object b = invokeMBeanMethod(reportMBean, "getHighWaterMarkReportStart");
            return b;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportStart.",ex);
            throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportStart") ;
        }
    }

    @Override
    public int getReportRecordLimit() throws CCException {
        // The limit is fetched once and cached. Zero means "not fetched yet", so a server answer
        // of 0 or null leaves the cache at 0 and every later call asks the server again. An answer
        // of 5000 is cached, and later calls make no JMX call.
        if (reportRecordLimit != 0) return reportRecordLimit;
        try {
            Integer rLimit = (Integer) invokeMBeanMethod(reportMBean, "getReportRecordLimit");
            if (rLimit != null)
                reportRecordLimit = rLimit.intValue();
            return reportRecordLimit;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting report record limit.",ex);
            throw CCException.create("Error getting report record limit") ;
        }
    }

    @Override
    public int getReportRecordReadLimit() throws CCException {
        // This uses the same zero-sentinel caching as getReportRecordLimit. A read limit of 0 or
        // null is never cached, so each call goes back to the server.
        if (reportRecordReadLimit != 0) return reportRecordReadLimit;
        try {
            Integer rLimit = (Integer) invokeMBeanMethod(reportMBean, "getReportRecordReadLimit");
            if (rLimit != null)
                reportRecordReadLimit = rLimit.intValue();
            return reportRecordReadLimit;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting report record read limit.",ex);
            throw CCException.create("Error getting report record read limit") ;
        }
    }

	@Override
	public Object getHighWaterMarkReportEnd() throws CCException {
		try {
			Object b = invokeMBeanMethod(reportMBean, "getHighWaterMarkReportEnd");
			return b;
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportEnd.",ex);
			throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportEnd") ;
		}
	}

    @Override
    public Object getHighWaterMarkReportInitiationTime() throws CCException {
        try {
            Object b = invokeMBeanMethod(reportMBean, "getHighWaterMarkReportInitiationTime");
            return b;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportInitiationTime.",ex);
            throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportInitiationTime") ;
        }
    }

	@Override
	public void stopHighWaterMarkReport() throws CCException {
		try {
			invokeMBeanMethod(reportMBean, "stopHighWaterMarkReport");
			return;
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting HighWatermark Report stopHighWaterMarkReport.",ex);
			throw CCException.create("Error getting HighWatermark Report stopHighWaterMarkReport") ;
		}
	}

    @Override
    public void clearHighWaterMarkReportResults() throws CCException {
        try {
            invokeMBeanMethod(reportMBean, "clearHighWaterMarkReportResults");
            return;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting HighWatermark Report clearHighWaterMarkReportResults.",ex);
            throw CCException.create("Error getting HighWatermark Report clearHighWaterMarkReportResults") ;
        }
    }
    
    @Override
    public Object getHighWaterMarkReportCompletionTime() throws CCException {
        try {
            Object b = invokeMBeanMethod(reportMBean, "getHighWaterMarkReportCompletionTime");
            return b;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportCompletionTime.",ex);
            throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportCompletionTime") ;
        }
    }        

    @Override
    public Object getHighWaterMarkReportMaxProcDuration() throws CCException {
        try {
            Object b = invokeMBeanMethod(reportMBean, "getHighWaterMarkReportMaxProcDuration");
            return b;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportMaxProcDuration.",ex);
            throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportMaxProcDuration") ;
        }
    }

    @Override
    public Object getHighWaterMarkReportException() throws CCException {
        try {
            Object b = invokeMBeanMethod(reportMBean, "getHighWaterMarkReportException");
            return b;
        } catch(Exception ex) {
            logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportException.",ex);
            throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportException") ;
        }
    }

    
    /**
     * Unlike the query2csv methods, the license, SLC summary and user reports return null on any
     * failure.
     */
    @Override
    public String getLicenseReport() {
		ObjectName aclMBean;
		try {
			aclMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return null;
		}
		try {
			Object b = invokeMBeanMethod(aclMBean, "getLicenseReport");
			return b.toString();
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting CSV for License Report.",ex);
			return null;
		}
	}
	@Override
	public String getSlcSummaryReport(String userId) {
		ObjectName aclMBean;
		try {
			aclMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return null;
		}
		try {
			Object b = invokeMBeanMethod(aclMBean, "getSlcSummaryReport", userId);
			return b.toString();
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting CSV for SLC Datavision Summary Report.",ex);
			return null;
		}
	}
    
    
    @Override
    public String getUserReport(String tz) {
		ObjectName aclMBean;
		try {
			aclMBean = new ObjectName("System:Name=AccessControlService,Type=Security");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return null;
		}
		try {
			Object b = invokeMBeanMethod(aclMBean, "getUserReport", tz);
			return b.toString();
		} catch(Exception ex) {
			logger.error("ControlCenterAgent: Error getting CSV.",ex);
			return null;
		}
	}

	/**
	 * Gets the CDBrowser URL.
	 * @return String
	 */
	@Override
	public String getCDBrowserUrl() {
        String uri = "";
        try {
            ObjectName jettyMBean = new ObjectName("JMX:Name=Web App Server Service,Type=ServletContainer");
            uri = (String) invokeMBeanMethod(jettyMBean, "getCDBrowserUrl");
			if ( ! uri.startsWith("http") ) {
				uri = "http://" + uri;
			}
		} catch(Exception ex) {
            logger.warn("CDBrowser service is unavailable.",ex);
        }
		return uri;
	}
    
	@Override
	public URL getUrl(CCNode node, String key, String hostName) throws CCException {
        assert node != null;
		assert key != null;
		// Only nodes with an entry in nodeObjectNamesMap can be asked. For an unknown node key
		// this returns null without a remote call. The asserts take effect only when assertions
		// are enabled.
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) return null;
		return (URL) invokeMBeanMethod(nodeService, "getUrl", key, hostName);
	}
    
    @Override
    public URL getAutoLoginUrl(CCNode node,String key, String hostName) throws CCException {
        assert node != null;
        assert key != null;
        ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) return null;
        return (URL) invokeMBeanMethod(nodeService, "getAutoLoginUrl", key, hostName);
    }

	@Override
	public URL getEngineLogUrl(String hostName) throws CCException {
        ObjectName engine = null ;
        try {
            engine = new ObjectName("Agent:Name=CCEngineService,Type=0");
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
        }
		// engine is null only when the ObjectName could not be built. In that case null is
		// returned after the stack trace is printed.
		if (engine == null) return null;
		return (URL) invokeMBeanMethod(engine, "getEngineLogUrl", hostName);
	}
    
    
    @Override
    public Properties loadUserProfile(String userName) throws CCException {
    	// When sccMBean is null, loadUserProfile returns null and both storeUserProfile variants
    	// do nothing, without any error.
    	if (sccMBean != null) {
    	    Object[] params = {userName};

            return (Properties)invokeMBeanMethod(sccMBean, "loadUserProfile", params);
    	}
    	return null;
    }
    
    @Override
    public void storeUserProfile(String userName, Properties userProps) throws CCException {
    	if (sccMBean != null) {
    		Object[] params = {userName, userProps};

        	invokeMBeanMethod(sccMBean, "storeUserProfile", params);
    	}
    }

    @Override
    public void storeUserProfile(String userName, Properties userProps, boolean sendEvent) throws CCException {
        if (sccMBean != null) {
            Object[] params = {userName, userProps, new BooleanParamMarker(sendEvent)};
            
            invokeMBeanMethod(sccMBean, "storeUserProfile", params);
        }
    }

    
    
	@Override
	public int getNumberOfUsersLoggedInByUser(String userName) throws CCException {
		// The count stays 0 when ruleMBean is null or the server returns null.
		int numUsers = 0;
		if (ruleMBean != null) {
    		Object[] params = {userName};
			Integer nUsers = (Integer) invokeMBeanMethod(ruleMBean, "getNumberOfUsersLoggedInByUser", params);
			if (nUsers != null) {
				numUsers = nUsers.intValue();
			}
		}
		return numUsers;
	}


	@Override
	public void updateLoginUserNumber(String loginId, String sessionId, boolean incremental) throws CCException{

		if (ruleMBean != null) {
			invokeMBeanMethod(ruleMBean, "updateLoginUserNumber", loginId, sessionId, incremental);
		}
	}
	
	
	@Override
	public boolean checkLoginSessionValid(String loginId, String sessionId) throws CCException {
		if (ruleMBean != null) {
			Boolean v = (Boolean) invokeMBeanMethod(ruleMBean, "isLoginSessionValid", loginId, sessionId);
			if ( v != null && ! v.booleanValue() ) {
				// 110: the user session is no longer valid
				broadcast(new CCEvent(null, 110));
			}
		}
		// The result is always true, even when the server reports the session invalid. Invalidity
		// is signalled only by broadcasting event 110, and a null answer or a missing ruleMBean
		// counts as valid.
		return true;
	}

    @Override
    public boolean getSaveRoamingProfile(){
        return saveRoamingProfile;
    }
    @Override
    public void setSaveRoamingProfile(boolean saveRoamingProfile){
        this.saveRoamingProfile = saveRoamingProfile;
    }
 
    @Override
    public boolean isExtendedAuthAllowed() throws CCException{
        boolean ok = false;
        try {
            if( null != accessMBean ) {
                // A null Boolean from the server fails on unboxing. The second catch turns that
                // into a CCException, so callers never see a NullPointerException.
                ok = ((Boolean)invokeMBeanMethod(accessMBean, "isExtendedAuthAllowed"));
            }
            return ok;
        }
        catch( CCException e ) // messages CSEC001E and CCNS052E are rethrown without logging
        {
            String exMsg = e.getMessage();
            // A CCException with a null message is always logged. Only messages containing
            // CSEC001E or CCNS052E skip logging, and both kinds of exception are rethrown.
            if( exMsg == null
                || (!exMsg.contains("CSEC001E")
                    && !exMsg.contains("CCNS052E")) )
            {
                logger.error( e );
            }
            throw e;
        }
        catch( Exception e )
        {
            logger.error( e );
            throw CCException.create(e.getMessage());
        }
    }
    
	/**
	 * Creates the given calendar and refreshes the cached calendar list
	 * 
	 * @param calendar
	 *            The calendar to create
	 * @throws CCException
	 */
	@Override
	public void createCalendar(CCCalendar calendar) throws CCException {
		assert calendar != null;

		invokeMBeanMethod(calendarMBean, "createCalendar", calendar.getXMLString());

		// The calendar is created on the server first, and only then is the cached list replaced
		// with a fresh fetch. Reversing these steps would leave the new calendar out of the cache.
		CCOrderedList calendarList = cc.getCalendarsList();

		calendarList.replaceList(getCalendarsList());
    }
    

	/**
	 * Update the calendar
	 * 
	 * @param calendar
	 *            Calendar object with the re-populated attributes
	 * @throws CCException
	 */
	@Override
	public void updateCalendar(CCCalendar calendar) throws CCException {
		// Unlike createCalendar, this does not refresh the cached calendar list in cc.
		assert calendar != null;

		invokeMBeanMethod(calendarMBean, "updateCalendar", calendar.getXMLString());
    	
	}


	
	/**
	 * Delete the calendar with the given ID
	 * @param calendarId
	 *            The calendar ID
	 * @throws CCException
	 */
    
	@Override
	public void deleteCalendar(String calendarId) throws CCException {
        // The single-argument form always passes anyCalendar as false.
        deleteCalendar(calendarId, false);
	}

    @Override
    public void deleteCalendar(String calendarId, boolean anyCalendar) throws CCException {
        assert calendarId != null;
        invokeMBeanMethod(calendarMBean, "deleteCalendar", calendarId, anyCalendar);
    }



	/**
	 * Returns the list of all calendar objects that defined in system
	 * 
	 * @return ArrayList List of calendar objects
	 * @throws CCException
	 */
	@Override
	public ArrayList getCalendarsList() throws CCException {
		Object object = invokeMBeanMethod(calendarMBean, "getCalendars", " ");
		assert object instanceof Collection;

		// createObjects takes an ArrayList. An ArrayList result is passed through as is, and any
		// other Collection is copied into a new ArrayList.
		object = (object instanceof ArrayList) ? object : new ArrayList((Collection)object);
        return CCOrderedList.createObjects("calendar", (ArrayList) object);
    }

    @Override
    public RuleMatchKeyInfo getRuleMatchKeyInfo() throws CCException {
    	// The rule-match info is fetched lazily and kept for the life of this agent. A null answer
    	// is not cached, so the next call asks the server again.
    	if (null == ruleMatchKeyInfo) {
    		ObjectName ruleService = (ObjectName)publisherObjectNames.get("System:Name=RuleService,Type=Rule");   		
        	ruleMatchKeyInfo = (RuleMatchKeyInfo) invokeMBeanMethod(ruleService, "getRuleMatchKeyInfo");
    	}    	
        return ruleMatchKeyInfo;
    }
    
    @Override
    public Properties getRuleValidationInfo() throws CCException {
        // This has the same lazy caching as getRuleMatchKeyInfo. If the rule service has no entry
        // in publisherObjectNames, null is returned without a remote call and nothing is cached.
        if (null == ruleValidationInfo) {
       	
            ObjectName ruleService = (ObjectName)publisherObjectNames.get("System:Name=RuleService,Type=Rule");
            if (ruleService == null ) return null;
           	ruleValidationInfo = (Properties) invokeMBeanMethod(ruleService, "getRuleValidationInfo");
        }    	
        return ruleValidationInfo;
    }

	/**
	 * Returns the default fire-once messages
	 * 
	 * @throws CCException
	 */
	@Override
	public ArrayList getFireOnceMessageList() throws CCException {
		Object object = invokeMBeanMethod(slaMBean, "getDefaultFireOnceMessages", " ");
		// The assert takes effect only with assertions enabled. Without them, a non-ArrayList
		// result fails with ClassCastException at the cast below.
		assert object instanceof ArrayList;
		
        if(logger.isDebug()) {
			logger.debug("Fireonce Messages :" + object);
        }
        
        return CCOrderedList.createObjects("fireOnceMessage", (ArrayList) object);

	}
	
	
	/**
	 * Returns the default jeopardy messages
	 * <p>
	 * @throws CCException
	 */

	@Override
	public ArrayList getJeopardyMessageList() throws CCException {

		Object object = invokeMBeanMethod(slaMBean, "getDefaultJeopardyMessages", " ");
		assert object instanceof ArrayList;

        return CCOrderedList.createObjects("jeopardyMessage", (ArrayList) object);
    }
    
    
	@Override
	public ArrayList getMessageListsList() throws CCException {
		Object object = invokeMBeanMethod(slaMBean, "getMessageLists", "");
		assert object instanceof ArrayList;

        return CCOrderedList.createObjects("messageList", (ArrayList) object);
    }
    
    
    
	@Override
	public String createMessageList(CCMessageList messageList) throws CCException {
		assert messageList != null;

		invokeMBeanMethod(slaMBean, "createMessageList", messageList.getXMLString());

        // The server create comes first and the cached message lists are then reloaded. The
        // returned name comes from the local object, not from the server.
        CCOrderedList groupsList = cc.getMessageListsList();

        groupsList.replaceList(getMessageListsList());

        return messageList.getName();
    }
}
