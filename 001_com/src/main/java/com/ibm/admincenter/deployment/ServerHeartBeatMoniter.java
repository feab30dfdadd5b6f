/*
 * Records a heartbeat for one server. The server's row is loaded by the node service's server id.
 * Then either the agent is sent a JSON "monitor" command, or a CDJAI connection is tried using the
 * node service's XML properties. The result goes to CC_SERVER as LAST_CHECKIN and STATUS, and on
 * the agent path also to CC_SERVER_COMPONENT; each update opens its own connection and releases it
 * in a finally block. A working CDJAI connection also stores the node's version, OS, port and FASP
 * support and updates the server group by OS. perform is the entry point, and database or
 * connection failures are logged, not thrown.
 */
package com.ibm.admincenter.deployment;

import com.ibm.admincenter.deployment.entity.ServerWrapper;
import com.ibm.cc.model.Server;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.cd.sdk.Node;
import com.obbenor.cd.sdk.NodeParms;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.cd.CDNodeService;
import com.obbenor.scc.agent.services.node.cd.CDTask;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.NodeServiceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Locale;

import org.json.JSONObject;
import org.json.XML;

/**
 * This class is used to check Server Status
 */
public class ServerHeartBeatMoniter extends CDTask {

	public ServerHeartBeatMoniter(NodeService nodeService) {
		super(nodeService);
	}

	private static final Logger loggers = LogManager.getLogger(ServerHeartBeatMoniter.class);

	/**
	 * Seven parameters, bound in order by updateServerDetailsinCCServerTable: checkin time,
	 * version, OS, port, FASP flag, status, then the SERVER_ID key; no display name column is set.
	 */
	private static final String UPDATE_CC_SERVER_SET_LAST_CHECKIN_SERVER_VERSION_SERVER_OS_PORT_DISPLAY_NAME_FASP_SUPPORTED_STATUS_WHERE_SERVER_ID = "UPDATE CC_SERVER SET  LAST_CHECKIN=?,SERVER_VERSION=?,SERVER_OS=?,PORT=?,FASP_SUPPORTED=?,STATUS=? WHERE SERVER_ID=?";

	private static final String UPDATE_CC_SERVER_SET_LAST_CHECKIN_STATUS_WHERE_SERVER_ID = "UPDATE CC_SERVER SET  LAST_CHECKIN= ?,STATUS =? WHERE SERVER_ID = ?";

	private static final String UPDATE_CC_SERVER_COMPONENT_SET_MODIFICATION_DATE_LAST_COMMUNICATION_LAST_UPDATED_STATUS_WHERE_SERVER_ID = "UPDATE CC_SERVER_COMPONENT SET MODIFICATION_DATE=?,LAST_COMMUNICATION=?,LAST_UPDATED=?,STATUS=? WHERE SERVER_ID=?";

	/**
	 * This method is used to check the server status by connecting to CD using CDJAI
	 * 
	 * @param server
	 * @param nodeService
	 * @throws NodeServiceException
	 */
	private static void testConnServerCDJAI(ServerWrapper server, NodeService nodeService) throws NodeServiceException {

		try {
			Node connectionStatus = testConnection(nodeService);

			// A null node or missing connection info counts as DOWN, and only LAST_CHECKIN and
			// STATUS change, so the stored version, OS and port keep their earlier values.
			if (connectionStatus != null && connectionStatus.getConnectionInfo() != null) {
				String responseMessage = "UP";

				 updateCCServerTableWithStatus(server, responseMessage, connectionStatus);
				 // The node is closed only after the update, because updateCCServerTableWithStatus
				 // reads version, OS, port and FASP support from its connection info.
				 connectionStatus.closeNode();

			} else {
				String responseMessage = "DOWN";

				 updateLastCheckinTimeInCCServer(server.getId(), responseMessage);

			}

		} catch (MsgException e) {
			loggers.error("Failed to connect to CD using CDJAI for server id   ERROR " + server.getId() + " and IP " + server.getIpAddress()
					+ " exception Due to " + e.getDisplayMsg() + " CAUSE is" + e.getCause() + "  message is :: " + e.getCause() );
			// Any failure, whether a MsgException or anything else such as a JSON error while
			// reading properties, ends the same way: the server is marked DOWN with a fresh
			// checkin time.
			String responseMessage =  "DOWN";

			 updateLastCheckinTimeInCCServer(server.getId(), responseMessage);

		} catch (Exception e) {
			loggers.error("Failed to connect to CD using CDJAI for server id " + " " + server.getId() + " and IP " + server.getIpAddress()
					+" exception Cause to " + e.getCause()+" exception Message to " + e.getMessage());
			String responseMessage =  "DOWN";
			 updateLastCheckinTimeInCCServer(server.getId(), responseMessage);

		}

	}

	/**
	 *This method is used to store the server running details into CC_Server table 
	 * @param serverDetails
	 * @param responseMessage
	 * @param connectionStatus
	 */
	private static void updateCCServerTableWithStatus(Server serverDetails, String responseMessage, Node connectionStatus) {
		Server server = new Server();
		server.setId(serverDetails.getId());
		server.setServerVersion(connectionStatus.getConnectionInfo().getNodeVersionString());
		// The OS type is uppercased once for the stored column and again as the group key passed
		// to updateServerGroup, so both carry the same text.
		server.setServerOS(connectionStatus.getConnectionInfo().getOSType().toUpperCase());
		server.setPort(connectionStatus.getConnectionInfo().getPort());
		server.setFaspSupported(connectionStatus.getConnectionInfo().getFASPSupport());
		server.setStatus(responseMessage);
		try {
			// The cast holds because the only caller, testConnServerCDJAI, passes a ServerWrapper.
			AccessControl.getInstance().updateServerGroup(((ServerWrapper) serverDetails).getServerName(),
					connectionStatus.getConnectionInfo().getOSType().toUpperCase());
		} catch (AclException e) {
			// An ACL failure is only logged; the CC_SERVER update below still runs.
			loggers.error("Failed to update server group in CC_SERVER table for first time HeartBeat for Server OS" + serverDetails.getId());
		}

		updateServerDetailsinCCServerTable(server);
	}

	/**
	 * This method is used to check Sterling Agent Status, by making REST call to Agent
	 * 
	 * @param serverDetails
	 */
	private static void callAgentWithDetails(ServerWrapper serverDetails) {
		String responseMessage = null;
		String responseCode = null;
		JSONObject jsonRequestBody = new JSONObject();
		jsonRequestBody.put("command", "monitor");
		/*
		 * sending request to cc agent to retrieve monitor status
		 */
		try {
			JSONObject jsonresponse = ServerUtil.callAgent(serverDetails, jsonRequestBody);
			// If either key is absent, responseMessage stays null and that null is what the next
			// update writes as STATUS.
			if (jsonresponse.has("responsecode") && jsonresponse.has("responsemessage")) {
				// A non-numeric responsecode makes getInt throw, which lands in the catch below
				// and marks the server SHUNNED.
				responseCode = String.valueOf(jsonresponse.getInt("responsecode"));
				// For example, code 200 with "server is up" in any letter case gives UP, while
				// code 200 with any other message, or code 500, gives DOWN.
				if (responseCode.equalsIgnoreCase("200") && jsonresponse.getString("responsemessage").equalsIgnoreCase("SERVER IS UP"))
					responseMessage =  "UP";
				else
					responseMessage =  "DOWN";
			}
			loggers.info("Success in connecting going to update table for CC_SERVER and CC_SERVER_COMPONENT for " + serverDetails.getId()+ " with response " + responseMessage);
			updateLastCheckinTimeInCCServer(serverDetails.getId(), responseMessage);
			// Once the agent has answered, the component row is set to UP whatever status was just
			// written to CC_SERVER.
			responseMessage =  "UP";
			updateCCServerComponentTable(serverDetails.getId(), responseMessage);

		} catch (Exception e) {

			// Any exception from callAgent or the response parsing ends here: the component row
			// becomes DOWN and the server row SHUNNED, a status separate from the CDJAI path's
			// DOWN.
			loggers.error("unable to connect to Agent Hence marking status with details:: " + serverDetails.getId() + "  message is " + e.getMessage()
					+ "  Cause  is " + e.getCause());
			updateCCServerComponentTable(serverDetails.getId(),  "DOWN");
			responseMessage =  "SHUNNED";
			updateLastCheckinTimeInCCServer(serverDetails.getId(), responseMessage);

		}
	}

	/**
	 * This method is used to update the table CC_SERVER with the last_checkin time, server version, OS, port, FASP support and status
	 *
	 * @param server
	 */
	private static void updateServerDetailsinCCServerTable(Server server) {

		Connection con = null;
		PreparedStatement preparedStmt = null;

		try {

			con = ConnectionManager.getInstance().getConnection();
			preparedStmt = con.prepareStatement(UPDATE_CC_SERVER_SET_LAST_CHECKIN_SERVER_VERSION_SERVER_OS_PORT_DISPLAY_NAME_FASP_SUPPORTED_STATUS_WHERE_SERVER_ID);

			// The current instant is taken in UTC, so the stored value is UTC wall time.
			// For example, 10:00 in a UTC+2 JVM is stored as 08:00.
			ZonedDateTime nowTimeUTCZone=ZonedDateTime.now(ZoneId.of("UTC"));
			LocalDateTime nowTimeUTC = nowTimeUTCZone.toLocalDateTime();
			
			preparedStmt.setTimestamp(1, Timestamp.valueOf(nowTimeUTC));
			preparedStmt.setString(2, server.getServerVersion());
			preparedStmt.setString(3, server.getServerOS());
			preparedStmt.setInt(4, server.getPort());
			preparedStmt.setString(5, server.getFaspSupported());

			preparedStmt.setString(6, server.getStatus());
			preparedStmt.setLong(7, server.getId());

			// A count of zero means no row has this SERVER_ID; only a positive count is logged.
			int count = preparedStmt.executeUpdate();
			if (count > 0) {
				loggers.debug(" CC_SERVER Table  Details updated for SERVER_ID " + server.getId());

			}

		} catch (Exception e) {

			loggers.error(" Failed to update details in CC_SERVER  table for heart beat  for " + " " + server.getId());
		} finally {
			DeploymentJobMonitor.closeConnObjects(null, preparedStmt, null, con);
		}

	}

	/**
	 * This method is used to update the CC_SERVER table with last checkin time and status
	 *
	 * @param serverID
	 * @param responseMessage
	 */
	private static void updateLastCheckinTimeInCCServer(Long serverID, String responseMessage) {

		Connection con = null;
		PreparedStatement preparedStmt = null;

		try {

			con = ConnectionManager.getInstance().getConnection();
			preparedStmt = con.prepareStatement(UPDATE_CC_SERVER_SET_LAST_CHECKIN_STATUS_WHERE_SERVER_ID);

			// Same UTC wall-time timestamp as the full-details update, so LAST_CHECKIN is
			// comparable on both paths.
			ZonedDateTime nowTimeUTCZone=ZonedDateTime.now(ZoneId.of("UTC"));
			LocalDateTime nowTimeUTC = nowTimeUTCZone.toLocalDateTime();
			preparedStmt.setTimestamp(1, Timestamp.valueOf(nowTimeUTC));
			preparedStmt.setString(2, responseMessage);
			preparedStmt.setLong(3, serverID);

			int count = preparedStmt.executeUpdate();
			if (count > 0) {
				loggers.debug("LAST_CHECKIN and STATUS updated in CC_SERVER Table for SERVER_ID " + serverID);
			} else {
				loggers.debug("LAST_CHECKIN and STATUS not updated in CC_SERVER Table for SERVER_ID " + serverID);
			}

		} catch (Exception e) {

			loggers.error(" Failed to update LAST_CHECKIN and STATUS  in CC_SERVER Table " + serverID);
		} finally {
			// Connection and statement are released whether the update succeeded or threw, so a
			// failure cannot leave a pooled connection held.
			DeploymentJobMonitor.closeConnObjects(null, preparedStmt, null, con);
		}
	}

	/**
	 * This method is used to update the CC_SERVER_COMPONENT. 
	 *
	 * @param serverID
	 * @param status
	 */
	public static void updateCCServerComponentTable(Long serverID, String status) {

		Connection con = null;
		PreparedStatement preparedStmt = null;

		try {

			con = ConnectionManager.getInstance().getConnection();
			preparedStmt = con.prepareStatement(UPDATE_CC_SERVER_COMPONENT_SET_MODIFICATION_DATE_LAST_COMMUNICATION_LAST_UPDATED_STATUS_WHERE_SERVER_ID);

			ZonedDateTime nowTimeUTCZone=ZonedDateTime.now(ZoneId.of("UTC"));
			LocalDateTime nowTimeUTC = nowTimeUTCZone.toLocalDateTime();
			
			preparedStmt.setTimestamp(1, Timestamp.valueOf(nowTimeUTC));
			// All three date columns get the same instant, so MODIFICATION_DATE,
			// LAST_COMMUNICATION and LAST_UPDATED always match after this update.
			preparedStmt.setTimestamp(2, Timestamp.valueOf(nowTimeUTC));
			preparedStmt.setTimestamp(3, Timestamp.valueOf(nowTimeUTC));
			preparedStmt.setString(4, status);
			preparedStmt.setLong(5, serverID);

			int count = preparedStmt.executeUpdate();
			if (count > 0) {
				loggers.debug("CC_SERVER_COMPONENT Table updated for details "  + serverID + "with status "+  status);
			} else {
				loggers.debug("CC_SERVER_COMPONENT Table NOT updated for details " + serverID + "with status "+  status);
			}

		} catch (Exception e) {

			loggers.error("Exception Occurred" + e.getMessage());
		} finally {
			DeploymentJobMonitor.closeConnObjects(null, preparedStmt, null, con);
		}
	}

	/**
	 * Checks the server heart beat through the Agent when an agent port is configured, otherwise through CDJAI
	 * @param nodeService
	 * @throws NodeServiceException
	 */
	public static void serverHeartBeat(NodeService nodeService) throws NodeServiceException {

		loggers.info("Getting Server Details for the server ID : " + nodeService.getServerId() + " For Checking HeartBeat");
		// The lookup can return null, so every branch below checks for a server before using it.
		ServerWrapper server = ServerUtil.getServerDetails(nodeService.getServerId());

		/*
		 * Use the agent when an agent port is configured.
		 */
		if (null != server && null != server.getAgentPort() && 0 != server.getAgentPort() && null != server.getIpAddress()) {
			loggers.debug("ServerHeartBeatMoniter with AGENT instantiated: with IP Address " + server.getIpAddress() + " : port " + server.getAgentPort() + " server ID :: " + server.getId());
			callAgentWithDetails(server);
		} else if (server != null && server.getId() != null && server.getIpAddress() != null) {
			loggers.debug("ServerHeartBeatMoniter with CDJAI instantiated with  : IP Address " + server.getIpAddress() + "  and server ID :: " + server.getId());
			testConnServerCDJAI(server, nodeService);
		}
		if (server != null && server.getId() != null && server.getIpAddress() != null) {
			loggers.info("ServerHeartBeatMoniter  Check Ends For Server ID :: " + server.getId() + " and IP Address ::" + server.getIpAddress());
		}
	}

	/**
	 * This method is to test connection to server by using the node service properties, using CDJAI
	 * 
	 * @param nodeService
	 * @return the connected node, or null if the connection could not be made
	 */
	public static Node testConnection(NodeService nodeService) throws MsgException, NodeServiceException {
		String hostName = null;
		String protcol = null;
		Integer apiPort = null;
		String userName = null;
		String password = null;
		JSONObject propertiesJson = null;

		// Without properties no connection is tried and null is returned, which the CDJAI caller
		// records as DOWN.
		if (null != nodeService.getProperties()) {
			String serverProperties = nodeService.getProperties();
			propertiesJson = XML.toJSONObject(serverProperties);
			// Properties stored as a root "service" element arrive nested under that key after
			// conversion, so they are unwrapped to reach hostName, protocol and the other fields.
			if (propertiesJson.has("service")) {
				propertiesJson = propertiesJson.getJSONObject("service");
			}
			// Proceeds when the protocol is TCPIP and hostName, password and userId are all
			// present, or when the protocol is anything other than TCPIP.
			if ((propertiesJson.has("hostName") && propertiesJson.has("protocol") && propertiesJson.getString("protocol").equalsIgnoreCase("TCPIP") && propertiesJson.has("password")
					&& propertiesJson.getString("password") != null && propertiesJson.has("userId") && propertiesJson.getString("userId") != null)
					|| (!propertiesJson.getString("protocol").equalsIgnoreCase("TCPIP"))) {
				if (propertiesJson.has("hostName") && !JSONObject.NULL.equals(propertiesJson.get("hostName")) && propertiesJson.get("hostName") != "") {
					hostName = propertiesJson.getString("hostName");
				}

				if (propertiesJson.has("protocol") && !JSONObject.NULL.equals(propertiesJson.get("protocol")) && propertiesJson.get("protocol") != "") {
					protcol = propertiesJson.getString("protocol");
				}

				if (propertiesJson.has("userId") && !JSONObject.NULL.equals(propertiesJson.get("userId")) && propertiesJson.get("userId") != "") {
					userName = propertiesJson.getString("userId");
				} else {
					// The fallback user is only reachable for non-TCPIP protocols, since the TCPIP
					// case above requires userId.
					userName = "Administrator";
				}

				if (propertiesJson.has("password") && !JSONObject.NULL.equals(propertiesJson.get("password")) && propertiesJson.get("password") != "") {
					password = propertiesJson.getString("password");
				}

				// A missing or non-numeric apiPort makes getInt throw; in testConnServerCDJAI that
				// falls to the generic catch and the server is marked DOWN.
				apiPort = propertiesJson.getInt("apiPort");

				NodeParms npcopy = new NodeParms();

				npcopy.setUserid(userName);

				// The node name joins host and API port with a semicolon, for example hostName
				// "nodeA" and apiPort 1363 give "nodeA;1363".
				npcopy.setNodeName(hostName + ";" + apiPort);

				if (protcol != null && protcol.equalsIgnoreCase("TCPIP")) {
					loggers.debug("************ IN TCPIP *********");
					// Reached when the password value is JSON null; TCPIP needs a password, so no
					// node is built.
					if (password == null) {
						loggers.error("Password is null in TCP type connection " + hostName + " on protocol " + protcol);
						return null;
					} else {
						npcopy.setPassword(password.toCharArray());
					}
					npcopy.setProtocol("TCPIP");
				} else {
					loggers.debug("************ IN TLS *********");
					// Non-TCPIP protocols get an empty password array and keep the configured
					// protocol name as given.
					npcopy.setPassword(new char[0]);
					npcopy.setProtocol(protcol);

				}

				npcopy.setLocale(Locale.getDefault());
				npcopy.setAppName("AdminControlCenter");
				npcopy.setTimeoutSeconds(1000);

				Node nodedummy = new Node(npcopy);
				
				
				loggers.info("Connection successfull using CDJAI with server " + hostName + " on protocol " + protcol);
			
				// The returned node is still open, and the caller must close it;
				// testConnServerCDJAI does so after saving its details.
				if(nodedummy.getConnectionInfo() !=null){
					return nodedummy;
				}
				// A node without connection info is closed here before null is returned.
				nodedummy.closeNode();
				
				
			} else {
				loggers.error("Not able to connect to server as  required information is not available for the Server : " + nodeService.getHostName() + " and Port :"
						+ nodeService.getApiPort());
			}

		} else {
			loggers.error(" XML object was null");
		}
		return null;
	}

	/**
	 * Only logs; heartbeat work runs through perform instead.
	 */
	@Override
	protected void cdTask(CDNodeService nodeService) throws NodeServiceException {
		loggers.error("Inside CD Task Method");
	}

	@Override
	public void perform(NodeService nodeService) {

		// Returns early only when neither the deployment service nor the license data collector
		// has started; if either one is running, the heartbeat goes ahead.
		if (!(SCCAgentContext.getDeploymentService().isStarted()) && !(SCCAgentContext.getLicenseDataCollectorService().isStarted())) {
			loggers.debug("ServerHeartBeat not started because all required services not started yet");
			return;
		}

		// A null node service skips the heartbeat without logging.
		if (null != nodeService) {
			try {
				serverHeartBeat(nodeService);
			} catch (NodeServiceException e) {
				loggers.error("Unable o connect to CD or Agent throwing exception " + e.getMessage() + ": MESSAGE " + e.getMessage() + " : CAUSE " + e.getCause());
			} catch (Exception e) {
				loggers.error("Exception o connect to CD or Agent throwing exception : MESSAGE :: " + e.getMessage() + "CAUSE ::" + e.getCause());
			}
		}

	}
}
