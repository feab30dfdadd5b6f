package com.obbenor.hadrian.common.crud;

import com.obbenor.component.common.listener.EventListener;
import com.obbenor.component.common.listener.Filter;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.dispatcher.DispatchContext;
import com.obbenor.component.persistence.Locator;
import com.obbenor.component.persistence.PersistenceException;
import com.obbenor.component.persistence.PersistorManager;
import com.obbenor.component.persistence.Query;
import com.obbenor.hadrian.api.AbstractConfigInfo;
import com.obbenor.hadrian.api.AbstractConfigRequest;
import com.obbenor.hadrian.api.AbstractResponse;
import com.obbenor.hadrian.api.AccepterConfigRequest;
import com.obbenor.hadrian.api.AccepterConfigResponse;
import com.obbenor.hadrian.api.AccepterDefinition;
import com.obbenor.hadrian.api.AccepterDefinitionRef;
import com.obbenor.hadrian.api.AccepterDefinitionRefs;
import com.obbenor.hadrian.api.AuthConfigRequest;
import com.obbenor.hadrian.api.AuthConfigResponse;
import com.obbenor.hadrian.api.AuthenticationConfigRequest;
import com.obbenor.hadrian.api.AuthenticationConfigResponse;
import com.obbenor.hadrian.api.ConfigInfo;
import com.obbenor.hadrian.api.CvConfigRequest;
import com.obbenor.hadrian.api.CvConfigResponse;
import com.obbenor.hadrian.api.HaasConfigRequest;
import com.obbenor.hadrian.api.HaasConfigResponse;
import com.obbenor.hadrian.api.SysConfigRequest;
import com.obbenor.hadrian.api.SysConfigResponse;
import com.obbenor.hadrian.api.SysSslInfoDef;
import com.obbenor.hadrian.api.SysTruststoreDef;
import com.obbenor.hadrian.api.SystemRequest;
import com.obbenor.hadrian.api.SystemResponse;
import com.obbenor.hadrian.common.i18n.HadrianMessage;
import com.obbenor.hadrian.common.system.ServiceWithLifecycle;
import com.obbenor.hadrian.common.system.ServiceWithListener;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
* AbstractConfigMgr defines operations to retrieve and store configuration information
* in the configuration store. It handles the common create, delete, read, update and
* list events; subclasses can provide their own implementation of onCreate,
* onDelete, onRead and onUpdate.
*
*/

public abstract class AbstractConfigMgr
                                    implements ServiceWithLifecycle,
                                    ServiceWithListener,
                                    CrudNotificationEmitter 
{	
	private static Logger log = Logger.Factory.getLogger(AbstractConfigMgr.class);

	/* Interface for request and response listener, defining the events */
    protected EventListener requestListener = new RequestListener();

    protected Filter requestFilter;
    
	/* Used to notify clients of added, removed, or updated definitions. */
    protected CrudNotificationListener crudListener;
	
	/** The max length of the message text in a CRUD033E response */
	public static final int CRUD033E_MSG_LIMIT = 150;

    /* Interface for persistent storage. */
    protected PersistorManager curator;
    
    /* Existing accepter definitions, indexed by name */
    protected Map accepterDefinitions;

    /* Existing server definitions, indexed by name */
    protected Map serverDefinitions;
    
    /* Existing server definition groups, indexed by name */
    protected Map serverDefGroups;
    
    /**
     * RequestListener sets this to each request it dispatches, so it holds the most recent one
     * even after that call finishes.
     */
    protected AbstractConfigRequest curReq = null;
    
    protected String dir;
    
    protected static String[] passwordPrefix = { "password", "passphrase", "secret" };

	/**
	 * Returns the data of the first Locator of the wanted type: SysSslInfoDef when ssl is true,
	 * otherwise SysTruststoreDef. If none matches, the last element's data is returned whatever
	 * its type. A null or empty collection gives null.
	 */
	private Object returnFirstItem(Collection c, boolean ssl)
	{
		Object o = null;
		
		if (c==null)
		{
			return o;
		}
		
		Iterator iter = c.iterator();
		while (iter.hasNext())
		{
			Locator locator = (Locator) iter.next();
			o = locator.getData();
			if (ssl && o instanceof SysSslInfoDef)
				return o;
			if (!ssl && o instanceof SysTruststoreDef)
				return o;
		}
		return o;
	}

	/**
	 * A null or empty alias counts as valid, since there is nothing to look up. Otherwise every
	 * call loads the keystore named in the stored SysSslInfoDef, using the default KeyStore type.
	 * Any failure along the way is logged and yields false: no SSL info, an unreadable file, a
	 * wrong password or the wrong data type.
	 */
	private boolean isValidAlias(String alias)
	{
		boolean isValid = false;
		
		if (alias==null || alias.length() <= 0)
		{
			return true;
		}
		
		FileInputStream fis = null;
		try
		{		
			Query query = curator.ask(SysSslInfoDef.class);
	        Collection c = curator.retrieve(query);	            		
			
			SysSslInfoDef sslInfo = (SysSslInfoDef)returnFirstItem(c, true);
			
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			char[] password = sslInfo.getKeyStorePassword().toCharArray();
			fis = new FileInputStream(sslInfo.getKeyStoreFile());  
			keyStore.load(fis, password);
			
			Enumeration<String> enumm = keyStore.aliases();
			while(enumm!=null && enumm.hasMoreElements())
			{
				if(alias.equals(enumm.nextElement()))
				{
					isValid = true;
					break;
				}
			}			
		}
		catch (Exception ex)
		{
			log.error("Exception populateCMTrustStore : " + ex);
			log.debug(ex);
		}
		finally
		{
			// Close errors are swallowed so they cannot replace the result already computed.
			try 
			{
				if (fis!=null) 
				{
					fis.close();
				}
			} 
			catch (Exception ex)
			{
				//ignored
			}
		}
		return isValid;
	}
    
    /**
     * Checks run in this order and stop at the first failure: duplicate name, reserved name and
     * secure setting, SSL alias, then listener acceptance. Storage and the map are touched only
     * after the listener accepts, so a rejection leaves nothing persisted or mapped. A
     * caller-supplied version stamp is kept; only a null one becomes 1.
     */
    public void onCreate(ConfigInfo info, AbstractResponse response)
			throws PersistenceException {

		if (null == info.getVerStamp()) {
			info.setVerStamp(new Long(1));
		}

		// Verify that name isn't in use already.
		if (null != accepterDefinitions.get(info.getName())) {
			messageOrException("ACPT022E", info.getName(), response);
			return;
		}

		/*
		 * Does the accepter definition have a Reserved name? Is the
		 * secure connection setting correct?
		 * Accept request only if both are valid. Return error
		 * otherwise.
		 */
	    if (!((AccepterDefinition)info).validateNameAndSecureConnection()) {
		    messageOrException("ACPT014E", info.getName(), response);
		    return;
	    }
	    
	    /**
	     * Verify the SSL alias on accepter definitions that have SSL information
	     */
	    AccepterDefinition ad = (AccepterDefinition) info;
	    if (ad!=null && ad.getSslInfo()!=null)
	    {
		    if (isValidAlias(ad.getSslInfo().getServerAlias())==false)
		    {
				messageOrException("ACPT041E", ad.getSslInfo().getServerAlias(), response);
				return; 	
		    }     	    
	    }          	
    	
		// Notify the listener of the new accepter definition.
		try {
			crudListener.addConfigDefinition(info);
		} catch (Exception ex) {
			// The cause's message is reported when there is a cause, otherwise the exception's own
			// message.
			Throwable cause = ex.getCause() ==null?ex:ex.getCause() ;
			messageOrException("ACPT028E", info.getName(), cause.getMessage(), response);
			return;
		}

		// Add accepter definition to persistent storage.
		curator.store(info);

		// Add accepter definition to the internal map.
		accepterDefinitions.put(info.getName(), info);
    }
    
    /**
     * The version stamp acts as an optimistic lock. The request must carry the stamp now stored,
     * and the saved copy gets that stamp plus one. Example: stored 3, request 3, saved as 4; a
     * request still carrying 2 gets ACPT024E.
     */
    public void onUpdate(ConfigInfo info, AbstractResponse response)
			throws PersistenceException {

		// Verify that name is in use already.
		ConfigInfo oinfo = (ConfigInfo) accepterDefinitions.get(info.getName());
		if (null == oinfo) {
			messageOrException("ACPT020E", info.getName(), response);
			return;
		}

		/*
		 * Does the accepter definition have a Reserved name? Is the
		 * secure connection setting correct?
		 * Accept request only if both are valid. Return error
		 * otherwise.
		 */
	    if (!((AccepterDefinition)info).validateNameAndSecureConnection()) {
		    messageOrException("ACPT014E", info.getName(), response);
		    return;
	    }
	    
	    /**
	     * Verify the SSL alias on accepter definitions that have SSL information
	     */
	    AccepterDefinition ad = (AccepterDefinition) info;
	    if (ad!=null && ad.getSslInfo()!=null)
	    {
		    if (isValidAlias(ad.getSslInfo().getServerAlias())==false)
		    {
				messageOrException("ACPT041E", ad.getSslInfo().getServerAlias(), response);
				return; 	
		    }     	    
	    }          	
	    
	    // Verify that the version stamp was not changed externally
		if (info.getVerStamp().longValue() != oinfo.getVerStamp().longValue()) {
			messageOrException("ACPT024E", info.getName(), response);
			return;
		}

		// Update version stamp.
		info.setVerStamp(new Long(info.getVerStamp().longValue() +1));
		
		// Update in memory map with the info object and then
		// update the live listeners list.
		accepterDefinitions.remove(oinfo.getName());
		// The map holds the new definition before isOneEnabled runs, so the check sees the state
		// after the update. Every failure path below puts oinfo back.
		accepterDefinitions.put(info.getName(), info);

        // At least one enabled accepter must remain, so an update that disables the last one is
        // refused.
        if (!isOneEnabled()) {
            // Restore previous in memory map with the oinfo object.
            accepterDefinitions.remove(info.getName());
            accepterDefinitions.put(oinfo.getName(), oinfo);
            messageOrException("ACPT029E", info.getName(), response);
            return;
        }

        /* Remove current listener */
        /*
         * The old version of the accepter may have already been
         * disabled, so only remove the previous version of the
         * listener if it was enabled.
		 */
		if (((AccepterDefinition)oinfo).isEnabled()) {
			try {
				crudListener.removeConfigDefinition(oinfo);
			} catch (Exception ex) {
				// Restore previous in memory map with the oinfo object.
				accepterDefinitions.remove(info.getName());
				accepterDefinitions.put(oinfo.getName(), oinfo);
	
				Throwable cause = ex.getCause() ==null?ex:ex.getCause() ;
				messageOrException("ACPT028E", info.getName(), cause.getMessage(), response);
				return;
			}
		}

		/*
		 * If the new listener cannot be added, restore the previous
		 * listener configuration, if it was enabled.
		 */
		if (((AccepterDefinition)info).isEnabled()) {
			// The old listener was already removed above. A failed add must therefore re-add it
			// when it was enabled, or the accepter would have no live listener. A failed re-add is
			// only logged, since the response already carries ACPT028E.
			try {
				crudListener.addConfigDefinition(info);
			} catch (Exception ex) {
				// Restore previous in memory map with the
				// oinfo object.
				accepterDefinitions.remove(info.getName());
				accepterDefinitions.put(oinfo.getName(), oinfo);
				
				Throwable cause = ex.getCause() ==null?ex:ex.getCause() ;
				messageOrException("ACPT028E", info.getName(), cause.getMessage(), response);
				
				if (((AccepterDefinition)oinfo).isEnabled()) {
					try {
						log.trace("Restoring previous listener state after failed update.");
						crudListener.addConfigDefinition(oinfo);
						log.trace("Previous listener state restored.");
					} catch (Exception e) {
						// Unlike the paths above, the cause may be null here, so it is turned to
						// text with a null check.
						cause = e.getCause();
						String causeString = cause==null? null : cause.toString();
						log.error("Exception restoring previous listener state after failed update: "+e+" -- cause: "+causeString);
						log.debug(e);
					}
				}
				
				return;
			}
		}

		// Update accepter definition in persistent storage.
		curator.store(info);
    }

    /**
     * Returns info when the name is reserved, null on every other refusal, and the removed
     * definition on success. The entry leaves the map first so isOneEnabled judges the map without
     * it, and each refusal after that puts it back.
     */
    public ConfigInfo onDelete(ConfigInfo info, AbstractResponse response) throws PersistenceException {
       	// Secure and NonSecure can never be deleted. A null name throws here.
       	if (info.getName().equals("Secure") || info.getName().equals("NonSecure")) {
       		messageOrException("ACPT026E", info.getName(), response);
       	    return info;
       	}
       	
        // Remove the accepter definition from the internal map; however
       	// keep a reference to the object.
        ConfigInfo oinfo = (ConfigInfo) accepterDefinitions.remove(info.getName());
		if (null == oinfo) {
			messageOrException("ACPT020E", info.getName(), response);
			return oinfo;
		}
        
	    // Verify that the version stamp was not changed externally
		if (info.getVerStamp().longValue() != oinfo.getVerStamp().longValue()) {
			messageOrException("ACPT024E", info.getName(), response);
			accepterDefinitions.put(oinfo.getName(), oinfo);
			return null;
		}

        if (!isOneEnabled()) {
        	// Restore accepter definition map with oinfo object
        	accepterDefinitions.put(oinfo.getName(), oinfo);
    		messageOrException("ACPT029E", info.getName(), response);
    		return null;
        }
        
        // A disabled accepter has no live listener, so only an enabled one is removed from the
        // listener.
        if (((AccepterDefinition)oinfo).isEnabled()) {
        	// Notify the listener that the accepter definition was removed.
    		try {
    			crudListener.removeConfigDefinition(oinfo);
    		} catch (Exception ex) {
    			Throwable cause = ex.getCause() ==null?ex:ex.getCause() ;
    			messageOrException("ACPT028E", info.getName(), cause.getMessage(), response);
    			// Restore accepter definition map with oinfo object
    			accepterDefinitions.put(oinfo.getName(), oinfo);
    			return null;
    		}        	
        }
        
        // Storage is deleted last, only after the listener has let go.
        Locator locator = curator.lookup(AccepterDefinition.class, oinfo.getName());
        curator.delete(locator);
        return oinfo;
     }

    /**
     * Returns the instance held in the map, not a copy, so changes to it change the live entry.
     */
    public ConfigInfo onRead(ConfigInfo info, AbstractResponse response) throws PersistenceException {
		// Verify that name is in use already.
		ConfigInfo oinfo = (ConfigInfo) accepterDefinitions.get(info.getName());
		if (null == oinfo) {
			messageOrException("ACPT020E", info.getName(), response);
            return null;
		}
        return oinfo;
    }
    
    /**
     * The whole name must match (Matcher.matches). For example, "Sec" lists nothing, while "Sec.*"
     * lists Secure but not NonSecure. An invalid pattern adds ACPT025E instead of data.
     */
    public void onList(String regex, ConfigInfo info, AbstractResponse response) throws PersistenceException {
    	Pattern p = null;
        try {
    			p = Pattern.compile(regex);
    			ConfigInfo l = getAccepterList(p);
    	        response.setConfigData(l);
    	} catch (PatternSyntaxException pse) {
			messageOrException("ACPT025E", regex, response);
    	}
    }

    // Collects references to the accepter definitions whose names match the pattern.
    private ConfigInfo getAccepterList(Pattern p) {
    	ConfigInfo info = null;
    	List list = null;
    	info = new AccepterDefinitionRefs();
    	// AccepterDefinitionRefs is itself the List that collects the refs. Result order follows
    	// the map's key order.
    	list = (AccepterDefinitionRefs) info;
    	Set k = accepterDefinitions.keySet();
    	Iterator iter = k.iterator();
    	Matcher m;
    	
        while (iter.hasNext()) {
        	String name = (String) iter.next();
        	m = p.matcher(name);
        	if (m.matches()) {
        		list.add(AccepterDefinitionRef.fromName(name));
        	}
        }
		return info;
    }

    /**
	 * Used by parent container for set the crudNotificationListener in
	 * subservice instance.
	 *
	 * @param cnl CrudNotificationListener
	 */
    public void setCrudNotificationListener(CrudNotificationListener cnl) {
    	crudListener = cnl;
    }
    
	/**
	 * @see ServiceWithLifecycle#init(Object)
	 */
    public void init(Object config) throws Exception {
	}

	/**
	 * @see ServiceWithLifecycle#start()
	 */
    public void start() throws Exception {
    }

	/**
	 * @see ServiceWithLifecycle#stop()
	 */
    public void stop() throws Exception {
    }

	/**
	 * @see ServiceWithListener#getRequestListener()
	 */
    public EventListener getRequestListener() {
        return requestListener;
    }

	/**
	 * @see ServiceWithListener#getRequestFilter()
	 */
    public Filter getRequestFilter() {
        return requestFilter;
    }


    /**
     * Sets the persistor manager used by this instance.
     * 
     * @param persistor The persistor manager to set for this ConfigMgr
     */
	public void setPersistor(PersistorManager persistor) {
	    curator = persistor;
    }
	
	/**
	 * True if any mapped accepter is enabled; an empty map gives false. Every map value must be an
	 * AccepterDefinition.
	 */
	@SuppressWarnings("rawtypes")
	protected boolean isOneEnabled()
	{
		List list = new ArrayList();
		Set k = accepterDefinitions.keySet();
    	Iterator iter = k.iterator();
    	
    	AccepterDefinition ad;
    	while (iter.hasNext()) {
    		ad = (AccepterDefinition) accepterDefinitions.get(iter.next());
    		if (ad.isEnabled())
    		{
    			return true;
    		}	
    	}	
    	return false;
	}
	
	/**
	 * These event methods lock this manager, so create, update, delete, list and read run one at a
	 * time. Every create forces the format version to 1 whatever the request carried. The success
	 * message is added only when the handler left no message on the response.
	 */
	synchronized public void onCreateEvent(AbstractConfigRequest request, AbstractResponse response) throws PersistenceException {
		ConfigInfo info = request.getConfigData();
		// Initialize the format version to 1.
		if (info instanceof AbstractConfigInfo) {
			((AbstractConfigInfo)info).setFormatVer(new Long(1));
		}
		onCreate(info, response);
		if (response.getMessage() == null) {
			setResponse(new HadrianMessage("CRUD011I", info.getName()), response);
		}
	}

	synchronized public void onUpdateEvent(AbstractConfigRequest request, AbstractResponse response) throws PersistenceException {
		ConfigInfo info = request.getConfigData();
		onUpdate(info, response);
		if (response.getMessage() == null) {
			setResponse(new HadrianMessage("CRUD014I", info.getName()), response);
		}
	}
	
	synchronized public void onDeleteEvent(AbstractConfigRequest request, AbstractResponse response) throws PersistenceException {
		ConfigInfo cinfo = request.getConfigData();
		String name = cinfo.getName();
		// A HAAS request may not delete the entry named after its own principal.
		if (isHaasRequest(request)){
			if (((DispatchContext)request.getContext()).getSubject().getPrincipal().getName().equals(name)){
				setResponse(new HadrianMessage("HAAS039E", cinfo.getName()), response);
				return;
			}
		}
		onDelete(cinfo, response);
		if (response.getMessage() == null) {
			setResponse(new HadrianMessage("CRUD012I", cinfo.getName()), response);
		}
	}
	
	synchronized public void onListEvent(AbstractConfigRequest request, AbstractResponse response) throws PersistenceException {
		ConfigInfo info = request.getConfigData();
		onList(info.getName(), info, response);
		if (response.getMessage() == null) {
			setResponse(new HadrianMessage("CRUD020I", info.getName()), response);
		}
	}
	
	/**
	 * Always returns null; the found definition reaches the caller through the response.
	 */
	synchronized public ConfigInfo onReadEvent(AbstractConfigRequest request, AbstractResponse response) throws PersistenceException {
		ConfigInfo info = request.getConfigData();
		ConfigInfo oinfo = onRead(info, response);
		if (null != oinfo) {
			response.setConfigData(oinfo);
		}
		if (response.getMessage() == null) {
			setResponse(new HadrianMessage("CRUD013I", info.getName()), response);
		}
		return null;
	}

	/**
	 * Subclasses may override this to actually shutdown the server.
	 * It is up to the subclasses to determine the correct response handler to ensure the response makes it back.
	 * @param request
	 * @param response
	 */
	public void attemptShutdown(SystemRequest request, SystemResponse response) {
	}
	
	private boolean isHaasRequest(AbstractConfigRequest request) {
		return request instanceof HaasConfigRequest;
	}


	/**
	 * Checks to see if the event passed in is a shutdown system request.
	 *
	 * @param event event sent to the listener
	 * @return true if the event is a SystemRequest which should shutdown the server, false if otherwise
	 */
	synchronized public boolean isShutdownEvent(Object event) {
		// Returning true ends handling of the event even when attemptShutdown does nothing, as
		// here, so no response is sent. The response built here carries the request's correlator
		// for overrides that do reply.
		if (event instanceof SystemRequest) {
			SystemRequest request = (SystemRequest)event;
			SystemResponse response = new SystemResponse();
			response.setCorrelator(request.getCorrelator());
			if ("shutdown".equals(request.getOperation())) {
				attemptShutdown(request, response);
				return true;
			}
		}
		return false;
	}

	/**
	 * onEvent locks this listener, and the handlers it calls also lock the outer manager.
	 */
	private class RequestListener implements EventListener {

		/**
		 * @see com.obbenor.component.common.listener.EventListener#onEvent(Object)
		 */
		synchronized public void onEvent(Object event) {
			AbstractResponse response = null;
			AbstractConfigRequest request = null;
			
			// Next few lines allow any message handling here to accomodate shutdowns
			if (isShutdownEvent(event)) {
				return;
			}
			if (event instanceof AccepterConfigRequest) {
				response = new AccepterConfigResponse();
			}
			else if (event instanceof HaasConfigRequest) {
				response = new HaasConfigResponse();
			}
			else if (event instanceof AuthConfigRequest) {
				response = new AuthConfigResponse();				
			}	
			else if (event instanceof SysConfigRequest) {
				response = new SysConfigResponse();				
			}	
			else if (event instanceof CvConfigRequest) {
				response = new CvConfigResponse();				
			}	
			else if (event instanceof AuthenticationConfigRequest) {
				response = new AuthenticationConfigResponse();				
			}				
			curReq = request = (AbstractConfigRequest) event;

			response.setCorrelator(request.getCorrelator());

			String operation = request.getOperation();
			
			// Failures become messages on the response, so the handler call after this block still
			// runs and the caller gets a reply.
			try
			{
				if ("create".equals(operation))
				{
					onCreateEvent(request, response);
				} 
				else if ("update".equals(operation))
				{
					onUpdateEvent(request, response);
				}	
				else if ("delete".equals(operation))
				{
					onDeleteEvent(request, response);
				}
				else if ("list".equals(operation))
				{
					onListEvent(request, response);
				}
				else if ("read".equals(operation))
				{
					onReadEvent(request, response);
				}
				else
				{
					setResponse(new HadrianMessage("CRUD023E", operation), response);
				}	
			} 
			catch (PersistenceException pe)
			{
				setResponse(new HadrianMessage("CRUD027E", pe.getMessage()), response);
				log.error("PersistenceException: - " + pe.getMessage());
				log.debug(pe);
			}
			catch (Exception e)
			{
				// Long messages are cut to CRUD033E_MSG_LIMIT characters, so a 400-character
				// message keeps its first 150. A null message passes through as null.
				String msg = e.getMessage();
				if (msg != null && msg.length()>CRUD033E_MSG_LIMIT)
				{
					msg = msg.substring(0, CRUD033E_MSG_LIMIT);
				}
				setResponse(new HadrianMessage("CRUD033E", new String[]{operation, msg}), response);
				log.error("Exception: - " + e.getMessage());
				log.debug(e);
			}
			catch (Throwable t)
			{
				// Errors and other throwables are reported under CRUD027E, the same key as
				// persistence failures.
				setResponse(new HadrianMessage("CRUD027E", t.getMessage()), response);
				log.error("Throwable: - " + t.getMessage());
				log.debug(t);
			}
			((DispatchContext) request.getContext()).getResponseHandler().handleResponse(response);
		}
	}
	
	/**
     * Either adds to the given response or throws an exception if the response is null
     * @param key the key to retrieve the message
     * @param parm the parm to pass into the message
     * @param response the response to add the message
     */
    protected void messageOrException(String key, String parm, AbstractResponse response) {
    	// Without a response, the message is raised as IllegalArgumentException, so such callers
    	// get an exception rather than a silent return. The message is logged at info either way.
    	HadrianMessage hm = new HadrianMessage(key, parm);
    	log.info(hm.getMessage());
		if (response != null) {
			response.addMessage(hm);
		} else {
	    	throw new IllegalArgumentException(hm.getMessage());
		}
	}

    /**
     * Either adds to the given response or throws an exception if the response is null
     * @param key the key to retrieve the message
     * @param parm the parm to pass into the message
     * @param parm2 the parm to pass into the message
     * @param response the response to add the message
     */
    protected void messageOrException(String key, String parm, String parm2, AbstractResponse response) {
    	HadrianMessage hm = new HadrianMessage(key, new String[] { parm, parm2 });
    	log.info(hm.getMessage());
		if (response != null) {
			response.addMessage(hm);
		} else {
	    	throw new IllegalArgumentException(hm.getMessage());
		}
	}
    
    /**
     * Sets the response if the response is not null
     * @param hm the hadrian message
     * @param response the response to add the message
     */
    protected void setResponse(HadrianMessage hm, AbstractResponse response) {
    	// With a null response the message is only logged.
    	log.info(hm.getMessage());
		if (response != null) {
			response.addMessage(hm);
		}
	}
}
