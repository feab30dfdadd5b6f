/*
 * Fills in the trusted certificate details that SecurePlusCertJobMgr needs: the parm names for the
 * label and the certificate data, the config object type, the command object, and the message
 * codes. The base class joins each of its verbs to the object name, so synch runs "select
 * s+trustedCert", create runs "add s+trustedCert" and update runs "change s+trustedCert".
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

/**
 * The job mgr for trustedcert objects.
 *
 */
public class SecurePlusTrustedCertJobMgr
    extends SecurePlusCertJobMgr
{
	/**
	 * Constructor.
	 * @param nodeConfigService The NodeConfigService that owns this job mgr.
	 */
	public SecurePlusTrustedCertJobMgr(NodeConfigService nodeConfigService) {
		super(nodeConfigService);
	}

    /**
     * @see SecurePlusCertJobMgr#getCertLabelID()
     */
    protected String getCertLabelID()
    {
        // This parm name is added to the config object copy for a select with an id, and to each
        // certificate built from a node response.
        return "trusted.cert.label";
    }

    /**
     * @see SecurePlusCertJobMgr#getCertDataID()
     */
    protected String getCertDataID()
    {
        return "trusted.cert.data";
    }

    /**
     * @see SecurePlusCertJobMgr#getCertType()
     */
    protected int getCertType()
    {
        // This type is handed to ConfigObject.getInstance, whose result the base class casts to
        // SecurePlusCert.
        return 8;
    }

    /**
     * @see SecurePlusCertJobMgr#getCommandSuffix()
     */
    protected String getCommandSuffix()
    {
        // This text is used verbatim, mixed case included, after the verb and its space.
        return "s+trustedCert";
    }

	@Override
	protected String getCreateBeginningMsgID() {
		return "CCFG030I";
	}

	@Override
	protected String getCreateFailedMsgID() {
		return "CCFG120E";
	}

	@Override
	protected String getCreateSuccessfulMsgID() {
		return "CCFG080I";
	}

	@Override
	protected String getDeleteBeginningMsgID() {
		return "CCFG040I";
	}

	@Override
	protected String getDeleteFailedMsgID() {
		return "CCFG130E";
	}

	@Override
	protected String getDeleteSuccessfulMsgID() {
		return "CCFG090I";
	}

	@Override
	protected String getSynchBeginningMsgID() {
		return "CCFG050I";
	}

	@Override
	protected String getSynchFailedMsgID() {
		return "CCFG140E";
	}

	@Override
	protected String getSynchSuccessfulMsgID() {
		return "CCFG100I";
	}

	@Override
	protected String getUpdateBeginningMsgID() {
		return "CCFG060I";
	}

	@Override
	protected String getUpdateFailedMsgID() {
		return "CCFG150E";
	}

	@Override
	protected String getUpdateSuccessfulMsgID() {
		return "CCFG110I";
	}

	@Override
	protected String getNewVersionCreatedMsgID() {
		return "CCFG200I";
	}
}
