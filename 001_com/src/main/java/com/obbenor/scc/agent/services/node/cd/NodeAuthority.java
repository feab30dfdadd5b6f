/*
 * Checks whether a user holds the authorities the agent needs on a node by running a select
 * userauth command and reading the returned authority record. A concrete subclass is chosen by
 * operating-system type through reflection. The shared isOkay(NodeConnection, String) resets the
 * stored values, copies each record's authority strings into the protected fields, and asks the
 * subclass's abstract isOkay for the verdict. The flags are reset on every check, so the isManage
 * getters reflect only the most recent one.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDAuth;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.cd.sdk.Node;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.NodeServiceConnectionException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

public abstract class NodeAuthority {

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
    protected Logger logger = Logger.Factory.getLogger(NodeAuthority.class);
    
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
    }

    /**
     * Loads the class named by this package, ".NodeAuthority" and osType, so osType "Xyz" loads
     * com.obbenor.scc.agent.services.node.cd.NodeAuthorityXyz through its no-argument constructor;
     * a missing class, failed cast or failed construction is wrapped in a NodeServiceException
     * with message CNCD052I.
     */
    public static NodeAuthority getInstance(String osType) throws NodeServiceException {
        NodeAuthority authority = null;
        try {
            authority = (NodeAuthority)Class.forName(NodeAuthority.class.getPackage().getName() + NODE_AUTHORITY
                    + osType).newInstance();
            return authority;
        } catch (Exception ex) {
            throw new NodeServiceException (new EngineMessage("CNCD052I", osType), ex);
        }
    }

    public static NodeAuthority getInstance(NodeConnection nc) throws NodeServiceException {
    	return getInstance(nc.getLicenseOSType());
    }

    
    /**
     * Subclass hook called once per returned record after the value fields are filled; its result
     * becomes the verdict for that record.
     */
    protected abstract boolean isOkay();

    /**
     * For user bob this yields the command select userauth userid="bob".
     */
    protected String getCdCommand(Node node, String user) {
        return SELECT_USERAUTH_USERID+"\"" + user + "\"";
    }

    public boolean isOkay(NodeConnection node, String user) throws NodeServiceException {
    	logger = node.getNodeAttributes().getLogger();
    	// Every value and flag is cleared first, so a reused instance never reports authority left
    	// over from an earlier user or node.
    	adminValue = EMPTY_STRING;
    	selProcValue = EMPTY_STRING;
    	selStatValue = EMPTY_STRING;
    	manageFuncAuthValue = EMPTY_STRING;
    	manageNetmapValue = EMPTY_STRING;
    	manageSecurePlusValue = EMPTY_STRING;
    	manageProxyValue = EMPTY_STRING;    	
    	manageInitparmValue = EMPTY_STRING;
    	
    	admin = false;
    	selProc = false;
    	selStat = false;
    	manageFuncAuth = false;
    	manageNetmap = false;
    	manageSecurePlus = false;    	
    	manageProxy = false;    	
    	manageInitparm = false;    	
    	boolean okay = false;
        String cmd = getCdCommand(node.getNode(), user);

		try {
			Results results = new JaiResults(node, cmd);			
			// Each record overwrites the fields and okay, so with several records only the last
			// one decides the result; with no records okay stays false.
			while (results.hasNext()) {			
				CDAuth data = (CDAuth) results.next();
				KQVString kqv = data.kqv; 
				
				adminValue = data.getAdmin();
				selProcValue = data.getSelectProcess();
				selStatValue = data.getSelectStatistics();
				// An empty select-statistics value falls back to the STAT key of the record's raw
				// key-value string.
				if (selStatValue.length() == 0) {
					selStatValue = kqv.stringFromKey(STAT);
				}
				manageFuncAuthValue = data.getAlterUser();
				manageNetmapValue = data.getUpdateNetmap();
				manageSecurePlusValue = data.getSecureAdmin();
				manageProxyValue = data.getUpdateProxy();
				manageInitparmValue = data.getUpdateInitparms();
				// Likewise, an empty update-initparms value falls back to the refresh authority.
				if (manageInitparmValue.length() == 0) {
					manageInitparmValue = data.getRefresh();
				}
				okay = isOkay();
				if (logger.isDebug()) logger.debug(authorityValues());
			}
			// A failed check logs all values at error level; a passing one logs them only at debug
			// level inside the loop.
			if (!okay) {
				logger.error(authorityValues());
			}
			return okay;
		} catch (NodeServiceConnectionException ce){
            String msg = Util.extractExceptionText(ce);
            NodeAttributes nodeAttrs = node.getNodeAttributes();
            EngineMessage em = new EngineMessage("CNCD058E", cmd, nodeAttrs.getHostName(), nodeAttrs.getApiPort(), nodeAttrs.getUserId(), node.getNodeName(), msg);
			throw new NodeServiceException(em);
		} catch (Exception e) {
			if (logger.isDebug()) logger.debug(node.getNodeName() + EXCEPTION_OCCURRED_IN_IS_OKAY_INITIATING_OR_PROCESSING_THE_RESULTS_OF_THE_COMMAND + cmd + ", " + e);
		    return true;
		}
    }
    
    /**
     * Builds a single-line summary of the raw values and the admin, select-process and
     * select-statistics flags for logging.
     */
    private String authorityValues() {
		return USER_AUTHORITY +
	            ADMIN_VALUE + adminValue +
	            SEL_PROC_VALUE + selProcValue +
	            SEL_STAT_VALUE + selStatValue +
	            ADMIN + admin +
	            SELPROC_ALL + selProc +
	            SELSTAT_ALL + selStat+
	            MANAGE_FUNC_AUTH_VALUE + manageFuncAuthValue +
	            MANAGE_NETMAP_VALUE + manageNetmapValue +
	            MANAGE_SECUREPLUS_VALUE + manageSecurePlusValue +
	            MANAGE_PROXY_VALUE + manageProxyValue +
	            MANAGE_INITPARM_VALUE + manageInitparmValue;
    }

	public boolean isManageFuncAuth() {
		return manageFuncAuth;
	}

	public boolean isManageNetmap() {
		return manageNetmap;
	}

	public boolean isManageSecurePlus() {
		return manageSecurePlus;
	}

	public boolean isManageProxy() {
		return manageProxy;
	}

	public boolean isManageInitparm() {
		return manageInitparm;
	}
}
