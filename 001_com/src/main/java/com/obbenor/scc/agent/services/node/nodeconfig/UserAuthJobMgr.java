package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.Node;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.ArrayList;
import java.util.List;

public class UserAuthJobMgr extends JobMgr {

	public UserAuthJobMgr(NodeConfigService nodeConfigService) {
		super(nodeConfigService);
	}

	// Adds the userauth-specific selection parameters to a copy of the object
	// before building the command.
	protected List<String> getCommand(Node node, String osType, int version, int configOperation, String id, ConfigObject configObject) {

		// The parameters added below are placed on the clone, not on the object passed in.
		configObject = configObject.clone();

		switch (configOperation) {

		// Only operation 2 gets selection parameters. With a null id, every user id is selected.
		// On WINDOWS, every group and domain is selected as well.
		case 2:

			if (id == null) {
				configObject.addParm("userid", "*ALL");

				if ("WINDOWS".equals(osType)) {
					configObject.addParm("group", "*ALL");
					configObject.addParm("domain", "*ALL");
				}
			} else {
				// id is either a user id or of the form domain\group.

				String[] values = id.split("\\\\");
				// The split is on a single backslash. "DOM\grp" gives domain DOM and group grp.
				// "user1" gives userid "user1", wrapped in quotes. Parts after the second piece
				// are ignored. "DOM\" leaves one piece, because trailing empty strings are
				// dropped, so it is treated as a user id.
				if (values.length == 1) {
					configObject.addParm("userid", "\""+values[0]+"\"");
				} else {
					configObject.addParm("group", values[1]);
					configObject.addParm("domain", values[0]);
				}
			}
			break;

		default:
			// nothing to do
		}
		
		// On OS390, a lone contact_name that is null or empty is sent as "_". Nothing changes when
		// there are zero or several contact_name parameters.
		if ("OS390".equals(osType)) {
			
			List<Parameter>x = configObject.getParms("contact_name");
			if (x.size() == 1 && (x.get(0).getValue() == null || x.get(0).getValue().equals("")))
				x.get(0).setValue("_");
		}
		
		// The base class builds the command from the modified clone.
		return super.getCommand(node, osType, version, configOperation, id, configObject);
	}

	protected boolean isUserAuthObject() {
		return true;
	}

	/**
	 * Each command list holds one entry. osType and version do not change the result.
	 */
	protected List<String> getCreateCommand(String osType, int version) {

		List<String> commands = new ArrayList<String>(1);
		commands.add("add userauth");
		return commands;
	}

	protected List<String> getDeleteCommand(String osType, int version) {

		List<String> commands = new ArrayList<String>(1);
		commands.add("delete userauth");
		return commands;
	}

	protected List<String> getSynchCommand(String osType, int version) {

		List<String> commands = new ArrayList<String>(1);
		commands.add("select userauth");
		return commands;
	}

	protected List<String> getUpdateCommand(String osType, int version) {

		List<String> commands = new ArrayList<String>(1);
		commands.add("change userauth");
		return commands;
	}

	// The following methods are called in order to get the message id of various log messages to log.
	// The various implementations of JobMgr need to override this method if they want the message id's they use in logging to be different than the default msg id.
	
	protected String getCreateBeginningMsgID() {
		return "CCFG027I";
	}
	
	protected String getCreateFailedMsgID() {
		return "CCFG117E";		
	}
	
	protected String getCreateSuccessfulMsgID() {
		return "CCFG077I";		
	}

	protected String getDeleteBeginningMsgID() {
		return "CCFG037I";		
	}
	
	protected String getDeleteFailedMsgID() {
		return "CCFG127E";		
	}
	
	protected String getDeleteSuccessfulMsgID() {
		return "CCFG087I";			
	}

	protected String getSynchBeginningMsgID() {
		return "CCFG047I";		
	}
	
	protected String getSynchFailedMsgID() {
		return "CCFG137E";		
	}
	
	protected String getSynchSuccessfulMsgID() {
		return "CCFG097I";			
	}

	protected String getUpdateBeginningMsgID() {
		return "CCFG057I";			
	}
	
	protected String getUpdateFailedMsgID() {
		return "CCFG147E";		
	}
	
	protected String getUpdateSuccessfulMsgID() {
		return "CCFG107I";			
	}

	protected String getNewVersionCreatedMsgID() {
		return "CCFG197I";
	}

}
