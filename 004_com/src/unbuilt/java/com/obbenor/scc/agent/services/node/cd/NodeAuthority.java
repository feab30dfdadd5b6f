package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDAuth;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.cd.sdk.Node;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.NodeServiceConnectionException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

/**
 * NodeAuthority gets all of the authority data for a userid.  It also
 * provides an {@link #isOkay} method that deems the authority passable for
 * this product; this OK test varies by OS license value.
 * 
 *
 */
public abstract class NodeAuthority {

    protected Logger logger = Logger.Factory.getLogger(NodeAuthority.class);

    private static final String SELSTAT_ALL = "  Selstat all=";
    private static final String SELPROC_ALL = "  Selproc all=";
    private static final String ADMIN = "  Admin=";
    private static final String SEL_STAT_VALUE = "  SelStatValue=";
    private static final String SEL_PROC_VALUE = "  SelProcValue=";

    private static final String MANAGE_FUNC_AUTH_VALUE = " manageFuncAuthValue=";
    private static final String MANAGE_NETMAP_VALUE = " manageNetmapValue=";
    private static final String MANAGE_SECUREPLUS_VALUE = " manageSecurePlusValue=";
    private static final String MANAGE_PROXY_VALUE = " manageProxyValue=";
    private static final String MANAGE_INITPARM_VALUE = " manageInitparmValue=";

    private static final String ADMIN_VALUE = "  AdminValue=";
    
    private static final String USER_AUTHORITY = "User authority:";
    private static final String COMMA_SPACE = ", ";

    private static final String EXCEPTION_OCCURRED_IN_IS_OKAY_INITIATING_OR_PROCESSING_THE_RESULTS_OF_THE_COMMAND = ": Exception occurred in isOkay() initiating, or processing the results of the command - ";
    private static final String STAT = "STAT";
    private static final String EMPTY_STRING = "";
    private static final String SELECT_USERAUTH_USERID = "select userauth userid=";
    private static final String NODE_AUTHORITY = ".NodeAuthority";
    
    protected String adminValue;
    protected String selProcValue;
    protected String selStatValue;
    protected String manageFuncAuthValue;
    protected String manageNetmapValue;
    protected String manageSecurePlusValue;
    protected String manageProxyValue;
    protected String manageInitparmValue;
    
    protected boolean admin;
    protected boolean selProc;
    protected boolean selStat;
    protected boolean manageFuncAuth;
    protected boolean manageNetmap;
    protected boolean manageSecurePlus;
    protected boolean manageProxy;
    protected boolean manageInitparm;
    
    protected NodeAuthority() {
        // OK
    }

    /**
     * Obtain the NodeAuthority instance implementation for an OS type (os).
     * @param os the OS type {@link NodeConnection#getLicenseOSType as shown here} as "{@code UNIX}", etc.
     * @return NodeAuthority subclass instance for the OS type given
     * @throws NodeServiceException
     */
    public static NodeAuthority getInstance(String os) throws NodeServiceException {
        NodeAuthority authority = null;
        try {
            authority = (NodeAuthority) Class.forName(NodeAuthority.class.getPackage().getName() + NODE_AUTHORITY + os).newInstance();
        } catch (Exception ex) {
            throw new NodeServiceException(new EngineMessage("CNCD052I",os),ex);
        }
        return authority;
    }

    /**
     * Obtain the NodeAuthority instance implementation for the node (nc)
     * @param nc the {@link NodeConnection} instance to check authority for
     * @return NodeAuthority subclass instance for the OS type given
     * @throws NodeServiceException
     */
    public static NodeAuthority getInstance(NodeConnection nc) throws NodeServiceException {
        return getInstance(nc.getLicenseOSType());
    }

    /**
     * @return true if the user authority privileges are sufficient.
     */
    protected abstract boolean isOkay();

    /**
     * The {@code select userauth} command style sometimes varies by OS.
     * @param node and its credentials whose authority we need
     * @param user for which we need authority levels
     * @return the command String
     */
    protected String getCdCommand(Node node, String user) {
        return SELECT_USERAUTH_USERID + user;
    }

    /**
     * Query the user's authority on the node and evaluate it.
     * @param node withan authority to determine
     * @param user whose authority is to be determined.
     * @return boolean value of {@link #isOkay}, or true if the command could not be processed
     * @throws NodeServiceException
     */
    @SuppressWarnings("hiding")
    public boolean isOkay(NodeConnection node, String user) throws NodeServiceException {
        this.logger = node.getNodeAttributes().getLogger();
        adminValue="";
        selProcValue="";
        selStatValue="";
        manageFuncAuthValue="";
        manageNetmapValue="";
        manageSecurePlusValue="";
        manageProxyValue="";
        manageInitparmValue="";
        admin = selProc = selStat=manageFuncAuth=manageNetmap=manageSecurePlus=manageProxy=manageInitparm=false;
        boolean okay = false;
        String cmd = getCdCommand(node.getNode(), user);
        try {
            Results results = new JaiResults(node, cmd);
            while (results.hasNext()) {
                CDAuth data = (CDAuth) results.next();
                KQVString kqv = data.kqv;
                adminValue = data.getAdmin();
                selProcValue = data.getSelectProcess();
                selStatValue = data.getSelectStatistics();
                if (selStatValue.length()==0)
                    selStatValue = kqv.stringFromKey(STAT);
                manageFuncAuthValue = data.getAlterUser();
                manageNetmapValue = data.getUpdateNetmap(); 
                manageSecurePlusValue = data.getSecureAdmin();
                manageProxyValue = data.getUpdateProxy();
                manageInitparmValue = data.getUpdateInitparms();
                if (manageInitparmValue.length()==0)
                	manageInitparmValue = data.getRefresh();
                okay = isOkay();
                if (logger.isDebug()) {
                    logger.debug(authorityValues());
                }
            }
            if (!okay) {
                logger.error(authorityValues());
            }
            
        } catch (NodeServiceConnectionException ce) {
            // Alert the caller on connection issue, NOT just a log event
            String msg = Util.extractExceptionText(ce);
            NodeAttributes nodeAttrs = node.getNodeAttributes();
            EngineMessage em = new EngineMessage("CNCD058E",cmd,nodeAttrs.getHostName(), nodeAttrs.getApiPort(), nodeAttrs.getUserId(),node.getNodeName(),msg);
            throw new NodeServiceException(em);
        } catch (Exception e) {
            // Assume everything is okay when the authority could not be determined.
            if (logger.isDebug()) {
                logger.debug(node.getNodeName() + EXCEPTION_OCCURRED_IN_IS_OKAY_INITIATING_OR_PROCESSING_THE_RESULTS_OF_THE_COMMAND + cmd + ", " + e);
            }
            return true;
        }
        
        return okay;
    }

    /* Reconstruct and return the AuthData object attributes */
    private String authorityValues() {
        return USER_AUTHORITY +
               ADMIN_VALUE + adminValue + 
               SEL_PROC_VALUE + selProcValue +
               SEL_STAT_VALUE + selStatValue + 
               ADMIN + admin + 
               SELPROC_ALL + selProc + 
               SELSTAT_ALL + selStat +
               MANAGE_FUNC_AUTH_VALUE + manageFuncAuthValue +
               MANAGE_NETMAP_VALUE + manageNetmapValue + 
               MANAGE_SECUREPLUS_VALUE + manageSecurePlusValue + 
               MANAGE_PROXY_VALUE + manageProxyValue + 
               MANAGE_INITPARM_VALUE + manageInitparmValue;
    }

	/**
	 * @return manageFuncAuth value
	 */
	public boolean isManageFuncAuth() {
		return manageFuncAuth;
	}

	/**
	 * @return manageNetmap value
	 */
	public boolean isManageNetmap() {
		return manageNetmap;
	}

	/**
	 * @return manageSecurePlus value
	 */
	public boolean isManageSecurePlus() {
		return manageSecurePlus;
	}

	/**
	 * @return manageProxy value
	 */
	public boolean isManageProxy() {
		return manageProxy;
	}

	/**
	 * @return manageInitparm value
	 */
	public boolean isManageInitparm() {
		return manageInitparm;
	}
}
