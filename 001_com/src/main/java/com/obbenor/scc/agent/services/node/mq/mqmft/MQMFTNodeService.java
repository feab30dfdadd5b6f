/*
 * Tracks the file-transfer agents of one MQMFT node in a synchronized map keyed by agent name. On
 * start it first imports agents from legacy .ser files in the config directory into the server
 * component store, then fills the map from the stored AGENT components. Each heartbeat replaces
 * the reporting agent's entry, raises a status event when its status changes, and marks agents
 * whose heartbeat has expired as *STOPPED. updateAgentStatus pushes the map's agents back to the
 * component store, and removal deletes both the component and the map entry.
 */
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

public class MQMFTNodeService extends MQNodeService {

    /**
     * handleHeartbeat and updateAgentStatus hold the map's own lock while iterating, since
     * Collections.synchronizedMap guards only single calls.
     */
    protected Map<String, MQMFTAgent> mapOfAgents = Collections.synchronizedMap(new HashMap<String, MQMFTAgent>());

    // Keep track of monitor listMQMFTProgress jobs
    private Map<String, MQMFTProgressHolder> mapOfProgressHolders = Collections.synchronizedMap(new HashMap<String, MQMFTProgressHolder>());

    public MQMFTNodeService() {
        super();
    }

    public int getNodeType() {
        // MQMFT node type
        return 7;
    }

    protected GetHistoryTask createGetHistoryTask( MQNodeService nodeService) {
        return new GetHistoryTaskMQMFT( nodeService );
    }

    public void startService(String serviceId) throws Exception {
        super.startService(serviceId);
        getAgents();
    }

    private void getAgents() {
        // Migration runs first so that agents imported from .ser files are already stored as
        // components when the component list is read below.
        migrateAgents();

        ServerComponentManager mgr = ServerComponentManager.getInstance();
        List<ServerComponent> components = mgr.getComponents(getServerId(), com.ibm.cc.model.generated.ServerComponent.Type.AGENT);
        for (ServerComponent component : components) {
            MQMFTAgent ag = new MQMFTAgent(component);
            // A later component with the same name replaces the earlier entry. Agents loaded here
            // have lastSeen 0, so the first heartbeat sweep expires any of them that have not
            // reported.
            mapOfAgents.put(ag.getAgentName(), ag);
        }
    }

    private void migrateAgents() {
        String dir = getConfigDir();

        // Files are selected with the service id as a case-insensitive name prefix and a .ser
        // suffix, the same shape getSerFileName produces.
        MQMFTFileFilterAgents mffa = new MQMFTFileFilterAgents();
        mffa.setFileMask(getServiceId());
        File f = new File(dir);
        File[] files = f.listFiles(mffa);
        // A missing or unreadable directory gives null, and no matching files gives an empty
        // array; both skip the refresh and the move to imported.
        if (files == null || files.length == 0) {
            return;
        }

        List<ServerComponent> agents = new ArrayList<ServerComponent>();
        for (int i = 0; i < files.length; i++) {
            // Failures for one file are absorbed so the remaining files are still processed; an
            // unreadable file yields null from getAgentFromFileSystem, and the toServerComponent
            // call then throws inside this try.
            try {
                MQMFTAgent ag = getAgentFromFileSystem(files[i].getAbsolutePath());
                agents.add(ag.toServerComponent());
            } catch (Exception ex) {
            }
        }
        doRefreshComponentStatus(agents);

        // Move .ser files to imported directory for import-able entities
        AbstractEntityTableAdapter.moveToImported(dir, "ser");
    }

    public static void removeAllAgentSers(String node) {
    }

    /**
     * Reads one Java-serialized MQMFTAgent; the nested finally blocks close the object stream and
     * then the file stream. Class-not-found and I/O errors are logged at debug level and give
     * null, while a ClassCastException reaches the caller.
     */
    private MQMFTAgent getAgentFromFileSystem(String nm) {
        try {
            InputStream file = new FileInputStream(nm);
            try {
                InputStream buffer = new BufferedInputStream(file);
                ObjectInput input = new ObjectInputStream(buffer);
                try {
                    MQMFTAgent ag = (MQMFTAgent) input.readObject();
                    return ag;
                } finally {
                    input.close();
                }
            } finally {
                file.close();
            }
        } catch (ClassNotFoundException ex) {
            logger.debug("Cannot de-serialize MQMFTAgent object. Class not found.", ex);
        } catch (IOException ex) {
            logger.debug("Cannot de-serialize MQMFTAgent object.", ex);
        }
        return null;
    }

    /**
     * Get the XML of an object, written with XMLEncoder through a temporary file.
     */
    public static final String getXMLFromObject(Object obj) {
        // Writes the object with XMLEncoder to ser.xml in the process working directory, reads the
        // file back as a string and deletes it; any exception gives an empty string.
        try {
            File temp = new File("ser.xml");
            XMLEncoder e = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(temp)));
            e.writeObject(obj);
            e.close();
            String objectxml = FileUtil.readFile(temp).toString();
            FileUtil.deleteFile("ser.xml");
            return objectxml;
        } catch (Exception ex) {
            return "";
        }
    }

    public void updateAgentStatus() {
        List<ServerComponent> agents = new ArrayList<ServerComponent>();
        // Components are built while holding the map's lock so the iteration is consistent, and
        // the manager call happens after the lock is released.
        synchronized (mapOfAgents) {
            for (MQMFTAgent agent : mapOfAgents.values()) {
                agents.add(agent.toServerComponent());
            }
        }
        doRefreshComponentStatus(agents);
    }

    private void doRefreshComponentStatus(List<ServerComponent> agents) {
        if (logger.isDebug()) {
            logger.debug("About to invoke refreshComponentStatus() for: " + agents);
        }
        // Failures of any kind, including errors, are only logged, so migration and status pushes
        // carry on after a failed refresh.
        try {
            ServerComponentManager mgr = ServerComponentManager.getInstance();
            mgr.refreshComponentStatus(getServerId(), com.ibm.cc.model.generated.ServerComponent.Type.AGENT, agents);
        } catch (Throwable t) {
            logger.error("Exception performing refreshComponentStatus.", t);
        }
    }

    public void handleHeartbeat(MQStatistic stat) {
        // The heartbeat's agent always replaces the stored entry, so properties from the latest
        // statistic win.
        MQMFTAgent mqmfta = new MQMFTAgent((MQMFTStatistic) stat);
        String name = mqmfta.getAgentName();

        MQMFTAgent oldMqmfta = mapOfAgents.get(name);
        String oldStatus = "";
        if (oldMqmfta != null) {
            oldStatus = oldMqmfta.getAgentStatus();
        } else {
            // A first-seen agent is recorded as *UNKNOWN whatever the statistic reported; since
            // oldStatus is then the empty string, the change check below always raises a CCNS027I
            // event for it.
            mqmfta.setAgentStatus("*UNKNOWN");
            mqmfta.setLastSeen(System.currentTimeMillis());
        }

        mqmfta.setLastSeen(System.currentTimeMillis());
        mapOfAgents.put(name, mqmfta);

        String status = mqmfta.getAgentStatus();
        if (!oldStatus.equals(status)) {
            EngineMessage message = new EngineMessage("CCNS027I", getServiceId(), name, status);
            generateNodeStatusEvent("CCNS027I", message, null, name);
        }

        // Check for STOPPED agents
        Set ks = mapOfAgents.keySet();
        // Expiry threshold in milliseconds: for example, 300 seconds gives 300000, so an agent not
        // heard from for over five minutes is expired.
        long hb = getHeartBeatExpiredSecs();
        hb = hb * 1000; // milli
        synchronized (mapOfAgents) {
            Iterator it = ks.iterator();
            while (it.hasNext()) {
                String nm = (String) it.next();
                MQMFTAgent mqm = mapOfAgents.get(nm);
                // The agent just updated has lastSeen of about now, so with a positive threshold
                // it does not expire in the same call. An expired agent is set to *STOPPED and
                // reported once; later sweeps skip it because its status already equals *STOPPED.
                if (mqm.getLastSeen() < (System.currentTimeMillis() - hb)) {
                    // heartbeat expired, set status to stopped
                    if (!mqm.getAgentStatus().equals("*STOPPED")) {
                        mqm.setAgentStatus("*STOPPED");
                        EngineMessage message = new EngineMessage("CCNS027I", getServiceId(), nm, "STOPPED");
                        generateNodeStatusEvent("CCNS027I", message, null, nm);
                    }
                }
            }
        }
    }

    public Map getServerStatusDetails() {
        Map details = super.getServerStatusDetails();

        // Node details are added only while the service is started; otherwise the base map is
        // returned unchanged.
        if (isStarted()) { // Status: Running
            details.put("systemOSAndVersion", getNodeOSType() + " " + getNodeVersion());
            details.put("systemVersion", getNodeVersion());
            details.put("notManaged", (!isManaged()) + "");
            details.put("managed", isManaged() + "");
            details.put("monitored", isMonitored() + "");
            details.put("securePlusVersionText", na.getSecurePlusVersionText());
        }

        return details;
    }

    public void startTasks() {
        super.startTasks();
        // The agent component update task uses the poll rate for both its first delay and its
        // period.
        scheduleTask(new UpdateMqAgentComponentTask(this), na.getPollRateMillis(), na.getPollRateMillis());
    }

    /**
     * Override to allow subclass to bypass generation of system time series
     * statistics — invocation of this method should return boolean value based on
     * this knowledge.
     */
    @Override
    public boolean isDontPopulateStatsTable() {
        return false;
    }

    /**
     * Builds a fresh name-to-status snapshot whose values are the raw status strings, such as
     * *STOPPED or *UNKNOWN set by handleHeartbeat.
     */
    public Map getListMQMFTAgentsStatusMap() {
        HashMap<String, String> hm = new HashMap<String, String>();
        Set<String> keys = mapOfAgents.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof String) {
                Object oo = mapOfAgents.get(o);
                if (oo instanceof MQMFTAgent) {
                    MQMFTAgent mqmfta = (MQMFTAgent) oo;
                    hm.put(mqmfta.getAgentName(), mqmfta.getAgentStatus());
                }
            }
        }
        return hm;
    }

    @Override
    public boolean hasAgents() {
        if (mapOfAgents.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check for down agents
     * 
     * @return boolean true if an down agent exists.
     */
    public boolean hasDownAgents() {
        Map agentNodes = getListMQMFTAgentsStatusMap();

        if (agentNodes != null) {
            Set keys = agentNodes.keySet();
            Iterator iter = keys.iterator();

            while (iter.hasNext()) {
                String nm = (String) iter.next();
                MQMFTAgent mqmftAgent = getMQMFTAgent(nm);
                Map agentProperties = mqmftAgent.getAttributes();
                String agentStatus = (String) agentProperties.get("agentStatus");

                // A status counts as down only on a whole-string, case-insensitive match with
                // DOWN, false or STOPPED; the first match returns true.
                if (agentStatus.equalsIgnoreCase("DOWN") || agentStatus.equalsIgnoreCase("false") || agentStatus.equalsIgnoreCase("STOPPED")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Get MQMFTAgent corresponding to given agentname
     * 
     * @param agentName agent name
     * @return MQMFTAgent object or null
     */
    public MQMFTAgent getMQMFTAgent(String agentName) {
        MQMFTAgent mqmfta = mapOfAgents.get(agentName);
        if (mqmfta == null) {
            return null;
        }
        return mqmfta;
    }

    /**
     * Remove agent from map and delete its server component.
     * 
     * @param agentName Name of agent to be removed
     * @return MQMFTAgent
     */
    public MQMFTAgent removeMQMFTAgent(String agentName) {
        getSerFileName(agentName);

        ServerComponentManager mgr = ServerComponentManager.getInstance();
        // The component is deleted and a DELETED event raised even when the name is not in the
        // map; the method then returns the removed agent, or null.
        mgr.deleteComponent(getServerId(), agentName);

        EngineMessage message = new EngineMessage("CCNS027I", getServiceId(), agentName, "DELETED");
        generateNodeStatusEvent("CCNS027I", message, null, agentName);

        return mapOfAgents.remove(agentName);
    }

    /**
     * Builds the legacy file name from the service id and the agent name: for example, service
     * svc1 and agent A1 give "svc1(A1).ser", which the migration filter would match.
     */
    private String getSerFileName(String agentName) {
        return getServiceId() + "(" + agentName + ").ser";
    }

    public Map<String, MQMFTProgressHolder> getMapOfProgressHolders() {
        return mapOfProgressHolders;
    }

    public void setMapOfProgressHolders(Map<String, MQMFTProgressHolder> mapOfProgressHolders) {
        this.mapOfProgressHolders = mapOfProgressHolders;
    }

}
