/*
 * Manages a session to an OS/400 node: signOn opens a Toolbox AS400 sign-on, a CommandCall for CL
 * commands and a JDBC connection, then reads start-up parameters (node name, key file, TCP host
 * and port) through that connection and checks the product version. The AS400 object, the
 * CommandCall and the Connection are shared by every later call, so signOn must succeed before
 * license, process, statistics or netmap queries run, and signoff releases all three. The select
 * methods wrap DAO rows in Results iterators that turn each row's KQV text into an SDK object.
 */
package com.obbenor.scc.agent.services.node.cd.os400;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.SystemValue;
import com.ibm.as400.access.Trace;
import com.obbenor.cd.sdk.CDNode;
import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.component.common.util.JdbcUtil;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.cd.NodeConnection;
import com.obbenor.scc.agent.services.node.cd.Results;
import com.obbenor.scc.agent.services.node.cd.os400.dao.AS400JdbcDAO;
import com.obbenor.scc.agent.services.node.cd.os400.dao.DBCommands;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.jdbc.AS400DataSourceHandler;
import com.obbenor.scc.common.jdbc.DataSourceConfigBean;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;
import javax.sql.DataSource;

public class NodeConnection400 extends NodeConnection {
	protected AS400     as400  = null;
	protected boolean   signedOn = false;
	protected String nodeName = null;
	protected String apKeyFileName = null;
	protected String dtfAddress;
	protected String dtfPort;

	/**
	 * A single CommandCall is reused for every CL command; runAS400Command serializes access to
	 * it, and it stays null until signOn creates it.
	 */
	private CommandCall command;
	/**
	 * Counts signOn calls down to a forced re-sign-on; it starts at 0, so the first signOn call
	 * runs signoff first, and each fresh sign-on resets it to 1000.
	 */
	private int trimTmpFiles = 0;
	/**
	 * Compared lexicographically with the string built by getNodeVersion, not numerically.
	 */
	private static final String MINIMUM_LEVEL = "3500 PTF 410A";
	private static final String UNKNOWN = "Unknown";
	private CDStatFile cdStatFile;
	/**
	 * JDBC connection used by every DAO here; opened in signOn and released by closeConnection.
	 */
	private Connection connection;
	

  
	public NodeConnection400(NodeAttributes nodeAttrs) {
		super(nodeAttrs);
	}

	public boolean isAPKeySetSupport() {
		return false;
	}

	public ServerLicense getServerLicense() {
		ServerLicense aKey = null;
		
		if (logger.isDebug()) {
			logger.debug(nodeAttrs.getServiceId() + ": getServerLicense invoked." );
		}

		// apKeyFileName is set only by a successful signOn; before that, this line throws outside
		// the try. Slashes become dots, so "A/B" is queried as "A.B".
		String apKeyAlias = apKeyFileName.replaceAll("/", ".");
		JdbcDbOperation jdboLic = DBCommands.getServerLicense(apKeyAlias);
		
		// Any failure while reading or parsing the key gives a null result rather than an
		// exception.
		try {
			AS400JdbcDAO dao = new AS400JdbcDAO(connection);
			String licText = (String)dao.executeQuery(jdboLic);
			aKey = new ConnectServerLicense();
			aKey.setRawKey(licText, "OS400");
		} catch (Exception ex) {
			// Quietly ignore
		}
		
		return aKey;
	}

	public boolean isLimitSupported() { return true; }

	public String getLicenseOSType() { return "OS400"; }

	/**
	 * Returns true only when a new sign-on was made, and false when an existing session was still
	 * usable.
	 */
	public boolean signOn(boolean throttle) throws NodeServiceException, FailedLoginException {
		osType = "OS400";

		// The 1000th call after a sign-on brings the counter to 0, so the session is dropped here
		// and rebuilt below instead of being reused.
		if (--trimTmpFiles < 1) {
			signoff();
		}
		if (signedOn) {
			if(logger.isDebug()) {
				logger.debug(nodeAttrs.getServiceId() + ": >>>> Signon 400 requested, but already signed on." + nodeAttrDetails);
			}
			// An existing session whose node has gone down is torn down before throwing, so the
			// next call signs on again.
			if (!isNodeUp(nodeAttrs)) {
				signoff();
				throw new NodeServiceException();
			}
			if (!nodeAttrs.isIgnoreServerProvidedTZ()) {
				setUtcDeltaSecs();
			}

			return false;
		}
		else {
			if(logger.isDebug()) {
				logger.debug(nodeAttrs.getServiceId() + ": >>>> Signing on. " + nodeAttrDetails);
			}

			try {
				trimTmpFiles = 1000;

				// Order matters: isNodeUp needs command, and getInitParm and planB read through
				// connection, so both must exist before the parameter lookups.
				as400 = createAS400(nodeAttrs);
				command = new CommandCall(as400);

				if (!isNodeUp(nodeAttrs)) throw new NodeServiceException();
				
				cdStatFile = new CDStatFile(as400, nodeAttrs.getDbLibrary());
				connection = buildConnection(nodeAttrs, cdStatFile);

				InitParm apkey = getInitParm("APKEYF");
				apKeyFileName = apkey.getValue();

				InitParm lNode = getInitParm("NDM$$LNODE");
				nodeName = lNode.getValue();
				
				// When NDM$$LNODE has no value, planB scans every parameter row instead and
				// returns "Unknown" if nothing matches.
				if (nodeName==null || nodeName.length() <= 0) {
					nodeName = planB();
				}

				nodeName = fixedUpNodeName(nodeName);

				InitParm tcpHost1 = getInitParm("TCP_HOST1");
				dtfAddress = JdbcUtil.safeTrim(tcpHost1.getValue());

				InitParm tcpPort1 = getInitParm("TCP_PORT1");
				dtfPort = JdbcUtil.safeTrim(tcpPort1.getValue());

				if (!nodeAttrs.isIgnoreServerProvidedTZ()) {
					setUtcDeltaSecs();
				}

				// Example: "3400 PTF 410A" sorts below MINIMUM_LEVEL and is rejected, while
				// "Unknown" skips the check entirely.
				String nodeVersion = getNodeVersion();
				// check minimum version.
				if (!nodeVersion.equals(UNKNOWN) && MINIMUM_LEVEL.compareTo(nodeVersion) > 0) {
					throw new FailedLoginException("Version of ConnectDirect not manageable");
				}
			}
			catch (FailedLoginException fe) {
				// Each failure path releases the connection and the AS400 services and leaves
				// signedOn false, so a retry starts from scratch.
				closeConnection();
				disconnectAS400();
				throw fe;
			}
			catch (NodeServiceException ne) {
				closeConnection();
				disconnectAS400();
				throw ne;
			}
			catch (Exception ex) {
				closeConnection();
				disconnectAS400();
				throw new NodeServiceException(ex);
			}

			// Set only after every step above has succeeded.
			signedOn = true;
		}
		return true;
	}

	private Connection buildConnection(NodeAttributes nodeAttrs, CDStatFile cdStatFile2) throws SQLException {
		DataSourceConfigBean dsConfigBean = buildDataSourceConfig(nodeAttrs);
		AS400DataSourceHandler dsHandler = new AS400DataSourceHandler();
		DataSource ds = dsHandler.createDataSource(dsConfigBean);
		Connection connection = ds.getConnection();
		return connection;
	}

	private String planB() {
		logger.info("**** No value retrieved for NDM$$LNODE via normal channels so using plan b");
		String nn = null;
		
		try {
			String initParms = nodeAttrs.getDbLibrary() + "." + "INITPARMS";
			InitParmDao ip = new InitParmDao(connection);
			Map<String,String> props = (HashMap)ip.selectAll(initParms);
			logger.info("Initparms: " + props);
			Collection keysv = props.keySet();
			Iterator itor = keysv.iterator();
			String key;
			while (itor.hasNext()) {
				key = (String)itor.next();
				// The whole key must match: NDM, any two characters, LNOD and an optional E. The
				// first match in HashMap iteration order wins, and that order is not defined.
				if (key.matches("NDM..LNODE?")) {
					nn = props.get(key);
					logger.info("Found nodeName via plan b!  key = |" + key +"|, Value = |" + nn +"|");
					break;
				}	
			}
		}
		catch (Exception ex) {
			// Failures are logged and fall through to "Unknown".
			logger.info("Exception occurred obtaining nodename via Initparms: ", ex);
		}

		return (nn != null) ? nn : UNKNOWN;
	}

	private void disconnectAS400() {
		if (as400 != null) {
			as400.disconnectAllServices();
			as400 = null;
		}
	}

	/**
	 * Only names longer than 16 characters are cut and then trimmed; a shorter name keeps any
	 * trailing padding it has.
	 */
	private String fixedUpNodeName(String nodeName) {
		if (nodeName.length() > 16) {
			nodeName = nodeName.substring(0, 16).trim();
		}
		return nodeName;
	}

	private InitParm getInitParm(String parm) throws Exception {
		InitParm result = null;
		
		try {
			InitParmDao dao = new InitParmDao(connection);
			result = dao.getInitParm(parm);
		} catch (Exception ex) {
			throw ex;
		}

		return result;
	}

	/**
	 * The field is nulled after closing, so repeated calls from signoff and the signOn error paths
	 * do nothing; a close failure is printed and still clears the field.
	 */
	private synchronized void closeConnection() {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			connection = null;
		}
	}

	/**
	 * Tries to take an exclusive lock on the PMGR_Q user queue, waiting up to 2 seconds. The node
	 * counts as up only when at least one message comes back and the first ID contains CPF1002, so
	 * an empty message list or any exception means down.
	 */
	private boolean isNodeUp(NodeAttributes na) {
		String alcObj = "ALCOBJ OBJ((" + na.getDbLibrary() + "/PMGR_Q *USRQ *EXCL)) WAIT(2)";
		String dlcObj = "DLCOBJ OBJ((" + na.getDbLibrary() + "/PMGR_Q *USRQ *EXCL))";

		AS400Message[] msgs;
		try {
			msgs = runAS400Command(alcObj);
			return msgs.length > 0  &&  msgs[0].getID().toUpperCase().indexOf("CPF1002") > -1;
		} catch (Exception ex) {
			logger.error("Exception occurred seeing if 400 node up or down", ex);
			return false;
		} finally {
			// The release runs on every path, so a lock taken by this check is not kept; its own
			// failures are ignored.
			try {
				msgs = runAS400Command(dlcObj);
			} catch (Exception ex){}
		}
	}

	public AS400Message[] runAS400Command(String cmdString)
	throws 
	InterruptedException, 
	IOException, 
	ErrorCompletingRequestException, 
	AS400SecurityException, 
	PropertyVetoException 
	 {
		AS400Message[] msgs;
		
		// Setting, running and reading the messages must happen as one unit on the shared
		// CommandCall, or a concurrent caller could replace the command before its messages are
		// read.
		synchronized(command) {
			command.setCommand(cmdString);
			command.run();
			msgs = command.getMessageList();
		}
		
		return msgs;
	}

	/**
	 * -1 is the failure value, and in that case the node's time zone is left unchanged; the offset
	 * is passed on in milliseconds.
	 */
	private void setUtcDeltaSecs() {
		int offsetSeconds = getSystemsUtcDeltaSecs();
		if (offsetSeconds != -1) {
			nodeAttrs.setTimeZoneByOffset(offsetSeconds*1000);
		}
	}

	/**
	 * Returns -1 on any failure. Examples: "+0100" gives 3600, "+0530" 19800 and "-0530"
	 * -19800 (QUTCOFFSET holds hours and minutes).
	 */
	public int getSystemsUtcDeltaSecs() {
		int offsetSeconds = -1;
		// get the value of the QUTCOFFSET on the system
		try {
			SystemValue sv = new SystemValue(as400, "QUTCOFFSET");
			// Concatenation turns a null value into "null", which passes the length check and then
			// fails to parse, so the result is -1.
			String utcOffset = "" + sv.getValue();
			// We expect either 4 or 5 (if offset is negative) chars
			if (utcOffset.length() < 4) {
				throw new Exception("Unexpected value returned for QUTCOFFSET - " + utcOffset);
			}
			// split into hours and minutes; the minutes take the sign of the hours
			String hours = utcOffset.substring(utcOffset.charAt(0) == '+' ? 1 : 0, utcOffset.length()-2);
			String minutes = utcOffset.substring(utcOffset.length()-2, utcOffset.length());
			// hours keeps a leading '-', so "-0530" gives -5 hours, and the minutes are negated
			// separately: -18000 + -1800.
			offsetSeconds = Integer.parseInt(hours) * 60 * 60 + (utcOffset.charAt(0) == '-' ? -60 : 60) * Integer.parseInt(minutes);
		}
		catch (Exception e) {
			logger.error("Unable to setUtcDeltaSecs", e);
		}
		return offsetSeconds;
	}

	/**
	 * validateSignon checks the credentials at once, so a bad password shows up here as
	 * FailedLoginException, and any other failure becomes NodeServiceException.
	 */
	private AS400 createAS400(NodeAttributes na)
	throws FailedLoginException, NodeServiceException {
		AS400 anAs400 = null;
		
		try {
			// The Trace setters are static, so they apply to the whole process, not only to this
			// node.
			if (logger.isDebug()) {
				Trace.setTraceOn(true);
				Trace.setTraceDiagnosticOn(true);
				Trace.setTraceInformationOn(true);
				Trace.setTraceWarningOn(true);
				Trace.setTraceErrorOn(true);
				
				Trace.setTraceDatastreamOn(true);
				Trace.setTraceJDBCOn(true);
			}
			anAs400 = new AS400();
			anAs400.setSystemName(na.getHostName());
			anAs400.setUserId(na.getUserId());
			anAs400.setPassword(String.valueOf(na.getPassword()));
			anAs400.validateSignon();
		}
		catch (AS400SecurityException ase) {
			FailedLoginException fe = new FailedLoginException(ase.getMessage());
			fe.initCause(ase);
			throw fe;
		}
		catch (Exception ex) {
			NodeServiceException fe = new NodeServiceException();
			fe.initCause(ex);
			throw fe;
		}
		
		return anAs400;
	}

	/**
	 * Uses the same host, user and password as the AS400 sign-on, plus the node's database port,
	 * name and library.
	 */
	private DataSourceConfigBean buildDataSourceConfig(NodeAttributes na) {
		DataSourceConfigBean config = new DataSourceConfigBean();
		
		config.setDbType("AS400");
		config.setDriver("com.ibm.as400.access.AS400JDBCDriver");
		config.setDbHost(na.getHostName());
		config.setDbPort(na.getDbPort());
		config.setUser(na.getUserId());
		config.setPassword(String.valueOf(na.getPassword()));
		config.setDatabase(na.getDbName());
		config.setLocation(na.getDbLibrary());
		
		return config;
	}

	/**
	 * Runs CDVER and rebuilds the first message's text from its second word on: dots are removed
	 * from that word and the remaining words are joined by spaces, so "V 3.5.00 PTF 410A" gives
	 * "3500 PTF 410A". If there is no session, no message, or fewer than two words, the result
	 * stays "Unknown".
	 */
	@Override
	public String getNodeVersion() {
		String[] ss;
		AS400Message[] msgs;
		StringBuffer ver = new StringBuffer(UNKNOWN);
		
		if (as400 != null) {
			try {
				msgs = runAS400Command("CDVER");
				if (msgs.length > 0) {
					ss = msgs[0].getText().split(" ");
					ver = new StringBuffer(ss[1].replaceAll("\\.", ""));
					for (int i=2; i < ss.length; ++i) {
						ver.append(" ").append(ss[i]);
					}
				}
			} catch (Exception ex) {
				logger.error("Exception occurred obtaining version of 400 node", ex);
			}
		}

		return ver.toString();
	}

	public String getDtfAddress() { return dtfAddress; }

	public String getDtfPort() { return dtfPort; }

	/**
	 * Resources are released before the signedOn check, so a half-finished sign-on is also cleaned
	 * up; only the flag and the node name depend on having been signed on.
	 */
	public void signoff() {
		closeConnection();
		disconnectAS400();
		
		if (!signedOn) {
			if(logger.isDebug()) {
				logger.debug(nodeAttrs.getServiceId() + 
					": <<<< Signoff requested, but not signed on so ignoring request. " + nodeAttrDetails
				);
			}
			return;
		}
		logger.debug(nodeAttrs.getServiceId() + ": <<<< SignOff requested - setting signedOn to false. " + nodeAttrDetails);
		
		nodeName = null;
		signedOn = false;
	}

	public String getNodeName()
	{
		return nodeName;
	}

	public boolean isPlex() {
		return false;
	}

	public String getOSType() {
		return "OS400";
	}

	public Results selectProcess() throws Exception {
		Results result = null;

		ProcessQueueDAO pqDAO = new ProcessQueueDAO(connection, this);
		result = pqDAO.selectProcess();

		return result;
	}

	public Results selectStatistics(Date startTime, Date endTime, int limit, String recordIds) throws Exception {
		Collection cc;

		CDStatFileDAO statFileDAO = new CDStatFileDAO(cdStatFile, connection);
		cc = statFileDAO.selectStatistics(startTime, endTime, new Integer(limit), recordIds);

		return buildResult(cc);
	}

	/**
	 * Each next converts one Statistic's KQV text into a CDStatistic using the UTC delta stored on
	 * the node attributes; a KQV parse error becomes NodeServiceException.
	 */
	private Results buildResult(Collection cc) {
		return new Results() {
			Iterator itor = cc.iterator();
			
			public void drain() {
				// After drain the iterator is gone, so a later hasNext or next throws
				// NullPointerException.
				itor = null;
			}
			public boolean hasNext() {
				return itor.hasNext();
			}
			public Object next() throws NodeServiceException {
				Statistic statistic = (Statistic)itor.next();
				try {
					int tzdi = NodeConnection400.this.nodeAttrs.getUtcDeltaSeconds();
					CDStatistic cdStatistic = new CDStatistic(new KQVString(statistic.getKqv()), tzdi);
					return cdStatistic;
				} catch (KQVException ex) {
					throw new NodeServiceException(ex);
				}
			}

			// Reads QUTCOFFSET from the system on each call, giving -1 on failure, rather than
			// using the stored delta.
			public int getTzdiSecs() {
				return NodeConnection400.this.getSystemsUtcDeltaSecs();
			}			
		};
	}

	/**
	 * Reads the netmap twice: rows with record number " 1" supply devices, with a later row for
	 * the same name overwriting an earlier one, and rows with " 0" are the nodes returned.
	 */
	public Results selectNetmap() throws Exception {
        Map<String,String> device = new HashMap<String,String>();

		// map each node name to its SNUF device
		NetMapDao netMapDao = new NetMapDao(connection);
		Collection nodes = netMapDao.selectByRecordNumber(" 1");
		Iterator itor = nodes.iterator();
		NetMap netmap;
		while (itor.hasNext()) {
			netmap = (NetMap)itor.next();
			device.put(netmap.getNodeName(), netmap.getSnufDevice());
		}

		final Collection results = netMapDao.selectByRecordNumber(" 0");

		return new Results() {
			Iterator itor = results.iterator();
			
			public void drain() {
				itor = null;
			}
			public boolean hasNext() {
				return itor.hasNext();
			}
			public Object next() throws NodeServiceException {
				CDNode cdNode = null;
				String luName;
				NetMap netmap = (NetMap)itor.next();
				try {
					// A node with no device row keeps whatever LU name its row already had.
					luName = device.get(netmap.getNodeName());
					if (luName != null) {
						netmap.setLuName(luName);
					}

					cdNode = new CDNode(null, new KQVString(netmap.getKqv()));
				} catch (KQVException ex) {
					throw new NodeServiceException(ex);
				}
				return cdNode;
			}

			public int getTzdiSecs() {
				return NodeConnection400.this.getSystemsUtcDeltaSecs(); 
			}			
		};
	}
}
