/*
 * Builds reports in two flows, Jasper and Cognos, from a map of user-submitted values keyed by
 * strings such as "reporttype". prepareReport looks up a CCReportData generator for the report
 * type and builds the parameter map. It then turns the request into CSV text, or, for the three
 * log types, a Velocity context plus CSV. runReport compiles a JRXML template and fills it into
 * jasperPrint; the template is fetched from the engine over an MBean call, read from disk, or
 * merged from a Velocity template through a pipe. prepareCognosReport stores the generated query
 * and spec file name; runCognosReport assigns a report id, escapes and rewrites the query,
 * resolves the user's time zone, hands everything to the tier behavior and keeps the returned URL
 * for displayCognosReport. A prepare call must come before the matching run call on the same
 * instance, because run reads reportDataGen, values, reportParameters and the CSV fields that
 * prepare sets.
 */
package com.obbenor.scc.client.gui.reporting;

import com.ibm.cc.model.ControlCenterUser;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.adapter.UserTableAdapter;
import com.obbenor.scc.agent.services.cognos.CognosURLBuilder;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.report.ReportsOutputGenerator;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.reporting.jasper.Column;
import com.obbenor.scc.client.gui.reporting.jasper.Field;
import com.obbenor.scc.client.gui.reporting.jasper.ReportProperties;
import com.obbenor.scc.client.gui.reporting.jasper.ReportPropertiesFactory;
import com.obbenor.scc.client.gui.reporting.reports.CCReportData;
import com.obbenor.scc.client.gui.reporting.reports.ReportLogUtil;
import com.obbenor.scc.client.gui.reporting.reports.ReportsGUITierBehavior;
import com.obbenor.scc.client.gui.util.BrowserControl;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.UserProfile;
import com.obbenor.scc.client.proxy.CCCognosReportObject;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterAgent;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.ReportsTierBehavior;
import com.obbenor.scc.common.services.ObjectTypes;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.swing.JOptionPane;

import com.obbenor.scc.client.gui.reporting.jasper.datasource.ControlCenterCSVDataSource;
import com.obbenor.scc.client.gui.reporting.jasper.datasource.ControlCenterMapCSVDataSource;
import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.StringReader;
import java.util.Date;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.xml.sax.SAXException;

/**
 * This class authors Jasper reports. It looks at the report type sent in the
 * request and delegates to the appropriate Report Data generator class.
 */
public class CCReport implements Constants {
	/**
	 * Upper bound for a generated Cognos report id: "ControlCenterReport-" is 20 characters plus
	 * 13 reversed millisecond digits gives 33, so the id is cut to 30 and keeps only the first 10
	 * reversed digits, e.g. 1234567890123 becomes "ControlCenterReport-3210987654".
	 */
	private static final int MAX_REPORTNAME_LENGTH = 30;
	private static final Logger logger = Logger.Factory.getLogger(CCReport.class);
	/**
	 * Timing logger; each rpt.start returns a start time that the matching rpt.end call uses to
	 * log the elapsed time of a method or step.
	 */
	private static final ReportLogUtil rpt = new ReportLogUtil(Logger.Factory.getLogger("CCReport"), "CCReport");

	/**
	 * Passed to Velocity as its runtime.log setting in initVelocity.
	 */
	String logFileName = "velocity.log";

	/**
	 * Static, so the synchronized blocks in prepareReport and prepareCognosReport run one at a
	 * time across every CCReport instance in the JVM, not just per instance.
	 */
	private static Object lock = new Object();

	/**
	 * Mapping between report type and config object type.
	 */
	public static final Map<String, String> REPORT_TYPE_TO_OBJECT_TYPE = new HashMap<String, String>();

	public static final String TYPE_ADHOC_URS = "adus";
	public static final String TYPE_ADHOC_URD = "adud";
	public static final String TYPE_ADHOC_FTR = "adft";
	public static final String TYPE_ADHOC_PTR = "adpt";
	/**
	 * The three codes TYPE_DBER, TYPE_DBCD and TYPE_DBCE select the dynamic Velocity-generated
	 * template in prepareReport and runReport instead of a stored JRXML file; TYPE_DBCD also
	 * changes how massageQuery rewrites table names.
	 */
	public static final String TYPE_DBER = "dber";
	public static final String TYPE_DBCD = "dbcd";
	public static final String TYPE_DBCE = "dbce";
	public static final String TYPE_CDPS = "cdps";
	public static final String TYPE_CDPD = "cdpd";
	public static final String TYPE_CEBS = "cebs";
	public static final String TYPE_CEBD = "cebd";
	public static final String TYPE_CXPD = "cxpd";
	public static final String TYPE_CXPS = "cxps";
	public static final String TYPE_MQMFTFT = "mqmftft";
	public static final String TYPE_GISPS = "gisps";
	public static final String TYPE_GISPD = "gispd";
	public static final String TYPE_GISFT = "gisft";
	public static final String TYPE_FTPFT = "ftpft";
	public static final String TYPE_FAPS = "faps";
	public static final String TYPE_ALERTS = "alerts";
	public static final String TYPE_USERSROLES = "usersroles";
	public static final String TYPE_LICENSE = "license";
	public static final String TYPE_STATUS = "status";
	public static final String TYPE_HIGHWATERMARK = "highwatermark";
	public static final String TYPE_NDMISSNETMAP = "ndmissnetmap";
	public static final String TYPE_NDINACTNETMAP = "ndinactivenetmap";
	public static final String TYPE_NDNETMAPSUMM = "ndnetmapsumm";
	public static final String TYPE_NDTOPOLOGY = "ndtopology";
	public static final String SLC_SUMMARY_DATAVISION = "slcSummary";
	public static final String TYPE_AUDIT_LOG = "auditlog";
	public static final String TYPE_SSP_CONFIG_CHANGES = "sspConfigChanges";
	public static final String TYPE_SCC_CONFIG_CHANGES = "sccConfigChanges";
	public static final String TYPE_CD_CONFIG_CHANGES = "cdConfigChanges";
	public static final String TYPE_SERVER_INVENTORY = "serverInv";
	public static final String TYPE_SFG_ROUTE_PRODUCER = "sfgRouteProducer";
	public static final String TYPE_SFG_ROUTE_CONSUMER = "sfgRouteConsumer";
	public static final String TYPE_MONFILETRANS = "monFileTrans";

	/**
	 * Prefix for config-object report types built by createConfigTypeAndAddToMap.
	 */
	public static final String CONFIG_PREFIX = "configobject_";

	/**
	 * Each call adds an entry to REPORT_TYPE_TO_OBJECT_TYPE during static initialization, which
	 * works only because that map is declared and created earlier in textual order; moving the map
	 * below these fields would make these calls throw NullPointerException.
	 */
	public static final String TYPE_NETMAP_NODE = createConfigTypeAndAddToMap(ObjectTypes.NETMAP_NODE);
	public static final String TYPE_NETMAP_MODE = createConfigTypeAndAddToMap(ObjectTypes.NETMAP_MODE);
	public static final String TYPE_NETMAP_COMMPATH = createConfigTypeAndAddToMap(ObjectTypes.COMM_PATH);
	public static final String TYPE_INITPARMS = createConfigTypeAndAddToMap(ObjectTypes.INIT_PARMS);
	public static final String TYPE_SP_NODES = createConfigTypeAndAddToMap(ObjectTypes.SECURE_PLUS_NODE);
	public static final String TYPE_SP_KEYCERT = createConfigTypeAndAddToMap(ObjectTypes.SECURE_PLUS_KEYCERT);
	public static final String TYPE_SP_TRUSTEDCERT = createConfigTypeAndAddToMap(ObjectTypes.SECURE_PLUS_TRUSTEDCERT);
	public static final String TYPE_SP_CIPHERSUITES = createConfigTypeAndAddToMap(ObjectTypes.SECURE_PLUS_CIPHER);
	public static final String TYPE_USER_AUTH = createConfigTypeAndAddToMap(ObjectTypes.USER_AUTH);
	public static final String TYPE_USER_PROXY = createConfigTypeAndAddToMap(ObjectTypes.USER_PROXY);
	public static final String TYPE_VERSIONS = "versions";
	public static final String TYPE_CONFIG_CHANGES_AUDIT = "configchangesaudit";

	/**
	 * View and base table names that massageQuery uses to point Cognos queries at the views
	 * instead of the log tables.
	 */
	private static final String CD_STATS_LOG_VIEW = "V_CD_STATS_LOG";
	private static final String CE_STATS_LOG_VIEW = "V_CE_STATS_LOG";
	private static final String CD_STATS_LOG = "CD_STATS_LOG";
	private static final String CE_STATS_LOG = "CE_STATS_LOG";

	/**
	 * Set by prepareCognosReport and read back by runCognosReport, so the Cognos run depends on
	 * the prepare call on this instance.
	 */
	private String cQuery = null;
	private String cSpecFile = null;

	private String cognosReportURL = null;

	/**
	 * Main report data as CSV; runReport skips the fill while it is null and sets it to null again
	 * after a stored-template fill.
	 */
	private String csvDataString;
	/**
	 * Second CSV string, set only for the alerts report from generateMultipleCSVData and passed to
	 * buildSubParamMap for the subreport.
	 */
	private String csvSubDataString;

	/**
	 * Built by the generator in prepare; runReport adds DF_PARM and subreport entries, and
	 * runCognosReport adds time zone and report type entries before passing it on as a HashMap.
	 */
	private Map reportParameters;
	private CCReportData reportDataGen;
	InputStream templateFileStream;
	String reportType;

	/**
	 * Holds the caller's own map, not a copy, so the cognosReportId, cognosQuery and related
	 * entries written by runCognosReport are visible to the caller.
	 */
	Map values = new HashMap();

	// Velocity
	VelocityContext context;
	JRDataSource ds;
	JRDataSource subDs;
	/**
	 * The filled report produced by runReport.
	 */
	JasperPrint jasperPrint;

	private Map reportsProps = new HashMap();

	/**
	 * Starts as the GUI-tier behavior and can be replaced through the setter; it supplies the
	 * database type for massageQuery and executes the Cognos report.
	 */
	private ReportsTierBehavior behavior = null;

	/**
	 * False by default. When true, templates are read from disk rather than requested from the
	 * engine MBean, an existing id is kept in runCognosReport, and report property files are
	 * looked up under the reports directory.
	 */
	private boolean isEngineTier = false;

	public CCReport() {
		this.reportParameters = new HashMap();
		behavior = new ReportsGUITierBehavior();

	}

	public ReportsTierBehavior getReportsTierBehavior() {
		return this.behavior;
	}

	public void setReportsTierBehavior(ReportsTierBehavior behavior) {
		this.behavior = behavior;
	}

	/**
	 * This method authors a Jasper report given the values submitted by user on
	 * the UI
	 * 
	 * @param values
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws SAXException
	 * @throws CCException
	 */
	public void prepareReport(Map values) throws FileNotFoundException, IOException, SAXException, CCException {

		synchronized (lock) {
			String method = "prepareReport";
			long start = rpt.start(method);
			this.values = values;
			// The report type picks the generator and every later branch, so it is read before the
			// generator lookup and kept in a field for runReport and massageQuery.
			reportType = (String) values.get("reporttype");
			reportDataGen = CCReportData.lookupReportDataClass(reportType, getReportsTierBehavior());
			reportParameters = reportDataGen.buildParamMap(values);

			// for logs run the dynamic jrxml
			if (reportType.equals(TYPE_DBER) || reportType.equals(TYPE_DBCD) || reportType.equals(TYPE_DBCE)) {
				prepareDynamicReport(values);
				return;
			}

			// Alerts is matched case-insensitively and needs two CSV strings: index 0 for the main
			// report and index 1 for the subreport data.
			if ("alerts".equalsIgnoreCase(reportType)) {
				long start1 = rpt.start(method, "starting generated multipleCSVData");
				String vals[] = reportDataGen.generateMultipleCSVData(values);
				csvDataString = vals[0];
				csvSubDataString = vals[1];
				rpt.end(start1, method, "starting generated multipleCSVData");
			} else {
				csvDataString = reportDataGen.generateCSVData(values);
			}

			rpt.end(start, method);
		}
	}

	public void prepareCognosReport(Map values) throws CCException {
		String method = "prepareCognosReport";
		synchronized (lock) {
			long start = rpt.start(method);
			long startTime = System.currentTimeMillis();
			this.values = values;
			reportType = (String) values.get("reporttype");
			logger.info("Request to run report type: " + reportType);
			reportDataGen = CCReportData.lookupReportDataClass(reportType, getReportsTierBehavior());
			logger.debug("Report Data Gen=" + reportDataGen);
			reportParameters = reportDataGen.buildParamMap(values);
			logger.debug("reportParameters=" + reportParameters);

			long start2 = rpt.start(method, "using temp table to get cognosQuery");
			String cognosQuery = reportDataGen.generateCognosQuery(values);
			logger.debug("reportDataGen.generateCognosQuery(values)=" + cognosQuery);
			rpt.print(method, "cognosQuery", cognosQuery);
			rpt.end(start2, method, "using temp table to get cognosQuery");
			// SFG and GIS report types also pass the user's maxrecords value to Cognos as
			// reportRecordLimit.
			if (reportType.startsWith("sfg") || reportType.startsWith("gis")) {
				String maxRecs = (String) values.get("maxrecords");
				reportParameters.put("reportRecordLimit", maxRecs);
			}
			logger.debug("SQL query to be executed on Cognos " + cognosQuery);
			// Stored for runCognosReport, which reads the query back through getCQuery.
			setCQuery(cognosQuery);
			setCSpecFile(reportDataGen.getCognosReportSpecificationFileName());
			long timePreparingCognosQuery = System.currentTimeMillis() - startTime;
			logger.debug("Time for preparing Cognos query " + timePreparingCognosQuery);
			rpt.end(start, method);
		}
	}

	/**
	 * Runs a report prepared by prepareCognosReport and keeps the resulting URL; it passes no
	 * output generator and disables email, unlike the overload below.
	 */
	public void runCognosReport() throws CCException, MalformedObjectNameException {
		String method = "runCognosReport";
		long start = rpt.start(method);
		if (reportDataGen == null) {
			throw new CCException("CCReportData is un-initialized");
		}
		String id = (String) values.get("id");
		String cognosReportId = (String) values.get("cognosReportId");
		// if they want to run a cognos report then get a new id.
		if (!this.isEngineTier && id != null && cognosReportId != null) {
			id = null;
		}
		String query = getCQuery();
		String reportSpec = reportDataGen.getCognosReportSpecificationFileName();

		String reportCriteria = (String) reportParameters.get("criteria");
		String sortCriteria = (String) reportParameters.get("sort");

		StringBuffer sb = new StringBuffer();
		// Criteria and sort are joined without a separator, e.g. "CRITERIA: aSORT: b", and saved
		// as cognosCriteria only when a new id is created.
		sb.append("CRITERIA: ").append(reportCriteria).append("SORT: ").append(sortCriteria);

		ControlCenterProxy.getInstance();

		// A new id is written back into values together with the unescaped query, spec file and
		// criteria, because massageQuery runs only after these entries are stored.
		if (id == null) {
			id = "ControlCenterReport-" + new StringBuffer().append(System.currentTimeMillis()).reverse();
			if (id.length() > MAX_REPORTNAME_LENGTH) {
				id = id.trim().substring(0, MAX_REPORTNAME_LENGTH);
			}

			values.put("cognosReportId", id);
			values.put("cognosQuery", query);
			values.put("cognosReportSpecFile", reportSpec);
			values.put("cognosCriteria", sb.toString());
		}

		query = massageQuery(query);
		logger.debug("Initiating a request to execute the report on Cognos Business Intelligence Server");

		// Get the Current User's TimeZone. We pass this along to Cognos.
		TimeZone tz = UserProfile.getDateTimePreference();
		String userName = null;
		String userTimeZoneID = null;

		ControlCenterMain main = ControlCenterMain.getMain();
		// In the GUI the user comes from the main window and the zone comes from the agent;
		// without a main window the user id comes from CognosURLBuilder and the zone from the user
		// table.
		if (main != null) {
			CCUser ccuser = main.getUser();

			if (ccuser != null) {
				userName = ccuser.getUserId();
				userTimeZoneID = ControlCenterProxy.getAgent().getUserPreferredTimeZoneId(userName);
			}
		} else {
			userName = CognosURLBuilder.getUserid();
			// Get time zone from database
			ControlCenterUser user = UserTableAdapter.getInstance().findByName(userName);
			if (user != null) {
				userTimeZoneID = user.getTimeZoneId();
			}
		}
		if (userTimeZoneID != null) {
			// need to refresh timezone when loading from server
			if (tz == null || !tz.getID().equalsIgnoreCase(userTimeZoneID)) {
				tz = TimeZone.getTimeZone(userTimeZoneID);
			}
		}
		// Both the TimeZone and its GMT-offset string go into the parameters sent to Cognos.
		String timeZoneGMT = DateTimePreference.getInstance().getTimeZoneGMT(tz);

		reportParameters.put("prefTimeZone", tz);
		reportParameters.put("prefTimeZoneGMT", timeZoneGMT);
		reportParameters.put("reporttype", reportType);

		rpt.print(method, "cognosQuery into spec", query);
		rpt.print(method, "cognosCriteria", sb.toString());
		rpt.print(method, "reportParameters", ((HashMap) reportParameters).toString());
		long executionStart = System.currentTimeMillis();
		// An empty or null URL only logs an error; cognosReportURL keeps whatever value it held
		// before, which displayCognosReport then shows.
		String url = getReportsTierBehavior().executeCognosReport(id, query, reportSpec, (HashMap) reportParameters, null, false);
		long executionTime = System.currentTimeMillis() - executionStart;
		logger.debug("Executing Cognos Report costs " + executionTime + " milliseconds.");
		if (url != null && url.length() > 0) {
			setCognosReportURL(url);

			CCCognosReportObject cognosReport = new CCCognosReportObject(id); // instance is good enough.

		} else {
			logger.error("Unable to generate Cognos report");
		}

		rpt.end(start, method);
	}

	/**
	 * Same flow as runCognosReport(), but passes the output generator and the sendEmail flag
	 * through to executeCognosReport.
	 */
	public void runCognosReport(ReportsOutputGenerator rog, boolean sendEmail) throws CCException, MalformedObjectNameException {
		String method = "runCognosReport";
		long start = rpt.start(method);
		if (reportDataGen == null) {
			throw new CCException("CCReportData is un-initialized");
		}
		String id = (String) values.get("id");
		String cognosReportId = (String) values.get("cognosReportId");
		// if they want to run a cognos report then get a new id.
		if (!this.isEngineTier && id != null && cognosReportId != null) {
			id = null;
		}
		String query = getCQuery();
		String reportSpec = reportDataGen.getCognosReportSpecificationFileName();

		String reportCriteria = (String) reportParameters.get("criteria");
		String sortCriteria = (String) reportParameters.get("sort");

		StringBuffer sb = new StringBuffer();
		sb.append("CRITERIA: ").append(reportCriteria).append("SORT: ").append(sortCriteria);

		ControlCenterProxy.getInstance();

		if (id == null) {
			id = "ControlCenterReport-" + new StringBuffer().append(System.currentTimeMillis()).reverse();
			if (id.length() > MAX_REPORTNAME_LENGTH) {
				id = id.trim().substring(0, MAX_REPORTNAME_LENGTH);
			}

			values.put("cognosReportId", id);
			values.put("cognosQuery", query);
			values.put("cognosReportSpecFile", reportSpec);
			values.put("cognosCriteria", sb.toString());
		}

		query = massageQuery(query);
		logger.debug("Initiating a request to execute the report on Cognos Business Intelligence Server");

		// Get the Current User's TimeZone. We pass this along to Cognos.
		TimeZone tz = UserProfile.getDateTimePreference();
		String userName = null;
		String userTimeZoneID = null;

		ControlCenterMain main = ControlCenterMain.getMain();
		if (main != null) {
			CCUser ccuser = main.getUser();

			if (ccuser != null) {
				userName = ccuser.getUserId();
				userTimeZoneID = ControlCenterProxy.getAgent().getUserPreferredTimeZoneId(userName);
			}
		} else {
			userName = CognosURLBuilder.getUserid();
			// Get time zone from database
			ControlCenterUser user = UserTableAdapter.getInstance().findByName(userName);
			if (user != null) {
				userTimeZoneID = user.getTimeZoneId();
			}
		}
		if (userTimeZoneID != null) {
			// need to refresh timezone when loading from server
			if (tz == null || !tz.getID().equalsIgnoreCase(userTimeZoneID)) {
				tz = TimeZone.getTimeZone(userTimeZoneID);
			}
		}
		String timeZoneGMT = DateTimePreference.getInstance().getTimeZoneGMT(tz);

		reportParameters.put("prefTimeZone", tz);
		reportParameters.put("prefTimeZoneGMT", timeZoneGMT);
		reportParameters.put("reporttype", reportType);

		rpt.print(method, "cognosQuery into spec", query);
		rpt.print(method, "cognosCriteria", sb.toString());
		rpt.print(method, "reportParameters", ((HashMap) reportParameters).toString());
		long executionStart = System.currentTimeMillis();
		String url = getReportsTierBehavior().executeCognosReport(id, query, reportSpec, (HashMap) reportParameters, rog, sendEmail);
		long executionTime = System.currentTimeMillis() - executionStart;
		logger.debug("Executing Cognos Report costs " + executionTime + " milliseconds.");
		if (url != null && url.length() > 0) {
			setCognosReportURL(url);

			CCCognosReportObject cognosReport = new CCCognosReportObject(id); // instance is good enough.

		} else {
			logger.error("Unable to generate Cognos report");
		}

		rpt.end(start, method);
	}

	public String getCognosReportURL() {
		return cognosReportURL;
	}

	public void setCognosReportURL(String cognosReportURL) {
		this.cognosReportURL = cognosReportURL;
	}

	/**
	 * Null and empty queries become "". Angle brackets are turned into XML entities, so "a < b"
	 * becomes "a &lt; b". Stats log table names are then pointed at their views.
	 */
	private String massageQuery(String input) {
		if (input == null) {
			return "";
		}
		if (input.length() == 0) {
			return "";
		}
		String output = input;
		if (output.indexOf("<") > 0) {
			output = output.replaceAll("<", "&lt;");
		}
		if (output.indexOf(">") > 0) {
			output = output.replaceAll(">", "&gt;");
		}
		// The lookbehind skips names already prefixed with V_, so "FROM CD_STATS_LOG c JOIN
		// V_CD_STATS_LOG v" becomes "FROM V_CD_STATS_LOG c JOIN V_CD_STATS_LOG v". For dbcd
		// reports on DB2 or DB2 for z/OS, the base CD table is left as it is.
		if (output.indexOf(CD_STATS_LOG) > 0) {
			String dbType = behavior.getDBType();
			if (!(reportType.equals(TYPE_DBCD) && (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType)))) {
				output = output.replaceAll("(?<!V_)" + CD_STATS_LOG, CD_STATS_LOG_VIEW);
			}

		}
		if (output.indexOf(CE_STATS_LOG) > 0) {
			output = output.replaceAll("(?<!V_)" + CE_STATS_LOG, CE_STATS_LOG_VIEW);
		}
		return output;
	}

	/**
	 * This method reads the jrxml file from filesystem
	 * 
	 * @throws CCException
	 */
	private InputStream readTemplateFromFilesystem() throws CCException {
		// Reads the generator's full template path directly; unlike the overload below, it has no
		// fallback directory.
		String jrxmlFilePath = reportDataGen.getTemplatePath();

		InputStream templateFileStream;

		try {
			templateFileStream = new FileInputStream(jrxmlFilePath);
			if (templateFileStream == null) {
				throw new CCException("Unable to find report template on classpath " + jrxmlFilePath); // probably should not happen
			}
		} catch (FileNotFoundException e) {
			throw new CCException("Unable to find report template on classpath " + jrxmlFilePath);
		}
		return templateFileStream;
	}

	/**
	 * A file missing at the given path relative to the working directory is retried under
	 * ../conf/reports/. The CCException is thrown only when both paths fail.
	 */
	private InputStream readTemplateFromFilesystem(String fileName) throws CCException {

		InputStream templateFileStream;
		try {
			templateFileStream = new FileInputStream(fileName);
			if (templateFileStream == null) {
				throw new CCException("Unable to find report template on classpath " + fileName); // probably should not happen
			}
		} catch (FileNotFoundException e) {
			String tmp = "../conf/reports/" + fileName;
			logger.error("File :" + fileName + " not found in default path. So going to try at " + tmp);
			try {
				templateFileStream = new FileInputStream(tmp);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				throw new CCException("Unable to find report template on classpath " + fileName);
			}
		}
		return templateFileStream;
	}

	/**
	 * On the GUI tier, the template XML is requested by bare file name from the CCEngineService
	 * MBean, so the engine holds the templates. The returned string is turned into bytes with the
	 * platform default charset.
	 */
	private InputStream readTemplateFromEngine() throws MalformedObjectNameException, CCException {
		// if this is not the engine tier get the report from the engine.
		// This lets the engine store the templates.
		if (!this.isEngineTier) {
			String templateFilename = reportDataGen.getJustFName();
			ObjectName agentMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");
			ControlCenterAgent ccAgent = (ControlCenterAgent) ControlCenterProxy.getInstance().getAgent();
			String reportTemplateXML = (String) ccAgent.invokeMBeanMethod(agentMBean, "getReportTemplate", templateFilename);
			return new ByteArrayInputStream(reportTemplateXML.getBytes());
		}
		// otherwise read off the file system.
		return readTemplateFromFilesystem();
	}

	private InputStream readTemplateFromEngine(String fileName) throws MalformedObjectNameException, CCException {
		// if this is not the engine tier get the report from the engine.
		// This lets the engine store the templates.
		if (!this.isEngineTier) {
			ObjectName agentMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");
			ControlCenterAgent ccAgent = (ControlCenterAgent) ControlCenterProxy.getInstance().getAgent();
			String reportTemplateXML = (String) ccAgent.invokeMBeanMethod(agentMBean, "getReportTemplate", fileName);
			return new ByteArrayInputStream(reportTemplateXML.getBytes());
		}
		// otherwise read off the file system.
		return readTemplateFromFilesystem(fileName);
	}

	/**
	 * Perform the jasper-based data fill of the report. Should only be called
	 * after prepareReport is called.
	 * 
	 * @exception CCException on errors
	 */
	public void runReport() throws CCException {
		// Requires a prior prepareReport call; without one, reportDataGen is null and this throws.
		if(null == reportDataGen)
			throw new CCException("CCReportData is uninitialized");
		
		// Only null is skipped; an empty CSV string still goes through compile and fill.
		if (null == csvDataString) {
			logger.info("Skipping generation of report because of empty data set "
					+ reportDataGen.getJustFName());
		} else {

			try {
				//append date format so logo can show formatted date.
				this.reportParameters.put("DF_PARM", DateTimePreference.formatDatePreference(new Date()));

				// Log reports merge the Velocity context built in prepareDynamicReport into
				// BasicReport.vm and compile the result. This relies on initVelocity having run
				// during that prepare.
				if (reportType.equals(TYPE_DBER) || reportType.equals(TYPE_DBCD) || reportType.equals(TYPE_DBCE)) {
					
					Template template = Velocity.getTemplate("BasicReport.vm");
					JasperReport jasperReport = compileTemplate(template, context);
					
					ds = buildDataSource(csvDataString);
					jasperPrint = JasperFillManager.fillReport(jasperReport, reportParameters, ds);
				}

				else {
					// Read in template into buffer
					templateFileStream = readTemplateFromEngine();

					// Build a datasource from the CSV file
					ds = buildDataSource(csvDataString);

					// Build a sub data source for reports which reference a subreport.
					String subReportName = reportDataGen.getSubReportName();
					// For a report with a subreport, the compiled subreport and its map-based data
					// source are put into the parameters under "Subreport" and
					// "SUB_REPORT_DATA_SOURCE", keys the main template can read while filling.
					if (subReportName != null) {
						subDs = buildSubReportDataSource(reportParameters, reportDataGen.getParentIndex());
						InputStream templateFileStream1 = readTemplateFromEngine(subReportName);
						JasperDesign subDesign;
						try {
							subDesign = JRXmlLoader.load(templateFileStream1);
						} finally {
							// Closed in finally so that the template stream is released even when
							// loading the XML fails.
							templateFileStream1.close();
						}
						JasperReport subReport = JasperCompileManager.compileReport(subDesign);
						this.reportParameters.put("Subreport", subReport);
						this.reportParameters.put("SUB_REPORT_DATA_SOURCE", subDs);
						reportDataGen.buildSubParamMap(this.reportParameters, csvSubDataString);
					}

					// Fill the report template with items from the data source
					JasperDesign jasperDesign;
					try {
						jasperDesign = JRXmlLoader.load(templateFileStream);
					} finally {
						templateFileStream.close();
					}
					JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);
					jasperPrint = JasperFillManager.fillReport(jasperReport, reportParameters, ds);

					// Clear unnecessary items to let the GC have them
					templateFileStream = null;
					csvDataString = null;
					csvSubDataString = null;
					ds = null;
					subDs = null;
					jasperDesign = null;
					jasperReport = null;
					reportParameters = null;
					System.gc();
				}
			} catch (Exception ex) {
				logger.error(ex);
				throw new CCException(ex.getMessage());
			}
		}
	}

	/**
	 * Velocity writes into a pipe on this thread while a TemplateCompiler reads from it on another
	 * thread. A pipe read and written by one thread would block once its buffer filled, so the
	 * compile must run elsewhere.
	 */
	private JasperReport compileTemplate(Template template, Context context) throws Exception {
		PipedInputStream  inStream  = null;

		try {
			
			BufferedWriter writer = null;
			Thread thread = null;
			TemplateCompiler compiler = null;
			try {
			    PipedOutputStream outStream = new PipedOutputStream();

			    writer = new BufferedWriter(new OutputStreamWriter(outStream));
			    inStream  = new PipedInputStream(outStream);
				compiler = new TemplateCompiler(inStream);
				thread = new Thread(compiler);
				thread.start();
	
				template.merge( context, writer);
			} catch (Exception e) {
				throw e;
			} finally {
				// Flushing and closing the writer even on failure gives the compiler thread end of
				// stream, so it can finish reading before join or after the rethrow.
				if (writer != null) {
					writer.flush();
					writer.close();
				}
			}
			// Joining after the close makes the compiled report visible to this thread. If
			// compilation failed, its exception is rethrown here.
			thread.join();
			if (compiler.error != null) {
				throw compiler.error;
			}

			return compiler.getJasperReport();
		} finally {
			// Closes the reading end of the pipe whether compilation succeeded or not.
			if (inStream != null)
				inStream.close();
		}
	}

	/**
	 * Compiles the report from the pipe on its own thread. Errors are printed and kept, not
	 * rethrown, so the result stays null on failure.
	 */
	private class TemplateCompiler implements Runnable {

		/**
		 * error and jasperReport are written on the compiler thread and read by compileTemplate
		 * only after thread.join.
		 */
		private PipedInputStream inStream;
		private Exception error;
		private JasperReport jasperReport;
		
		public TemplateCompiler(PipedInputStream pipedStream) {
			this.inStream = pipedStream;
		}
		
		public JasperReport getJasperReport() {
			return jasperReport;
		}
		
		public void run() {
			try {
				// Reads the merged JRXML from the pipe until the writer closes it.
				jasperReport = JasperCompileManager.compileReport(inStream);
			} catch (Exception io) {
				io.printStackTrace();
				error = io;
			}
		}
		
	}

	/**
	 * Create a JRDataSource from CSV data. This uses the special
	 * ControlCenterCSVDataSource that makes JasperReports understand the CSV
	 * data.
	 */
	private JRDataSource buildDataSource(String csvData) throws JRException {
		// Wraps the CSV text in a reader so ControlCenterCSVDataSource can parse it as report
		// rows.
		StringReader reader = new StringReader(csvData);
		JRDataSource ds = new ControlCenterCSVDataSource(reader);
		return ds;
	}

	/**
	 * Create a JRDataSource from Map data. This uses the special
	 * ControlCenterMapCSVDataSource that makes JasperReports understand the Map
	 * data.
	 */
	private JRDataSource buildSubReportDataSource(Map map, int parentIndex) throws JRException {
		// Gets the whole report parameter map plus the generator's parent index.
		JRDataSource ds = new ControlCenterMapCSVDataSource(map, parentIndex);
		return ds;
	}

	/**
	 * This method is invoked to prepare the dynamic jrxml file from the given
	 * values
	 * 
	 * @param values
	 */
	public void prepareDynamicReport(Map values) {
		try {
			initVelocity();
			context = new VelocityContext();
			addDataToContext(context, values);
			csvDataString = reportDataGen.generateCSVData(values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initializes the velocity engine, using a reference to the log.
	 * 
	 * @throws Exception
	 */
	private void initVelocity() throws Exception {
		String propsFile = "velocity.properties";
		// A missing velocity.properties leaves in null, and props.load then throws
		// NullPointerException, which prepareDynamicReport prints and swallows.
		InputStream in = getClass().getClassLoader().getResourceAsStream("velocity.properties");

		Properties props = new Properties();
		try {
			props.load(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}

		// Set after loading, so these log settings override any values in the properties file;
		// Velocity.init is called on every dynamic prepare.
		props.put("runtime.log", logFileName);
		props.put("runtime.log.logsystem.class", "com.obbenor.scc.client.gui.reporting.VelocityLogger");

		Velocity.init(props);
	}

	/**
	 * Fills the context with a fixed set of event columns.
	 * 
	 * @param context
	 */
	private void addDataToContext(VelocityContext context) {
		// Uses a fixed EVENTS column list from dbTable_EVENTS.xml in place of the columns chosen
		// by the user. Each column is bound by position, so NODE_ID, second in the list, gets
		// $F{COLUMN_2} and a String field COLUMN_2.
		String reportName = "";
		ReportProperties props = (ReportProperties) reportsProps.get(reportName);
		props = new ReportProperties("dbTable_EVENTS.xml");
		String[] columns = { "EVENT_TYPE", "NODE_ID", "PROC_NAME", "PROC_ID", "RET_CODE", "MSG_ID" };

		List columnList = new ArrayList();
		List fieldList = new ArrayList();
		for (int i = 0; i < columns.length; i++) {
			String column = columns[i];
			Column col = props.getColumn(column);
			columnList.add(col);
			col.setExpression("$F{COLUMN_" + (i + 1) + "}");

			Field f = new Field();
			f.setName("COLUMN_" + (i + 1));
			f.setClazzName("java.lang.String");

			fieldList.add(f);
		}

		context.put("title", props.getTitle());
		context.put("fieldList", fieldList);
		context.put("columnList", columnList);
		context.put("sql", "");
		context.put("headerString", props.getHeader());
		context.put("formattedDate", DateTimePreference.formatDatePreference(new java.util.Date()));
	}

	ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * The resource key "<reportType>.confFile" names the properties file, e.g. "dber.confFile" for
	 * dber. On the engine tier that name is prefixed with the configured reports directory.
	 */
	protected ReportProperties getReportProperties() {
		ReportProperties rptProperties = null;
		String key = rf.getString(this.reportType + ".confFile");

		if (this.isEngineTier()) {
			String path = ConfigMgr.getInstance().getReportsDir();
			String name = path + File.separator + key;
			rptProperties = ReportPropertiesFactory.getInstance().getProperties(name);
		} else {
			rptProperties = ReportPropertiesFactory.getInstance().getProperties(key);
		}
		return rptProperties;
	}

	/**
	 * Fills the context with the columns listed in the values under "columns".
	 * 
	 * @param context
	 * @param values
	 */
	private void addDataToContext(VelocityContext context, Map values) {
		String reportName = "";
		ReportProperties props = getReportProperties();

		Object[] columns = (Object[]) values.get("columns");

		List columnList = new ArrayList();
		List fieldList = new ArrayList();
		for (int i = 0; i < columns.length; i++) {
			String column = columns[i].toString();
			Column col = props.getColumn(column);
			columnList.add(col);
			col.setExpression("$F{COLUMN_" + (i + 1) + "}");

			Field f = new Field();
			f.setName("COLUMN_" + (i + 1));
			f.setClazzName("java.lang.String");

			fieldList.add(f);
		}

		context.put("title", props.getTitle());
		context.put("fieldList", fieldList);
		context.put("columnList", columnList);
		context.put("sql", "");
		context.put("headerString", props.getHeader());
		context.put("formattedDate", DateTimePreference.formatDatePreference(new java.util.Date()));
		context.put("criteria", reportParameters.get("criteria"));
		context.put("sort", reportParameters.get("sort"));

	}

	/**
	 * Opens the stored Cognos URL in a browser. On a malformed URL or a browser failure, and also
	 * when no URL is stored, it shows an error dialog on the main window.
	 */
	public void displayCognosReport() {
		String cognosURL = this.getCognosReportURL();
		if (cognosURL != null && cognosURL.length() > 0) {
			try {
				BrowserControl.displayURL(new URL(cognosURL), false);
			} catch (Exception ex) {
				logger.error(ex);
				CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(),
						(ex instanceof CCException ? ((CCException) ex).getFullMsg() : ex.toString()),
						rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
			}
		} else {
			CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), rf.getString("msg.cognosreports.error"),
					rf.getString("msg.cognosreports.error.check"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public boolean isEngineTier() {
		return isEngineTier;
	}

	public void setEngineTier(boolean isEngineTier) {
		this.isEngineTier = isEngineTier;
	}

	/**
	 * Replaces spaces with underscores in both the report type and the map value, so an object
	 * type "X Y" yields report type "configobject_X_Y" mapped to "X_Y".
	 */
	private static String createConfigTypeAndAddToMap(String objectType) {
		String repType = CONFIG_PREFIX + objectType;
		repType = repType.replace(" ", "_");
		objectType = objectType.replace(" ", "_");
		REPORT_TYPE_TO_OBJECT_TYPE.put(repType, objectType);
		return repType;
	}

	public String getCQuery() {
		return cQuery;
	}

	public void setCQuery(String query) {
		this.cQuery = query;
	}

	public String getCSpecFile() {
		return cSpecFile;
	}

	public void setCSpecFile(String specFile) {
		this.cSpecFile = specFile;
	}

}
