/*
 * Supplies the netmap-mode variant of JobMgr. It returns one fixed command string for each of
 * create, delete, synch and update, and a message ID for the start, failure and success of each,
 * plus one for a new version. getCommand edits a clone of the incoming ConfigObject, adding synch
 * filters and CRC defaults, then passes it to the inherited getCommand.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.Node;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.ArrayList;
import java.util.List;

/** 
 *  Management class for Netmap Mode type ConfigObjects.
 *
 */
public class NetmapModeJobMgr extends JobMgr {
	public NetmapModeJobMgr(NodeConfigService service) {
		super(service);
	}

	/**
	 * Only operation 2 (synch) adds parameters; any other operation goes straight on to the CRC
	 * handling with the clone's parameters as given.
	 */
	protected List<String> getCommand(Node node, String versionFormat, int version, int objectOperation, String objectName, ConfigObject newConfigObj) {

		// The parameters below are added to or changed on this clone, not on newConfigObj.
		ConfigObject nConfigObj = newConfigObj.clone();
		switch (objectOperation) {
		case 2: // synch
			// A null objectName selects every object through the "*all" value, so a synch with no
			// name covers all netmap mode entries.
			nConfigObj.addParm("name", (objectName == null) ? "*all"	: objectName);
			nConfigObj.addParm("detail", "y");
			break;
		}

		Parameter crcTcpParm = null;
		Parameter crcUdt33Parm = null;

		// default the TCP CRC value when it is missing or empty
		List<Parameter> parms = nConfigObj.getParms("tcp_crc");
		// Only the first tcp_crc parameter is looked at; if there is none, crcTcpParm stays null.
		if (parms.size() > 0){
			 crcTcpParm = parms.get(0);
			 String crcTcpValue = crcTcpParm.getValue();
			 if (crcTcpValue==null || crcTcpValue.length()==0){
				 crcTcpParm.setValue("'~[DATA]'");
			 }
		}
		parms = nConfigObj.getParms("protocol");
		if (parms.size() > 0) {
			String protocol = parms.get(0).getValue();
			// For the UDT33 protocol, copy the TCP CRC value to the UDT33 CRC parameter.
			if ("UDT33".equals(protocol)) {
				parms = nConfigObj.getParms("udt33_crc");
				if (parms.size() > 0) {
					crcUdt33Parm = parms.get(0);
					// Example: protocol UDT33 with tcp_crc empty sets tcp_crc to the literal
					// above, and udt33_crc then gets that same literal. Without a tcp_crc
					// parameter, udt33_crc is left untouched.
					if (crcUdt33Parm != null && crcTcpParm != null) {
						crcUdt33Parm.setValue(crcTcpParm.getValue());
					}
				}
			}
		}

		List<String> commands = super.getCommand(node, versionFormat, version,
				objectOperation, objectName, nConfigObj);
		return commands;
	}
	
	protected List<String> getCreateCommand(String versionFormat, int version) {
		// Each command getter ignores its version arguments and returns a new one-element list.
		List<String> commands = new ArrayList(1);
		commands.add("add netmap type=mode");
		return commands;
	}
	
	protected List<String> getDeleteCommand(String versionFormat, int version) {
		List<String> commands = new ArrayList(1);
		commands.add("delete netmap type=mode");
		return commands;
	}

	protected List<String> getSynchCommand(String versionFormat, int version) {
		List<String> commands = new ArrayList(1);
		commands.add("select netmap type=mode");
		return commands;
	}

	protected List<String> getUpdateCommand(String versionFormat, int version) {
		List<String> commands = new ArrayList(1);
		commands.add("change netmap type=mode");
		return commands;
	}

	protected String getCreateBeginningMsgID() {
		return "CCFG022I";
	}
	protected String getCreateFailedMsgID() {
		return "CCFG112E";
	}
	protected String getCreateSuccessfulMsgID() {
		return "CCFG072I";
	}

	protected String getDeleteBeginningMsgID() {
		return "CCFG032I";
	}
	protected String getDeleteFailedMsgID() {
		return "CCFG122E";
	}
	protected String getDeleteSuccessfulMsgID() {
		return "CCFG082I";
	}

	protected String getSynchBeginningMsgID() {
		return "CCFG042I";
	}
	protected String getSynchFailedMsgID() {
		return "CCFG132E";
	}
	protected String getSynchSuccessfulMsgID() {
		return "CCFG092I";
	}

	protected String getUpdateBeginningMsgID() {
		return "CCFG052I";
	}
	protected String getUpdateFailedMsgID() {
		return "CCFG142E";
	}
	protected String getUpdateSuccessfulMsgID() {
		return "CCFG102I";
	}

	protected String getNewVersionCreatedMsgID() {
		return "CCFG192I";
	}
}
