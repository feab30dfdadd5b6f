/*
 * Keeps an in-memory cache of tag mappings, loaded from the database in one pass, and answers
 * which mappings apply to a process, a file transfer, an event or a server type's statistics.
 * loadMappings fills every cache at once: process and transfer mappings go into maps keyed by
 * "serverType:server:eventType" text with '*' for an unset part, and expression attributes, event
 * mappings and per-server-type stats mappings are collected alongside. Each public getter is
 * synchronized and triggers a load when its cache is null. A configuration-change notification for
 * the TagMapping entity clears and reloads the caches, so readers hold the cached lists and not
 * copies.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Event;
import com.ibm.cc.model.FileTransfer;
import com.ibm.cc.model.TagMapping;
import com.ibm.cc.util.EntityUtil;
import com.ibm.cc.util.XMLUtil;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.tenx.db.PersistenceSession;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;
import com.obbenor.scc.agent.EngineClusterEventMonitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class TagMappingManager implements ConfigurationChangedListener {

    /**
     * Created when the class loads; its constructor registers the single instance as a listener on
     * the cluster event monitor, so reload notifications reach it from then on.
     */
    private static final TagMappingManager s_instance = new TagMappingManager();
    
    /**
     * Keyed by the same text createKey builds, for example "3:*:*" for a mapping that names only
     * server type 3; each list keeps mappings in the order the query returned them.
     */
    private Map<String, List<TagMapping>> _processMappingsByKey;
    private Map<String, List<TagMapping>> _transferMappingsByKey;
    /**
     * Mappings whose event value names a single event attribute with no '.' in its name.
     */
    private List<TagMapping> _eventTagMappings;
    /**
     * Stats mappings keyed by server type id, with TAG_MAPPING_ALL_SERVER_TYPES holding those that
     * name no server type; after loading, each specific list also holds those defaults at its end.
     */
    private Map<Integer, List<TagMapping>> _statsTagMappings;
    /**
     * Event attributes that appear on the left side of mapping expressions and have a database
     * column.
     */
    private HashSet<Attribute> _expressionAttributes;
    
    // Use these flags to indicate whether mappings exist for these types.
    private boolean _hasServerTypeSpecificProcessMappings;
    private boolean _hasServerSpecificProcessMappings;
    /**
     * The event-type flags gate three lookups each: event type alone, server type with event type,
     * and server with event type.
     */
    private boolean _hasEventTypeSpecificProcessMappings;
    private boolean _hasServerTypeSpecificTransferMappings;
    private boolean _hasServerSpecificTransferMappings;
    private boolean _hasEventTypeSpecificTransferMappings;
    
    /**
     * Key in _statsTagMappings for mappings that apply to every server type.
     */
    private static final Integer TAG_MAPPING_ALL_SERVER_TYPES = Integer.valueOf(-1);
    private static final String TAG_EXPRESSION_LEFT = "left";
    /**
     * Event values that start with this text, compared case-insensitively, are not resolved to an
     * event attribute.
     */
    private static final String TAG_XML_STRING = "xmlstring";
    
    private TagMappingManager() {
        EngineClusterEventMonitor.getInstance().addListener(this);
    }
    
    public static TagMappingManager getInstance() {
        return s_instance;
    }
    
    // Retrieves all tag mappings that apply to the specified process.
    public synchronized List<TagMapping> getProcessMappings(com.ibm.cc.model.Process process, Event event) {
        // The first call loads every cache, not only the process map.
        if (_processMappingsByKey == null) {
            loadMappings();
        }
        
        // Returns null rather than an empty list, so callers must check for null.
        if (_processMappingsByKey.isEmpty()) {
            return null;
        }
        
        String key;
        List<TagMapping> mappings = null;
        Object serverTypeId;
        Object serverId;
        Object eventTypeId;
        
        // Results are gathered from the most general key to the most specific: all wildcards,
        // event type, server type, server, then server type with event type and server with event
        // type; a key is looked up only if its flag shows some mapping of that shape exists.
        key = createKey(null, null, null);
        List<TagMapping> mappingsForKey = _processMappingsByKey.get(key);
        if (mappingsForKey != null) {
            if (mappings == null) {
                mappings = new ArrayList<TagMapping>();
            }
            mappings.addAll(mappingsForKey);
        }
        
        if (_hasEventTypeSpecificProcessMappings) {
            eventTypeId = event.getType();
            key = createKey(null, null, eventTypeId);
            mappingsForKey = _processMappingsByKey.get(key);
            if (mappingsForKey != null) {
                if (mappings == null) {
                    mappings = new ArrayList<TagMapping>();
                }
                mappings.addAll(mappingsForKey);
            }
        }
        
        if (_hasServerTypeSpecificProcessMappings) {
            serverTypeId = event.getNodeType();
            // The server type reported by the event takes precedence; the process's own server
            // type is used only when the event carries none.
            if (serverTypeId == null) {
                serverTypeId = process.getServer().getType().getId();
            }
            key = createKey(serverTypeId, null, null);
            mappingsForKey = _processMappingsByKey.get(key);
            if (mappingsForKey != null) {
                if (mappings == null) {
                    mappings = new ArrayList<TagMapping>();
                }
                mappings.addAll(mappingsForKey);
            }
        }
        
        if (_hasServerSpecificProcessMappings) {
            serverTypeId = event.getNodeType();
            if (serverTypeId == null) {
                serverTypeId = process.getServer().getType().getId();
            }
            // A server-specific key also carries the server type, so "3:17:*" is looked up rather
            // than "*:17:*".
            serverId = process.getServer().getId();
            key = createKey(serverTypeId, serverId, null);
            mappingsForKey = _processMappingsByKey.get(key);
            if (mappingsForKey != null) {
                if (mappings == null) {
                    mappings = new ArrayList<TagMapping>();
                }
                mappings.addAll(mappingsForKey);
            }
        }
        
        // Reached whenever any process mapping names an event type, even if it names no server, so
        // both combined keys are tried on the event-type flag alone.
        if (_hasEventTypeSpecificProcessMappings) {
            serverTypeId = event.getNodeType();
            if (serverTypeId == null) {
                serverTypeId = process.getServer().getType().getId();
            }       
            eventTypeId = event.getType();
            key = createKey(serverTypeId, null, eventTypeId);
            mappingsForKey = _processMappingsByKey.get(key);
            if (mappingsForKey != null) {
                if (mappings == null) {
                    mappings = new ArrayList<TagMapping>();
                }
                mappings.addAll(mappingsForKey);
            }
            
            serverId = process.getServer().getId();
            key = createKey(serverTypeId, serverId, eventTypeId);
            mappingsForKey = _processMappingsByKey.get(key);
            if (mappingsForKey != null) {
                if (mappings == null) {
                    mappings = new ArrayList<TagMapping>();
                }
                mappings.addAll(mappingsForKey);
            }        
        }

        // Null when no key matched; a mapping appears at most once because each is stored under a
        // single key per map.
        return mappings;
    }
    
    // Retrieves all tag mappings that apply to the specified FileTransfer.
    public synchronized Collection<TagMapping> getFileTransferMappings(FileTransfer transfer, Event event) {
        // Follows the same lookup order and null rules as getProcessMappings, using the transfer
        // map, the transfer flags and the transfer's server.
        if (_transferMappingsByKey == null) {
            loadMappings();
        }
        
        if (_transferMappingsByKey.isEmpty()) {
            return null;
        }
        
        String key;
        List<TagMapping> mappings = null;
        Object serverTypeId;
        Object serverId;
        Object eventTypeId;
        
        key = createKey(null, null, null);
        List<TagMapping> mappingsForKey = _transferMappingsByKey.get(key);
        if (mappingsForKey != null) {
            if (mappings == null) {
                mappings = new ArrayList<TagMapping>();
            }
            mappings.addAll(mappingsForKey);
        }
        
        if (_hasEventTypeSpecificTransferMappings) {
            eventTypeId = event.getType();
            key = createKey(null, null, eventTypeId);
            mappingsForKey = _transferMappingsByKey.get(key);
            if (mappingsForKey != null) {
                if (mappings == null) {
                    mappings = new ArrayList<TagMapping>();
                }
                mappings.addAll(mappingsForKey);
            }
        }
        
        if (_hasServerTypeSpecificTransferMappings) {
            serverTypeId = event.getNodeType();
            if (serverTypeId == null) {
                serverTypeId = transfer.getServer().getType().getId();
            }            
            key = createKey(serverTypeId, null, null);
            mappingsForKey = _transferMappingsByKey.get(key);
            if (mappingsForKey != null) {
                if (mappings == null) {
                    mappings = new ArrayList<TagMapping>();
                }
                mappings.addAll(mappingsForKey);
            }
        }
        
        if (_hasServerSpecificTransferMappings) {
            serverTypeId = event.getNodeType();
            if (serverTypeId == null) {
                serverTypeId = transfer.getServer().getType().getId();
            }
            serverId = transfer.getServer().getId();
            key = createKey(serverTypeId, serverId, null);
            mappingsForKey = _transferMappingsByKey.get(key);
            if (mappingsForKey != null) {
                if (mappings == null) {
                    mappings = new ArrayList<TagMapping>();
                }
                mappings.addAll(mappingsForKey);
            }
        }

        // As for processes, both combined keys are tried whenever any transfer mapping names an
        // event type.
        if (_hasEventTypeSpecificTransferMappings) {      
            serverTypeId = event.getNodeType();
            if (serverTypeId == null) {
                serverTypeId = transfer.getServer().getType().getId();
            }               
            eventTypeId = event.getType();
            key = createKey(serverTypeId, null, eventTypeId);
            mappingsForKey = _transferMappingsByKey.get(key);
            if (mappingsForKey != null) {
                if (mappings == null) {
                    mappings = new ArrayList<TagMapping>();
                }
                mappings.addAll(mappingsForKey);
            }
            
            serverId = transfer.getServer().getId();
            key = createKey(serverTypeId, serverId, eventTypeId);
            mappingsForKey = _transferMappingsByKey.get(key);
            if (mappingsForKey != null) {
                if (mappings == null) {
                    mappings = new ArrayList<TagMapping>();
                }
                mappings.addAll(mappingsForKey);
            }
        }
        
        return mappings;
    }

    /**
     * Builds the lookup key in the same shape the loader stores: createKey(3, null, 5) gives
     * "3:*:5" and createKey(null, null, null) gives "*:*:*".
     */
    private static String createKey(Object serverTypeId, Object serverId, Object eventTypeId) {
        StringBuilder key = new StringBuilder();
        if (serverTypeId == null) {
            key.append('*');
        }
        else {
            key.append(serverTypeId);
        }
        key.append(':');
        if (serverId == null) {
            key.append('*');
        }
        else {
            key.append(serverId);
        }        
        key.append(':');
        if (eventTypeId == null) {
            key.append('*');
        }
        else {
            key.append(eventTypeId);
        }                
        return key.toString();
    }
    
    /**
     * Replaces every cache and resets all six flags before querying, so a reload never mixes old
     * and new mappings; each TagMapping row is filed by type into the process and/or transfer map,
     * then by its event value into the event list or the stats map.
     */
    private void loadMappings() {
        _processMappingsByKey = new HashMap<String, List<TagMapping>>();
        _transferMappingsByKey = new HashMap<String, List<TagMapping>>();
        _eventTagMappings = new ArrayList<TagMapping>();
        _statsTagMappings = new HashMap<Integer, List<TagMapping>>();
        _expressionAttributes = new HashSet<Attribute>();
        
        _hasEventTypeSpecificProcessMappings = false;
        _hasEventTypeSpecificTransferMappings = false;
        _hasServerSpecificProcessMappings = false;
        _hasServerSpecificTransferMappings = false;
        _hasServerTypeSpecificProcessMappings = false;
        _hasServerTypeSpecificTransferMappings = false;
        EntityDefinition eventDefinition = Event.DEFINITION;
        // Tenx set-up and a new persistence session must precede the select; both are undone in
        // the finally block.
        Tenx.setUp();
        try {
            PersistenceSession.newInstance();
            
            for (TagMapping mapping : TagMapping.select().execute()) {
                // Only support process and file transfer tag mappings
                // If type field is null then assume both process and file transfer types.
                StringBuilder key = new StringBuilder();
                // Builds the same "serverType:server:eventType" text as createKey, using the ids
                // of the referenced entities and '*' for any that is null.
                if (mapping.getServerType() == null) {
                    key.append('*');
                }
                else {
                    key.append(mapping.getServerType().getId());
                }
                key.append(':');
                if (mapping.getServer() == null) {
                    key.append('*'); 
                }
                else {
                    key.append(mapping.getServer().getId());
                }
                key.append(':');
                if (mapping.getEventType() == null) {
                    key.append('*');                    
                }
                else {
                    key.append(mapping.getEventType().getId());
                }
                com.ibm.cc.model.generated.TagMapping.Type type = mapping.getTypeEnum();
                // A mapping with no type applies to both kinds, so it is filed under the same key
                // in the transfer map and the process map.
                if (type == null) {
                    loadMapping(mapping, key.toString(), com.ibm.cc.model.generated.TagMapping.Type.FILE_TRANSFERS);
                    loadMapping(mapping, key.toString(), com.ibm.cc.model.generated.TagMapping.Type.PROCESSES);
                }
                else {
                    loadMapping(mapping, key.toString(), type);    
                }
                
                // Event tag mappings can be based on expressions or on a single event attribute.
                // If based on a single event attribute then precompute the event value attribute here
                // instead of for each instance of an event.
                String eventValue = mapping.getEventValue();
                addExpressionAttributes(mapping);
                // Only a non-empty event value that does not begin with "xmlstring" is resolved to
                // an Event attribute, and that attribute is stored on the mapping so it is not
                // looked up for each event.
                if (eventValue != null && !eventValue.isEmpty() && !eventValue.toLowerCase().startsWith(TAG_XML_STRING)) {
                    Attribute attribute = eventDefinition.getAttribute(eventValue);
                    mapping.setEventValueAttribute(attribute);
                    // A value without '.' is a plain event attribute; a value such as "a.b" is
                    // treated as event-specific and is kept only when the mapping also has an
                    // attribute.
                    if (eventValue.indexOf(".") < 0) {
                        // Non-event-specific stats tag mapping so add to event tag mapping list.
                        _eventTagMappings.add(mapping);
                    }
                    else {
                        if (mapping.getAttribute() != null) {
                            // Event-specific stats tag mapping so add to stats tag mapping list.
                            Integer serverTypeId = TAG_MAPPING_ALL_SERVER_TYPES;
                            // For a mapping with a server type of id 2 the mapping is filed under
                            // 2; otherwise under -1.
                            if (mapping.getServerType() != null) {
                                serverTypeId = mapping.getServerType().getId();
                            }     
                            List<TagMapping> tags = _statsTagMappings.get(serverTypeId);
                            if (tags == null) {
                                tags = new ArrayList<TagMapping>();
                                _statsTagMappings.put(serverTypeId, tags);
                            }
                            tags.add(mapping);
                        }
                    }
                }
            }
            
            // A stats tag mapping that does not specify a server type should apply to all server types
            // so add to the specific server type list.
            List<TagMapping> defaultServerTags = _statsTagMappings.get(TAG_MAPPING_ALL_SERVER_TYPES);
            // If lists exist for -1 and 2, the -1 mappings are appended to list 2 so a lookup for
            // 2 returns both; a server type with no list of its own falls back to the -1 list in
            // getStatsTagMappings.
            if (defaultServerTags != null && !defaultServerTags.isEmpty()) {
                for (Integer serverType : _statsTagMappings.keySet()) {
                    if (TAG_MAPPING_ALL_SERVER_TYPES.equals(serverType)) {
                        continue;
                    }
                    else if (_statsTagMappings.get(serverType) != null) {
                        (_statsTagMappings.get(serverType)).addAll(defaultServerTags);
                    } 
                }          
            }
        }
        finally {
            // Runs even when the query or a loadMapping call throws, so the set-up above is always
            // undone.
            Tenx.tearDown();             
            PersistenceSession.clearLast();
        }
    }
    
    // Returns true if one or more tag mappings exist for processes or file transfers.
    public synchronized boolean hasTagMapping() {
        // Does not trigger a load, so it returns false until some getter or reset has loaded the
        // mappings.
        return (_processMappingsByKey != null && _processMappingsByKey.size() > 0) ||
               (_transferMappingsByKey != null && _transferMappingsByKey.size() > 0);
    }
  
    /**
     * Adds one mapping to the map for the given type and sets that type's flags for each part the
     * mapping names, so lookups know which key shapes are worth trying.
     */
    private void loadMapping(TagMapping mapping, String key, com.ibm.cc.model.generated.TagMapping.Type type) {
        List<TagMapping> mappingsForKey = null;
        switch (type) {
        case FILE_TRANSFERS:
            mappingsForKey = _transferMappingsByKey.get(key);
            if (mapping.getServerType() != null) {
                _hasServerTypeSpecificTransferMappings = true;
            }
            if (mapping.getServer() != null) {
                _hasServerSpecificTransferMappings = true;
            }
            if (mapping.getEventType() != null) {
                _hasEventTypeSpecificTransferMappings = true;
            }        
            break;
        case PROCESSES:
            mappingsForKey = _processMappingsByKey.get(key);
            if (mapping.getServerType() != null) {
                _hasServerTypeSpecificProcessMappings = true;
            }
            if (mapping.getServer() != null) {
                _hasServerSpecificProcessMappings = true;
            }
            if (mapping.getEventType() != null) {
                _hasEventTypeSpecificProcessMappings = true;
            }                    
            break;
        // Any type other than the two handled ones aborts loading with a runtime exception.
        default:
            throw new BaseRuntimeException();
        }
        // The list for a key is created on its first mapping; later mappings with the same key are
        // appended in query order.
        if (mappingsForKey == null) {
            mappingsForKey = new ArrayList<TagMapping>();
            switch (type) {
            case FILE_TRANSFERS:
                _transferMappingsByKey.put(key, mappingsForKey);
                break;
            case PROCESSES:
                _processMappingsByKey.put(key, mappingsForKey);
                break;
            default:
                throw new BaseRuntimeException();
            }
        }
        mappingsForKey.add(mapping);        
    }
    
    @Override
    public void onConfigurationChanged(ClusterEvent e) {
        // Compares definitions by identity; changes to any other entity leave the cache untouched.
        if (e.getChangedEntityDefinition() == TagMapping.DEFINITION) {
            reset();
        }
    }
    
    // Clears and immediately reloads the in-memory cache of tag mappings.
    public synchronized void reset() {
        // Nulls every cache and reloads at once, under the same lock as the getters, so no reader
        // sees the cleared state.
        _processMappingsByKey = null;
        _transferMappingsByKey = null;
        _eventTagMappings = null;
        _statsTagMappings = null;
        _expressionAttributes = null;
        loadMappings();
    }

    // Returns All Tag mappings defined for events.
    public synchronized List<TagMapping> getEventTagMappings() {
        if (_eventTagMappings == null) {
            loadMappings();
        }
        // Returns the cached list itself, which is replaced on the next reload.
        return _eventTagMappings;
    }

    /**
     * Holds the left-side expression attributes gathered during loading; a load is triggered if it
     * is still null.
     */
    public synchronized HashSet<Attribute> getExpressionAttributes() {
        if (_expressionAttributes == null) {
            loadMappings();
        }
        return _expressionAttributes;
    }

    public synchronized List<TagMapping> getStatsTagMappings(int serverType) {
        if (_statsTagMappings == null) {
            loadMappings();        
        }
        
        // Only server types from 1 to 8 are answered; any other value, or an empty stats map,
        // yields null.
        if (serverType < 1 || serverType > 8 || _statsTagMappings.isEmpty()) {
            return null;
        }   
        
        // A server type with its own list gets that list (its own mappings plus the defaults);
        // otherwise the all-server-types list, which may be null.
        if (_statsTagMappings.get(serverType) != null) {  // for a specific server type.
            return _statsTagMappings.get(serverType);
        }
        else {  // for all server types.
            return _statsTagMappings.get(TAG_MAPPING_ALL_SERVER_TYPES);
        }
    }
    
    // Add attributes for fields on left side of expression.
    private void addExpressionAttributes(TagMapping tagMapping) {
        // Skipped when the attribute set is null; loadMappings creates it before calling here.
        if (tagMapping != null && _expressionAttributes != null) {
            EntityDefinition eventDefinition = Event.DEFINITION;
            // Each "left" element of the mapping's event expression XML names an event attribute;
            // names that resolve to no attribute or to one without a database column are ignored.
            List<String> expressionFields = XMLUtil.extractElements(TAG_EXPRESSION_LEFT, tagMapping.getEventExpression());
            if (expressionFields != null && !expressionFields.isEmpty()) {            
                for (String exprField : expressionFields) {
                    Attribute attribute = eventDefinition.getAttribute(exprField);
                    // Only use fields mapped to database columns.
                    if(attribute != null && ! StringUtils.isEmpty(EntityUtil.getAttributeDBColumn(attribute))) {
                        _expressionAttributes.add(attribute);
                    }
                }
            }
        }
    }
}
