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
 * The job mgr for keycert and trustedcert objects.
 *
 */
public abstract class SecurePlusCertJobMgr
    extends JobMgr
{
    /**
     * Constructor.
     *
     * @param nodeConfigService The NodeConfigService that owns this job mgr.
     */
    public SecurePlusCertJobMgr(NodeConfigService nodeConfigService)
    {
        // Always true: the cert job managers handle Secure+ objects.
        super(nodeConfigService);
    }

    /**
     * @see JobMgr#isSecurePlusObject()
     */
    protected boolean isSecurePlusObject()
    {
        return true;
    }

    /**
     * @see JobMgr#getCommand(Node, String, int, int, String, ConfigObject)
     */
    @Override
    protected List<String> getCommand(Node node, String osType, int version, int configOperation, String id, ConfigObject configObject)
    {
        // Operation 2 adds its label parm to this clone, never to the caller's configObject.
        ConfigObject objectCopy = configObject.clone();
        switch(configOperation)
        {
            case 2:
                // With a null id the copy is passed on without a label parm.
                if(id != null)
                {
                	objectCopy.addParm(getCertLabelID(),id);
                }
                break;
        }

        return super.getCommand(node, osType, version, configOperation, id, objectCopy);
    }

    /**
     * @see JobMgr#handleCommand(Node, List, String, Set, int, String)
     */
    @Override
    protected void handleCommand(Node node, List<ConfigObject> configObjects, String cmd, Set<String> configObjectIDs, int timeout, String osType) throws Exception
    {
        //execute command
        MediatorEnum me = node.execute(cmd, timeout);
        // When configObjects is null the command still runs, but its results are not collected.
        while(me.hasMoreElements())
        {
            //process results
            Object cdObject = getCDObject(osType, me);

            //check results
            if(configObjects != null)
            {
                // The cast requires every result of a cert command to be a CDSecureCert.
                SecurePlusCert newCert = getConfigObject((CDSecureCert)cdObject);
                // Set.add returns false for an ID already seen, so a label reported twice yields
                // only one config object.
                if(configObjectIDs.add(newCert.getID()))
                    configObjects.add(newCert);
            }
        }
    }

    /**
     * Disposition Replace is unavailable for Certificates, overriding this
     * method so that processing just continues as if there were no such thing.
     */
    @Override
    protected void insureDispositionReplaceRespected(Node node, String serverID, ConfigObject configObject, List<ConfigObject> serversObjects)
    {
        //certificates require special processing since they cannot be deleted
        debug("Disposition Replace specified but this is a certificate type object and they cannot be deleted...");
    }


    /**
     * As Disposition Replace cannot be accomplished by deleting first,
     * the same fixed operation is returned regardless of the operation
     * asked for.
     */
    @Override
    protected int getReplaceOperation(int operation)
    {
        // The same value is returned for every operation.
        return 3;
    }

    /**
     * Return the Certificate as a type SecurePlusCert.  Override this method
     * where this should be returned as something more specific.
     *
     * @param cdObject Response from the Node.
     *
     * @return The config object.
     */
    protected SecurePlusCert getConfigObject(CDSecureCert cdObject)
    {
        // The cert label serves both as the object's ID and as its label parm. getInstance must
        // return a SecurePlusCert for getCertType(), or this cast fails.
        SecurePlusCert cert = (SecurePlusCert)ConfigObject.getInstance(cdObject.getLabel(), getCertType());
        cert.addParm(getCertLabelID(), cdObject.getLabel());
        cert.addParm(getCertDataID(), cdObject.getCertificate());
        return cert;
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getDeleteCommand(String osType, int version)
    {
        // Certificates are never deleted; replace goes through insureDispositionReplaceRespected
        // and getReplaceOperation instead.
        throw new RuntimeException("Unable to delete Certificates");
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getCreateCommand(String osType, int version)
    {
        String command = "add " ;
        return getCommands(command);
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getSynchCommand(String osType, int version)
    {
        String command = "select " ;
        return getCommands(command);
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getUpdateCommand(String osType, int version)
    {
        String command = "change " ;
        return getCommands(command);
    }

    /**
     * Returns the command to be executed
     *
     * @param command The command verb that the suffix is appended to.
     */
    private List<String> getCommands(String command)
    {
        List<String> commands = new ArrayList<String>(1);
        // The verb carries its own trailing space, e.g. "add " + "s+keycert" gives "add
        // s+keycert".
        commands.add(command + getCommandSuffix());
        return commands;
   }

    /**
     * Returns the parm name which contains the label for this cert.
     *
     * @return The parm name which contains the label for this cert.
     */
    protected abstract String getCertLabelID();

    /**
     * Returns the parm name which contains the data for this cert.
     *
     * @return The parm name which contains the data for this cert.
     */
    protected abstract String getCertDataID();


    /**
     * Returns the config object type for this cert.
     *
     * @return The config object type for this cert.
     */
    protected abstract int getCertType();


    /**
     * Returns the object part of the command, e.g. "s+keycert" or "s+trustedCert"
     *
     * @return The object part of the command.
     */
    protected abstract String getCommandSuffix();
}
