package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.CDSecureCiphers;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.Node;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Only synch is supported; create, delete and update throw. Each cipher suite becomes one type 9
 * object holding an SSL and/or TLS parm.
 */
public class SecurePlusCipherJobMgr
    extends JobMgr
{
    /** Constant for TLS */
    public static final Parameter TLS = new Parameter("TLS");

    /** Constant for SSL */
    public static final Parameter SSL = new Parameter("SSL");


    /**
     * Constructor.
     *
     * @param nodeConfigService The NodeConfigService that owns this job mgr.
     */
    public SecurePlusCipherJobMgr(NodeConfigService nodeConfigService)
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
     * @see JobMgr#handleCommand(Node, List, String, Set, int, String)
     */
    @Override
    protected void handleCommand(Node node, List<ConfigObject> configObjects, String cmd, Set<String> configObjectIDs, int timeout, String osType) throws Exception
    {
        // Trimmed so that trailing blanks cannot defeat the endsWith("TLS") test below.
        cmd = cmd.trim();

        //execute command
        MediatorEnum me = node.execute(cmd, timeout);
        while(me.hasMoreElements())
        {
            //process results
            Object cdObject = getCDObject(osType, me);

            //check results
            if(configObjects != null)
            {
                CDSecureCiphers cipher = (CDSecureCiphers)cdObject;
                String[] cipherSuites = cipher.getCipherSuites();
                // The protocol comes from the command text: "select s+ciphersuites protocol=TLS"
                // gives TLS, any other command gives SSL.
                Parameter parm = cmd.endsWith("TLS") ? TLS : SSL;

                for(int i=0;i<cipherSuites.length;i++)
                {
                    String cipherSuite = cipherSuites[i];
                    // An object already in configObjects for this suite is reused, so a suite
                    // listed under both protocols gets both parms on one object.
                    ConfigObject co = NodeConfigUtils.getConfigObject(cipherSuite, configObjects);
                    if(co == null)
                    {
	                    co = ConfigObject.getInstance(cipherSuite, 9);
	                    configObjects.add(co);
                    }

                    //add parm and the protocol (SSL or TLS), valued with the suite's position
                    Parameter parm1 = new Parameter();
                    parm1.setName(parm.getName());
                    // The index is the suite's position in the node's list, e.g. the third TLS
                    // suite gets TLS=2.
                    parm1.setValue(i);

                    //if SSL and the co.getId does not start with TLS then it is SSL otherwise
                    //we would be overwriting the TLS from above each time, and the opposite is true
                    //for the TLS name - catch both cases
                    if(parm.getName().equals("SSL"))
                    {
                        // Suites whose ID starts with "TLS" never receive an SSL parm, whichever
                        // select runs first.
                        if(!co.getID().startsWith("TLS"))
                        {
                            co.addParm(parm1);
                        }
                    }
                    else
                    {
                        co.addParm(parm1);
                    }
                }
            }
        }
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getCreateCommand(String osType, int version)
    {
        throw new RuntimeException("Unable to create Cipher suites");
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getDeleteCommand(String osType, int version)
    {
        throw new RuntimeException("Unable to delete Cipher suites");
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getSynchCommand(String osType, int version)
    {
        //synch downloads all; SSL is selected first and TLS second
        List<String> commands = new ArrayList<String>(1);
        commands.add("select s+ciphersuites protocol=SSL");
        commands.add("select s+ciphersuites protocol=TLS");

        return commands;
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    @Override
    protected List<String> getUpdateCommand(String osType, int version)
    {
        throw new RuntimeException("Unable to update Cipher suites");
    }

	/**
	 * Null message IDs belong to the operations this class rejects by throwing.
	 */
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
		return "CCFG209I";
	}

	@Override
	protected String getSynchFailedMsgID() {
		return "CCFG208E";
	}

	@Override
	protected String getSynchSuccessfulMsgID() {
		return "CCFG210I";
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
		return "CCFG221I";
	}
}
