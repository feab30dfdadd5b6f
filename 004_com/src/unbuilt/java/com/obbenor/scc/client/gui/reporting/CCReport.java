package com.obbenor.scc.client.gui.reporting;

import com.obbenor.component.common.logging.LogManager;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.reporting.jasper.Column;
import com.obbenor.scc.client.gui.reporting.jasper.Field;
import com.obbenor.scc.client.gui.reporting.jasper.ReportProperties;
import com.obbenor.scc.client.gui.reporting.jasper.ReportPropertiesFactory;
import com.obbenor.scc.client.gui.reporting.jasper.datasource.ControlCenterCSVDataSource;
import com.obbenor.scc.client.gui.reporting.jasper.datasource.ControlCenterMapCSVDataSource;
import com.obbenor.scc.client.gui.reporting.reports.CCReportData;
import com.obbenor.scc.client.gui.reporting.reports.ReportsGUITierBehavior;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterAgent;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.ReportsTierBehavior;
import com.obbenor.scc.common.services.ObjectTypes;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.fill.JRFiller;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.view.save.JRCsvSaveContributor;
import net.sf.jasperreports.view.save.JRHtmlSaveContributor;
import net.sf.jasperreports.view.save.JRMultipleSheetsXlsSaveContributor;
import net.sf.jasperreports.view.save.JRPdfSaveContributor;
import net.sf.jasperreports.view.save.JRRtfSaveContributor;
import net.sf.jasperreports.view.save.JRSingleSheetXlsSaveContributor;
import net.sf.jasperreports.view.save.JRXmlSaveContributor;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.context.Context;
import org.xml.sax.SAXException;

/**
 * Builds a report in two phases: prepareReport turns the values map into CSV data and parameters,
 * then runReport or runReportAndDisplay fills a JasperPrint that displayReport or saveAs consume.
 */
public class CCReport implements Constants {

	private static final Logger logger = Logger.Factory.getLogger(CCReport.class);
	
	/**
	 * Shared by every instance, so prepareReport runs for only one report at a time across the
	 * whole class.
	 */
	private static Object lock = new Object();
	
	// Report type to report object name map
	public final static Map<String, String> REPORT_TYPE_TO_OBJECT_TYPE = new HashMap<String, String>();
	
	// Database Reports
	public static final String TYPE_DBER = "dber";
	public static final String TYPE_DBCD = "dbcd";
	public static final String TYPE_DBCE = "dbce";

	// Node Reports
	public static final String TYPE_CDPS = "cdps";
	public static final String TYPE_CDPD = "cdpd";
	public static final String TYPE_CEBS = "cebs";
	public static final String TYPE_CEBD = "cebd";
	public static final String TYPE_GISPS = "gisps";
	public static final String TYPE_GISPD = "gispd";
	public static final String TYPE_GISFT = "gisft";
	public static final String TYPE_FTPFT = "ftpft";
	public static final String TYPE_FAPS = "faps";

	// Alerts and Security Reports
	public static final String TYPE_ALERTS = "alerts";
	public static final String TYPE_USERSROLES = "usersroles";

	// Current Status Reports
	public static final String TYPE_LICENSE = "license";
	public static final String TYPE_STATUS = "status";
	public static final String TYPE_HIGHWATERMARK = "highwatermark";

	// Map Reports
	public static final String TYPE_NDMISSNETMAP = "ndmissnetmap";
	public static final String TYPE_NDINACTNETMAP = "ndinactivenetmap";
	public static final String TYPE_NDNETMAPSUMM = "ndnetmapsumm";
	public static final String TYPE_NDTOPOLOGY = "ndtopology";

	// Datavison Reports
	public static final String SLC_SUMMARY_DATAVISION = "slcSummaryDatavision";

	// Audit log report
	public static final String TYPE_AUDIT_LOG = "auditlog";

	// server inventory report
	public static final String TYPE_SERVER_INVENTORY = "serverInv";

	// SFG reports
	public static final String TYPE_SFG_ROUTE_PRODUCER = "sfgRouteProducer";
	public static final String TYPE_SFG_ROUTE_CONSUMER = "sfgRouteConsumer";

	// Advanced Report
	public static final String TYPE_MONFILETRANS = "monFileTrans";

	public static final String CONFIG_PREFIX = "configobject_";

	// configurable Object Reports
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
	
	
	// reporting constants
	private static final int REPORT_NAME_LIMIT = 17;
	// end of reporting constants

	// Private/Protected storage
	private String csvDataString; // The formatted CSV data
	private String csvSubDataString;
	private Map reportParameters;
	private CCReportData reportDataGen;
	InputStream templateFileStream;
	JRDataSource ds;
	JRDataSource subDs;
	JasperPrint jasperPrint;
	String reportType;
	Map values = new HashMap();
	/**
	 * Set only on the database (Velocity) path by prepareDynamicReport; runReport reads it for
	 * those types.
	 */
	VelocityContext context;

	/**
	 * Null until displayReport has run once.
	 */
	private CCJasperViewer viewer = null;
	
	private Map reportsProps = new HashMap();
	
	private ReportsTierBehavior behavior = null;
	/**
	 * False by default, so templates are fetched from the engine service unless
	 * setEngineTier(true) is called.
	 */
	private boolean isEngineTier = false;

	/**
	 * Constructor.
	 */
	public CCReport() {
		reportParameters = new HashMap();
		// Defaults to the GUI tier; a different behavior must be set before prepareReport, which
		// passes it to the data class lookup.
		this.behavior = new ReportsGUITierBehavior();
	}

	/**
	 * Get the reports tier behavior for this report
	 * object. The reports tier behavior is used as a strategy to
	 * affect the behavior of this object.
	 * 
	 * @return The reports tier behavior
	 */
	public ReportsTierBehavior getReportsTierBehavior() {
		return behavior;
	}
	
	/**
	 * Set the reports tier behavior for this report
	 * object. The reports tier behavior is used as a strategy to
	 * affect the behavior of this object.
	 * 
	 * @param behavior The reports tier behavior
	 */
	public void setReportsTierBehavior(ReportsTierBehavior behavior) {
		this.behavior = behavior;
	}
	
	 /**
	 * Generate the report data from the values in the map.
	 * 
	 * @param values - Map containing necessary elements for report 
	 * (report type, from, to date, ...)
	 * @exception CCException on errors
	 */
	public void prepareReport(Map values) throws FileNotFoundException, IOException, SAXException, CCException {
		synchronized (lock) {
			this.values = values;
			// reportType must not be null, since the type checks below call equals on it.
			this.reportType = (String) values.get("reporttype");
			reportDataGen = CCReportData.lookupReportDataClass(reportType, this.getReportsTierBehavior());
			reportParameters = reportDataGen.buildParamMap(values);
			// The three database report types build their layout from a Velocity template and
			// return early, so csvSubDataString is not set for them.
			if (reportType.equals(TYPE_DBER) || reportType.equals(TYPE_DBCD) || reportType.equals(TYPE_DBCE)) {
				prepareDynamicReport(values);
				return;
			}
	
			// Unlike the database-type check above, this match ignores case. Element 0 holds the
			// main report data and element 1 the subreport data.
			if("alerts".equalsIgnoreCase(reportType)) {
				String[] vals = reportDataGen.generateMultipleCSVData(values);
				csvDataString = vals[0];
				csvSubDataString = vals[1];
			}
			else
				csvDataString = reportDataGen.generateCSVData(values);
		}
	}
	
	/**
	 * Perform the jasper-based data fill of the report. Should only be called
	 * after prepareReport is called.
	 * 
	 * @exception CCException on errors
	 */
	public void runReport() throws CCException {
		if(null == reportDataGen)
			throw new CCException("CCReportData is uninitialized");
		
		// A null data string means nothing to report; jasperPrint is not assigned in this case.
		if (null == csvDataString) {
			logger.info("Skipping generation of report because of empty data set "
					+ reportDataGen.getJustFName());
		} else {

			try {
				//append date format so logo can show formatted date.
				this.reportParameters.put("DF_PARM", DateTimePreference.formatDatePreference(new Date()));

				// Relies on the context built by prepareDynamicReport, so prepareReport must have
				// run for this type.
				if (reportType.equals(TYPE_DBER) || reportType.equals(TYPE_DBCD) || reportType.equals(TYPE_DBCE)) {
					
					Template template = Velocity.getTemplate("BasicReport.vm");
					JasperReport jasperReport = compileTemplate(template, context);
					
					ds = buildDataSource(csvDataString);
					jasperPrint = JRFiller.fillReport(jasperReport, reportParameters, ds);
				}

				else {
					// Read in template into buffer
					templateFileStream = readTemplateFromEngine();

					// Build a datasource from the CSV file
					ds = buildDataSource(csvDataString);

					// Build a sub data source for reports which reference a subreport.
					String subReportName = reportDataGen.getSubReportName();
					// The compiled subreport and its data source go into the parameters before the
					// main fill, which looks them up under "Subreport" and
					// "SUB_REPORT_DATA_SOURCE".
					if (subReportName != null) {
						subDs = buildSubReportDataSource(reportParameters, reportDataGen.getParentIndex());
						InputStream templateFileStream1 = readTemplateFromEngine(subReportName);
						JasperDesign subDesign = JRXmlLoader.load(templateFileStream1);
						templateFileStream1.close();
						JasperReport subReport = JasperCompileManager.compileReport(subDesign);
						this.reportParameters.put("Subreport", subReport);
						this.reportParameters.put("SUB_REPORT_DATA_SOURCE", subDs);
						reportDataGen.buildSubParamMap(this.reportParameters, csvSubDataString);
					}

					// Fill the report template with items from the data source
					JasperDesign jasperDesign = JRXmlLoader.load(templateFileStream);
					templateFileStream.close();
					JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);
					jasperPrint = JRFiller.fillReport(jasperReport, reportParameters, ds);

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
	 * Perform the jasper-based data fill of the report and display it. Should only be called
	 * after prepareReport is called.
	 * 
	 * @exception CCException on errors
	 */
	public void runReportAndDisplay() throws CCException {
		
		// Fills only the single-template path: no subreport and no Velocity layout are built here.
		if(null == reportDataGen)
			throw new CCException("CCReportData is uninitialized");
		
		if (null == csvDataString) {
			logger.info("Skipping generation of report because of empty data set "
							+ reportDataGen.getJustFName());
		} else {

			try {
				//append date format so logo can show formatted date.
				this.reportParameters.put("DF_PARM", DateTimePreference.formatDatePreference(new Date()));

				// Read in template into buffer
				templateFileStream = readTemplateFromEngine();

				// Build a datasource from the CSV file
				ds = buildDataSource(csvDataString);

				// Fill the report template with items from the data source
				JasperDesign jasperDesign = JRXmlLoader.load(templateFileStream);
				templateFileStream.close();
				JasperReport jasperReport = JasperCompileManager
						.compileReport(jasperDesign);
				jasperPrint = JRFiller.fillReport(jasperReport, reportParameters, ds);

				// Clear unnecessary items to let the GC have them
				csvDataString = null;
				csvSubDataString = null;
				ds = null;
				subDs = null;
				jasperDesign = null;
				jasperReport = null;
				reportParameters = null;
				System.gc();

				// displayReport hands jasperPrint to the viewer and nulls it, so saveAs must come
				// before this call.
				displayReport();
			} catch (Exception ex) {
				logger.error(ex);
				throw new CCException(ex.getMessage());
			}
		}
	}

	/**
	 * Open the report template from the filesystem
	 */
	private InputStream readTemplateFromFilesystem() throws CCException {
		String jrxmlFilePath = reportDataGen.getTemplatePath();

		try {
			InputStream templateFileStream = new FileInputStream(jrxmlFilePath);
			if (templateFileStream == null)
				throw new CCException(
						"Unable to find report template on classpath "
								+ jrxmlFilePath);

			return templateFileStream;
		} catch (FileNotFoundException e) {
			throw new CCException(
					"Unable to find report template on classpath "
							+ jrxmlFilePath);
		}
	}

	/**
	 * This method is for reading the sub report template used by a report.
	 * Falls back to the conf/reports directory if the file is not found.
	 */

	private InputStream readTemplateFromFilesystem(String fileName)
			throws CCException {
		InputStream templateFileStream;

		try {
			templateFileStream = new FileInputStream(fileName);

			if (templateFileStream == null)
				throw new CCException(
						"Unable to find report template on classpath "
								+ fileName);
		} catch (FileNotFoundException e) {
			// Retry relative to the working directory; the first error is logged before the second
			// attempt.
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
	 * Read the report template. Outside the engine tier the template text is
	 * fetched from the engine service; on the engine tier it is read from the filesystem.
	 */

	private InputStream readTemplateFromEngine() throws MalformedObjectNameException, CCException {
		
		// Outside the engine tier only the bare file name is sent to the engine MBean, which
		// returns the template XML as a string. That string is turned into bytes with the platform
		// default charset.
		if (!isEngineTier) {

			String templateFilename = reportDataGen.getJustFName();

			ObjectName agentMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");

			ControlCenterProxy.getInstance();
			ControlCenterAgent ccAgent = (ControlCenterAgent) ControlCenterProxy.getAgent();
			String reportTemplateXML = (String) ccAgent.invokeMBeanMethod(agentMBean, "getReportTemplate", templateFilename);
			return new ByteArrayInputStream(reportTemplateXML.getBytes());
		}
		
		return readTemplateFromFilesystem();
	}

	/**
	 * Read the named (sub report) template. Outside the engine tier the template text is
	 * fetched from the engine service; on the engine tier it is read from the filesystem.
	 */

	private InputStream readTemplateFromEngine(String fileName) throws MalformedObjectNameException, CCException {
		
		if (!isEngineTier) {
			ObjectName agentMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");

			ControlCenterProxy.getInstance();
			ControlCenterAgent ccAgent = (ControlCenterAgent) ControlCenterProxy.getAgent();
			String reportTemplateXML = (String) ccAgent.invokeMBeanMethod(agentMBean, "getReportTemplate", fileName);
			return new ByteArrayInputStream(reportTemplateXML.getBytes());
		}
		
		return readTemplateFromFilesystem(fileName);
	}
	
	
	/**
	 * Builds and displays a sample dynamic report of the EVENTS table.
	 */
	public void getDynamicReportTemplate() {
		// Sample report on a fixed set of EVENTS columns. Every exception is printed and
		// swallowed, so the caller sees no failure.
		try {
			initVelocity();
			VelocityContext context = new VelocityContext();

			//Sample for event table
			addDataToContext(context);			
			
			//append date format so logo can show formatted date.
			this.reportParameters.put("DF_PARM", DateTimePreference.formatDatePreference(new Date()));
			
			
			Template template = Velocity.getTemplate("BasicReport.vm");
			JasperReport jasperReport = compileTemplate(template, context);
			
	
			String sql = "SELECT EVENT_TYPE, NODE_ID, PROC_NAME, PROC_ID, RET_CODE, MSG_ID FROM EVENTS";

			ControlCenterProxy cc = ControlCenterProxy.getInstance();

			cc.logon("admin", "", "reports-host.example", "58080", 0, false);
			String s = ControlCenterProxy.getAgent().query2csv(sql, 30, CCTimeZones.getDefault());

			ds = buildDataSource(s);
			jasperPrint = JRFiller.fillReport(jasperReport, reportParameters,	ds);
	
	
			// Clear unnecessary items to let the GC have them
			csvDataString = null;
			csvSubDataString = null;
			ds = null;
			subDs = null;
			jasperReport = null;
			reportParameters = null;
			System.gc();
	
			displayReport();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	
	/**
	 * The parameter map is rebuilt before addDataToContext because that method copies "criteria"
	 * and "sort" from it. Failures are printed and swallowed, leaving context and csvDataString as
	 * they were.
	 */
	public void prepareDynamicReport(Map values) {
		try {
			initVelocity();
			this.reportParameters = reportDataGen.buildParamMap(values);
			context = new VelocityContext();
			addDataToContext(context, values);
			csvDataString = reportDataGen.generateCSVData(values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on every dynamic report. If velocity.properties is not on the classpath, load fails
	 * and the exception reaches the caller. A configured log file name overrides runtime.log.
	 */
	private void initVelocity() throws Exception {
		String propsFile = "velocity.properties";
		InputStream in = getClass().getClassLoader().getResourceAsStream("velocity.properties");
		Properties props = new Properties();
		props.load(in);
		in.close();

		// check if a log file has been specified, if so use it.
		String logFileName = LogManager.getProperty("log.file.name");		
		if (logFileName != null)
			props.put("runtime.log", logFileName);

		// set VelocityLogger as the logging system so the velocity logging goes to the appropriate option. 
		props.put("runtime.log.logsystem.class", "com.obbenor.scc.client.gui.reporting.VelocityLogger");
				
		Velocity.init(props);
	}

	private void addDataToContext(VelocityContext context) {
		String reportName = "";

		ReportProperties props = (ReportProperties) reportsProps.get(reportName);

		props = new ReportProperties("dbTable_EVENTS.xml");

		String[] columns = { "EVENT_TYPE", "NODE_ID", "PROC_NAME", "PROC_ID", "RET_CODE", "MSG_ID" };

		List columnList = new ArrayList();
		List fieldList = new ArrayList();

		// Column i is bound to field COLUMN_(i+1); for example, the third column reads
		// $F{COLUMN_3}. Every field is typed as a String.
		for (int i = 0; i < columns.length; i++) {
			String column = columns[i];
			com.obbenor.scc.client.gui.reporting.jasper.Column col = props.getColumn(column);
			columnList.add(col);
			col.setExpression("$F{COLUMN_" + (i + 1) + "}");

			com.obbenor.scc.client.gui.reporting.jasper.Field f = new com.obbenor.scc.client.gui.reporting.jasper.Field();
			f.setName("COLUMN_" + (i + 1));
			f.setClazzName("java.lang.String");
			fieldList.add(f);
		}

		context.put("title", props.getTitle());
		context.put("fieldList", fieldList);
		context.put("columnList", columnList);
		context.put("sql", "");

		context.put("headerString", props.getHeader());

		context.put("formattedDate", DateTimePreference.formatDatePreference(new Date()));
	}

	/**
	 * Created per instance when the object is constructed, before the constructor body runs.
	 */
	ResourcesFactory rf = ResourcesFactory.getInstance();
	
	/**
	 * Looks up the configuration key formed from the type; for the type "dber" the key is
	 * "dber.confFile".
	 */
	protected ReportProperties getReportProperties() {
		return ReportPropertiesFactory.getInstance().getProperties(rf.getString(reportType + ".confFile"));
	}
	
	private void addDataToContext(VelocityContext context, Map values) {
		String reportName = "";

		ReportProperties props = getReportProperties();

		// values must hold an Object[] under "columns"; its order fixes the COLUMN_n numbering,
		// and each entry's toString names the column.
		Object[] columns = (Object[])values.get("columns");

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

		context.put("formattedDate", DateTimePreference.formatDatePreference(new Date()));
		context.put("criteria", reportParameters.get("criteria"));
		context.put("sort", reportParameters.get("sort"));
	}
	
	
	/**
	 * Velocity writes the merged template into one end of a pipe while a second thread compiles
	 * from the other end. A pipe read and written by a single thread can block once its buffer
	 * fills.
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
				// The reader starts before merge so the pipe is drained while it is written.
				thread.start();
	
				template.merge( context, writer);
			} catch (Exception e) {
				throw e;
			} finally {
				// Closing the writer gives the compiler end-of-stream; without it the compile
				// would never finish and join would wait forever.
				if (writer != null) {
					writer.flush();
					writer.close();
				}
			}
			// Joining after the close makes the compiled report visible to this thread. If
			// compilation failed, its exception is thrown here.
			thread.join();
			if (compiler.error != null)
				throw compiler.error;

			return compiler.getJasperReport();
		} finally {
			if (inStream != null)
				inStream.close();
		}
	}
	
	
	/**
	 * Compiles the report from the pipe on its own thread. Errors are printed and kept for the
	 * caller, so the result stays null on failure.
	 */
	private class TemplateCompiler implements Runnable {

		private PipedInputStream inStream;
		private JasperReport jasperReport;
		private Exception error;
		
		public TemplateCompiler(PipedInputStream pipedStream) {
			this.inStream = pipedStream;
		}
		
		public JasperReport getJasperReport() {
			return jasperReport;
		}
		
		public void run() {
			try {
				jasperReport = JasperCompileManager.compileReport(inStream);
			} catch (Exception io) {
				error = io;
				io.printStackTrace();
			}
		}
		
	}
	
	
	/**
	 * Display the filled report in a viewer window. The report name is
	 * truncated to REPORT_NAME_LIMIT characters.
	 */
	public void displayReport() throws JRException {
		// Requires a filled jasperPrint. A 20-character name, for example, is shown as its first
		// 17 characters.
		boolean exitOnClose = false;
		String newName = jasperPrint.getName();
		try {
			// A null name throws here; the error is logged and the name set back unchanged.
			if (newName.length() > REPORT_NAME_LIMIT)
				newName = newName.substring(0, REPORT_NAME_LIMIT);
		} catch (Throwable e) {
			logger.error("Problem with Report Name", e);
		}
		jasperPrint.setName(newName);

		viewer = new CCJasperViewer(jasperPrint, exitOnClose);

		// From here the viewer holds the print; this object keeps no reference to it.
		jasperPrint = null;
		System.gc();

		// Display the report
		viewer.setVisible(true);

	}

	/**
	 * Used in situations where the underlying panel gets focus. This would
	 * generally occur after bringing up an error dialog during report display.
	 */
	public void requestViewerFocus() {
		if (viewer != null) {
			viewer.requestFocus();
		}
	}

	/**
	 * Create a JRDataSource from CSV data. This uses the special
	 * ControlCenterCSVDataSource that makes JasperReports understand the CSV
	 * data.
	 */
	private JRDataSource buildDataSource(String csvData) throws JRException {
		// csvData must not be null; StringReader rejects a null string.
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
		// The subreport rows come from the report parameter map, using the parent index supplied
		// by the data class.
		JRDataSource ds = new ControlCenterMapCSVDataSource(map, parentIndex);
		return ds;
	}

	/**
	 * Save the JasperReport to the specified type.
	 */
	public void saveAs(String type, File file) throws JRException {
		// Requires a filled jasperPrint, and the name is truncated as in displayReport. Types are
		// matched ignoring case, including the exact labels "XLS(Single Sheet)" and "XLS(Multiple
		// Sheets)". A null or unknown type throws RuntimeException.
		String newName = jasperPrint.getName();
		try {
			if (jasperPrint.getName().length() > REPORT_NAME_LIMIT)
				newName = jasperPrint.getName().substring(0,REPORT_NAME_LIMIT);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		jasperPrint.setName(newName);


		if ((type != null) && (type.equalsIgnoreCase("PDF"))) {
			JRPdfSaveContributor pdf = JRPdfSaveContributor.getInstance();
			pdf.save(jasperPrint, file);
		} else if ((type != null) && (type.equalsIgnoreCase("HTML") || type.equalsIgnoreCase("HTM"))) {
			JRHtmlSaveContributor.getInstance().save(jasperPrint, file);
		} else if ((type != null) && (type.equalsIgnoreCase("XLS(Single Sheet)"))) {
			JRSingleSheetXlsSaveContributor.getInstance().save(jasperPrint, file);
		} else if ((type != null) && (type.equalsIgnoreCase("XLS(Multiple Sheets)"))) {
			JRMultipleSheetsXlsSaveContributor.getInstance().save(jasperPrint, file);
		} else if ((type != null) && (type.equalsIgnoreCase("CSV"))) {
			JRCsvSaveContributor.getInstance().save(jasperPrint, file);
		} else if ((type != null) && (type.equalsIgnoreCase("RTF"))) {
			JRRtfSaveContributor.getInstance().save(jasperPrint, file);
		} else if ((type != null) && (type.equalsIgnoreCase("XML"))) {
			JRXmlSaveContributor.getInstance().save(jasperPrint, file);
		} else {
			throw new RuntimeException("Unknown output format :" + type);
		}
	}

	public boolean isEngineTier() {
		return isEngineTier;
	}

	/**
	 * Set whether this report runs on the engine tier
	 * @param isEngineTier
	 */
	public void setEngineTier(boolean isEngineTier) {
		this.isEngineTier = isEngineTier;
	}
	
	/**
	 * Spaces become underscores in both key and value; an object type "A B" gives key
	 * "configobject_A_B" mapped to "A_B".
	 */
	private static String createConfigTypeAndAddToMap(String objectType) {
		String repType = CONFIG_PREFIX + objectType;
		repType = repType.replace(" ", "_");
		objectType = objectType.replace(" ", "_");
		REPORT_TYPE_TO_OBJECT_TYPE.put(repType, objectType);
		return repType;
	}
	
}
