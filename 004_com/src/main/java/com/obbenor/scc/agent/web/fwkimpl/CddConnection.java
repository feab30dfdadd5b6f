/*
 * Wraps one node of type "CD" held by the control center proxy. It keeps copies of the node's id,
 * OS, version, description, status, host, API port and user in fields and turns them into display
 * strings. An instance is built either from an existing CCNode, whose attributes are read once at
 * construction, or from user-entered values that addConnection pushes to the proxy as a new node.
 * Most setters write both the field and the matching ccNode attribute, and updateConnection then
 * sends ccNode's XML to the proxy, so edits reach the server only after that call. The certificate
 * and cipher methods each build a new remote helper around this instance.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class contains configuration information for a Connect Direct connection
 *
 */
public class CddConnection implements Constants {

	private String connName;
	private String OS;
	private String version;
	private String description;
	private CCNode ccNode;
	/**
	 * Read once from the node at construction and not refreshed by any method here.
	 */
	private String serverStatus;

	private String hostName;
	private String apiPort;
	private String userID;
	private String password;
	
	//****************************
	// Constructors
	//****************************
	CddConnection( String connName ) {
		// Looks the node up by id through the proxy singleton, then copies its attributes through
		// the CCNode constructor.
		this( ControlCenterProxy.getInstance().getNode( connName ) );
	}
	
	/**
	 * Each value is copied from the node once, so later changes on the node do not show in these
	 * fields; the setters below keep ccNode in step with the fields instead.
	 */
	CddConnection( CCNode ccNode ) {

		this.ccNode = ccNode;
		this.connName = this.ccNode.getId( );
		this.OS = this.ccNode.getAttribute( "systemOS" );
		this.version = this.ccNode.getAttribute( "systemVersion" );
		this.description = this.ccNode.getDescription( );
		this.serverStatus = this.ccNode.getStatus();
		this.hostName = ccNode.getAttribute( "hostName" );
		this.userID = ccNode.getAttribute( "userId" );
		// An API port of -1 is stored as a single space, not an empty string, so getApiPort
		// returns " " for it.
		this.apiPort = ccNode.getApiPort( ) == -1 ? " " : Integer.toString( ccNode.getApiPort( ));
	}
	
	CddConnection(String connName, String description, String hostname, String apiPort, String userID, String password) throws CCException {
		// Creates the node on the server while constructing; if the proxy throws CCException, the
		// constructor fails and no instance is returned.
		this.addConnection(connName, description, hostname, apiPort, userID, password);
	}
	
	
	//****************************
	// public methods
	//****************************
	public void addConnection(String name, String description, String hostname, String apiPort, String userID, String password) throws CCException {

		// The values go into the fields first, because the no-argument addConnection builds the
		// node only from the fields.
		this.connName = name;
		this.description = description;
		this.hostName = hostname;
		this.apiPort = apiPort;
		this.userID = userID;
		this.password = password;
		
		this.addConnection();
	}
	public void addConnection() throws CCException {

        // The name doubles as both id and serviceId, the type is fixed to "CD" with protocol
        // TCPIP, and the monitoring flags are preset for every new node.
        HashMap<String, String> nodeAttribs = new HashMap<>();
  		nodeAttribs.put("id", this.connName);
		nodeAttribs.put("serviceId", this.connName);
		nodeAttribs.put("desc", this.description);
		nodeAttribs.put("hostName", this.hostName);
		nodeAttribs.put("apiPort", this.apiPort);
		nodeAttribs.put("userId", this.userID);
		nodeAttribs.put("password", this.password);
		nodeAttribs.put("nodeType", "CD");
		nodeAttribs.put("notMonitorFileAgents", "true");
		nodeAttribs.put("applyMetadataRules", "true");
		nodeAttribs.put("notMonitored", "true");
		nodeAttribs.put("notManaged", "false");
		nodeAttribs.put("protocol", "TCPIP");
		nodeAttribs.put("serviceType", NodeTypesCatalog.CD_STR);
		
		CCNode connection = CCNode.createNode(nodeAttribs);
		// serviceClass is set on the created node rather than in the map given to createNode.
		connection.setAttribute( "serviceClass", "com.obbenor.scc.agent.services.node.cd.CDNodeService" );
		ControlCenterProxy ccpi = ControlCenterProxy.getInstance();
		// The XML is sent to the proxy before the node is added locally; if createNode throws,
		// addNode is skipped and ccNode keeps its previous value.
		ccpi.createNode( connection.getXMLString(connection) );
		ccpi.addNode( connection );
		
		// succeeded!
		ccNode = connection;
	}
		
	public void updateConnection( ) throws CCException {
	
		// Sends ccNode as it stands, so only changes already written into ccNode are included, and
		// a name changed with setName is not among them.
		ControlCenterProxy.getInstance().updateNode( ccNode.getXMLString() );
	}
	
	public void deleteConnection( CddConnection conn) throws CCException {		
		// Removes the node of the connection passed in, through the object returned by
		// ControlCenterProxy.getAgent(), not this instance's own node.
		ControlCenterProxy.getAgent().removeNode(conn.ccNode);
	}
	
	public void setName(String name) {
		// Unlike the other setters, this changes only the local field and does not touch ccNode.
		this.connName = name; 
	}
	
	public String getName() {
		if ( this.connName == null )
			return "";
		return this.connName;
	}
	 
	public String getOS() {
		if ( this.OS == null )
			return "";
		
		// An OS of "Unknown" in any letter case is shown as "Unavailable"; the formatting methods
		// then treat it like any other unrecognised OS.
		if(this.OS.compareToIgnoreCase("Unknown") == 0)
			return "Unavailable";
		
		return this.OS;
	}

	public boolean isSecurePlusInstalled() {
		// True only for the exact lowercase string "true" in the secure_node attribute.
		return this.ccNode.getAttribute("secure_node").equals("true");
	}
	
	public String getVersion() {
		if ( this.version == null )
			return "";
		
		return this.version;
	}
	
	public void setUserID(String userid) {
		this.userID = userid;
		this.ccNode.setAttribute( "userId", this.userID);
	}
	
	public String getUserID() {
		if ( this.userID == null )
			return "";
		
		return this.userID;
	}
	
	public void password(String password) {
		this.password = password;
		this.ccNode.setAttribute( "password", this.password);
	}
	
	public boolean isSecureApi() {
		return this.ccNode.isSecurePlusEnabled();
	}
	
	/**
	 * Joins version and build as "version - build" when both are non-empty, otherwise uses
	 * whichever is present. For example, OS WINDOWS with version "1234567" gives "1.2.34 - 567".
	 * An unrecognised OS yields an empty build, so the raw version is returned.
	 */
	public String getVersionAndBuildFormatted() {
		if ( this.version == null )
			return "";
		
		StringBuilder versionBuild = new StringBuilder();
		String ver = getVersionFormatted();
		String bld = getBuildFormatted();
		if ( !ver.isEmpty() && !bld.isEmpty() ) {
			versionBuild.append(ver);
			versionBuild.append(" - ");
			versionBuild.append(bld);
		} else if ( !ver.isEmpty() ) {
			versionBuild.append(ver);
		} else if ( !bld.isEmpty() ) {
			versionBuild.append(bld);
		} else {
			// Reached when both formatted parts are empty, for example with an empty version
			// string.
			versionBuild.append(this.version);
		}
		return versionBuild.toString();
	}
		
	public String getVersionFormatted() {
		if ( this.version == null )
			return "";
		
		return formatVersion( this.version );
	}
	
	public String getBuildFormatted() {
		if ( this.version == null )
			return "";
		
		return formatBuildNum( this.version );
	}
	
	public void setDescription(String desc) {
		this.description = desc;
		this.ccNode.setAttribute( "desc", this.description);
	}
	
	public String getDescription() {

		if ( this.description == null )
			return "";

		return this.description;
	}
	
	public CCNode getCCNode( ) {
		return ccNode;
	}
	
	public String getServerStatus( ) {
		if ( this.serverStatus == null )
			return "";
		
		return this.serverStatus;
	}
	
	public void setHostName(String host) {
		this.hostName = host;
		this.ccNode.setAttribute( "hostName", this.hostName);
	}
	
	public String getHostName() {

		if ( this.hostName == null )
			return "";

		return this.hostName;
	}
	
	public void setApiPort(String apiPort) {

		this.apiPort = apiPort;
		this.ccNode.setAttribute( "apiPort", this.apiPort);
	}
	
	public String getApiPort( ) {

		if ( this.apiPort == null )
			return "";		

		return this.apiPort;
	}

	public ArrayList<String> getTrustedFilesList() throws Exception {
		// Each call creates a new CddSecurePlusRemote for this connection; nothing is cached
		// between calls.
		CddSecurePlusRemote remoteInfo = new CddSecurePlusRemote(this);		
		return remoteInfo.getAvailableTrustedCerts();
	}
	
	public String getTrustedDetailAll(String trustedFileName) throws Exception {
		CddSecurePlusTrustedCertList trustList = new CddSecurePlusTrustedCertList(this);
		CddSecurePlusTrustedCert trustFile = null;
		// Ids are matched without regard to case, and the loop does not stop at the first hit, so
		// the last matching entry is the one used.
		for(int i = 0; i < trustList.size(); i++){
			if(trustList.get(i).getId().equalsIgnoreCase(trustedFileName))
				trustFile = trustList.get(i);
		}
		String trustDetail = "";
		if(trustFile != null) {
			int count = trustFile.getX509ListSize();
			for(int i = 0; i < count; i++){
				// Each certificate's text is followed by three HTML line breaks; an unmatched file
				// name yields an empty string.
				trustDetail += trustFile.certToString(i) + "<br><br><br>";
			}
		}
		return trustDetail;
	}
	
	public ArrayList<String> getKeycertList() throws Exception {
		CddSecurePlusRemote remoteInfo = new CddSecurePlusRemote(this);		
		return remoteInfo.getAvailableKeyCerts();
	}
	
	public String getKeycertDetailAll(String keycertFileName) throws Exception {
		CddSecurePlusKeyCertList keycertList = new CddSecurePlusKeyCertList(this);
		CddSecurePlusKeyCert keycertFile = null;
		for(int i = 0; i < keycertList.size(); i++)	{
			// Same lookup as for trusted files: case-insensitive, the last match wins, and the
			// result is empty when nothing matches.
			if(keycertList.get(i).getId().equalsIgnoreCase(keycertFileName))
				keycertFile = keycertList.get(i);
		}
		String keycertDetail = "";
		if(keycertFile != null) {
			int count = keycertFile.getX509ListSize();
			for(int i = 0; i < count; i++){
				keycertDetail += keycertFile.certToString(i) + "<br><br><br>";
			}
		}
		return keycertDetail;
	}
	
	public ArrayList<String> getCiphersAll() throws Exception {
		CddSecurePlusRemote remoteInfo = new CddSecurePlusRemote(this);		
		return remoteInfo.getAvailableCiphers();
	}
	 	
	//****************************
	// private methods
	//****************************
	private String formatVersion( String ver ) {
		
		String retVer = "";
		// Picks the layout by OS name, case-insensitively; any other OS, including the
		// "Unavailable" and empty results of getOS, gets the version unchanged.
		if ( getOS().compareToIgnoreCase("WINDOWS") == 0 ) {
			retVer = formatVersionWindows( ver );
		
		} else if ( getOS().compareToIgnoreCase("UNIX") == 0 ) {
			retVer = formatVersionUnix( ver );
			
		} else {
	
			// Reads the field through getVersion rather than using the ver parameter; the only
			// caller passes that same field.
			retVer = getVersion( );
		}
	
		return retVer;
	}
	
	private String formatVersionWindows( String ver ) {
		
		StringBuilder retVer = new StringBuilder( );
		
		// A 4-character value keeps its first two characters and adds a fixed "00", so "1234"
		// gives "1.2.00". A 7-character value uses characters 3 and 4 as the third part, so
		// "1234567" gives "1.2.34". Other lengths pass through unchanged.
		if ( ver.length( ) == 4 ) {
			retVer.append(ver.substring(0, 1));
			retVer.append(".");
			retVer.append(ver.substring(1, 2));
			retVer.append(".00");
			
		} else if ( ver.length( ) == 7 ) {
			retVer.append(ver.substring(0, 1));
			retVer.append(".");
			retVer.append(ver.substring(1, 2));
			retVer.append(".");
			retVer.append(ver.substring(2, 4));
		} else {
			retVer.append( ver );
		}
		
		
		return retVer.toString();
	}
	
	private String formatVersionUnix( String ver ) {
		
		StringBuilder retVer = new StringBuilder( );
		// Only 9-character values are reshaped, and the third character gets a leading zero:
		// "123456789" gives "1.2.03".
		if ( ver.length( ) == 9 ) {
			retVer.append(ver.substring(0, 1));
			retVer.append(".");
			retVer.append(ver.substring(1, 2));
			retVer.append(".0");
			retVer.append(ver.substring(2, 3));
		} else {
			retVer.append( ver );
		}
		
		return retVer.toString();
	}
	
	private String formatBuildNum( String build ) {
		
		String buildNumber = "";
		// Only WINDOWS and UNIX produce a build number; any other OS leaves it empty.
		String tempOS = getOS();
		
		if ( tempOS.compareToIgnoreCase("WINDOWS") == 0 ) { 
			buildNumber = formatBuildNumWindows(build);
			
		} else if ( tempOS.compareToIgnoreCase("UNIX") == 0 ) { 
			buildNumber = formatBuildNumUnix(build);
			
		}

		return buildNumber;
	}
	
	private String formatBuildNumWindows( String build ) {
		
		StringBuilder buildNumber = new StringBuilder();
		
		// A 4-character value gives "0" plus its last two characters, so "1234" gives "034". A
		// 7-character value gives its last three, so "1234567" gives "567". Any other length gives
		// an empty string.
		if ( build.length() == 4) {
			buildNumber.append( "0" );
			buildNumber.append( build.substring(2) );
			
		} else if ( build.length( ) == 7 ) {
			buildNumber.append( build.substring(4) );
		}
		
		return buildNumber.toString( );
	}
	
	private String formatBuildNumUnix( String build ) {
		
		StringBuilder buildNumber = new StringBuilder();
		
		// Reorders the character pairs at positions 5-6, 7-8 and 3-4 into a slash-separated
		// string, so "123456789" gives "67/89/45"; other lengths give an empty string.
		if ( build.length( ) == 9 ) {
			buildNumber.append( build.substring(5,7) );
			buildNumber.append( '/' );
			buildNumber.append( build.substring(7,9) );
			buildNumber.append( '/' );
			buildNumber.append( build.substring(3, 5) );
		}

		return buildNumber.toString( );
	}
	


}
