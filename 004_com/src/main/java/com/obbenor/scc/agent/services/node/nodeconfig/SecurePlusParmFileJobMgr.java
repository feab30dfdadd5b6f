package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.CDSecureParmfile;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.Node;
import com.obbenor.scc.common.nodeconfig.ConfigObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * JobMgr to handle the s+parmfile syntax of Secure+
 *
 */
public class SecurePlusParmFileJobMgr
    extends JobMgr
{
    /** The select s+node command string used in several places */
    private static final String SELECT_S_NODE = "select s+node";

    /**
     * Constructor.
     *
     * @param nodeConfigService The NodeConfigService that owns this job mgr.
     */
    public SecurePlusParmFileJobMgr(NodeConfigService nodeConfigService)
    {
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
     * Builds the rekey, validate, delete, select and synch commands.
     *
     * @see JobMgr#getCommand(Node, String, int, int, String, ConfigObject)
     */
    @Override
    protected List<String> getCommand(Node node, String osType, int version, int configOperation, String id, ConfigObject configObject)
    {
        // Only operations 7, 9, 1, 2 and 8 are handled; any other throws IllegalArgumentException.
        List<String> commands = new ArrayList<String>(1);

        switch(configOperation)
        {
            case 7:
                //rekey with the seed value given on the config object
                String seedValue = configObject.getParms("seed.value").get(0).getValue();
                // The seed is wrapped in double quotes, e.g. seed abc gives: rekey s+parmfile
                // seed.value="abc".
                commands.add("rekey s+parmfile seed.value=\"" + seedValue + "\"");
                break;

            case 9:
                commands.add("validate s+parmfile");
                break;

            case 1:
                // Uses id directly, e.g. id N1 gives "delete s+node nodename=N1".
                commands.add("delete s+node nodename=" + id);
                break;

            case 2:
                // Same text as getSynchCommand, so handleCommand passes its results to the super
                // class.
                commands.add(SELECT_S_NODE);
                break;

            case 8:
                commands.add("synch s+parmfile nodename=" + id);
                break;

            default:
                throw new IllegalArgumentException(getClass().getName() + " cannot handle an operation type of " + NodeConfigUtils.getOperationType(configOperation));
        }

        return commands;
    }

    /**
     * Select commands are handled by the super class; the responses of all
     * other commands are stored as parm file config objects.
     *
     * @see JobMgr#handleCommand(Node, List, String, Set, int, String)
     */
    @Override
    protected void handleCommand(Node node, List<ConfigObject> configObjects, String cmd, Set<String> configObjectIDs, int timeout, String osType) throws Exception
    {
        // Only an exact match is delegated; other select text is handled as a parm file response.
        if(SELECT_S_NODE.equals(cmd))
        {
            super.handleCommand(node, configObjects, cmd, configObjectIDs, timeout, osType);
            return;
        }

        //execute command
        MediatorEnum me = node.execute(cmd, timeout);

        while(me.hasMoreElements())
        {
            //process results
            CDSecureParmfile parmfile = (CDSecureParmfile)getCDObject(osType, me);

            //check results
            if(configObjects != null)
            {
                // Each response text becomes the ID of a new type 11 object. No duplicate check is
                // made here.
                ConfigObject newObject = ConfigObject.getInstance(parmfile.getResponse(), 11);
                configObjects.add(newObject);
            }
        }
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getCreateCommand(String osType, int version)
    {
        //unsupported operation on parm files...
        return null;
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getDeleteCommand(String osType, int version)
    {
        //unsupported operation on parm files...
        return null;
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getSynchCommand(String osType, int version)
    {
        List<String> commands = new ArrayList<String>(1);
        commands.add(SELECT_S_NODE);
        return commands;
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getUpdateCommand(String osType, int version)
    {
        //unsupported operation on parm files...
        return null;
    }

	@Override
	protected String getCreateBeginningMsgID() {
		return null;
	}

	@Override
	protected String getCreateFailedMsgID() {
		return null;
	}

	@Override
	protected String getCreateSuccessfulMsgID() {
		return null;
	}

	@Override
	protected String getDeleteBeginningMsgID() {
		return null;
	}

	@Override
	protected String getDeleteFailedMsgID() {
		return null;
	}

	@Override
	protected String getDeleteSuccessfulMsgID() {
		return null;
	}

	@Override
	protected String getSynchBeginningMsgID() {
		return "CCFG048I";
	}

	@Override
	protected String getSynchFailedMsgID() {
		return "CCFG138E";
	}

	@Override
	protected String getSynchSuccessfulMsgID() {
		return "CCFG098I";
	}

	@Override
	protected String getUpdateBeginningMsgID() {
		return null;
	}

	@Override
	protected String getUpdateFailedMsgID() {
		return null;
	}

	@Override
	protected String getUpdateSuccessfulMsgID() {
		return null;
	}

	@Override
	protected String getNewVersionCreatedMsgID() {
		return "CCFG198I";
	}
}
