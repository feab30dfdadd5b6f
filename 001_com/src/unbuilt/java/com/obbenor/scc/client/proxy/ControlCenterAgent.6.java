package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.common.CommonAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.w3c.dom.Document;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

public class ControlCenterAgent extends CommonAgent  implements IControlCenterAgent, NotificationListener, Constants, Serializable  {

	private static final Logger logger =  Logger.Factory.getLogger(ControlCenterAgent.class);
	private String userName = System.getProperty("user.name");
	private ControlCenterProxy cc = null;
	private boolean saveRoamingProfile = false;
	
	/**
	 * Wrapper class used to let us figure out which 
	 * parameter to use to call the MBeans which take
	 * an integer parameter.  (we would normally use 
	 * int or Integer, but since we have overloaded 
	 * methods when these are used).
	 */
	public class IntParamMarker {
		Integer value;
		public IntParamMarker(int value) {
			this.value = new Integer(value);
		}
		public Integer getInteger() {
			return value;
		}
	}

	/**
	 * Wrapper class used to let us figure out which 
	 * parameter to use to call the MBeans which take
	 * an long parameter.
	 */
	public class LongParamMarker {
		Long value;
		public LongParamMarker(long value) {
			this.value = new Long(value);
		}
		public Long getLong() {
			return value;
		}
	}

	/**
	 * Wrapper class used to let us figure out which 
	 * parameter to use to call the MBeans which take
	 * an boolean parameter.
	 */
	public class BooleanParamMarker {
		Boolean value;
		public BooleanParamMarker(boolean value) {
			this.value = new Boolean(value);
		}
		public Boolean getBoolean() {
			return value;
		}
	}
	
	
	@Override
	public void updateReportSchedule(CCReportSchedule reportSchedule) throws CCException {
		String reportSchedStr = reportSchedule.getXMLString();
		
		if (logger.isDebug()) logger.debug("Trying to save report schedule:\n" + reportSchedStr);
		invokeMBeanMethod(scheduledReportService, "updateReportSchedule", new Object[]{reportSchedStr});
		// The cached list in the proxy is replaced by a fresh server query instead of being
		// patched locally, so it matches what the server holds after the change. The cost is a
		// second round trip.
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(getReportSchedulesList());
	}
	
	@Override
	public void deleteReportSchedule(String reportScheduleID) throws CCException {
		if (logger.isDebug()) logger.debug("Trying to delete report schdedule:" + reportScheduleID);
		invokeMBeanMethod(scheduledReportService, "deleteReportSchedule", reportScheduleID);
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(getReportSchedulesList());
	}
	
	@Override
	public void createEmailList(CCEmailList emailList) throws CCException {
		String emailListStr = emailList.getXMLString();
		if (logger.isDebug()) logger.debug("Trying to create email list:\n" + emailList.getId());
		invokeMBeanMethod(emailListService,"createEmailList", emailListStr);
		CCOrderedList list = cc.getEmailList();
		list.replaceList(getEmailList());
	}

	@Override
	public void updateEmailList(CCEmailList emailList) throws CCException {
		String emailListStr = emailList.getXMLString();
		if (logger.isDebug()) logger.debug("Trying to update email list:\n" + emailList.getId());
		invokeMBeanMethod(emailListService,"updateEmailList", emailListStr);
		CCOrderedList list = cc.getEmailList();
		list.replaceList(getEmailList());
	}

	@Override
	public void deleteEmailList(CCEmailList emailList) throws CCException {
		String id = emailList.getId();
		if (logger.isDebug()) logger.debug("Trying to delete email list:\n" + emailList.getId());
		invokeMBeanMethod(emailListService,"deleteEmailList", id);
		CCOrderedList list = cc.getEmailList();
		list.replaceList(getEmailList());
	}

	@Override
	public ArrayList getEmailList() throws CCException {
		ArrayList list = new ArrayList();
		Object o = invokeMBeanMethod(emailListService,"getEmailLists");
		// A null or non-ArrayList result gives an empty list, and elements that are not Strings
		// are skipped. The local cc below hides the proxy field.
		if (o instanceof ArrayList) {
			ArrayList l = (ArrayList) o;
			for (int i = 0; i < l.size(); i++) {
				Object elo = l.get(i);
				if (elo instanceof String) {
					String s = elo.toString();
					CCObject cc = CCOrderedList.createObject("emailList", s);
					list.add(cc);
				}
			}
		}
		return list;
	}

	@Override
	public ArrayList getDataVisibilityGroupsList() throws CCException {
		ArrayList list = new ArrayList();
	    // A null result is treated as no groups; a result of any other non-list type fails the
	    // cast. Each element must be an XML String.
	    ArrayList dvgXMLList = (ArrayList) invokeMBeanMethod(visibilityService, "getDataVisibilityGroups");
		if (dvgXMLList == null) dvgXMLList = new ArrayList();
		for (int i = 0; i < dvgXMLList.size(); i++)
		{
			// Progress reads "0/3", "1/3", "2/3" for three groups and is cleared after the loop.
			// An exception from validate leaves the loop early with the message still set.
			cc.setLogonStatusMessage1(i + "/" + dvgXMLList.size());
			String xml = (String) dvgXMLList.get(i);
			CCObject object = CCOrderedList.createObject("dataVisibilityGroup", xml);
	        if (object != null)
	        {
	            if (object instanceof CCDvg)
	            {
	                CCDvg dvg = (CCDvg) object;
	                // Only objects of type CCDvg are validated and returned; other object types
	                // are logged and dropped, and null is dropped silently.
	                dvg.validate();
	                list.add(dvg);
	            }
	            else
	                logger.error("ControlCenterAgent: Invalid XML type during Data Visibility Group processing. class'" + object.getClass() + "'");
	        }
		}
		cc.setLogonStatusMessage1("");
		return (list);
	}

	
/* Services related op. get/create or update Service   */	
	
	@Override
	public CCService getJDBCService() throws CCException {
		HashMap attribs;
		String jdbcStr = "";
		
		// A null configuration is parsed as an empty string instead of returning null, unlike the
		// staging getters below. A CCException from parsing is logged and null returned.
		Object o = invokeMBeanMethod(sccMBean,"getServiceConfiguration", "System:Name=JDBCService,Type=JDBC");
		if (o != null)
			jdbcStr = o.toString();

		CCService jdbc = null;
		try {
			attribs = XMLProcessor.process(jdbcStr);
			attribs = XMLProcessor.removePrefix("service", attribs);
			jdbc = new CCService(attribs);
		}
		catch (CCException ex) {
			logger.error(ex);
		}

		return jdbc;
	}
	
	@Override
	public CCService getJDBCStagingService() throws CCException {
		String jdbcStr = "";
		// Returns null when the MBean returns null; parse errors are logged and also give null.
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=JDBCStagingService,Type=JDBC");
		if (o != null) {
			jdbcStr = o.toString();
			CCService jdbc = null;
			try {
				HashMap attribs = XMLProcessor.process(jdbcStr);
				attribs = XMLProcessor.removePrefix("service",attribs);
				jdbc = new CCService(attribs);
			} catch (CCException ex) {
				logger.error(ex);
			}
			return jdbc;
		}
		return null;
	}
	
	public CCService getJDBCStagingConfiguration() throws CCException {
		String jdbcStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=JDBCStagingService,Type=JDBC");
		if (o != null) {
			jdbcStr = o.toString();
			CCService jdbc = null;
			try {
				HashMap attribs = XMLProcessor.process(jdbcStr);
				attribs = XMLProcessor.removePrefix("service", attribs);
				jdbc = new CCService(attribs);
			} catch (CCException ex) {
				logger.error(ex);
			}
			return jdbc;
		}
		return null;
	}
	
	@Override
	public CCService getJDBCStagingConfigFile() throws CCException {
		String jdbcStr = "";
		Object o = invokeMBeanMethod(jdbcMBean, "getJdbcStagingConfiguration");
		if (o != null) {
			jdbcStr = o.toString();
			CCService jdbc = null;
			try {
				HashMap attribs = XMLProcessor.process(jdbcStr);
				attribs = XMLProcessor.removePrefix("service", attribs);
				jdbc = new CCService(attribs);
			} catch (CCException ex) {
				logger.error(ex);
			}
			return jdbc;
		}
		return null;
	}
	
	@Override
	public CCService getSchedulerService() throws CCException {
		String schedStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=SchedulerService,Type=Scheduler");
		if (o != null) {
			schedStr = o.toString();
		}
		CCService sched = null;
		try {
			HashMap attribs = XMLProcessor.process(schedStr);
			attribs = XMLProcessor.removePrefix("service",attribs);
			sched = new CCService(attribs);
		} catch (CCException ex) {
			logger.error(ex);
		}

		return sched;
	}
	
	
	@Override
	public boolean testDBConnection(String jdbc) throws CCException {
		ObjectName jdbcMBean = null;
		try {
			// This local hides the jdbcMBean used by getJDBCStagingConfigFile, so the test always
			// targets the JDBCService MBean.
			jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return false;
		}
		Object b = invokeMBeanMethod(jdbcMBean, "testConnection", new Object[] {jdbc});
		if (b != null) {
			String bStr = (String) b.toString();
			// The result counts as true only when its string form equals "true", ignoring case;
			// anything else, and a null result, gives false.
			return new Boolean(bStr).booleanValue();
		}
		return false;
	}
	
	@Override
	public ArrayList getSNMPService() throws CCException {
		String snmp = "";
		ArrayList list = new ArrayList();
		ArrayList returnList = new ArrayList();
		
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "JMX:Name=SNMPAdaptorWrapper,Type=SNMPAdaptor");
		
		if (o != null) {
			snmp = o.toString();
		}
		try {
			Document snmpDoc = XMLUtil.getDocument(snmp);
            org.w3c.dom.Node root = snmpDoc.getDocumentElement();
            int whattoshow = -1;
            NodeFilter nodefilter = null;
            boolean expandreferences = false;
            
            DocumentTraversal traversal = (DocumentTraversal)snmpDoc;
            TreeWalker walker = 
            traversal.createTreeWalker(root,
                    whattoshow,
                    nodefilter,
                    expandreferences);
            
            org.w3c.dom.Node thisNode = null;
            
            // The walker is built with whatToShow -1 (every bit set, same as NodeFilter.SHOW_ALL)
            // and no filter, so it visits text and whitespace nodes as well as elements. Each
            // "trapEntry" element is read as up to three following elements. The first two slots
            // accept host, community or trapPort in any order; the third slot accepts only
            // trapPort. For example,
            // <trapEntry><host>h</host><community>c</community><trapPort>162</trapPort></trapEntry>
            // yields host=h, community=c, trapPort=162.
            for (thisNode = walker.nextNode(); thisNode != null; thisNode = walker.nextNode()) {
            	if (thisNode.getNodeName().equalsIgnoreCase("trapEntry")) {
            		
            		HashMap trapAttribs = new HashMap();
            		// Each value is taken from the node right after the element, which is its text
            		// child. The while loops skip whitespace text between elements. If the walker
            		// runs out before an element is found, nextNode is null and the exception is
            		// absorbed by the catch below.
            		org.w3c.dom.Node nextNode = walker.nextNode();
            		while (nextNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE)
            			nextNode = walker.nextNode();
            		if (nextNode.getNodeName().equalsIgnoreCase("host")) {
            			nextNode = walker.nextNode();
            			trapAttribs.put("host", nextNode.getNodeValue());
            		}
                	else if (nextNode.getNodeName().equalsIgnoreCase("community")) {
            			nextNode = walker.nextNode();
            			trapAttribs.put("community", nextNode.getNodeValue());
                	}
                	else if (nextNode.getNodeName().equalsIgnoreCase("trapPort")) {
                		nextNode = walker.nextNode();
                		trapAttribs.put("trapPort", nextNode.getNodeValue());
                	}
                	while (nextNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE)
            			nextNode = walker.nextNode();
                	if (nextNode.getNodeName().equalsIgnoreCase("community")) {
            			nextNode = walker.nextNode();
            			trapAttribs.put("community", nextNode.getNodeValue());
                	}
            		else if (nextNode.getNodeName().equalsIgnoreCase("trapPort")) {
                    	nextNode = walker.nextNode();
                    	trapAttribs.put("trapPort", nextNode.getNodeValue());
                	}
            		else if (nextNode.getNodeName().equalsIgnoreCase("host")) {
            			nextNode = walker.nextNode();
            			trapAttribs.put("host", nextNode.getNodeValue());
            		}
                	while (nextNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE)
            			nextNode = walker.nextNode();
                	if (nextNode.getNodeName().equalsIgnoreCase("trapPort")) {
                    	nextNode = walker.nextNode();
                    	trapAttribs.put("trapPort", nextNode.getNodeValue());
                	}
                	
                	CCTrap trap = new CCTrap(trapAttribs);
            		list.add(trap);
            		
            	}
            }
			// The result always has either two entries or none. Index 0 holds the raw SNMP
			// configuration XML and index 1 holds the list of CCTrap. Any exception while parsing
			// leaves it empty, so callers need to check the size before indexing.
			returnList.add(snmp);
			returnList.add(list);
		}
		catch (Exception e) {
		}
		return returnList;
	}
	
	@Override
	public CCService getEmailService() throws CCException {
		HashMap attribs;
		String emailStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=EMailService,Type=Action");
		
		emailStr = o.toString();
		CCService email = null;
		try {
			attribs = XMLProcessor.process(emailStr);
			attribs = XMLProcessor.removePrefix("service", attribs);
			email = new CCService(attribs);
		}
		catch (CCException ex) {
			logger.error(ex);
		}
		return email;
	}
	
	@Override
	public CCService getSeasService() throws CCException {
		HashMap attribs;
		String seasStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=SeasService,Type=SEAS");
		
		seasStr = o.toString();
		
		CCService seas = null;
		try {
			attribs = XMLProcessor.process(seasStr);
			attribs = XMLProcessor.removePrefix("service", attribs);
			seas = new CCService(attribs);
		}
		catch (CCException ex) {
			logger.error(ex);
		}
		return seas;
	}
	
	@Override
	public CCService getRuleServiceConf() throws CCException {
		HashMap attribs;
		String ruleConfStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=RuleService,Type=Rule");
		
		ruleConfStr = o.toString();
		
		CCService ruleConf = null;
		try {
			attribs = XMLProcessor.process(ruleConfStr);
			attribs = XMLProcessor.removePrefix("service", attribs);
			ruleConf = new CCService(attribs);
		}
		catch (CCException ex) {
			logger.error(ex);
		}
		return ruleConf;
	}
	
	@Override
	public CCService getHttpConf() throws CCException {
		HashMap attribs;
		String httpConfStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "JMX:Name=HTTP Connector Wrapper,Type=HTTPConnector");
		
		httpConfStr  = o.toString();
		
		CCService httpConf = null;
		try {
			attribs = XMLProcessor.process(httpConfStr);
			attribs = XMLProcessor.removePrefix("service", attribs);
			httpConf = new CCService(attribs);
		}
		catch (CCException ex) {
			logger.error(ex);
		}
		return httpConf;
	}

	@Override
	public CCService getHttpsConf() throws CCException {
		HashMap attribs;
		String httpConfStr = "";
		CCService httpConf = null;
		Object o1 = invokeMBeanMethod(sccMBean, "isHttpsConfigured");
		// The secure connector configuration is fetched only when isHttpsConfigured returns
		// Boolean true; in every other case the method returns null.
		if (o1 instanceof Boolean && ((Boolean)o1).booleanValue() == true) {
			Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "JMX:Name=HTTP Secure Connector Wrapper,Type=HTTPSecureConnector");
			httpConfStr  = o.toString();
			try {
				attribs = XMLProcessor.process(httpConfStr);
				attribs = XMLProcessor.removePrefix("service", attribs);
				httpConf = new CCService(attribs);
			}
			catch (CCException ex) {
				logger.error(ex);
			}
		}
		return httpConf;
	}

	
	@Override
	public final void updateService(String serviceName, String conf) throws CCException {
		Object o = null;
		if (logger.isDebug())
			logger.debug("Trying to update service: " + conf);		
		o = invokeMBeanMethod(sccMBean, "updateService", serviceName, conf);
		if (o != null && logger.isDebug()) logger.debug("Setting saved " + o.toString());
	}
	
	@Override
	public void shutDownAgent() throws CCException{
		invokeMBeanMethod(sccMBean, "shutdownAgent");
	}

	@Override
	public  void invalidateSessionAndShutDownAgent(String userId, String sessionId) throws CCException {
		invokeMBeanMethod(sccMBean, "invalidateSessionAndShutdownAgent", userId, sessionId);
	}
	
	
	/**
	 * Method accepts properties of user profile and writes them to a properties file
	 * For every User, a file will be created. If the file is not available, os will
	 * create the file and write the properties to the file. At every subsequent save,
	 * the information will be overwritten.
	 * 
	 * @param userProfile		  Properties of user profile with all parameters
	 * @throws CCException			Wrapper of an Exception Object
	 */
	@Override
	public void storeUserProfile(Properties userProfile) throws CCException {
		// The file is named after the OS user, e.g. "u1.profile", not after the server login.
		String profileName = userName + ".profile";
		File upFile = null;
		boolean userDirFile = true;

		try {
			// Lookup order: an existing profile in user.home wins. Otherwise the profile is
			// written in the working directory, falling back to user.home when that file cannot be
			// created or is not writable. userDirFile is true only while the working-directory
			// file is in use, so the fallback on open failure happens at most once.
			if(isUserHomeFileExists(profileName)){
				upFile = getUserHomeFile(profileName, upFile);
				userDirFile = false;
			}else{
				
				upFile = new File(profileName);
				logger.info("Profile file Name :"+
						upFile.getCanonicalPath());
				
				if(! upFile.exists()){
					try{
						upFile.createNewFile();
					}catch(Throwable e){
						logger.warn("Unable to create file :"+
								upFile.getCanonicalPath());
						userDirFile = false;
						upFile = getUserHomeFile(profileName, upFile);
					}
				}else if(!upFile.canWrite()){ // file exists but is not writable
					userDirFile= false;
					upFile = getUserHomeFile(profileName, upFile);
				}
			}
				
			if (userProfile!=null){				
				// get an OS File
				FileOutputStream fos =null;
				try{
					fos = new FileOutputStream(upFile);
				}catch(Throwable t){
					logger.warn(t);
					if(userDirFile){
						upFile = getUserHomeFile(profileName, upFile);
						logger.info("New Profile file name is "+
								upFile.getCanonicalPath());
					}
				}
				
				// wrap the output stream with a buffered output stream. 
				if(upFile != null){
					BufferedOutputStream bos = new BufferedOutputStream(fos);
					// Only host, port, username and https are persisted, whatever else userProfile
					// holds. Properties rejects null values, so each of these four keys has to be
					// present. Otherwise the NullPointerException goes to the outer catch and the
					// roaming save below is skipped.
					Properties local = new Properties();
					local.put("host", userProfile.get("host"));
					local.put("port", userProfile.get("port"));
					local.put("username", userProfile.get("username"));
					local.put("https",  userProfile.get("https"));
					
					// write the file
					local.store(bos,"New Properties");
	
					// close the streams. 
					bos.close();
				}else{
					logger.warn("Profile file "+upFile.getCanonicalPath()+" cannot be created...");
				}
				
			}
			String userId = userName;
			// The roaming copy goes through the two-argument overload under the server user id
			// when a user is logged in, and under the OS user name otherwise.
			if (saveRoamingProfile){
				if(cc.getUser()!= null)
					userId = cc.getUser().getId();
				
				storeUserProfile(userId,userProfile);
			}
			
		}catch(Throwable ex){
			// Every Throwable is caught here, so this method never throws to its caller despite
			// its signature.
			ex.printStackTrace();
			logger.error(ex);
		}
		
	}
	
	
	private boolean isUserHomeFileExists(String profileName){
		boolean userHomeFileExists = false;
		// Same path as getUserHomeFile builds; the two have to stay in step or the existing-file
		// check looks in a different place.
		String fileWithFullPath = 
			System.getProperty("user.home") + FileUtil.FILE_SEPARATOR + profileName;
		File upFile = new File(fileWithFullPath);
		userHomeFileExists = upFile.exists();	
		
		return userHomeFileExists;
	}

	/*
	 * PRE: upFile should be NULL otherwise the refrence would be lost
	 */
	private File getUserHomeFile(String profileName, File upFile)
			throws IOException {
		
		// Path is user.home plus the platform separator plus the profile name, e.g. "/home/u1" +
		// "/" + "u1.profile". The incoming upFile is always replaced. An IOException from
		// createNewFile propagates to the caller.
		String fileWithFullPath = 
			System.getProperty("user.home") + FileUtil.FILE_SEPARATOR + profileName;
		logger.warn("New file name :"+fileWithFullPath);
		upFile = new File(fileWithFullPath);
		if(!upFile.exists()) 
			upFile.createNewFile();
		
		return upFile;
	}
	
	@Override
	public String getUserPreferredTimeZoneId(String userName) throws CCException {
		// Unlike the other calls, this one checks sccMBean first and reports a null MBean as a
		// CCException.
		if (sccMBean != null) {
			return (String) invokeMBeanMethod(sccMBean, "getUserPreferredTimeZoneId", userName);
		} else {
			throw new CCException("sccMBean is null");
		}
	}
	
	/** to handle methods that accept 2 params -- integer and a string.
	 * Since it makes things tricky on the agent side, we make use of wrapper 
	 * class so that we can determine the type. */
	public Object invokeMBeanMethod(ObjectName bean, String name, int intArg,
			String stringArg) throws CCException {
		Object[] params = new Object[2];
		// Position in the array is the position in the MBean operation's signature. Only int, long
		// and boolean values are wrapped in markers; strings are passed as they are.
		params[0] = new IntParamMarker(intArg);
		params[1] = stringArg;
		return invokeMBeanMethod(bean, name, params);
	}
	
	/** to handle methods that accept 2 params -- a string and an integer.
	 * Since it makes things tricky on the agent side, we make use of wrapper 
	 * class so that we can determine the type.*/
	public Object invokeMBeanMethod(ObjectName bean, String name, String stringArg, 
			int intArg) throws CCException {
		Object[] params = new Object[2];
		params[0] = stringArg;
		params[1] = new IntParamMarker(intArg);
		return invokeMBeanMethod(bean, name, params);
	}
	
	public Object invokeMBeanMethod(ObjectName bean, String name, String firstStringArg, 
			int intArg, String secondStringArg) throws CCException {
		Object[] params = new Object[3];
		params[0] = firstStringArg;
		params[1] = new IntParamMarker(intArg);
		params[2] = secondStringArg;
		return invokeMBeanMethod(bean, name, params);
	}
	
	public Object invokeMBeanMethod(ObjectName bean, String name, 
			String stringArg, int intArg, boolean boolArg) throws CCException {
		Object[] params = new Object[3];
		params[0] = stringArg;
		params[1] = new IntParamMarker(intArg);
		params[2] = new BooleanParamMarker(boolArg);
		return invokeMBeanMethod(bean, name, params);
	}
	
	/** to handle methods that accept a single integer param. */
	public Object invokeMBeanMethod(ObjectName bean, String name, int intArg) 
			throws CCException {
		Object[] params = new Object[1];
		params[0] = new IntParamMarker(intArg);
		return invokeMBeanMethod(bean, name, params);
	}
	
	public Object invokeMBeanMethod(ObjectName bean, String name, int firstIntArg, int secondIntArg) 
			throws CCException {
		Object[] params = new Object[2];
		params[0] = new IntParamMarker(firstIntArg);
		params[1] = new IntParamMarker(secondIntArg);
		return invokeMBeanMethod(bean, name, params);
	}
	
	public Object invokeMBeanMethod(ObjectName bean, String name, int firstIntArg, int secondIntArg, int thirdIntArg) 
			throws CCException {
		Object[] params = new Object[3];
		params[0] = new IntParamMarker(firstIntArg);
		params[1] = new IntParamMarker(secondIntArg);
		params[2] = new IntParamMarker(thirdIntArg);
		return invokeMBeanMethod(bean, name, params);
	}
	
	/** to handle methods that accept a single long param. */
	public Object invokeMBeanMethod(ObjectName bean, String name, long longArg) 
			throws CCException {
		Object[] params = new Object[1];
		params[0] = new LongParamMarker(longArg);
		return invokeMBeanMethod(bean, name, params);
	}
	
	public Object invokeMBeanMethod(ObjectName bean, String name, long longArg, String stringArg)
			throws CCException {
		Object[] params = new Object[2];
		params[0] = new LongParamMarker(longArg);
		params[1] = stringArg;
		return invokeMBeanMethod(bean, name, params);
	}
	
	public Object invokeMBeanMethod(ObjectName bean, String name, long longArg, 
			String firstStringArg, String secondStringArg)
			throws CCException {
		Object[] params = new Object[3];
		params[0] = new LongParamMarker(longArg);
		params[1] = firstStringArg;
		params[2] = secondStringArg;
		return invokeMBeanMethod(bean, name, params);
	}
	
	public Object invokeMBeanMethod(ObjectName bean, String name, long longArg, 
			String firstStringArg, String secondStringArg, String thirdStringArg)
			throws CCException {
		Object[] params = new Object[4];
		params[0] = new LongParamMarker(longArg);
		params[1] = firstStringArg;
		params[2] = secondStringArg;
		params[3] = thirdStringArg;
		return invokeMBeanMethod(bean, name, params);
	}
	
	/** to handle methods that take no params. */
	public Object invokeMBeanMethod(ObjectName bean, String name) 
			throws CCException {
		// The cast routes null to the array overload, meaning an operation with no parameters.
		// Through the Object overload below, null would instead become one null argument.
		return invokeMBeanMethod(bean,name,(Object[])null);
	}
	
	/**
	 * Whatever the static type of objArg, it becomes exactly one parameter; an array passed here
	 * is not spread into several parameters.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name, Object objArg) throws CCException {
		Object[] params = new Object[1];
		params[0] = objArg;
		return invokeMBeanMethod(bean,name,params);
	}

}
