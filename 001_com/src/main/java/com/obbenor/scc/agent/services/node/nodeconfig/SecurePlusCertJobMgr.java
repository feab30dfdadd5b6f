package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.CDSecureCert;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.Node;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SecurePlusCert;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This is the base class for the CD Secure+ Certificate types. This class will
 * query the node and will compile a list of available certificates.
 * 
 * Certificates are imported with the "add_or_replace" import mode, so an Add
 * overwrites an existing certificate with the same label. Certificates cannot
 * be deleted.
 */
public abstract class SecurePlusCertJobMgr extends JobMgr {
	public SecurePlusCertJobMgr(NodeConfigService nodeConfigService) {
		super(nodeConfigService);
	}

	// Abstract methods...
	protected abstract String getCertLabelID();

	protected abstract String getCertDataID();

	protected abstract String getCertImportModeID();

	protected abstract int getCertType();

	protected abstract String getCommandSuffix();

	protected boolean isSecurePlusObject() {
		return true;
	}

	protected List<String> getCommand(Node node, String osType, int version, int oper, String objectID, ConfigObject config) {
		// Work on a copy so the caller's object is not modified.
		config = config.clone();

		// Only operation 2 gets the label added. Every other operation passes the copy through
		// unchanged.
		switch (oper) {
		case 2:
			// Pass the object ID as the certificate label.
			if (objectID != null) {
				config.addParm(this.getCertLabelID(), objectID);
			}
			break;

		default:
			break;
		}
		return super.getCommand(node, osType, version, oper, objectID, config);
	}

	/**
	 * Executes the command on the node and builds a ConfigObject for each
	 * certificate returned, adding it to certObjects if its ID was not
	 * already processed.
	 * 
	 * @param node The node to execute the command on.
	 * @param certObjects List receiving the built objects; may be null.
	 * @param certCommands The command to execute.
	 * @param processedObjectIDs IDs of the objects already collected.
	 * @param timeout The command timeout.
	 * @param osType The node's operating system type.
	 */
	protected void handleCommand(Node node, List<ConfigObject> certObjects, String certCommands, Set<String> processedObjectIDs, int timeout, String osType) throws Exception {
		MediatorEnum medUserList = node.execute(certCommands, timeout);

		while (medUserList.hasMoreElements()) {
			Object cdUserObject = getCDObject(osType, medUserList);
			// Elements are read from the enumeration even when certObjects is null; they are just
			// not collected.
			if (certObjects != null) {
				// Continue Building the List of the objects.
				SecurePlusCert object = getConfigObject((CDSecureCert) cdUserObject);
				// Set.add returns false for an ID already seen, so the first certificate with a
				// given label wins, including across calls that share the set.
				if (processedObjectIDs.add(object.getID())) {
					certObjects.add(object);
				}
			}
		}
	}

	protected SecurePlusCert getConfigObject(CDSecureCert cdCert) {

		// The label becomes the object ID, so the label alone identifies a certificate.
		SecurePlusCert object = (SecurePlusCert) ConfigObject.getInstance(cdCert.getLabel(), getCertType());

		object.addParm(getCertLabelID(), cdCert.getLabel());
		object.addParm(getCertImportModeID(), "add_or_replace");
		object.addParm(getCertDataID(), cdCert.getCertificate());

		return object;
	}

	@Override
	protected void insureDispositionReplaceRespected(Node node, String id, ConfigObject config, List<ConfigObject> objects) {
		debug("Disposition Replace specified but this is a certificate type object and they cannot be deleted...");
	}

	@Override
	protected int getReplaceOperation(int operation) {
		// A replace of a Secure Plus Cert is always issued as operation 3
		return 3;
	}

	@Override
	protected List<String> getDeleteCommand(String osType, int version) {
		// Any attempt to build a delete command fails with this exception.
		throw new RuntimeException("Unable to delete Certificates");
	}

	@Override
	protected List<String> getCreateCommand(String osType, int version) {
		String command = "add ";
		return getCommands(command);
	}

	@Override
	protected List<String> getSynchCommand(String osType, int version) {
		String command = "select ";
		return getCommands(command);
	}

	@Override
	protected List<String> getUpdateCommand(String osType, int version) {
		String command = "change ";
		return getCommands(command);
	}

	private List<String> getCommands(String baseCommand) {
		List<String> commands = new ArrayList<String>(1);
		// Example: "add " plus the suffix "s+keycert" gives "add s+keycert".
		commands.add(baseCommand + getCommandSuffix());
		return commands;
	}
}
