/*
 * Fills in the keycert details that SecurePlusCertJobMgr needs: the parm names for the label and
 * the certificate data, the config object type, the command object, and the message codes. The
 * base class joins each of its verbs to the object name, so synch runs "select s+keycert", create
 * runs "add s+keycert" and update runs "change s+keycert".
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

/**
 * The job mgr for keycert objects.
 *
 */
public class SecurePlusKeyCertJobMgr
    extends SecurePlusCertJobMgr
{
	/**
	 * Constructor.
	 * @param nodeConfigService The NodeConfigService that owns this job mgr.
	 */
	public SecurePlusKeyCertJobMgr(NodeConfigService nodeConfigService) {
		super(nodeConfigService);
	}

    /**
     * @see SecurePlusCertJobMgr#getCertLabelID()
     */
    protected String getCertLabelID()
    {
        // This parm name is added to a copy of the config object when a select is given an id, and
        // to each certificate read back from the node.
        return "cert.label";
    }

    /**
     * @see SecurePlusCertJobMgr#getCertDataID()
     */
    protected String getCertDataID()
    {
        return "cert.data";
    }

    /**
     * @see SecurePlusCertJobMgr#getCertType()
     */
    protected int getCertType()
    {
        // This type is passed to ConfigObject.getInstance and the result is cast to
        // SecurePlusCert, so the object this type yields must be a SecurePlusCert.
        return 7;
    }

    /**
     * @see SecurePlusCertJobMgr#getCommandSuffix()
     */
    protected String getCommandSuffix()
    {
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

	/**
	 * The Synch operation reads these synch codes through its job mgr.
	 */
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
