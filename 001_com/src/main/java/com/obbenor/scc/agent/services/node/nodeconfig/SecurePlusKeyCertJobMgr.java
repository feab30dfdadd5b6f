/*
 * Supplies the fixed names and IDs that the inherited Secure+ certificate manager needs for key
 * certificates. The label, import-mode and data IDs become the parameter names when a certificate
 * is turned into a ConfigObject. Type 7 is the type that objects are created with. The suffix
 * completes the add, select and change verbs, giving for example "add s+keycert". The remaining
 * methods return a message ID for the start, failure and success of each operation.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

public class SecurePlusKeyCertJobMgr extends SecurePlusCertJobMgr {
	public SecurePlusKeyCertJobMgr(NodeConfigService nodeConfigService) {
		super(nodeConfigService);
	}

	protected String getCertLabelID() {
		return "cert.label";
	}

	@Override
	protected String getCertImportModeID() {
		return "import.mode";
	}

	protected String getCertDataID() {
		return "cert.data";
	}

	/**
	 * The parent passes this to ConfigObject.getInstance and casts the result to SecurePlusCert,
	 * so this type must produce that class.
	 */
	protected int getCertType() {
		return 7;
	}	

	@Override
	protected String getCommandSuffix() {
		return "s+keycert";
	}

	@Override
	protected String getCreateBeginningMsgID() {
		return "CCFG029I";
	}

	@Override
	protected String getCreateFailedMsgID() {
		return "CCFG119E";
	}

	@Override
	protected String getCreateSuccessfulMsgID() {
		return "CCFG079I";
	}

	@Override
	protected String getDeleteBeginningMsgID() {
		return "CCFG039I";
	}

	@Override
	protected String getDeleteFailedMsgID() {
		return "CCFG129E";
	}

	@Override
	protected String getDeleteSuccessfulMsgID() {
		return "CCFG089I";
	}

	@Override
	protected String getSynchBeginningMsgID() {
		return "CCFG049I";
	}

	@Override
	protected String getSynchFailedMsgID() {
		return "CCFG139E";
	}

	@Override
	protected String getSynchSuccessfulMsgID() {
		return "CCFG099I";
	}

	@Override
	protected String getUpdateBeginningMsgID() {
		return "CCFG059I";
	}

	@Override
	protected String getUpdateFailedMsgID() {
		return "CCFG149E";
	}

	@Override
	protected String getUpdateSuccessfulMsgID() {
		return "CCFG109I";
	}

	@Override
	protected String getNewVersionCreatedMsgID() {
		return "CCFG199I";
	}
}
