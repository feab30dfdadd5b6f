package com.obbenor.scc.agent.services.node.mq.mqmft;

import com.ibm.cc.model.ServerComponent;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.server.ServerComponentManager;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.node.mq.GetHistoryTask;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;
import com.obbenor.scc.agent.services.node.mq.MQStatistic;
import com.obbenor.scc.agent.services.node.mq.UpdateMqAgentComponentTask;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Node service for MFT agents. It keeps an in-memory map from agent name to the latest agent, fed
 * by heartbeats and by stored AGENT components at startup.
 */
public class MQMFTNodeService extends MQNodeService
{
    /**
     * Single calls are synchronized. Iterating keySet or values needs the map's own lock held, per
     * Collections.synchronizedMap.
     */
    protected Map<String,MQMFTAgent> mapOfAgents = Collections.synchronizedMap(new HashMap<String,MQMFTAgent>());
    private Map<String,MQMFTProgressHolder> mapOfProgressHolders = Collections.synchronizedMap(new HashMap<String,MQMFTProgressHolder>());
    
	public MQMFTNodeService() {
		super();
	}

	@Override
	public int getNodeType() {
    	return 7;
	}
	
	@Override
	protected GetHistoryTask createGetHistoryTask(MQNodeService node)
	{
	    return new GetHistoryTaskMQMFT(node);
	}

	@Override
	public void startService(String nodeDef) throws Exception
	{
	    super.startService(nodeDef);

	    // load the agents for this node once the base service has started
    	getAgents();
	}
		
	/**
	 * Migration runs first, so agents read from .ser files are already stored as components before
	 * the component list is loaded.
	 */
	private void getAgents(){
		// the objectives here are to:
		// import any left laying agent on the filesystem which was saved using Java Objects
		// import it into a ServerComponent and move the old files aside
		// get the agents list for the server/node
		// populate the local agents Map for availability across the node.
      
	    // go find the files only for this service
	    migrateAgents();
	    ServerComponentManager.getInstance();
	    List<ServerComponent> components = ServerComponentManager.getComponents(getServerId(), com.ibm.cc.model.generated.ServerComponent.Type.AGENT);
	    for(ServerComponent component : components){
	    	MQMFTAgent ag = new MQMFTAgent(component);
	    	// Keyed by agent name. A later component with the same name replaces an earlier one.
	    	mapOfAgents.put(ag.getAgentName(), ag);
	    }

	}
		
	private void migrateAgents(){
		
	    // agent .ser files are kept in the configuration directory
	    String dir = getConfigDir();
	    
	    // set a filter and read all the Agent ser files
	    MQMFTFileFilterAgents mffa = new MQMFTFileFilterAgents();
	    mffa.setFileMask(getServiceId());
	    
		File f = new File(dir);
		File agents[] = f.listFiles(mffa);
		// listFiles returns null when the directory is missing or cannot be read; either way there
		// is nothing to migrate.
		if(agents == null || agents.length == 0)return;
		
		List<ServerComponent> scs = new ArrayList<ServerComponent>();
		
		for(int i=0;i<agents.length;i++){
				try {
				// getAgentFromFileSystem returns null on a read failure. The call below then
				// throws, the catch absorbs it, and that file is skipped.
				MQMFTAgent ag = this.getAgentFromFileSystem(agents[i].getAbsolutePath());
				scs.add(ag.toServerComponent(getServerEntity()));
				}
				catch(Exception e){
					// this is a migrate only step so failures are ignored.
				}
		}
		
		// save them as components
		this.doRefreshComponentStatus(scs);
		// mark the agent files as migrated.
		AbstractEntityTableAdapter.moveToImported(dir, "ser");
		
		return;
	}
	
	public static void removeAllAgentSers(String node){
		return;
	}
	
	/**
	 * Returns null when the file cannot be read or the class is not found. Failures are only
	 * logged at debug level.
	 */
	private MQMFTAgent getAgentFromFileSystem(String nm){
		try
		{
			InputStream file = new FileInputStream(nm);
			try
			{
			InputStream buffer = new BufferedInputStream(file);

			ObjectInput input = new ObjectInputStream ( buffer );
			try
			{
				MQMFTAgent ag = (MQMFTAgent) input.readObject();
				return ag;
			}
			finally
			{
				input.close();
			}
			}
			finally
			{
				file.close();
			}
		}
		catch(ClassNotFoundException ex)
		{
			logger.debug("Cannot de-serialize MQMFTAgent object. Class not found.", ex);
		}
		catch(IOException ex)
		{
			logger.debug("Cannot de-serialize MQMFTAgent object.", ex);
		}
		return null;
		
	}
	
	public static final String getXMLFromObject(Object obj){
		// encodes through a temporary file
		try {
		File temp = new File("ser.xml");
        XMLEncoder e = new XMLEncoder( new BufferedOutputStream( new FileOutputStream( temp)));
        e.writeObject( obj );     
        e.close();
        String objectxml = FileUtil.readFile(temp).toString();
        FileUtil.deleteFile("ser.xml");
        return objectxml;
		}
		catch(Exception ex){
			return "";
		}
	}
	
	/**
	 * Sends every known agent in one list, so the refresh sees the full set.
	 */
	public void updateAgentStatus(){
		 // aggregate all the agents into a list and refresh them as components
		List<ServerComponent> ags = new ArrayList<ServerComponent>();
		synchronized(this.mapOfAgents){
		for(MQMFTAgent agent : this.mapOfAgents.values())
			ags.add(agent.toServerComponent(getServerEntity()));
		}

		doRefreshComponentStatus(ags);
	}

	/**
	 * Any Throwable is logged, not rethrown, so heartbeat and migration callers carry on.
	 */
	private void doRefreshComponentStatus(List<ServerComponent> ags) {
          
		
		if (this.logger.isDebug())
        {
            this.logger.debug("About to invoke refreshComponentStatus() for: " + ags);
        }
		try
        {
            ServerComponentManager.getInstance().refreshComponentStatus(getServerId(), com.ibm.cc.model.generated.ServerComponent.Type.AGENT, ags);
        }
        catch (Throwable t)
        {
            this.logger.error("Exception performing refreshComponentStatus.", t);
        }
    
	}

	
	@Override
	public void handleHeartbeat(MQStatistic stat){
		
		// The statistic must be an MQMFTStatistic, or the cast throws ClassCastException.
		MQMFTAgent mqmfta = new MQMFTAgent((MQMFTStatistic)stat);
		
		// add the agent to our map.  check for status changes as we go
		String name = mqmfta.getAgentName();

		// grab the old agent, if it exists and check its status.
		MQMFTAgent oldMqmfta = this.mapOfAgents.get(name);
		// Starting from "" means a first sighting always differs. A new agent's reported status is
		// replaced by "*UNKNOWN", so the first heartbeat publishes "*UNKNOWN"; the next heartbeat
		// publishes the reported status if it differs.
		String oldStatus = "";
		
		if(oldMqmfta != null){
			oldStatus = oldMqmfta.getAgentStatus();
		}
		else {
			// this is a new agent and we need to publish that fact.
			mqmfta.setAgentStatus("*UNKNOWN");
			mqmfta.setLastSeen(System.currentTimeMillis());
		}
			
		// the new one replaces the old if there is one.
		mqmfta.setLastSeen(System.currentTimeMillis());
		mapOfAgents.put(name, mqmfta);
		String status = mqmfta.getAgentStatus();
		
			
		// check to see if the statuses are the same.
		if(!oldStatus.equals(status)){
			EngineMessage message = new EngineMessage("CCNS027I", new Object[]{getServiceId(), name, status});
			generateNodeStatusEvent("CCNS027I", message, null, name);
		}

		// mark agents whose heartbeat has expired as stopped.
		Set ks = this.mapOfAgents.keySet();
		long hb = this.getHeartBeatExpiredSecs();
		// Seconds to milliseconds. For example, 90 s becomes 90000, so an agent last seen more
		// than 90000 ms ago counts as expired.
		hb *= 1000;
		synchronized(this.mapOfAgents){
		Iterator it = ks.iterator();
		while(it.hasNext()){
			
			String nm = (String)it.next();
			MQMFTAgent mqm = this.mapOfAgents.get(nm);
			if(mqm.getLastSeen() < (System.currentTimeMillis() - hb)){
				// Checking for "*STOPPED" sends the event once per expiry, not on every heartbeat.
				// The event text is "STOPPED", while the stored status is "*STOPPED".
				if(!mqm.getAgentStatus().equals("*STOPPED")){
					mqm.setAgentStatus("*STOPPED");
					// do the same output logic here since the status has now changed.
					EngineMessage message = new EngineMessage("CCNS027I", new Object[]{getServiceId(), nm, "STOPPED"});
					generateNodeStatusEvent("CCNS027I", message, null, nm);

				}
			}
		}
		}
		
	}
	
	
	@Override
	public Map getServerStatusDetails() {
		Map details = super.getServerStatusDetails();
		if (isStarted())
		{
			details.put("systemOSAndVersion", getNodeOSType() + " " + getNodeVersion());
			details.put("systemVersion", getNodeVersion());
			// Always the string opposite of "managed": "true" versus "false".
			details.put("notManaged", (!isManaged()) + "");
			details.put("managed", isManaged() + "");
			details.put("monitored", isMonitored() + "");

			details.put("securePlusVersionText", na.getSecurePlusVersionText());
		}
		return details;
	}

    @Override
    public void startTasks()
    {
        super.startTasks();

        // Start a task to update the agent Server Components.
    	scheduleTask(new UpdateMqAgentComponentTask(this), na.getPollRateMillis(), na.getPollRateMillis());
    }
    

	@Override
	public boolean isDontPopulateStatsTable(){
		return false;
	}

	/**
	 * Builds a fresh name-to-status map on each call, so callers can change it without touching
	 * the agent map.
	 */
	@Override
	public Map getListMQMFTAgentsStatusMap(){
		
		HashMap<String, String> hm = new HashMap<String, String>();
		
		Set<String> keys = this.mapOfAgents.keySet();
		Iterator it = keys.iterator();
		while(it.hasNext()){
			Object o = it.next();
			if(o instanceof String){
				Object oo = this.mapOfAgents.get(o);
				if(oo instanceof MQMFTAgent){
					MQMFTAgent mqmfta = (MQMFTAgent)oo;
					hm.put(mqmfta.getAgentName(), mqmfta.getAgentStatus());
				}
			}
		}
		
		return hm;
	}

	@Override
	public boolean hasAgents(){
		if(mapOfAgents.isEmpty()){
			return false;
		}
		return true;
	}

	@Override
	public boolean hasDownAgents(){
		/*
		 * The method getListMQMFTAgentsStatusMap() returns a map of the keys and values for the agents connected to the queue manager, with the
		 * key as the agentName, and the value as the status; here we get the map and iterate through the keys to get the status of each agent
		 */
		Map agentNodes = getListMQMFTAgentsStatusMap();
		  if (agentNodes != null)
		  {
			  Set keys = agentNodes.keySet();
			  Iterator iter = keys.iterator();
			  while(iter.hasNext()) 
			  {
				
				  
				  MQMFTAgent mqmftAgent = getMQMFTAgent((String)iter.next());
				  Map agentProperties = mqmftAgent.getAttributes();

				  String agentStatus = (String) agentProperties.get("agentStatus");
				  if (agentStatus.equalsIgnoreCase("DOWN") || agentStatus.equalsIgnoreCase("false") || agentStatus.equalsIgnoreCase("STOPPED"))
				  {  
					return true;

				  }
			  }
		  }
		
		// return false if no agents are down
		return false;
	}

	
	@Override
	public MQMFTAgent getMQMFTAgent(String agentName){
		MQMFTAgent mqmfta = this.mapOfAgents.get(agentName);
		if(mqmfta == null)
	       return null;
		
		return mqmfta;
	}

	/**
	 * Deletes the stored component and publishes a DELETED event, then drops the agent from the
	 * map. Returns the removed agent, or null if none was held.
	 */
	@Override
	public MQMFTAgent removeMQMFTAgent(String agentName) {
		
		getSerFileName(agentName);
		
		//	delete the agent from the ServerComponent table.
		ServerComponentManager.getInstance().deleteComponent(getServerId(), agentName, logger);
		
        EngineMessage message = new EngineMessage("CCNS027I", new Object[]{getServiceId(), agentName, "DELETED"});
        generateNodeStatusEvent("CCNS027I", message, null, agentName);
		
		return this.mapOfAgents.remove(agentName);
	}
	
	private String getSerFileName(String agentName){
		// For example, service "S1" and agent "A" give "S1(A).ser".
		String nm = getServiceId() + "(" + agentName + ").ser";
		return nm;
	}
	
    public Map<String,MQMFTProgressHolder> getMapOfProgressHolders()
    {
        return mapOfProgressHolders;
    }
    
    public void setMapOfProgressHolders(Map<String,MQMFTProgressHolder> mapOfProgressHolders)
    {
        this.mapOfProgressHolders = mapOfProgressHolders;
    }
    
	
	
}
