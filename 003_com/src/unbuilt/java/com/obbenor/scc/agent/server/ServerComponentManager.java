/*
 * Keeps the database rows that describe each server's components and shared services in step with
 * what servers report. It also caches, per server ID, a map from fully qualified component ID to
 * short component name. Status events, heartbeat name lists and full status snapshots each load
 * the server's existing rows through the TenxDAO and match them by fully qualified ID or unique
 * name. Missing components are created with generated short IDs, and inserts, updates and deletes
 * are written back in batches. One shared instance serves all callers, and its instance methods
 * that write are synchronized on it, so cache changes and DAO writes from one call do not
 * interleave with another's. Most failures are logged through RecoverableDAO.showError and not
 * thrown to the caller.
 */
package com.obbenor.scc.agent.server;

import com.ibm.cc.event.ServerStatusEvent;
import com.ibm.cc.model.Event;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.ServerComponent;
import com.ibm.cc.model.generated.ServerComponent.Status;
import com.ibm.cc.model.generated.ServerComponent.Type;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.core.json.JSONArray;
import com.ibm.saas.core.util.DateUtil;
import com.ibm.saas.core.util.StringUtil;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Metrics;
import com.obbenor.scc.agent.event.EventUtil;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentComponent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerComponentManager {
    /**
     * Built eagerly when the class loads; together with the private constructor this makes it the
     * only instance, and the per-server cache lives on it.
     */
    private static final ServerComponentManager s_instance = new ServerComponentManager();

    protected static Logger logger = Logger.Factory.getLogger(ServerComponentManager.class);

    /**
     * Filled on first use by getTenxDAO and reused afterwards by both the static and the instance
     * methods.
     */
    protected static TenxDAO tenxDAO;

    /** Key is the server ID. */
    private Map<Integer, ServerComponents> _serverComponentsByServerId = new HashMap<>();


    private ServerComponentManager() {

    }


    public static ServerComponentManager getInstance() {
        return s_instance;
    }

    /**
     * Asks the default DaoFactory for the DAO only while the field is still null, so every later
     * call returns the same object.
     */
    private static TenxDAO getTenxDAO() {
        if (tenxDAO == null) {
            DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
            tenxDAO = daoFactory.getTenxDAO();

        }
        return tenxDAO;
    }

    /**
     * Applies a batch of status events to one server's components. Each event names either a
     * component, under the "component" key, or a shared service, under the "service" key. Unknown
     * names become new components. Every touched component then goes to the DAO in a single
     * updateServerComponents call. An unknown server ID returns without doing anything, and any
     * failure before that call means nothing from the batch is written.
     */
    public synchronized void updateComponents(int serverId, List<com.ibm.cc.event.Event> statusEvents) {
        try {
            ServerInfo si = ServerUtil.getInfo(serverId);
            if (si == null) {
                return;
            }

            // If the query fails, getComponents throws, and the catch at the end of this method
            // logs it, so no events are applied against a wrongly empty list.
            Collection<ServerComponent> existingComponents = getComponents(serverId);
            // Components and services are kept in separate maps, so the same fully qualified ID
            // can exist once as a component and once as a service without the two being matched to
            // each other.
            Map<String, ServerComponent> existingComponentsByFullyQualifiedId = new HashMap<>();
            Map<String, ServerComponent> existingServicesByByFullyQualifiedId = new HashMap<>();
            for (ServerComponent existing : existingComponents) {
                // The status event could be for a component or a service.  Separate the components and services into two maps.
                boolean shared = existing.isShared();
                if (shared) {
                    existingServicesByByFullyQualifiedId.put(existing.getFullyQualifiedComponentId(), existing);
                } else {
                    existingComponentsByFullyQualifiedId.put(existing.getFullyQualifiedComponentId(), existing);
                }
            }

            List<ServerComponent> componentsToUpdate = new ArrayList<>();

            for (com.ibm.cc.event.Event event : statusEvents) {
                ServerComponent component = null;

                // The "service" key is read only when "component" is absent. If both are absent,
                // the null ID reaches createComponentId and throws there; the outer catch logs
                // that and no component from this batch is written.
                String fullyQualifiedComponentId = event.getString("component");
                boolean shared = false;
                if (fullyQualifiedComponentId != null) {
                    component = existingComponentsByFullyQualifiedId.get(fullyQualifiedComponentId);
                } else {
                    fullyQualifiedComponentId = event.getString("service");
                    component = existingServicesByByFullyQualifiedId.get(fullyQualifiedComponentId);
                    shared = true;
                }

                // A newly made component gets a short ID that is unique among the names in its own
                // partition, and it takes the event's location.
                if (component == null) {
                    String componentId = null;
                    if (shared) {
                        componentId = createComponentId(fullyQualifiedComponentId, existingServicesByByFullyQualifiedId);
                    } else {
                        componentId = createComponentId(fullyQualifiedComponentId, existingComponentsByFullyQualifiedId);
                    }
                    String location = event.getString("location");
                    // The new component is not inserted on its own; it reaches the DAO in the same
                    // updateServerComponents batch as the matched components.
                    component = createComponent(serverId, componentId, fullyQualifiedComponentId, shared, location);

                    // Putting the new component back into its map lets a later event in the same
                    // batch, with the same ID, find this object instead of creating a second one.
                    if (shared) {
                        existingServicesByByFullyQualifiedId.put(fullyQualifiedComponentId, component);
                    } else {
                        existingComponentsByFullyQualifiedId.put(fullyQualifiedComponentId, component);
                    }
                }

                // Copies status, message, location, time and the event's XML onto the component;
                // an event status this class cannot map throws and ends the whole batch.
                updateComponent(component, event);

                // A component named by several events is added once per event, but every entry is
                // the same object, so all of them carry the state from the last event.
                componentsToUpdate.add(component);
            }

            // An empty event list, or one that only hit errors before this point, skips the DAO
            // call entirely.
            if (componentsToUpdate.size() > 0) {
                getTenxDAO().updateServerComponents(serverId, componentsToUpdate);
            }
        } catch (Throwable t) {
            // Catching Throwable also covers the runtime exceptions from getComponents and
            // updateComponent; the log message includes the full event list.
            RecoverableDAO.showError(logger, "Error updating components for server ID " + serverId + ".  Status events = " + statusEvents, t);
        }
    }

    // Use the event component ID length here.
    final static int MAX_COMPONENT_ID_LENGTH = Event.COMPONENT_ID.getLength();

    /**
     * Derives a short ID from the text after the last '/', cut to MAX_COMPONENT_ID_LENGTH. It then
     * appends -1, -2 and so on until the result is not a name already in use. For example,
     * "db/orders" with existing names "orders" and "orders-1" gives "orders-2". Only the names of
     * the map's values are checked, so callers may key the map by fully qualified ID or by name.
     */
    private static String createComponentId(String fullyQualifiedComponentId, Map<String, ServerComponent> existing) {

        String baseComponentId = fullyQualifiedComponentId;

        // Without a '/', the whole ID is the base; "a/b/c" gives "c".
        int index = fullyQualifiedComponentId.lastIndexOf("/");

        if (index != -1) {
            baseComponentId = fullyQualifiedComponentId.substring(index + 1);
        }

        if (baseComponentId.length() > MAX_COMPONENT_ID_LENGTH) {
            baseComponentId = baseComponentId.substring(0, MAX_COMPONENT_ID_LENGTH);
        }

        int componentNum = 0;

        String componentId = baseComponentId;

        // The list is built once per call and is not extended inside the loop, because the
        // candidate only has to differ from IDs that already exist.
        List <String> existingComponentIds = new ArrayList<String>();
        for(ServerComponent comp : existing.values() ) {
        	existingComponentIds.add(comp.getName());
        }

        // Each pass tries a new, larger suffix against a finite list, so the loop ends once a free
        // name is found.
        while (existingComponentIds.contains(componentId) ) {
            componentNum += 1;

            String suffix = "-" + componentNum;
            componentId = baseComponentId + suffix;

            // The base is trimmed so the whole suffix survives; with a limit of 8, the base
            // "abcdefgh" and the suffix "-1" give "abcdef-1".
            if (componentId.length() > MAX_COMPONENT_ID_LENGTH) {
                componentId = baseComponentId.substring(0, MAX_COMPONENT_ID_LENGTH - suffix.length()) + suffix;
            }
        }

        return componentId;
    }

    /**
     * Inserts one component through the DAO and then records its fully qualified ID and name in
     * this server's cache entry. The cache is only touched after the insert returns, so a failed
     * insert leaves the cache as it was.
     */
    public synchronized void addComponent(long serverId, ServerComponent component) {

        try {
            List<ServerComponent> serverComponents = new ArrayList<>(1);
            serverComponents.add(component);
            getTenxDAO().insertServerComponents(serverId, serverComponents);

            // The cache is keyed by int, so the long server ID is narrowed here, as it is in the
            // other long-ID methods that touch the cache.
            ServerComponents components = _serverComponentsByServerId.get((int) serverId);

            if (components == null) {
                // A missing entry triggers a full reload of the cache for every server from the
                // database. If the database holds no rows for this server either, an empty entry
                // is created so the new mapping has somewhere to go.
                updateComponents();
                components = _serverComponentsByServerId.get((int) serverId);

                if (components == null) {
                    components = new ServerComponents();
                    _serverComponentsByServerId.put((int) serverId, components);
                }
            }

            components._componentIdsByFullyQualifiedComponentId.put(component.getFullyQualifiedComponentId(), component.getName());

        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error adding component " + component, t);
        }
    }

    /**
     * Works like addComponent but writes through insertFileAgentComponents, which takes no server
     * ID, and reports errors on the logger passed in instead of the class logger.
     */
    public synchronized void addFileAgentComponent(long serverId, FileAgentComponent component, Logger logger) {

        try {
            List<FileAgentComponent> fileAgentComponents = new ArrayList<>(1);
            fileAgentComponents.add(component);
            getTenxDAO().insertFileAgentComponents(fileAgentComponents);

            ServerComponents components = _serverComponentsByServerId.get((int) serverId);

            if (components == null) {
                updateComponents();
                components = _serverComponentsByServerId.get((int) serverId);

                if (components == null) {
                    components = new ServerComponents();
                    _serverComponentsByServerId.put((int) serverId, components);
                }
            }

            // The cache key is derived from the component's name by
            // FileAgentComponent.getFullyQualifiedFileAgentName, because file agent components are
            // looked up by that derived form.
            components._componentIdsByFullyQualifiedComponentId.put(FileAgentComponent.getFullyQualifiedFileAgentName(component.getName()), component.getName());

        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error adding component " + component, t);
        }
    }

    /**
     * Deletes by fully qualified name and leaves the cache untouched; stale entries go away only
     * when the cache is rebuilt or the heartbeat path drops the server's entry.
     */
    public synchronized void deleteComponent(long serverId, String fullyQualifiedComponentId, Logger logger) {
        try {
            getTenxDAO().deleteServerComponentWithFQN(serverId, fullyQualifiedComponentId);
        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error deleting component " + fullyQualifiedComponentId + " for server ID: " + serverId,
                    t);
        }
    }

    /**
     * Removes every component row for the server through a single DAO call; errors are logged, not
     * thrown.
     */
    public synchronized void deleteComponents(int serverId) {
        try {
            getTenxDAO().deleteServersComponents(serverId);
        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error deleting components for server ID: " + serverId, t);
        }
    }

    /**
     * Builds an unsaved component whose name and display name are both the short ID. Its type is
     * the text before the first '/' of the fully qualified ID, or "misc" when there is none; for
     * example, "db/orders/main" gives the type "db". The status starts as UNKNOWN, and both the
     * last communication and modification times are set to now.
     */
    private static ServerComponent createComponent(long serverId, String componentId, String fullyQualifiedComponentId, boolean shared, String location) {
        String type = "misc";

        int index = fullyQualifiedComponentId.indexOf("/");

        if (index != -1) {
            type = fullyQualifiedComponentId.substring(0, index);
        }

        ServerComponent component = ServerComponent.newInstance();
        component.setDisplayName(componentId);
        component.setFullyQualifiedComponentId(fullyQualifiedComponentId);
        component.setLastCommunication(new Date());
        component.setLocation(location);
        component.setModificationDate(new Date());
        component.setName(componentId);
        component.setServer(createServer(serverId));
        component.setShared(shared);
        component.setStatus(Status.UNKNOWN);
        component.setType(type);

        return component;
    }

    /**
     * Makes a Server holding only the ID and, when ServerUtil knows the server, its name; an
     * unknown ID gives a null name but still a usable reference.
     */
    private static Server createServer(long serverID) {
        ServerInfo si = ServerUtil.getInfo((int) serverID);

        Server server = new Server();
        server.setName(si == null ? null : si.getName());
        server.setId(serverID);

        return server;
    }

    /**
     * Returns the cached short name for a fully qualified ID, creating and inserting a component
     * when there is none. The ID is trimmed first, so " db/x " and "db/x" resolve to the same
     * entry. A null ID throws at the trim, before any lookup. If creation fails, the error is
     * logged and no cache entry is stored, so the next call tries again.
     */
    public synchronized String getComponentId(int serverId, String fullyQualifiedComponentId, boolean shared) throws NoSuchServerException {
        fullyQualifiedComponentId = fullyQualifiedComponentId.trim();

        ServerComponents components = _serverComponentsByServerId.get(serverId);

        if (components == null) {
            // A server with no cache entry triggers a rebuild of the whole cache; an entry is
            // created empty if the database still has nothing for it.
            updateComponents();
            components = _serverComponentsByServerId.get(serverId);

            if (components == null) {
                components = new ServerComponents();
                _serverComponentsByServerId.put(serverId, components);
            }
        }

        String componentId = components._componentIdsByFullyQualifiedComponentId.get(fullyQualifiedComponentId);

        if (componentId == null) {
            try {
                Map<String, ServerComponent> existing = new HashMap<>();

                // Only rows whose shared flag matches the request are considered, so a component
                // and a service may end up with the same short name.
                for (ServerComponent sc : getComponents(serverId)) {
                    if (sc.isShared().booleanValue() == shared) {
                        existing.put(sc.getName(), sc);
                    }
                }

                // This map is keyed by name, unlike the other callers, which key by fully
                // qualified ID; createComponentId reads only the values' names, so either works.
                componentId = createComponentId(fullyQualifiedComponentId, existing);

                ServerComponent serverComponent = createComponent(serverId, componentId, fullyQualifiedComponentId, shared, null);
                List<ServerComponent> serverComponents = new ArrayList<>(1);
                serverComponents.add(serverComponent);
                getTenxDAO().insertServerComponents(serverId, serverComponents);

                // The mapping is stored only after the insert returns, which keeps the cache from
                // naming a component the database did not accept.
                components._componentIdsByFullyQualifiedComponentId.put(fullyQualifiedComponentId, componentId);
            }

            catch (Throwable t) {
                RecoverableDAO.showError(logger, "Error getting component ID for server ID: " + serverId + " for component "
                        + fullyQualifiedComponentId, t);
            }
        }

        return componentId;
    }

    /**
     * Rebuilds the cache for all servers from one query over every component row, grouping each
     * row's fully qualified ID and name under its server ID.
     */
    private synchronized void updateComponents() {
        // Clearing happens before the query, so a failed query leaves the cache empty, and the
        // next lookup for any server reloads it again.
        _serverComponentsByServerId.clear();

        try {
            List<ServerComponent> scInfos = getTenxDAO().getServerComponentsInfo();

            for (ServerComponent scInfo : scInfos) {
                int serverId = scInfo.getServer().getId().intValue();
                String name = scInfo.getName();
                String fqComponentId = scInfo.getFullyQualifiedComponentId();

                ServerComponents components = _serverComponentsByServerId.get(serverId);

                if (components == null) {
                    components = new ServerComponents();
                    _serverComponentsByServerId.put(serverId, components);
                }

                components._componentIdsByFullyQualifiedComponentId.put(fqComponentId, name);
            }
        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error in updateComponents.", t);
        }
    }

    /**
     * Copies one status event onto a component. The event's "status" text is mapped to the
     * component status: READY and UP become ACTIVE, while ERROR, PAUSED and WARNING become
     * WARNING. It also sets the message ID and text, a location only when one is given, and the
     * time from "occurred". Finally it stores the whole event as XML in the properties.
     */
    private static void updateComponent(ServerComponent component, com.ibm.cc.event.Event event) {
        ServerStatusEvent.Status eventStatus = ServerStatusEvent.Status.UNKNOWN;

        try {
            // A missing status makes valueOf throw for null, and an unknown one makes it throw for
            // no match; both are caught, so the status stays UNKNOWN.
            eventStatus = com.ibm.cc.event.ServerStatusEvent.Status.valueOf(event.getString("status"));
        } catch (Throwable t) {
            // Unrecognized or missing status values are treated as unknown.
        }

        Status status = component.getStatusEnum();

        switch (eventStatus) {
        case DOWN:
            status = Status.DOWN;
            break;
        case STARTED:
            status = Status.STARTED;
            break;
        case READY:
        case UP:
            status = Status.ACTIVE;
            break;
        case STOPPED:
            status = Status.STOPPED;
            break;
        case ERROR:
        case PAUSED:
        case WARNING:
            status = Status.WARNING;
            break;
        case UNKNOWN:
            status = Status.UNKNOWN;
            break;
        default:
            // Reached only for an event status constant not listed above; the exception ends the
            // caller's whole batch through its catch.
            throw new BaseRuntimeException("Unrecognized event status: " + eventStatus);
        }

        component.setStatus(status);
        component.setLastMessageId(event.getString("msgId"));
        component.setLastMessageText(event.getString("msgText"));

        String location = event.getString("location");

        // Absent location keeps whatever location the component already had, rather than clearing
        // it.
        if (location != null) {
            component.setLocation(location);
        }

        try {
            // Only a ParseException falls back to the current time; any other exception from
            // parsing goes to the caller's catch.
            component.setLastCommunication(DateUtil.parseDate(event.getString("occurred")));
        } catch (ParseException e) {
            component.setLastCommunication(new Date());
        }

        component.setProperties(EventUtil.toXML(event, "event"));
    }

    /**
     * Brings a server's components and services in line with the name lists in a heartbeat. Names
     * listed but not in the database are inserted, and rows not listed are deleted. An absent
     * "components" or "services" array leaves that partition untouched, whereas an empty array
     * deletes all of its rows. A heartbeat with neither array, or for an unknown server, returns
     * at once.
     */
    public synchronized void updateComponents(long serverId, com.ibm.cc.event.Event heartbeatEvent) {
        JSONArray components = heartbeatEvent.getArray("components");
        JSONArray services = heartbeatEvent.getArray("services");

        if (components == null && services == null) {
            return;
        }

        try {


            ServerInfo si = ServerUtil.getInfo((int) serverId);
            Server server = si != null ? si.getServer() : null;

            if (server == null) {
                return;
            }

            boolean updated = false;

            if (components != null) {
                // Components are processed before services; the result is true if either pass
                // inserted or deleted anything.
                updated = updateComponents(serverId, components, false);
            }

            if (services != null) {
                boolean updatedServices = updateComponents(serverId, services, true);

                if (updatedServices) {
                    updated = true;
                }
            }

            if (updated) {
                ServerComponents serverComponents = new ServerComponents();

                for (ServerComponent serverComponent : getComponents(serverId)) {
                    serverComponents._componentIdsByFullyQualifiedComponentId.put(serverComponent.getFullyQualifiedComponentId(),
                            serverComponent.getName());
                }

                _serverComponentsByServerId.put(server.getId().intValue(), serverComponents);
            }

            // The server's cache entry is removed on every successful pass, so the next
            // getComponentId for this server reloads the whole cache from the database.
            _serverComponentsByServerId.remove(server.getId().intValue());
        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error updating components for server ID: " + serverId + "  heartbeatEvent = "
                    + heartbeatEvent, t);
        }
    }

    /**
     * Compares one partition, components or services, with a heartbeat name list. For example,
     * with rows for a/x and a/y and the list [a/x, a/z], it inserts a/z, deletes a/y and returns
     * true. Existing rows that are still listed are left as they are, status included. Exceptions
     * pass to the caller, whose catch logs them.
     */
    private synchronized boolean updateComponents(long serverId, JSONArray componentOrServiceNames, boolean shared) throws Exception {
        Collection<ServerComponent> existingComponentsOrServices = getComponents(serverId);
        Map<String, ServerComponent> existingComponentsByFullyQualifiedId = new HashMap<>();
        boolean updated = false;

        for (ServerComponent existing : existingComponentsOrServices) {
            if (existing.isShared().booleanValue() == shared) {
                existingComponentsByFullyQualifiedId.put(existing.getFullyQualifiedComponentId(), existing);
            }
        }

        List<ServerComponent> components = new ArrayList<>();

        for (Object componentOrServerName : componentOrServiceNames) {
            // Entries that StringUtil.toString turns into null are skipped, so they neither create
            // a component nor count as mentioned.
            String fullyQualifiedComponentId = StringUtil.toString(componentOrServerName);

            if (fullyQualifiedComponentId != null) {
                ServerComponent component = existingComponentsByFullyQualifiedId.get(fullyQualifiedComponentId);

                if (component == null) {
                    String componentId = ServerComponentManager.createComponentId(fullyQualifiedComponentId,
                            existingComponentsByFullyQualifiedId);
                    component = createComponent(serverId, componentId, fullyQualifiedComponentId, shared, null);
                    components.add(component);
                    // New components go into the map too, so a name repeated in the list creates
                    // only one component and the new ones are never picked for deletion below.
                    existingComponentsByFullyQualifiedId.put(fullyQualifiedComponentId, component);

                    updated = true;
                }
            }
        }

        if (components.size() > 0) {
            getTenxDAO().insertServerComponents(serverId, components);
        }

        // The list is reused for deletions only after the inserts were sent, so the two batches
        // never mix.
        components.clear();

        for (ServerComponent existing : existingComponentsByFullyQualifiedId.values()) {
            String fullyQualifiedComponentId = existing.getFullyQualifiedComponentId();
            boolean mentioned = false;

            for (Object componentOrServerName : componentOrServiceNames) {
                String fullyQualifiedName = StringUtil.toString(componentOrServerName);

                // Matching uses exact string equality on the same conversion as above, so IDs that
                // differ only in case or spacing count as different.
                if (fullyQualifiedName != null && fullyQualifiedName.equals(fullyQualifiedComponentId)) {
                    mentioned = true;
                    break;
                }
            }

            if (!mentioned) {
                components.add(existing);
                updated = true;
            }
        }

        if (components.size() > 0) {
            getTenxDAO().deleteServerComponents(components);
        }

        return updated;
    }


    /**
     *
     * This code is special for file agents.  It will go through current status and compare it to what is in the db.
     * items in the db that are not in current status will be deleted.
     * items in current status that are in the db with the same values will be ignored.
     * all other cases will be added to or updated in the db with current values
     *
     */


    public synchronized void refreshFileAgentComponentStatus(List<FileAgentComponent> currentComponents, Metrics metrics, Logger logger){

        // The start time feeds the total-time metric written in the finally block, which runs even
        // when the catch returns early.
        long startt = System.currentTimeMillis();
        if ( metrics != null ) {
            metrics.addValue("Times in ServerComponentManager.refreshFileAgentComponentStatus()", 1L);
        }

        // Both maps group file agent components by server ID; the database side is read for all
        // servers, not only those in the reported list.
        Map<Long, List<FileAgentComponent>> dbServerComponents = new HashMap<Long, List<FileAgentComponent>>();
        Map<Long, List<FileAgentComponent>> currentServerComponents = new HashMap<Long, List<FileAgentComponent>>();
        // Used when logging errors.
        String workingOn = "?";

        try{
            workingOn = "getting file agent components";

            //First create a map for fast look up. key by server id and each component has a list of components
            long timer = System.currentTimeMillis();
            //Query all file agent components.
            timer = System.currentTimeMillis();
            // A failed query is logged there and gives an empty list, in which case every reported
            // component is treated as new and inserted.
            List<FileAgentComponent> components = getFileAgentComponents(logger);

            if(metrics != null){
                metrics.addValue("Milliseconds in ServerComponentManager.refreshFileAgentComponentStatus() querying to get list of existing file agent components",System.currentTimeMillis() - timer);
            }

            timer = System.currentTimeMillis();
            for(FileAgentComponent fac : components){
                Long serverId = fac.getServerId();
                List<FileAgentComponent> serverComponents = dbServerComponents.get(serverId);

                if(serverComponents == null){
                    serverComponents = new ArrayList<FileAgentComponent>();
                    dbServerComponents.put(serverId, serverComponents);
                }
                serverComponents.add(fac);
            }
            if ( metrics != null ) {
                metrics.addValue("Milliseconds in ServerComponentManager.refreshFileAgentComponentStatus() creating map of existing file agent components",System.currentTimeMillis() - timer);
            }

            //create a map of the current list of file agent components returned to the node.
            timer = System.currentTimeMillis();
            for(FileAgentComponent sc : currentComponents){
                Long serverId = sc.getServerId();
                List<FileAgentComponent> serversCurrentComponents = currentServerComponents.get(serverId);
                if(serversCurrentComponents == null){
                    serversCurrentComponents = new ArrayList<FileAgentComponent>();
                    currentServerComponents.put(serverId, serversCurrentComponents);
                }
                serversCurrentComponents.add(sc);
            }

            if ( metrics != null ) {
                metrics.addValue("Milliseconds in ServerComponentManager.refreshFileAgentComponentStatus() creating map of current file agent components",System.currentTimeMillis() - timer);
            }

            //dbServerComponents maps each server ID to its file agent components in the db.
            //currentServerComponents maps each server ID to its currently reported components.

            List<FileAgentComponent> componentsToDelete = new ArrayList<FileAgentComponent>();
            List<FileAgentComponent> componentsToUpdate = new ArrayList<FileAgentComponent>();
            List<FileAgentComponent> componentsToAdd = new ArrayList<FileAgentComponent>();

            workingOn = "contructing lists of components to add, update, and delete";

            // Servers that appear only in the reported list get an empty database list, so the
            // loop below visits them and adds all of their components.
            for (Long serverId : currentServerComponents.keySet()) {
                if (!dbServerComponents.containsKey(serverId)) {
                    dbServerComponents.put(serverId, new ArrayList<FileAgentComponent>());
                }
            }

            // A server with database rows but nothing reported has an empty name set here, so all
            // of its rows are deleted; for example, with rows A and B for server 5 and no reports
            // for it, both are deleted.
            for (Long serverId : dbServerComponents.keySet()){
                Set<String> currentNames = new HashSet<String>();

                List<FileAgentComponent> current = currentServerComponents.get(serverId);

                if(current != null){
                    for (FileAgentComponent component : current) {
                        currentNames.add(component.getName());
                    }
                }

                List<FileAgentComponent> existing = dbServerComponents.get(serverId);
                // Lookups are by component name within one server; if the database holds two rows
                // with the same name, the later one in the list is the one matched.
                Map<String, FileAgentComponent> existingMap = new HashMap<String, FileAgentComponent>();
                for (FileAgentComponent sc : existing) {
                    existingMap.put(sc.getName(), sc);
                }

                workingOn = "constructing list of components to delete";

                for (FileAgentComponent existingComponent : existing) {
                    if (!currentNames.contains(existingComponent.getName())) {
                        componentsToDelete.add(existingComponent);
                    }
                }

                //Add new ones and update.

                if(current != null){
                    workingOn = "contructing list of components to add and update";

                    for (FileAgentComponent component : current) {
                        FileAgentComponent existingComponent = existingMap.get(component.getName());

                        if (existingComponent == null) {
                            // New component
                            componentsToAdd.add(component);
                        }
                        else {
                            // Differences in last communication and process submit times alone do
                            // not cause an update, so unchanged components are not rewritten on
                            // every refresh.
                            if (!existingComponent.equalsExceptForLastCommAndProcSubmitTimes(component)) {
                                // The reported object takes the database row's ID so the DAO
                                // updates that row instead of treating it as new.
                                component.setId(existingComponent.getId());
                                componentsToUpdate.add(component);
                            }
                        }
                    }
                }
            }

            // Deletes run first, then inserts, then updates; an exception stops the remaining
            // steps and is logged with the current step.
            if (componentsToDelete.size() > 0) {
                workingOn = "component deletes";
                timer = System.currentTimeMillis();
                getTenxDAO().deleteFileAgentComponents(componentsToDelete);

                if ( metrics != null ) {
                    metrics.addValue("Milliseconds in ServerComponentManager.refreshFileAgentComponentStatus() deleting components",System.currentTimeMillis() - timer);
                    metrics.addValue("Count of components deleted by ServerComponentManager.refreshFileAgentComponentStatus()",componentsToDelete.size());
                }
            }

            if (componentsToAdd.size() > 0) {
                workingOn = "component inserts";
                timer = System.currentTimeMillis();
                getTenxDAO().insertFileAgentComponents(componentsToAdd);
                if ( metrics != null ) {
                    metrics.addValue("Milliseconds in ServerComponentManager.refreshFileAgentComponentStatus() inserting new components",System.currentTimeMillis() - timer);
                    metrics.addValue("Count of components inserted by ServerComponentManager.refreshFileAgentComponentStatus()",componentsToAdd.size());
                }
            }

            if (componentsToUpdate.size() > 0) {
                workingOn = "component updates";
                timer = System.currentTimeMillis();
                getTenxDAO().updateFileAgentComponents(componentsToUpdate);

                if ( metrics != null ) {
                    metrics.addValue("Milliseconds in ServerComponentManager.refreshFileAgentComponentStatus() updating components",System.currentTimeMillis() - timer);
                    metrics.addValue("Number of components updated by ServerComponentManager.refreshFileAgentComponentStatus()",componentsToUpdate.size());
                }
            }

        }catch(Throwable t){
            RecoverableDAO.showError(logger, "Error refreshing component status while " + workingOn, t);
            return;
        }finally{
            if ( metrics != null ) {
                metrics.addValue("Milliseconds in ServerComponentManager.refreshFileAgentComponentStatus()",System.currentTimeMillis() - startt);
            }
        }
    }

    /**
     * Same as the four-argument form, with no metrics recorded.
     */
    public synchronized void refreshComponentStatus(long serverId, Type type, List<ServerComponent> current) {
        refreshComponentStatus(serverId, type, current, null);
    }

    /**
     * Returns the component name, or the component name and the engine name separated by a period.
     */
    private static final String getUniqueComponentName(ServerComponent sc) {
        // For example, name "web" with engine "e1" gives "web.e1", and with no engine gives "web",
        // so components that share a name but run on different engines stay apart.
        return sc.getEngineName() == null ? sc.getName() : sc.getName() + "." + sc.getEngineName();
    }


    /**
     * Applies a full snapshot of one component type for one server, matching rows by
     * getUniqueComponentName. Rows of other types are not loaded, so they are never deleted or
     * changed here. An unknown server returns after the lookup, recording only the timing metrics.
     */
    public synchronized void refreshComponentStatus(long serverId, Type type, List<ServerComponent> current, Metrics metrics) {
        // Do a diff with the current and existing.  Components that exist in the db but not in the current node status are deleted.
        // Components in the current status and not in the db are inserted.  Components in both that differ are updated,
        // keeping the ID of the existing component.

        long startt = System.currentTimeMillis();
        if ( metrics != null ) {
            metrics.addValue("Times in ServerComponentManager.refreshComponentStatus()", 1L);
        }

        // Used when logging errors.
        String workingOn = "?";

        try {
            workingOn = "serverExists";
            long timer = System.currentTimeMillis();

            // This lookup is timed separately because it is the only step that can end the refresh
            // before any component work.
            ServerInfo si = ServerUtil.getInfo((int) serverId);
            boolean foundServer = si != null;

            if(metrics != null){
                metrics.addValue("Milliseconds in ServerComponentManager.refreshComponentStatus() querying to find server to update components for",System.currentTimeMillis() - timer);
            }
            if ( ! foundServer ) {
                return;
            }
            Set<String> currentNames = new HashSet<String>();
            for (ServerComponent component : current) {
                currentNames.add(ServerComponentManager.getUniqueComponentName(component));
            }

            timer = System.currentTimeMillis();
            // A failed query is logged there and gives an empty list, in which case nothing is
            // deleted and every reported component is inserted.
            List<ServerComponent> existing = getComponents(serverId, type);
            Map<String, ServerComponent> existingMap = new HashMap<String, ServerComponent>();
            for (ServerComponent sc : existing) {
                existingMap.put(ServerComponentManager.getUniqueComponentName(sc), sc);
            }
            if ( metrics != null ) {
                metrics.addValue("Milliseconds in ServerComponentManager.refreshComponentStatus() querying to get list of existing components for a server and create a map to hold them",System.currentTimeMillis() - timer);
            }

            timer = System.currentTimeMillis();
            workingOn = "component deletes";
            int deleteCount = 0;
            List<ServerComponent> componentsToDelete = new ArrayList<ServerComponent>();
            for (ServerComponent existingComponent : existing) {
                // Any existing row whose unique name is missing from the snapshot is deleted,
                // including rows that differ from a reported one only by engine name.
                if (!currentNames.contains(ServerComponentManager.getUniqueComponentName(existingComponent))) {
                    componentsToDelete.add(existingComponent);
                    deleteCount++;
                }
            }
            if ( deleteCount > 0 ) {
                getTenxDAO().deleteServerComponents(componentsToDelete);

                if ( metrics != null ) {
                    metrics.addValue("Milliseconds in ServerComponentManager.refreshComponentStatus() deleting components",System.currentTimeMillis() - timer);
                    metrics.addValue("Count of components deleted by ServerComponentManager.refreshComponentStatus()",deleteCount);
                }
            }
            timer = System.currentTimeMillis();
            workingOn = "search for components to add and update";
            List<ServerComponent> updateComponents = new ArrayList<ServerComponent>();
            List<ServerComponent> insertComponents = new ArrayList<ServerComponent>();
            for (ServerComponent component : current) {
                ServerComponent existingComponent = existingMap.get(ServerComponentManager.getUniqueComponentName(component));

                if (existingComponent == null) {
                    // New component
                    insertComponents.add(component);
                } else {
                    // Full equality decides the update; the reported object takes the existing ID
                    // so the row keeps its identity.
                    if (!existingComponent.equals(component)) {
                        component.setId(existingComponent.getId());
                        updateComponents.add(component);
                    }
                }
            }
            if ( metrics != null ) {
                metrics.addValue("Milliseconds in ServerComponentManager.refreshComponentStatus() finding components to add and update",System.currentTimeMillis() - timer);
            }


            workingOn = "component inserts";
            if (insertComponents.size() > 0) {
                timer = System.currentTimeMillis();

                getTenxDAO().insertServerComponents(serverId, insertComponents);

                if ( metrics != null ) {
                    metrics.addValue("Milliseconds in ServerComponentManager.refreshComponentStatus() inserting new components",System.currentTimeMillis() - timer);
                    metrics.addValue("Count of components inserted by ServerComponentManager.refreshComponentStatus()",insertComponents.size());
                }
            }

            workingOn = "component updates";
            if (updateComponents.size() > 0) {
                timer = System.currentTimeMillis();
                getTenxDAO().updateServerComponents(serverId, updateComponents);

                if ( metrics != null ) {
                    metrics.addValue("Milliseconds in ServerComponentManager.refreshComponentStatus() updating components",System.currentTimeMillis() - timer);
                    metrics.addValue("Count of components updated by ServerComponentManager.refreshComponentStatus()",updateComponents.size());
                }
            }
        } catch (Throwable t) {
            // Logs the step reached, the server, the type and the whole reported list; writes sent
            // before the failure are not undone here.
            RecoverableDAO.showError(logger, "Error refreshing component status while doing " + workingOn + " for server ID: " + serverId + "  type = "
                    + type + "  component = " + current, t);
            return;
        }finally {
            if ( metrics != null ) {
                metrics.addValue("Milliseconds in ServerComponentManager.refreshComponentStatus()",System.currentTimeMillis() - startt);
            }
        }
    }

    /**
     * A failed query is logged and then thrown as a runtime exception, so callers do not take it
     * for a server with no components.
     */
    private static List<ServerComponent> getComponents(long serverId) {
        List<ServerComponent> components = new ArrayList<ServerComponent>();

        try {
            // The callers in this class catch Throwable, so the runtime exception thrown below
            // ends their current step and is logged there.
            components = getTenxDAO().getServerComponentsByServerId(serverId);

        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error getting components.  serverId = " + serverId, t);
            throw new BaseRuntimeException("Error getting components.  serverId = " + serverId);
        }

        return components;
    }

    /**
     * The type is passed to the DAO as its code. A failed query is logged and gives an empty
     * list.
     */
    public static List<ServerComponent> getComponents(long serverId, Type type) {
        List<ServerComponent> components = new ArrayList<ServerComponent>();

        try {
            // The DAO receives the type's code rather than the enum itself.
            components = getTenxDAO().getServerComponentsByServerIdAndType(serverId, type.getCode());

        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error getting components.  serverId = " + serverId + ", type = " + type,t);
        }

        return components;
    }


    /**
     * Errors are logged on the logger passed in and give an empty list, which callers cannot tell
     * apart from a server that has no file agent components.
     */
    public static List<FileAgentComponent> getFileAgentComponents(long serverId, Logger logger) {
        List<FileAgentComponent> components = new ArrayList<FileAgentComponent>();

        try {
            components = getTenxDAO().getFileAgentComponents(serverId);

        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error getting file agent components.  serverId = " + serverId, t);
        }

        return components;
    }

    /**
     * Reads file agent components for every server; used by refreshFileAgentComponentStatus to
     * build the database side of its comparison.
     */
    public static List<FileAgentComponent> getFileAgentComponents(Logger logger) {
        List<FileAgentComponent> components = new ArrayList<FileAgentComponent>();

        try {
            components = getTenxDAO().getFileAgentComponents();

        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error getting file agent components.", t);
        }

        return components;
    }

    /**
     * Passes the Type itself to the DAO rather than its code; the cache is not touched.
     */
    public synchronized void clearExistingComponents(long serverId, Type type) {
        try {
            getTenxDAO().clearServersExistingComponents(serverId, type);

        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error clearing existing components for serverId: " + serverId + "  type = " + type, t);
        }
    }

    /**
     * Sets the excluded flag on this type's components from a comma-separated list of display
     * names. Names are compared exactly, without trimming, so "a, b" excludes "a" and " b". A null
     * list clears the flag on every component of the type. Only components whose flag actually
     * changes are written, in a single update.
     */
    public synchronized void updateExcludedComponentsByDisplayName(long serverId, Type type, String excludedComponents) {
        Set<String> excludeSet = new HashSet<String>();
        if ( excludedComponents != null ) {
            // Split on commas only; empty list items become empty strings in the set.
            String[] namesToExlude = excludedComponents.split(",");
            for ( String name : namesToExlude ) {
                excludeSet.add(name);
            }
        }

        try {
            ServerInfo si = ServerUtil.getInfo((int) serverId);
            if ( si == null ) {
                return;
            }
            // A failed query throws, and the catch at the end of this method logs it, so no flags
            // are changed.
            Collection<ServerComponent> components = getComponents(serverId);

            Collection<ServerComponent> updatedComponents = new ArrayList<ServerComponent>();
            for (ServerComponent component : components) {
                // Components of other types are ignored even when their display name is in the
                // list.
                if (type.equals(component.getTypeEnum())) {
                    if ( component.isExcluded() ) {
                        if ( excludedComponents != null && excludeSet.contains(component.getDisplayName()) ) {
                            // it is still excluded.
                        } else {
                            component.setExcluded(false);
                            updatedComponents.add(component);
                        }
                    }
                    else {
                        if ( excludedComponents != null && excludeSet.contains(component.getDisplayName()) ) {
                            component.setExcluded(true);
                            updatedComponents.add(component);
                        }
                    }
                }
            }
            // When no flag changed, the DAO is not called.
            if ( updatedComponents.size() > 0)
                getTenxDAO().updateServerComponents(serverId, updatedComponents);
        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error updating excluded components by displayName for serverId: " + serverId + "  type = " + type
                    + "  excludedComponents = " + excludedComponents, t);
        }
    }

    /**
     * Holds one server's cache entry, mapping a fully qualified component ID to its short name; it
     * is only read and written by the outer class while its lock is held.
     */
    private static final class ServerComponents {

        /** Key is the fully qualified component ID. */
        private Map<String, String> _componentIdsByFullyQualifiedComponentId = new HashMap<>();
    }

    /**
     * Delegates the status change entirely to the DAO; the cache stores only names, so it needs no
     * change here.
     */
    public synchronized void setServersComponentsStatusToUnknown(long serverId) {
        try {
            getTenxDAO().setServersComponentsStatusToUnknown(serverId);
        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error setting components status to unknown for serverId: " + serverId, t);
        }
    }

}
