/*
 * Receives SNMP traps from the FTP server and turns each v2 trap into node notifications.
 * processSnmpTrapV2 drops traps while the node is SHUNNED and checks the sender's address. It then
 * wraps the PDU in FtpServerTrapImpl, updates the node service's UTC delta, node name and OS type,
 * and passes the trap to a handler chosen by its record id. Each resulting notification is
 * pre-processed and written to the database, and it is broadcast only if that write succeeds. V1
 * and V3 traps are rejected with an exception.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.TrapUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;
import com.sun.management.snmp.SnmpPduRequest;
import com.sun.management.snmp.SnmpPduTrap;
import com.sun.management.snmp.SnmpScopedPduRequest;
import com.sun.management.snmp.manager.SnmpTrapListener;

import java.net.InetAddress;
import java.util.ArrayList;

public class FtpTrapListener implements SnmpTrapListener {
	private Logger logger = Logger.Factory.getLogger(FtpTrapListener.class);
	public static final String GOOD_RETURN_CODE = "0";
	/**
	 * Copied from the node service once at construction, so later changes to the service's address
	 * or id are not seen here.
	 */
	String ftpServerAddress;
	String id;
	FtpNodeService nodeService;

	public FtpTrapListener(FtpNodeService nodeService) {
		this.nodeService = nodeService;
		this.ftpServerAddress = nodeService.getFtpServerAddress();
		this.id = nodeService.getServiceId();
		this.logger = nodeService.getLogger();
	}

	public void processSnmpTrapV2(SnmpPduRequest pdu) {
		if (logger.isDebug()) {
			logger.debug("Received V2 PDU " + TrapUtil.getTrapText(pdu));
		}
		if (nodeService.getNodeStatus().equals(NodeStatus.SHUNNED)) {
			if (logger.isDebug()) {
				logger.debug("Ignoring trap just received because NodeStatus is SHUNNED");
			}
			return;
		}
		try {
			validatePDU(pdu);
			processPDU(pdu);
		} catch (Throwable ex) {
			logger.error("Exception occurred processing: "
					+ TrapUtil.getTrapText(pdu), ex);
		}
	}

	protected void validatePDU(SnmpPduRequest trap) throws NodeServiceException {
		InetAddress address = trap.address;
		// Compared as text with getHostAddress, so the configured address must use the same
		// literal form.
		if (!address.getHostAddress().equals(ftpServerAddress)) {
			EngineMessage em = new EngineMessage("CFTP046E", id,
					ftpServerAddress, address.getHostAddress());
			throw new NodeServiceException(em);
		}
		if (logger.isDebug()) {
			logger.debug("Validated trap just received - "
					+ TrapUtil.getTrapText(trap));
		}
	}

	protected void processPDU(SnmpPduRequest trap) throws NodeServiceException {
		if (logger.isDebug()) {
			logger.debug("Supposed to process this trap - "
					+ TrapUtil.getTrapText(trap));
		}

		ArrayList notifications = buildEventsFromPDUData(trap);
		for (int i = 0; i < notifications.size(); i++) {
			NodeNotification notification = (NodeNotification) notifications
					.get(i);
			nodeService.doEventPreProcessing(notification);
			if (logger.isDebug()) {
				logger.debug("Attempting to log notification: "
						+ notification);
			}

			// Broadcasting depends on the database write; a failed write means listeners never see
			// that notification.
			if (nodeService.logEventToDB(logger, notification)) {
				if (logger.isDebug()) {
					logger.debug("Logged successfully so broadcasting it");
				}
				nodeService.broadcast(notification);
			}
			else {
				if (logger.isDebug()) {
					logger.debug("Log failed, so NOT broadcasting it");
				}
			}
		}
	}

	protected ArrayList buildEventsFromPDUData(SnmpPduRequest trap)
			throws NodeServiceException {
		ArrayList notifications = null;

		// use the configured time zone when the server-provided one is ignored
		FtpServerTrap ftpTrap = new FtpServerTrapImpl(trap,
				(nodeService.isIgnoreServerProvidedTZ() ? nodeService.getTimeZone()
						: null));

		// TZDI is in milliseconds, the UTC delta in seconds
		if ((!nodeService.isIgnoreServerProvidedTZ())
				&& (ftpTrap.getTZDI() != null)) {
			// For example, a TZDI of -18000000 milliseconds becomes -18000 seconds.
			nodeService.setUtcDeltaSecs((int) (ftpTrap.getTZDI().longValue() / 1000l));
		}

		nodeService.setNodeName(ftpTrap.getNodeName());
		nodeService.setNodeOSType(ftpTrap.getOsType());

		// The handler is chosen by the record id, the same value that decides inbound versus
		// outbound.
		TrapHandler trapHandler = TrapHandlerFactory.getTrapHandler(ftpTrap
				.getRecId());
		notifications = trapHandler.handleTrap(nodeService, ftpTrap);

		return notifications;
	}

	/**
	 * Only v2 traps are processed; v1 and v3 traps throw UnsupportedOperationException with the
	 * trap text in the message.
	 */
	public void processSnmpTrapV1(SnmpPduTrap trap) {
		String msg = new EngineMessage("CFTP061E", TrapUtil.getTrapText(trap))
				.getMessage();
		throw new UnsupportedOperationException(msg);
	}

	public void processSnmpTrapV3(SnmpScopedPduRequest trap) {
		String msg = new EngineMessage("CFTP062E", TrapUtil.getTrapText(trap))
				.getMessage();
		throw new UnsupportedOperationException(msg);
	}

}
