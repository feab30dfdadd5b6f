/*
 * Registers fixed analysis documents on a TEMServer and then reads back per-computer values of one
 * reported property. Configuration comes from the same properties file keys used for task
 * creation, or from constructor arguments, and init builds the TEMServer. getAnalyses supplies the
 * XML. main adds each document to the master site, keeps the returned TEMAnalysis objects and
 * queries property values by their IDs.
 */
package com.obbenor.scc.tem;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MonitorTEM {
	
	private static final String TEM_USER_ID = "temUserID";
	private static final String TEM_PASSWORD = "temPassword";
	private static final String TEM_HOST = "temHost";
	private static final String TEM_PORT = "temPort";
	private static final String TRUST_STORE_PATHNAME = "trustStorePathname";
	private static final String TRUST_STORE_PASSWORD = "trustStorePassword";
	private static final String PROPERTIES_PATHNAME = "propertiesPathname";
	/**
	 * Resolved once when the class loads, from the propertiesPathname system property, with a
	 * fixed relative path as the default.
	 */
	private static final String PROPERTIES = System.getProperty(PROPERTIES_PATHNAME, "conf/resources/TEMTask.properties");

	private String temHost;
	private int temPort;
	private String temUserID;
	private String temPassword;
	private String trustStoreFilename;
	private String trustStorePassword;
	private TEMServer tem;
	
	public MonitorTEM() throws Exception {
		Properties properties = new Properties();
		try (FileInputStream inStream = new FileInputStream(PROPERTIES)) {
			properties.load(inStream);
		}
		catch (Exception e) {
			throw new Exception("Error opening property file: " + e.getMessage());
		}

		this.temHost = properties.getProperty(TEM_HOST);
		// The port falls back to a built-in default when absent; a non-numeric value throws
		// NumberFormatException outside the catch above.
		this.temPort = Integer.parseInt(properties.getProperty(TEM_PORT, "52311"));
		this.temUserID = properties.getProperty(TEM_USER_ID);
		this.temPassword = properties.getProperty(TEM_PASSWORD);
		this.trustStoreFilename = properties.getProperty(TRUST_STORE_PATHNAME);
		this.trustStorePassword = properties.getProperty(TRUST_STORE_PASSWORD, "changeit");

		init();
	}
	
	public MonitorTEM(String temHost, int temPort, String temUserID, String temPassword,
			String trustStoreFilename, String trustStorePassword) throws Exception {
		this.temHost = temHost;
		this.temPort = temPort;
		this.temUserID = temUserID;
		this.temPassword = temPassword;
		this.trustStoreFilename = trustStoreFilename;
		this.trustStorePassword = trustStorePassword;
		
		init();
	}
	
	private void init() throws Exception {
		this.tem = new TEMServer(temHost, temPort, temUserID, temPassword, trustStoreFilename, trustStorePassword);
	}
	
	/**
	 * Returns two analysis documents as XML strings in a fixed order. The first has one property
	 * whose relevance yields a comma-separated record per computer, or "n/a" when nothing is
	 * found. The second lists operating system, client and network properties. Both carry
	 * SourceReleaseDate in the yyyy-MM-dd form that TEMAnalysis parses.
	 */
	public static List<String> getAnalyses() {
		
		List<String> analyses = new ArrayList<String>();
		
		// Inserted into the first document only; the second document has its release date written
		// inline.
		String sourceReleaseDate = "2013-02-27";
		String cdInfo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><BES xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"BES.xsd\"><Analysis><Title>Connect:Direct Info</Title><Description>Tells if Connect:Direct is installed and if so provides related properties</Description><GroupRelevance JoinByIntersection=\"false\"><SearchComponentRelevance Comparison=\"IsTrue\"><Relevance>(unix of it) of operating system or (windows of it) of operating system</Relevance></SearchComponentRelevance></GroupRelevance><Source>Internal</Source><SourceReleaseDate>" + sourceReleaseDate + "</SourceReleaseDate><Domain>BESC</Domain><Property Name=\"Connect:Direct info\" ID=\"1\"><![CDATA[if (unix of it) of operating system then (if (exists folder \"ConnectDirect\" of folder \"/opt/IBM\" and 0 < number of folders of folder \"/opt/IBM/ConnectDirect\") then ((concatenation of ((key \"LNOD\" of file it);\",\";(key \"VRM\" of file it);\",\";(key \"IPAD\" of file it);\";\";(key \"PORT\" of file it)) of (concatenation of (\"/opt/IBM/ConnectDirect/\";it;\"/deployDir/idInfoFile.txt\"))) of (names of folders of folder \"/opt/IBM/ConnectDirect\")) else \"n/a\") else ((name of it & \",\" & (value (\"C:D VRMF Version\") of keys of it as string | value (\"C:D Version\") of keys of it as string) & \",\" & value \"tcp.api.port\" of keys of keys of it as string) of keys of keys ((\"HKEY_LOCAL_MACHINE\\SOFTWARE\\Sterling Commerce\\Connect:Direct for Windows NT\\v\" & it) of (elements of set of (\"4.0.00\";\"4.1.00\";\"4.2.00\";\"4.3.00\";\"4.4.00\";\"4.4.01\";\"4.5.00\";\"4.5.01\";\"4.6.00\";\"5.2.00\"))) of x32 registry)]]></Property></Analysis></BES>";
		analyses.add(cdInfo);
		
		String serverInfo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><BES xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"BES.xsd\"><Analysis><Title>Example Server info analysis</Title><Description>Tells about the servers</Description><Relevance>true</Relevance><Source>Internal</Source><SourceReleaseDate>2013-04-02</SourceReleaseDate><Property Name=\"OS\" ID=\"1\">operating system</Property><Property Name=\"Last boot time\" ID=\"2\">boot time of operating system</Property><Property Name=\"Client version\" ID=\"3\">version of client</Property><Property Name=\"Address\" ID=\"4\">address of adapters of network</Property><Property Name=\"Addresses\" ID=\"5\">addresses of ip interfaces of network</Property></Analysis></BES>";
		analyses.add(serverInfo);
		
		return analyses;
	}

	/*
	 * This method exists simply so that this utility can be run in stand-alone mode.
	 */
	public static void main(String[] args) throws Exception {
		
		// Connection values are fixed here rather than read from the properties file.
		MonitorTEM worker = new MonitorTEM("203.0.113.10", 52311, "temuser", "<PASSWORD>", "C:\\cacerts_example", "changeit");
		List<String> analyses = MonitorTEM.getAnalyses();
		List<TEMAnalysis> tas = new ArrayList<TEMAnalysis>();
		for (String analysis: analyses) {
			System.out.println("About to add: " + analysis);
			// Passing master with a null site name is accepted, because
			// TEMAnalysis.validateSiteTypeSiteName demands a site name only for other site types.
			TEMAnalysis ta = worker.tem.addAnalysis("master", null, analysis, true);
			System.out.println("Added analysis " + ta.getName() + " (" + ta.getID() + ")");
			tas.add(ta);
		}
		
		System.out.println();
		System.out.println("Looking for Connect:Directs...");
		System.out.println();
		int count = 0;
		for (TEMAnalysis ta: tas) {
			// The property is looked up by the name given in the first analysis and by each stored
			// analysis ID. "n/a" is the same text that this analysis reports when nothing is
			// found.
			List<TEMProperty> props = worker.tem.getPropertyValues("Connect:Direct info", ta.getID(), "n/a");
			for (TEMProperty p: props) {
				// count totals every returned value across all stored analyses.
				count++;
				// Value is "<node name>,<version>,<API address/port>"
				String[] values = p.getValue().split(",");
				// On the Unix branch the third field is the address and port joined by a
				// semicolon, so "N,V,A;P" gives values[2] as "A;P". The Windows branch puts only
				// the port in that field.
				System.out.println("Computer " + p.getComputerName() + " has Connect:Direct version " + values[1] + ", node name is " + values[0] + " and API address/port are " + values[2]);
			}
			
		}
		System.out.println();
		System.out.println("Found " + count + " servers");
		System.out.println();
		System.out.println("That's all folks!!!");
	}

}
