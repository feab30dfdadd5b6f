/*
 * Turns configuration calls from the GUI into request objects, sends them over one shared
 * connection to the Hadrian backend, and converts the replies into GUI data objects or
 * GUIExceptions. connect (through logon) must run first: it fills the shared HadrianServer
 * connection and records the user id, host, port and HTTP/HTTPS mode that later calls read.
 * Create, update and delete choose a request class from the bean's runtime type. Most list methods
 * make one list request and then one read per returned reference. Every backend method handles
 * replies and errors the same way: message key HAAS005E becomes a GUIException carrying that key
 * and the stored user id, and any other failure is logged and rethrown with its own message or a
 * localized fallback.
 */
package com.obbenor.hadrian.client.gui.proxy;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.logging.spi.LoggerUtil;
import com.obbenor.hadrian.api.AbstractConfigRequest;
import com.obbenor.hadrian.api.AccepterConfigRequest;
import com.obbenor.hadrian.api.AccepterConfigResponse;
import com.obbenor.hadrian.api.AccepterDefinition;
import com.obbenor.hadrian.api.AccepterDefinitionRef;
import com.obbenor.hadrian.api.AuthInfo;
import com.obbenor.hadrian.api.AuthenticationConfigRequest;
import com.obbenor.hadrian.api.AuthenticationConfigResponse;
import com.obbenor.hadrian.api.AuthenticationDef;
import com.obbenor.hadrian.api.AuthenticationDefRef;
import com.obbenor.hadrian.api.AuthenticationDefRefs;
import com.obbenor.hadrian.api.CertValidationDef;
import com.obbenor.hadrian.api.CertValidationDefRef;
import com.obbenor.hadrian.api.CertValidationDefRefs;
import com.obbenor.hadrian.api.ConfigInfo;
import com.obbenor.hadrian.api.ConnectionDef;
import com.obbenor.hadrian.api.ConnectionDefRef;
import com.obbenor.hadrian.api.ConnectionDefRefs;
import com.obbenor.hadrian.api.CrlDef;
import com.obbenor.hadrian.api.CrlDefRef;
import com.obbenor.hadrian.api.CrlDefRefs;
import com.obbenor.hadrian.api.CvConfigRequest;
import com.obbenor.hadrian.api.CvConfigResponse;
import com.obbenor.hadrian.api.HaasConfigRequest;
import com.obbenor.hadrian.api.HaasConfigResponse;
import com.obbenor.hadrian.api.HaasRoleDef;
import com.obbenor.hadrian.api.HaasRoleDefRef;
import com.obbenor.hadrian.api.HaasRoleDefRefs;
import com.obbenor.hadrian.api.HaasUserDef;
import com.obbenor.hadrian.api.HaasUserDefRef;
import com.obbenor.hadrian.api.HaasUserDefRefs;
import com.obbenor.hadrian.api.KerberosDef;
import com.obbenor.hadrian.api.KerberosDefRef;
import com.obbenor.hadrian.api.Response;
import com.obbenor.hadrian.api.SysConfigRequest;
import com.obbenor.hadrian.api.SysConfigResponse;
import com.obbenor.hadrian.api.SysGlobalsDef;
import com.obbenor.hadrian.api.SysGlobalsDefRef;
import com.obbenor.hadrian.api.SysSslInfoDef;
import com.obbenor.hadrian.api.SysSslInfoDefRef;
import com.obbenor.hadrian.api.SysSslInfoDefRefs;
import com.obbenor.hadrian.api.SysSsoInfoDef;
import com.obbenor.hadrian.api.SysSsoInfoDefRef;
import com.obbenor.hadrian.api.SysTruststoreDef;
import com.obbenor.hadrian.api.SysTruststoreDefRef;
import com.obbenor.hadrian.api.remoteproxy.HadrianServer;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUICRLDefObject;
import com.obbenor.hadrian.client.gui.data.GUICertValidationDefObject;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHaasRoleDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHaasUserDefObject;
import com.obbenor.hadrian.client.gui.util.HttpsConfig;
import com.obbenor.hadrian.common.net.ClientConnectionException;
import com.obbenor.hadrian.common.net.ConnectParams;
import com.obbenor.hadrian.common.net.ConnectionException;
import com.obbenor.hadrian.common.net.SslInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Holds the connection state for a single backend session. The methods are not independent: each
 * one sends through the same server field, and error messages use the userId that connect stored.
 */
public class GUIAgent implements IGUIAgent, Constants {

    /**
     * A shared static logger. Every catch block writes to it before it rethrows, so a failure that
     * reaches the GUI has also been logged.
     */
    private static final Logger logger = Logger.Factory.getLogger(GUIAgent.class);
    /**
     * Supplies the localized fallback texts used when an exception carries no message, such as
     * msg.list.failed or msg.invalidhostport.
     */
    protected ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * The one backend connection that every request in this class goes through. It only reaches
     * the backend after connect has called server.connect, so calls made before logon depend on
     * how HadrianServer handles an unconnected state.
     */
    HadrianServer server = new HadrianServer();
    
    /**
     * The next three fields are copied from the logon parameters before the connection attempt.
     * They are therefore set even when that attempt fails.
     */
    private String userId;
    private String host;
    private String port;

    /**
     * The values stored in mode. HTTPS is chosen only when the logon parameters carry an
     * HttpsConfig.
     */
    public final static int HTTP = 0;
    public final static int HTTPS = 1;
    
	/**
	 * Operation names passed to setOperation on every request. Single-item reads use the literal
	 * "read", which has no constant here.
	 */
	public final static String OP_LIST = "list";
	public final static String OP_CREATE = "create";
	public final static String OP_UPDATE = "update";
	public final static String OP_SAVE = "save";
	public final static String OP_GET = "get";
	public final static String OP_DELETE = "delete";
	
	/**
	 * Stays at its default of 0, which equals HTTP, until connect assigns it.
	 */
	private int mode;
	
    /* Logon & disconnect */
    /**
     * This method is used to connect to the backend server from GUI
     *
     * @throws GUIException
     */
    @Override
	public void logon(Map params) throws GUIException {
    	// Logon adds nothing to connect. Every setting and every error mapping described there
    	// applies here too.
    	connect(params);
	}
    
    /*
     * connect to server 
     */
    private void connect(Map params) throws GUIException {
		// Expects the map keys host, port and userId as Strings, password as a char array and, for
		// TLS, ssl_tls as an HttpsConfig. Any other kind of ssl_tls value gives a plain HTTP
		// connection.
		ConnectParams cparams = new ConnectParams();
		cparams.setHost((String)params.get("host"));
		// The port must be a decimal string, for example "8443". A parse failure here raises
		// NumberFormatException directly, because this line runs before the try block below.
		cparams.setPort(Integer.parseInt((String)params.get("port")));		 	
		AuthInfo ai = new AuthInfo((String)params.get("userId"),new String((char[])params.get("password")));
		cparams.setAi(ai);
		// The values are saved before server.connect is attempted. getUserId therefore returns the
		// id typed at logon even if the connection is refused.
		setHost((String)params.get("host"));
		setPort((String)params.get("port"));
		setUserId((String)params.get("userId"));
		// A non-null HttpsConfig makes connect copy its key-store and trust-store settings into an
		// SslInfo attached to the connect parameters.
		Object obj = params.get("ssl_tls");
		HttpsConfig csslInfo = null;
		SslInfo sslInfo = null;
		if (obj != null && obj instanceof HttpsConfig) {
			csslInfo=(HttpsConfig)obj;
			sslInfo = new SslInfo();
			sslInfo.setKeyStoreType(csslInfo.getKeyStoreType());
			sslInfo.setKeyStoreFile(csslInfo.getKeyStore());
			sslInfo.setKeyStorePassword(csslInfo.getKeyStorePass());
			// Opens and loads the client key store to choose an alias. A missing file or a wrong
			// password raises a GUIException here, before any network connection is tried.
			sslInfo.setClientAlias(getClientAlias(csslInfo));
			sslInfo.setTrustStoreType(csslInfo.getTrustStoreType());
			sslInfo.setTrustStoreFile(csslInfo.getTrustStore());
			sslInfo.setTrustStorePassword(csslInfo.getTrustStorePass());
			cparams.setSslInfo(sslInfo);
			mode = HTTPS;
		} else {
			// Any other value stored under ssl_tls, or no value at all, leaves the parameters
			// without SslInfo.
			mode = HTTP;
		}
        // Converts every connection failure into a GUIException. The branch chosen depends on the
        // exception type and on the cause of a ClientConnectionException.
        try {
			server.connect(cparams);
        } catch (ConnectionException ce) {
			logger.error(ce);
            throw new GUIException(ce.getMessage());
        } catch (ClientConnectionException ce) {
            logger.error(ce);
            Throwable t = ce.getCause();
            if (t instanceof ConnectionException) {
                throw GUIException.create(rf.getMessageString("msg.invalidhostport"));
            } else {
            	if ( (ce.getMessage()!=null) && (ce.getMessage().length()>0))
            	{
                    throw GUIException.create(ce.getMessage());
            	}
            	else
            	{            		
                    throw GUIException.create(rf.getMessageString("msg.invalidhostport"));
            	}
            }
        } catch (Exception e) {
			// Any remaining failure follows the same rule: a non-empty message is shown as it is,
			// and otherwise msg.invalidhostport is used.
			logger.error(e);
        	if ( (e.getMessage()!=null) && (e.getMessage().length()>0))
        	{
                throw GUIException.create(e.getMessage());
        	}
        	else
        	{
                throw GUIException.create(rf.getMessageString("msg.invalidhostport"));
        	}
        }
    }

    /**
     * This method is used to disconnect from the backend server from GUI.
     *
     * @throws GUIException
     */
    @Override
	public void disconnect() throws GUIException {
        // Closes the shared connection. The stored userId, host, port and mode are not cleared.
        server.disconnect();
    }

    /* CRUD */
    /**
     * This method is used to create a bean
     *
     * @param bean the configuration object
     * @throws GUIException
     */
    @Override
    public void createBean(Object bean) throws GUIException {
        // Routes the bean by its runtime type. AccepterDefinition goes to an accepter request, a
        // HAAS user or role to a HAAS request, AuthenticationDef to an authentication request and
        // ConnectionDef to a system request.
        try {
            AbstractConfigRequest r = null;
            if (bean instanceof AccepterDefinition) {
                r = new AccepterConfigRequest();
            } else if ((bean instanceof HaasUserDef) || (bean instanceof HaasRoleDef)) {
                r = new HaasConfigRequest();
            } else if (bean instanceof AuthenticationDef) {
                r = new AuthenticationConfigRequest();
            } else if (bean instanceof ConnectionDef) {
            	r = new SysConfigRequest();
            } else {
                // Any other bean is sent as a CvConfigRequest. This includes the system
                // definitions that updateBean routes to SysConfigRequest.
                r = new CvConfigRequest();
            }
            r.setOperation(OP_CREATE);
            // A bean that is not a ConfigInfo fails this cast. The ClassCastException is handled
            // by the catch block below like any other failure.
            r.setConfigData((ConfigInfo) bean);

            Object o = server.responseFor(r);
            // A reply that is not a Response, or a Response whose key is null or does not end in
            // "E", counts as success and the method returns normally.
            if (o instanceof Response) {
                Message m = ((Response) o).getMessage();
                String k = m.getKey();
                // The key checks run in order. HAAS005E is checked first and becomes a
                // GUIException built from the key and the logged-on user id.
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                } else if ((k != null) && k.equals("HAAS004E")) {
	                GUIException gex = new GUIException();
					gex.setKey(k);
					gex.setMsg(m.getMessage());
                    throw gex;
                } else if ((k != null) && k.endsWith("E")) {
                    throw GUIException.create(m.getMessage());
                }
            }
        } catch (Exception e) {
			logger.error(e);
            // GUIExceptions thrown inside the try block pass through unchanged after logging, so
            // the key-specific exceptions above are not rewrapped.
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            // Other failures keep their own message when it is non-empty. Otherwise the localized
            // msg.create.failed text is used.
            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.create.failed"));
            }
        }
    }

    /**
     * This method is used to update the configuration object
     *
     * @param bean the configuration object.
     * @throws GUIException
     */
    @Override
    public void updateBean(Object bean) throws GUIException {
        try {
            // Unlike createBean, this routes the system singletons (SSL info, trust store,
            // globals, SSO info and Kerberos) as well as ConnectionDef to SysConfigRequest.
            // Anything that matches no branch still goes to CvConfigRequest.
            AbstractConfigRequest r = null;
            if (bean instanceof AccepterDefinition) {
                r = new AccepterConfigRequest();
            } else if ((bean instanceof SysSslInfoDef) ||
                    (bean instanceof SysTruststoreDef) ||
                    (bean instanceof SysGlobalsDef) ||
                    (bean instanceof SysSsoInfoDef) ||
                    (bean instanceof KerberosDef) ||
                    (bean instanceof ConnectionDef)) {
                r = new SysConfigRequest();
            } else if (bean instanceof AuthenticationDef) {
                r = new AuthenticationConfigRequest();
            } else if ((bean instanceof HaasUserDef) || (bean instanceof HaasRoleDef)) {
                r = new HaasConfigRequest();
            } else {
                r = new CvConfigRequest();
            }

            r.setOperation(OP_UPDATE);
            // The full bean is sent. Reply handling matches createBean except that HAAS004E gets
            // no special case and falls under the generic "E" rule.
            r.setConfigData((ConfigInfo) bean);

            Object o = server.responseFor(r);
            if (o instanceof Response) {
                Message m = ((Response) o).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                } else if ((k != null) && k.endsWith("E")) {
                    throw GUIException.create(m.getMessage());
                }
            }

        } catch (Exception e) {
            logger.error(e);
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.update.failed"));
            }

        }
    }

    /**
     * This method is used to delete the configuration object
     *
     * @param bean the configuration object.
     * @throws GUIException
     */
    @Override
    public void deleteBean(Object bean) throws GUIException {
        try {
        	// The delete request carries a reference holding only the name and version stamp
        	// copied from the bean, never the full definition.
        	ConfigInfo ci = null;
            AbstractConfigRequest r = null;
            if (bean instanceof AccepterDefinition) {
                r = new AccepterConfigRequest();
                ci = new AccepterDefinitionRef();
                ((AccepterDefinitionRef) ci).setName(((AccepterDefinition) bean).getName());
                ((AccepterDefinitionRef) ci).setVerStamp(((AccepterDefinition) bean).getVerStamp());
            } else if ((bean instanceof HaasUserDef) || (bean instanceof HaasRoleDef)) {
                r = new HaasConfigRequest();
                // Within the HAAS branch, a user builds a HaasUserDefRef and a role builds a
                // HaasRoleDefRef. Both copy the same two fields.
                if (bean instanceof HaasUserDef) {
                    ci = new HaasUserDefRef();
                    ((HaasUserDefRef) ci).setName(((HaasUserDef) bean).getName());
                    ((HaasUserDefRef) ci).setVerStamp(((HaasUserDef) bean).getVerStamp());
                } else if (bean instanceof HaasRoleDef) {
                	ci = new HaasRoleDefRef();
                    ((HaasRoleDefRef) ci).setName(((HaasRoleDef) bean).getName());
                    ((HaasRoleDefRef) ci).setVerStamp(((HaasRoleDef) bean).getVerStamp());
                }
            } else if (bean instanceof AuthenticationDef) {
                r = new AuthenticationConfigRequest();
                ci = new AuthenticationDefRef();
                ((AuthenticationDefRef) ci).setName(((AuthenticationDef) bean).getName());
                ((AuthenticationDefRef) ci).setVerStamp(((AuthenticationDef) bean).getVerStamp());
            } else if (bean instanceof ConnectionDef) {
            	r = new SysConfigRequest();
            	ci = new ConnectionDefRef();
                ((ConnectionDefRef) ci).setName(((ConnectionDef) bean).getName());
                ((ConnectionDefRef) ci).setVerStamp(((ConnectionDef) bean).getVerStamp());
            }
            else {
                // In the final branch only CertValidationDef and CrlDef produce a reference. Any
                // other type leaves ci null.
                r = new CvConfigRequest();
                if (bean instanceof CertValidationDef) {
                	ci = new CertValidationDefRef();
                	((CertValidationDefRef) ci).setName(((CertValidationDef) bean).getName());
                	((CertValidationDefRef) ci).setVerStamp(((CertValidationDef) bean).getVerStamp());
                } else if (bean instanceof CrlDef) {
                	ci = new CrlDefRef();
                	((CrlDefRef) ci).setName(((CrlDef) bean).getName());
                	((CrlDefRef) ci).setVerStamp(((CrlDef) bean).getVerStamp());
                }
            }
            // No reference means the bean type is not supported for deletion. The GUIException
            // thrown here goes through the catch block, is logged and is rethrown unchanged with
            // the msg.delete.failed text.
            if (ci == null) {
                throw GUIException.create(rf.getMessageString("msg.delete.failed"));
            }
            
            r.setOperation(OP_DELETE);
            r.setConfigData(ci);

            // Reply handling matches updateBean: HAAS005E carries the user id, other keys ending
            // in "E" carry the server message, and anything else counts as success.
            Object o = server.responseFor(r);
            if (o instanceof Response) {
                Message m = ((Response) o).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                } else if ((k != null) && k.endsWith("E")) {
                    throw GUIException.create(m.getMessage());
                }
            }

        } catch (Exception e) {
            logger.error(e);
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.delete.failed"));
            }
        }
    }

    /* Get lists */
    /**
     * This method is used to return a List of CV objects from the backend
     *
     * @return a List of GUICertValidationDefObject.
     * @throws GUIException
     */
    @Override
    public List getcvdList() throws GUIException {
        // Builds the list in two phases. One list request returns references, and then each
        // reference is read on its own, so n definitions cost n + 1 round trips over the shared
        // connection.
        List l = new ArrayList();
        try {
            CvConfigRequest r = new CvConfigRequest();
            CertValidationDefRef ref = new CertValidationDefRef();
            // ".*" is passed as the name filter of the list request. Which names it matches is
            // decided by the backend.
            ref.setName(".*");
            r.setOperation(OP_LIST);
            r.setConfigData(ref);

            Object o = server.responseFor(r);

            // Only a CvConfigResponse whose payload is CertValidationDefRefs is expanded. A
            // Response with HAAS005E throws, and any other reply gives an empty list.
            if ((o instanceof CvConfigResponse) && (((CvConfigResponse) o).getConfigData() instanceof CertValidationDefRefs)) {
                CertValidationDefRefs refs = (CertValidationDefRefs) ((CvConfigResponse) o).getConfigData();
                Iterator iter = refs.iterator();
                while (iter.hasNext()) {
                    CertValidationDefRef element = (CertValidationDefRef) iter.next();
                    CvConfigRequest readRequest = new CvConfigRequest();
                    readRequest.setOperation("read");
                    readRequest.setConfigData(element);
                    Object readResponse = server.responseFor(readRequest);
                    // A reference whose read reply is not a CertValidationDef is skipped without
                    // error, so the result can be shorter than the reference list.
                    if ((readResponse instanceof CvConfigResponse) && (((CvConfigResponse) readResponse).getConfigData() instanceof CertValidationDef)) {
                        CertValidationDef def = (CertValidationDef) ((CvConfigResponse) readResponse).getConfigData();
                        GUICertValidationDefObject go = new GUICertValidationDefObject(def, def.getName());
                        // Adds a minutes view of the clock-skew margin. For example, 300 seconds
                        // stores "5" under _clockSkewMarginSeconds, and 90 seconds stores "1"
                        // because integer division drops the remainder.
                        Object ct = go.getAttribute("clockSkewMarginSeconds");
                        if (ct != null) {
                            // A non-numeric attribute value throws NumberFormatException here. The
                            // catch block then ends the whole listing, so no partial list is
                            // returned.
                            long c = Long.parseLong(ct.toString());
                            go.setAttribute("_clockSkewMarginSeconds", "" + (c / 60));
                        }
                        l.add(go);
                    }
                }
            } else if (o instanceof Response) {
                Message m = ((Response) o).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                }
            }
            // The list holds GUICertValidationDefObject wrappers in the order the backend returned
            // the references.
            return l;
        } catch (Exception e) {
            logger.error(e);
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.list.failed"));
            }
        }
    }

    /**
     * This method is used to return a List of CRL objects from the backend
     *
     * @return a list of GUICRLDefObject.
     * @throws GUIException
     */
    @Override
    public List getcrldefList() throws GUIException {
        // Uses the same list-then-read pattern as getcvdList, but for CrlDefRef and CrlDef, and
        // wraps each result in a GUICRLDefObject.
        List l = new ArrayList();
        try {
            CvConfigRequest r = new CvConfigRequest();
            CrlDefRef ref = new CrlDefRef();
            ref.setName(".*");
            r.setOperation(OP_LIST);
            r.setConfigData(ref);

            Object o = server.responseFor(r);

            if ((o instanceof CvConfigResponse) && (((CvConfigResponse) o).getConfigData() instanceof CrlDefRefs)) {
                CrlDefRefs refs = (CrlDefRefs) ((CvConfigResponse) o).getConfigData();
                Iterator iter = refs.iterator();
                while (iter.hasNext()) {
                    CrlDefRef element = (CrlDefRef) iter.next();
                    CvConfigRequest readRequest = new CvConfigRequest();
                    readRequest.setOperation("read");
                    readRequest.setConfigData(element);
                    Object readResponse = server.responseFor(readRequest);
                    if ((readResponse instanceof CvConfigResponse) && (((CvConfigResponse) readResponse).getConfigData() instanceof CrlDef)) {
                        CrlDef def = (CrlDef) ((CvConfigResponse) readResponse).getConfigData();
                        GUICRLDefObject go = new GUICRLDefObject(def, def.getName());
                        // The same seconds-to-minutes conversion as for certificate validation
                        // definitions: 120 becomes "2" under _clockSkewMarginSeconds.
                        Object ct = go.getAttribute("clockSkewMarginSeconds");
                        if (ct != null) {
                            long c = Long.parseLong(ct.toString());
                            go.setAttribute("_clockSkewMarginSeconds", "" + (c / 60));
                        }
                        l.add(go);
                    }
                }
            } else if (o instanceof Response) {
                Message m = ((Response) o).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                }
            }

            return l;
        } catch (Exception e) {
            logger.error(e);
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.list.failed"));
            }
        }
    }

    /**
     * This method is used to return a List of Authentication objects from the backend
     *
     * @return a List of GUIAuthenDefObject.
     * @throws GUIException
     */
    @Override
    public List getAuthdefList() throws GUIException {
        // Lists authentication definitions with the same two-phase pattern. Each definition is
        // wrapped without any attribute conversion.
        List l = new ArrayList();
        try {
            AuthenticationConfigRequest r = new AuthenticationConfigRequest();
            AuthenticationDefRef ref = new AuthenticationDefRef();
            ref.setName(".*");
            r.setOperation(OP_LIST);
            r.setConfigData(ref);

            Object o = server.responseFor(r);

            if ((o instanceof AuthenticationConfigResponse) && (((AuthenticationConfigResponse) o).getConfigData() instanceof AuthenticationDefRefs)) {
                AuthenticationDefRefs refs = (AuthenticationDefRefs) ((AuthenticationConfigResponse) o).getConfigData();
                Iterator iter = refs.iterator();
                while (iter.hasNext()) {
                    AuthenticationDefRef element = (AuthenticationDefRef) iter.next();
                    AuthenticationConfigRequest readRequest = new AuthenticationConfigRequest();
                    readRequest.setOperation("read");
                    readRequest.setConfigData(element);
                    Object readResponse = server.responseFor(readRequest);
                    if ((readResponse instanceof AuthenticationConfigResponse) && (((AuthenticationConfigResponse) readResponse).getConfigData() instanceof AuthenticationDef)) {
                        AuthenticationDef def = (AuthenticationDef) ((AuthenticationConfigResponse) readResponse).getConfigData();
                        GUIAuthenDefObject go = new GUIAuthenDefObject(def, def.getName());
                        l.add(go);
                    }
                }
            } else if (o instanceof Response) {
                Message m = ((Response) o).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                }
            }
            return l;
        } catch (Exception e) {
            logger.error(e);
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.list.failed"));
            }
        }
    }

    /**
     * This method is used to return a List of HAAS users objects from the backend
     *
     * @return a list of GUIHaasUserDefObject.
     * @throws GUIException
     */
    @Override
    public List getHaasUserList() throws GUIException {
        // Lists HAAS users with the same two-phase pattern. References whose read does not return
        // a HaasUserDef are skipped.
        List l = new ArrayList();
        try {
            HaasConfigRequest r = new HaasConfigRequest();
            HaasUserDefRef ref = new HaasUserDefRef();
            ref.setName(".*");
            r.setOperation(OP_LIST);
            r.setConfigData(ref);

            Object o = server.responseFor(r);

            if ((o instanceof HaasConfigResponse) && (((HaasConfigResponse) o).getConfigData() instanceof HaasUserDefRefs)) {
                HaasUserDefRefs refs = (HaasUserDefRefs) ((HaasConfigResponse) o).getConfigData();

                Iterator iter = refs.iterator();
                while (iter.hasNext()) {
                    HaasUserDefRef element = (HaasUserDefRef) iter.next();
                    HaasConfigRequest readRequest = new HaasConfigRequest();
                    readRequest.setOperation("read");
                    readRequest.setConfigData(element);
                    Object readResponse = server.responseFor(readRequest);
                    if ((readResponse instanceof HaasConfigResponse) && (((HaasConfigResponse) readResponse).getConfigData() instanceof HaasUserDef)) {
                        HaasUserDef def = (HaasUserDef) ((HaasConfigResponse) readResponse).getConfigData();
                        l.add(new GUIHaasUserDefObject(def, def.getName()));
                    }
                }
            } else if (o instanceof Response) {
                Message m = ((Response) o).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                }
            }
            return l;
        } catch (Exception e) {
            logger.error(e);
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.list.failed"));
            }
        }
    }

    /**
     * This method is used to return a List of HAAS role objects from the backend
     *
     * @return a list of GUIHaasRoleDefObject.
     * @throws GUIException
     */
    @Override
    public List getHaasRoleList() throws GUIException {
        // Lists HAAS roles with the same two-phase pattern, wrapping each HaasRoleDef.
        List l = new ArrayList();
        try {
            HaasConfigRequest r = new HaasConfigRequest();
            HaasRoleDefRef ref = new HaasRoleDefRef();
            ref.setName(".*");
            r.setOperation(OP_LIST);
            r.setConfigData(ref);

            Object o = server.responseFor(r);

            if ((o instanceof HaasConfigResponse) && (((HaasConfigResponse) o).getConfigData() instanceof HaasRoleDefRefs)) {
                HaasRoleDefRefs refs = (HaasRoleDefRefs) ((HaasConfigResponse) o).getConfigData();

                Iterator iter = refs.iterator();
                while (iter.hasNext()) {
                    HaasRoleDefRef element = (HaasRoleDefRef) iter.next();
                    HaasConfigRequest readRequest = new HaasConfigRequest();
                    readRequest.setOperation("read");
                    readRequest.setConfigData(element);
                    Object readResponse = server.responseFor(readRequest);
                    if ((readResponse instanceof HaasConfigResponse) && (((HaasConfigResponse) readResponse).getConfigData() instanceof HaasRoleDef)) {
                        HaasRoleDef def = (HaasRoleDef) ((HaasConfigResponse) readResponse).getConfigData();
                        l.add(new GUIHaasRoleDefObject(def, def.getName()));
                    }
                }
            } else if (o instanceof Response) {
                Message m = ((Response) o).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                }
            }
            return l;
        } catch (Exception e) {
            logger.error(e);
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.list.failed"));
            }
        }
    }

    /**
     * This method is used to return a List of accepter objects from the backend
     *
     * @return a list of AccepterDefinition.
     * @throws GUIException
     */
    @Override
    public List getAccepterList() throws GUIException {
        // Unlike the other list methods, this returns the raw AccepterDefinition objects instead
        // of GUI wrapper objects.
        List list = new ArrayList();
        try {
            AccepterConfigRequest r = new AccepterConfigRequest();
            AccepterDefinitionRef ref = new AccepterDefinitionRef();
            ref.setName(".*");
            r.setOperation(OP_LIST);
            r.setConfigData(ref);

            Object o = server.responseFor(r);
            // The accepter list payload is tested as a plain java.util.List rather than a
            // dedicated Refs class. Each element is then cast to AccepterDefinitionRef, and a
            // different element type throws ClassCastException, which is handled by the catch
            // block below.
            if ((o instanceof AccepterConfigResponse) && (((AccepterConfigResponse) o).getConfigData() instanceof List)) {
                List refs = (List) ((AccepterConfigResponse) o).getConfigData();
                Iterator iter = refs.iterator();
                while (iter.hasNext()) {
                    AccepterDefinitionRef element = (AccepterDefinitionRef) iter.next();
                    AccepterConfigRequest readRequest = new AccepterConfigRequest();
                    readRequest.setOperation("read");
                    readRequest.setConfigData(element);
                    Object readResponse = server.responseFor(readRequest);
                    if ((readResponse instanceof AccepterConfigResponse) && (((AccepterConfigResponse) readResponse).getConfigData() instanceof AccepterDefinition)) {
                        AccepterDefinition def = (AccepterDefinition) ((AccepterConfigResponse) readResponse).getConfigData();
                        list.add(def);
                    }
                }
            } else if (o instanceof Response) {
                Message m = ((Response) o).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                }
            }
            return list;
        } catch (Exception e) {
            logger.error(e);
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.list.failed"));
            }
        }
    }

    /* Get beans */
    /**
     * This method is used to return a config object from the backend
     *
     * @return a Object.
     * @throws GUIException
     */
    @Override
    public Object getBean(String type, String id) throws GUIException {
        // Reads one definition chosen by a type key: certvaldef, crldef, haasUserDef, haasRoleDef,
        // authenticationdef or connectiondef. The id is used as the reference name.
        try {
            AbstractConfigRequest readRequest = null;
            // A null type or id, or an unknown type key, drops through to the final branch.
            if ((type != null) && (id != null) && type.equals("certvaldef")) {
                readRequest = new CvConfigRequest();
                readRequest.setOperation("read");
                CertValidationDefRef ref = new CertValidationDefRef();
                ref.setName(id);

                readRequest.setConfigData((ConfigInfo) ref);
                Object readResponse = server.responseFor(readRequest);
                if ((readResponse instanceof CvConfigResponse) && (((CvConfigResponse) readResponse).getConfigData() instanceof CertValidationDef)) {
                    CertValidationDef def = (CertValidationDef) ((CvConfigResponse) readResponse).getConfigData();
                    GUICertValidationDefObject go = new GUICertValidationDefObject(def, def.getName());
                    Object ct = go.getAttribute("clockSkewMarginSeconds");
                    if (ct != null) {
                        long c = Long.parseLong(ct.toString());
                        go.setAttribute("_clockSkewMarginSeconds", "" + (c / 60));
                    }
                    // The certvaldef and crldef branches add the _clockSkewMarginSeconds minutes
                    // attribute, just as the list methods do. The other branches return the
                    // wrapper as it is.
                    return go;
                } else if (readResponse instanceof Response) {
                    Message m = ((Response) readResponse).getMessage();
                    String k = m.getKey();
                    if ((k != null) && k.equals("HAAS005E")) {
                        throw new GUIException(k, getUserId());
                    }
                }
                // When the reply is neither the expected definition nor a HAAS005E Response, an
                // empty String is returned in place of a definition. Callers must check the result
                // type before casting.
                return "";
            } else if ((type != null) && (id != null) && type.equals("crldef")) {
                readRequest = new CvConfigRequest();
                readRequest.setOperation("read");
                CrlDefRef ref = new CrlDefRef();
                ref.setName(id);

                readRequest.setConfigData((ConfigInfo) ref);
                Object readResponse = server.responseFor(readRequest);
                if ((readResponse instanceof CvConfigResponse) && (((CvConfigResponse) readResponse).getConfigData() instanceof CrlDef)) {
                    CrlDef def = (CrlDef) ((CvConfigResponse) readResponse).getConfigData();
                    GUICRLDefObject go = new GUICRLDefObject(def, def.getName());
                    Object ct = go.getAttribute("clockSkewMarginSeconds");
                    if (ct != null) {
                        long c = Long.parseLong(ct.toString());
                        go.setAttribute("_clockSkewMarginSeconds", "" + (c / 60));
                    }
                    return go;
                } else if (readResponse instanceof Response) {
                    Message m = ((Response) readResponse).getMessage();
                    String k = m.getKey();
                    if ((k != null) && k.equals("HAAS005E")) {
                        throw new GUIException(k, getUserId());
                    }
                }
                return "";
            } else if ((type != null) && (id != null) && type.equals("haasUserDef")) {
                readRequest = new HaasConfigRequest();
                readRequest.setOperation("read");
                HaasUserDefRef ref = new HaasUserDefRef();
                ref.setName(id);

                readRequest.setConfigData((ConfigInfo) ref);

                // The HAAS, authentication and connection branches call sendMessage and then
                // receiveMessage rather than responseFor. The outcomes that follow are the same as
                // in the first two branches.
                server.sendMessage(readRequest);
                Object readResponse = server.receiveMessage();
                if ((readResponse instanceof HaasConfigResponse) && (((HaasConfigResponse) readResponse).getConfigData() instanceof HaasUserDef)) {
                    HaasUserDef def = (HaasUserDef) ((HaasConfigResponse) readResponse).getConfigData();
                    return new GUIHaasUserDefObject(def, def.getName());
                } else if (readResponse instanceof Response) {
                    Message m = ((Response) readResponse).getMessage();
                    String k = m.getKey();
                    if ((k != null) && k.equals("HAAS005E")) {
                        throw new GUIException(k, getUserId());
                    }
                }
                return "";
            } else if ((type != null) && (id != null) && type.equals("haasRoleDef")) {
                readRequest = new HaasConfigRequest();
                readRequest.setOperation("read");
                HaasRoleDefRef ref = new HaasRoleDefRef();
                ref.setName(id);

                readRequest.setConfigData((ConfigInfo) ref);

                server.sendMessage(readRequest);
                Object readResponse = server.receiveMessage();
                if ((readResponse instanceof HaasConfigResponse) && (((HaasConfigResponse) readResponse).getConfigData() instanceof HaasRoleDef)) {
                    HaasRoleDef def = (HaasRoleDef) ((HaasConfigResponse) readResponse).getConfigData();
                    return new GUIHaasRoleDefObject(def, def.getName());
                } else if (readResponse instanceof Response) {
                    Message m = ((Response) readResponse).getMessage();
                    String k = m.getKey();
                    if ((k != null) && k.equals("HAAS005E")) {
                        throw new GUIException(k, getUserId());
                    }
                }
                return "";
            } else if ((type != null) && (id != null) && type.equals("authenticationdef")) {
                readRequest = new AuthenticationConfigRequest();
                readRequest.setOperation("read");
                AuthenticationDefRef ref = new AuthenticationDefRef();
                ref.setName(id);

                readRequest.setConfigData((ConfigInfo) ref);

                server.sendMessage(readRequest);
                Object readResponse = server.receiveMessage();
                if ((readResponse instanceof AuthenticationConfigResponse) &&
                        (((AuthenticationConfigResponse) readResponse).getConfigData() instanceof AuthenticationDef)) {
                    AuthenticationDef def = (AuthenticationDef) ((AuthenticationConfigResponse) readResponse).getConfigData();
                    return new GUIAuthenDefObject(def, def.getName());
                } else if (readResponse instanceof Response) {
                    Message m = ((Response) readResponse).getMessage();
                    String k = m.getKey();
                    if ((k != null) && k.equals("HAAS005E")) {
                        throw new GUIException(k, getUserId());
                    }
                }
                return "";
            } else if ((type != null) && (id != null) && type.equals("connectiondef")) {
                readRequest = new SysConfigRequest();
                readRequest.setOperation("read");
                ConnectionDefRef ref = new ConnectionDefRef();
                ref.setName(id);

                readRequest.setConfigData((ConfigInfo) ref);

                server.sendMessage(readRequest);
                Object readResponse = server.receiveMessage();
                if ((readResponse instanceof SysConfigResponse) &&
                        (((SysConfigResponse) readResponse).getConfigData() instanceof ConnectionDef)) {
                    ConnectionDef def = (ConnectionDef) ((SysConfigResponse) readResponse).getConfigData();
                    return new GUIConnectionDefObject(def, def.getName());
                } else if (readResponse instanceof Response) {
                    Message m = ((Response) readResponse).getMessage();
                    String k = m.getKey();
                    if ((k != null) && k.equals("HAAS005E")) {
                        throw new GUIException(k, getUserId());
                    }
                }
                return "";
            } else {
           	    // An unknown type, or a null type or id, returns the same empty String as a read
           	    // that finds nothing.
           	    return "";
            }
        } catch (Exception e) {
            logger.error(e);
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.get.failed"));
            }
        }
    }

    /**
     * Returns the first accepter whose isSecureConnection equals the argument, in list order, or
     * null if none matches. Each call fetches the full accepter list again, one read per accepter.
     */
    @Override
    public AccepterDefinition getAccepterBySecurityType(boolean secure) throws GUIException {
        // Errors from getAccepterList pass straight through as GUIExceptions, because this method
        // adds no handling of its own.
        List list = getAccepterList();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object obj = (AccepterDefinition) iter.next();
            if ((obj instanceof AccepterDefinition) && (((AccepterDefinition) obj).isSecureConnection() == secure)) {
                return (AccepterDefinition) obj;
            }
        }

        return null;
    }

    /**
     * Reads the single SSL info definition stored under the fixed name defSslInfo. The result is
     * null when the reply holds a different payload and is not a HAAS005E Response.
     */
    @Override
    public SysSslInfoDef getSslInfoDef() throws GUIException {
    	SysSslInfoDef def = null;
        try {
            SysConfigRequest r = new SysConfigRequest();
            SysSslInfoDefRef ref = new SysSslInfoDefRef();
            ref.setName("defSslInfo");

            r.setOperation("read");
            r.setConfigData(ref);

            Object readResponse = server.responseFor(r);

            if ((readResponse instanceof SysConfigResponse) && (((SysConfigResponse) readResponse).getConfigData() instanceof SysSslInfoDef)) {
                def = (SysSslInfoDef) ((SysConfigResponse) readResponse).getConfigData();
            }
            else if (readResponse instanceof Response) {
                Message m = ((Response) readResponse).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                }
            }
            // Reaching this point with def still null means the backend sent some other reply.
            // Callers must handle a null result.
            return def;
        } catch (Exception e) {
            logger.error(e);
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.get.failed"));
            }
        }
    }

    /**
     * Reads the trust-store definition under the fixed name defTrustStore, following the same
     * null-on-other-reply rule as getSslInfoDef.
     */
    @Override
    public SysTruststoreDef getTruststoreDef() throws GUIException {
    	SysTruststoreDef def = null;
        try {
            SysConfigRequest r = new SysConfigRequest();
            SysTruststoreDefRef ref = new SysTruststoreDefRef();
            ref.setName("defTrustStore");

            r.setOperation("read");
            r.setConfigData(ref);

            Object readResponse = server.responseFor(r);

            if ((readResponse instanceof SysConfigResponse) && (((SysConfigResponse) readResponse).getConfigData() instanceof SysTruststoreDef)) {
                def = (SysTruststoreDef) ((SysConfigResponse) readResponse).getConfigData();
            }

            else if (readResponse instanceof Response) {
                Message m = ((Response) readResponse).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                }
            }
            return def;
        } catch (Exception e) {
            logger.error(e);
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.get.failed"));
            }
        }
    }

    /**
     * Reads the global system settings under the fixed name sysGlobals, following the same
     * null-on-other-reply rule.
     */
    @Override
    public SysGlobalsDef getGlobalsDef() throws GUIException {
    	SysGlobalsDef def = null;
        try {
            SysConfigRequest r = new SysConfigRequest();
            SysGlobalsDefRef ref = new SysGlobalsDefRef();
            ref.setName("sysGlobals");

            r.setOperation("read");
            r.setConfigData(ref);

            Object readResponse = server.responseFor(r);

            if ((readResponse instanceof SysConfigResponse) && (((SysConfigResponse) readResponse).getConfigData() instanceof SysGlobalsDef)) {
                def = (SysGlobalsDef) ((SysConfigResponse) readResponse).getConfigData();
            }
            else if (readResponse instanceof Response) {
                Message m = ((Response) readResponse).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                }
            }
            return def;
        } catch (Exception e) {
            logger.error(e);
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.get.failed"));
            }
        }
    }

    /**
     * Reads the SSO settings under the fixed name defSsoInfo, following the same
     * null-on-other-reply rule.
     */
    @Override
    public SysSsoInfoDef getSsoInfoDef() throws GUIException {
    	SysSsoInfoDef def = null;
        try {
            SysConfigRequest r = new SysConfigRequest();
            SysSsoInfoDefRef ref = new SysSsoInfoDefRef();
            ref.setName("defSsoInfo");

            r.setOperation("read");
            r.setConfigData(ref);

            Object readResponse = server.responseFor(r);

            if ((readResponse instanceof SysConfigResponse) && (((SysConfigResponse) readResponse).getConfigData() instanceof SysSsoInfoDef)) {
                def = (SysSsoInfoDef) ((SysConfigResponse) readResponse).getConfigData();
            }

            else if (readResponse instanceof Response) {
                Message m = ((Response) readResponse).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                }
            }
            return def;
        } catch (Exception e) {
            logger.error(e);
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.get.failed"));
            }
        }
    }

    /**
     * Reads the Kerberos settings under the fixed name kerberosDef through a SysConfigRequest,
     * following the same null-on-other-reply rule.
     */
    @Override
    public KerberosDef getKerberosDef() throws GUIException {
    	KerberosDef def = null;
        try {
            SysConfigRequest r = new SysConfigRequest();
            KerberosDefRef ref = new KerberosDefRef();
            ref.setName("kerberosDef");

            r.setOperation("read");
            r.setConfigData(ref);

            Object readResponse = server.responseFor(r);

            if ((readResponse instanceof SysConfigResponse) && (((SysConfigResponse) readResponse).getConfigData() instanceof KerberosDef)) {
                def = (KerberosDef) ((SysConfigResponse) readResponse).getConfigData();
            }

            else if (readResponse instanceof Response) {
                Message m = ((Response) readResponse).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                }
            }
            return def;
        } catch (Exception e) {
            logger.error(e);
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.get.failed"));
            }
        }
    }

    /* Supporting methods */
    @Override
    public List getKeyCertsList() throws GUIException {
    	// Returns only the reference names, with no per-item reads. The backend names the key
    	// entries in reply to a list request whose reference name is "keys".
    	List l = new ArrayList();
        try {
            SysConfigRequest r = new SysConfigRequest();
            SysSslInfoDefRef ref = new SysSslInfoDefRef();
            ref.setName("keys");
            r.setOperation(OP_LIST);
            r.setConfigData(ref);
            Object o = server.responseFor(r);
            if ((o instanceof SysConfigResponse) && (((SysConfigResponse) o).getConfigData() instanceof SysSslInfoDefRefs)) {
                SysSslInfoDefRefs refs = (SysSslInfoDefRefs) ((SysConfigResponse) o).getConfigData();
                Iterator iter = refs.iterator();
                while (iter.hasNext()) {
                    SysSslInfoDefRef element = (SysSslInfoDefRef) iter.next();
                    // Each name is added as it is, in the order the backend returned them. An
                    // empty reference set gives an empty list.
                    l.add(element.getName());
                }
            } else if (o instanceof Response) {
                Message m = ((Response) o).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                }
            }
            return l;
        } catch (Exception e) {
        	// Unlike most methods here, this logs a full stack-trace string through LoggerUtil.
        	// The rethrow rules are unchanged.
        	logger.error("Exception : "+LoggerUtil.stackTrace(e));
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.list.failed"));
            }
        }
    }

    /**
     * Works like getKeyCertsList, but the list request is named "certs". It returns the trusted
     * certificate entry names.
     */
    @Override
    public List getTrustCertsList() throws GUIException {
    	List l = new ArrayList();
        try {
            SysConfigRequest r = new SysConfigRequest();
            SysSslInfoDefRef ref = new SysSslInfoDefRef();
            ref.setName("certs");
            r.setOperation(OP_LIST);
            r.setConfigData(ref);
            Object o = server.responseFor(r);
            if ((o instanceof SysConfigResponse) && (((SysConfigResponse) o).getConfigData() instanceof SysSslInfoDefRefs)) {
                SysSslInfoDefRefs refs = (SysSslInfoDefRefs) ((SysConfigResponse) o).getConfigData();
                Iterator iter = refs.iterator();
                while (iter.hasNext()) {
                    SysSslInfoDefRef element = (SysSslInfoDefRef) iter.next();
                    l.add(element.getName());
                }
            } else if (o instanceof Response) {
                Message m = ((Response) o).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                }
            }
            return l;
        } catch (Exception e) {
        	logger.error("Exception : "+LoggerUtil.stackTrace(e));
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.list.failed"));
            }
        }
    }

    /**
     * Lists connection definitions with the two-phase list-then-read pattern, wrapping each
     * ConnectionDef in a GUIConnectionDefObject.
     */
    @Override
    public List getConnectiondefList() throws GUIException {
        List l = new ArrayList();
        try {
            SysConfigRequest r = new SysConfigRequest();
            ConnectionDefRef ref = new ConnectionDefRef();
            ref.setName(".*");
            r.setOperation(OP_LIST);
            r.setConfigData(ref);

            Object o = server.responseFor(r);

            if ((o instanceof SysConfigResponse) && (((SysConfigResponse) o).getConfigData() instanceof ConnectionDefRefs)) {
                ConnectionDefRefs refs = (ConnectionDefRefs) ((SysConfigResponse) o).getConfigData();
                Iterator iter = refs.iterator();
                while (iter.hasNext()) {
                    ConnectionDefRef element = (ConnectionDefRef) iter.next();
                    SysConfigRequest readRequest = new SysConfigRequest();
                    readRequest.setOperation("read");
                    readRequest.setConfigData(element);
                    Object readResponse = server.responseFor(readRequest);
                    if ((readResponse instanceof SysConfigResponse) && (((SysConfigResponse) readResponse).getConfigData() instanceof ConnectionDef)) {
                        ConnectionDef def = (ConnectionDef) ((SysConfigResponse) readResponse).getConfigData();
                        l.add(new GUIConnectionDefObject(def, def.getName()));
                    }
                }
            } else if (o instanceof Response) {
                Message m = ((Response) o).getMessage();
                String k = m.getKey();
                if ((k != null) && k.equals("HAAS005E")) {
                    throw new GUIException(k, getUserId());
                }
            }

            return l;
        } catch (Exception e) {
            logger.error(e);
            if (e instanceof GUIException) {
                throw (GUIException) e;
            }

            if ((e.getMessage() != null) && (e.getMessage().length() > 0)) {
                throw GUIException.create(e.getMessage());
            } else {
                throw GUIException.create(rf.getMessageString("msg.list.failed"));
            }
        }
    }

    /**
     * store the user profile to a file
     *
     * @param userProfile
     * @throws GUIException
     */
    @Override
    public void storeUserProfile(Properties userProfile) throws GUIException {
        // The profile is written to a file named after the operating-system user, in the current
        // working directory. For example, user ops writes EA_ops.profile.
        String userName = System.getProperty("user.name");
        File upFile = new File("EA_" + userName + ".profile");
        // Creating the file first is not essential, because FileOutputStream creates a missing
        // file anyway. A failure here is only logged and the write is still attempted.
        if (!upFile.exists()) {
            try {
                upFile.createNewFile();
            } catch (IOException ex) {
				logger.error(ex);
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(upFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // Properties.store replaces the whole file. It writes the "New Properties" header and
            // a timestamp comment before the key=value lines.
            userProfile.store(bos, "New Properties");
            bos.close();
        } catch (Exception ex) {
			// Write failures are logged rather than passed to the caller, so the GUI gets no error
			// when the profile cannot be saved.
			logger.error(ex);
        } finally {
            // The finally block closes the underlying stream even if the store call failed before
            // bos.close ran.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    logger.error(ex);
                }
            }
        }
    }

    /**
     * Sends the raw request string and waits for one reply. Only a Response whose key ends in "E"
     * is reported back as an error.
     */
    @Override
    public void shutdownServer(String req) throws GUIException {
        try {
            server.sendRequest(req);
            Object o = server.receiveMessage();
            if (o instanceof Response) {
                Message m = ((Response) o).getMessage();
                String k = m.getKey();
                if ((k != null) && k.endsWith("E")) {
                    throw GUIException.create(m.getMessage());
                }
            }
        } catch (IOException e) {
            // IOExceptions from sending or receiving are logged, and the method then returns
            // normally instead of throwing.
            logger.error(e);
        } catch (Exception e) {
        	// if can't connect, then backend is down.. simple return
        	if (e instanceof SocketException) {
        	}
        	else {
        		// other exceptions
				logger.error(e);
                // Any other exception, including the GUIException built from an error key above,
                // is logged and rethrown as a new GUIException carrying that exception's message.
                throw GUIException.create(e.getMessage());
        	}
        }
    }

    /**
     * @return logged on user id
     */
    public String getUserId() {
        // Besides serving callers, every HAAS005E GUIException in this class is built with this
        // value.
        return userId;
    }

    /**
     * save logged on user id to class variable
     *
     * @param id
     */
    public void setUserId(String id) {
        this.userId = id;
    }

    /**
     * @return logged on host
     */
    public String getHost() {
        return host;
    }

    /**
     * connect calls this with the raw host string from the logon map, before the connection
     * attempt.
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @return logged on port
     */
    public String getPort() {
        return port;
    }

    /**
     * The port is kept as the original string. connect parses its own copy for the connection.
     */
    public void setPort(String port) {
        this.port = port;
    }
    
    /**
     * Returns HTTPS after a logon that supplied an HttpsConfig and HTTP otherwise, including
     * before any logon, since HTTP is 0.
     */
    public int getMode() {
    	return mode;
    }
    
    /**
     * Loads the client key store of the given type and file with the given password, then returns
     * the first alias it lists, or null if the store is empty.
     */
    private String getClientAlias(HttpsConfig csslInfo) throws GUIException {
    	String alias = null;
		InputStream is = null;
		try {
			// An unknown key-store type, a missing file or a wrong password all end in the
			// Throwable catch below and become a GUIException.
			KeyStore ks = KeyStore.getInstance(csslInfo.getKeyStoreType());
			is = new FileInputStream(csslInfo.getKeyStore());
			ks.load(is, csslInfo.getKeyStorePass().toCharArray());
			// aliases() is called twice. The second call starts a fresh enumeration, so the alias
			// returned is the first one the key store lists.
			if (ks.aliases().hasMoreElements())
				alias = ks.aliases().nextElement();
			return alias;
		}
		catch(Throwable t) {
			logger.error(t);
            // Catching Throwable turns even errors from loading the key store into a GUIException,
            // which stops connect before it contacts the server.
            throw GUIException.create(t.getMessage());
		}
		finally {
			// The finally block closes the key-store file stream whether loading succeeded or
			// failed. A close error is only logged.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					logger.error(ex);
				}
			}
		}
    }
}
