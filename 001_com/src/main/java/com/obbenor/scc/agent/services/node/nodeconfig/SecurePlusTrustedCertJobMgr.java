package com.obbenor.scc.agent.services.node.nodeconfig;

/**
 * Trusted-certificate variant of SecurePlusCertJobMgr. It only supplies parameter keys, the cert
 * type, the command suffix and log message ids. The inherited code uses these to do the work.
 */
public class SecurePlusTrustedCertJobMgr extends SecurePlusCertJobMgr  {
	
	public SecurePlusTrustedCertJobMgr(NodeConfigService nodeConfigService) {
		super(nodeConfigService);
	}

	protected String getCertLabelID() {
		return "trusted.cert.label";
	}
	
	protected String getCertImportModeID() {
		return "import.mode";
	}
	
	protected String getCertDataID() {
		return "trusted.cert.data";
	}
  	
	/**
	 * The base class receives this fixed code as the cert type. Keep it in step with the other
	 * SecurePlusCertJobMgr subclasses that use these keys.
	 */
	protected int getCertType() {
		return 8;
	}
	
	protected String getCommandSuffix() {
		return "s+trustedCert";
	}

	// The following methods are called in order to get the message id of various log messages to log.
	// The various implementations of JobMgr need to override this method if they want the message id's they use in logging to be different than the default msg id.
	
	protected String getCreateBeginningMsgID() {
		return "CCFG030I";
	}
	
	protected String getCreateFailedMsgID() {
		return "CCFG120E";		
	}
	
	protected String getCreateSuccessfulMsgID() {
		return "CCFG080I";		
	}

	protected String getDeleteBeginningMsgID() {
		return "CCFG040I";		
	}
	
	protected String getDeleteFailedMsgID() {
		return "CCFG130E";		
	}
	
	protected String getDeleteSuccessfulMsgID() {
		return "CCFG090I";			
	}

	protected String getSynchBeginningMsgID() {
		return "CCFG050I";		
	}
	
	protected String getSynchFailedMsgID() {
		return "CCFG140E";		
	}
	
	protected String getSynchSuccessfulMsgID() {
		return "CCFG100I";			
	}

	protected String getUpdateBeginningMsgID() {
		return "CCFG060I";			
	}
	
	protected String getUpdateFailedMsgID() {
		return "CCFG150E";		
	}
	
	protected String getUpdateSuccessfulMsgID() {
		return "CCFG110I";			
	}
	

	protected String getNewVersionCreatedMsgID() {
		return "CCFG200I";
	}

}
