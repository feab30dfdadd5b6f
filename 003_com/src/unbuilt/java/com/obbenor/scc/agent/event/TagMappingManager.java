package com.obbenor.scc.agent.event;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Event;
import com.ibm.cc.model.FileTransfer;
import com.ibm.cc.model.TagMapping;
import com.ibm.cc.util.EntityUtil;
import com.ibm.cc.util.XMLUtil;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Process-wide singleton that caches tag mappings from the DAO. The caches are built on first use
 * and rebuilt when the mapping configuration changes in the cluster.
 */
public class TagMappingManager implements ConfigurationChangedListener
{
	private static final TagMappingManager s_instance = new TagMappingManager();
	private static final Logger             s_log = LogManager.getLogger( TagMappingManager.class );
	
	private Map<String,List<TagMapping>> _processMappingsByKey;
	private Map<String,List<TagMapping>> _transferMappingsByKey;
	private List<TagMapping> _eventTagMappings;
	//key here is Server type. For each Server type Id, there is a list of stats TagMappings
	private Map<Integer, List<TagMapping>> _statsTagMappings;
	private HashSet<Attribute> _expressionAttributes;
	
	private boolean  _hasServerTypeSpecificProcessMappings;
	private boolean  _hasServerSpecificProcessMappings;
	private boolean  _hasEventTypeSpecificProcessMappings;
	
	private boolean  _hasServerTypeSpecificTransferMappings;
	private boolean  _hasServerSpecificTransferMappings;
	private boolean  _hasEventTypeSpecificTransferMappings;
	
	private final static Integer TAG_MAPPING_ALL_SERVER_TYPES = -1;
	private final static String TAG_EXPRESSION_LEFT = "left";
	private final static String TAG_XML_STRING = "xmlstring";

	private TenxDAO tenxDAO;

	/**
	 * Created on first use and reused for the life of the singleton.
	 */
	private TenxDAO getTenxDAO() {
	    if ( tenxDAO == null ) {
	        DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
	        tenxDAO = daoFactory.getTenxDAO();
	    }
	    return tenxDAO;
	}

	/**
	 * Registration happens once, when the class initializes its singleton.
	 */
	private TagMappingManager () {
		EngineClusterEventMonitor.getInstance().addListener(this);
	}

	public static TagMappingManager getInstance() {
		return s_instance;
	}
	
	/**
	 * Get the tag mappings for an event ProcessData, if any.
	 * 
	 * Note - if there are no mappings, or there are mappings but none
	 *  relevant to this ProcessData, null is returned.
	 * 
	 * @param process
	 * @param event
	 * @return A List of TagMappings that apply to this ProcessData, or null if there are none.
	 */
	public synchronized List<TagMapping> getProcessMappings(com.ibm.cc.model.Process process, Event event) {
		if ( _processMappingsByKey == null )
			loadMappings();
		
		if ( _processMappingsByKey.isEmpty() )
			return null;
		
		String key;
		
		List<TagMapping> mappings = null;
		
		//Add global process mappings
		key = createKey( null, null, null ); // *:*:*
		// Lookups run from general to specific: *:*:*, then *:*:evt, type:*:*, type:srvr:*,
		// type:*:evt and type:srvr:evt. Results are concatenated in that order, not de-duplicated.
		// The flags skip lookups for key shapes that no loaded mapping has.
		List<TagMapping> mappingsForKey = _processMappingsByKey.get( key );
		if ( mappingsForKey != null ) {
			if ( mappings == null  )
				mappings = new ArrayList<TagMapping>();
			mappings.addAll( mappingsForKey );
		}

		//Add event type specific process mappings
		if ( _hasEventTypeSpecificProcessMappings ) {
			Object eventTypeId = event.getType();
			key = createKey( null, null, eventTypeId ); // *:*:evntType
			
			mappingsForKey = _processMappingsByKey.get( key );
			if ( mappingsForKey != null ) {
				if ( mappings == null  )
					mappings = new ArrayList<TagMapping>();
				mappings.addAll( mappingsForKey );
			}
		}
		
		if ( _hasServerTypeSpecificProcessMappings ) {
			// The event's node type takes precedence. The process server's type is used only when
			// the event carries none.
			Object serverTypeId = event.getNodeType();
			if ( serverTypeId == null )
				serverTypeId = process.getServer().getType().getId();
			key = createKey( serverTypeId, null, null ); // srvrType:*:*
			
			mappingsForKey = _processMappingsByKey.get( key );
			if ( mappingsForKey != null ) {
				if ( mappings == null  )
					mappings = new ArrayList<TagMapping>();
				mappings.addAll( mappingsForKey );
			}
		}
		
		if ( _hasServerSpecificProcessMappings ) {
			Object serverTypeId = event.getNodeType();
			if ( serverTypeId == null )
				serverTypeId = process.getServer().getType().getId();
			Object serverId = process.getServer().getId();
			key = createKey( serverTypeId, serverId, null ); // srvrType:srvrId:*
			
			mappingsForKey = _processMappingsByKey.get( key );
			if ( mappingsForKey != null ) {
				if ( mappings == null  )
					mappings = new ArrayList<TagMapping>();
				mappings.addAll( mappingsForKey );
			}
		}
		
		// This one flag guards both the type-scoped and the server-scoped event-type keys.
		if ( _hasEventTypeSpecificProcessMappings ) {
			Object serverTypeId = event.getNodeType();
			if ( serverTypeId == null )
				serverTypeId = process.getServer().getType().getId();
			
			Object eventTypeId = event.getType();
			key = createKey( serverTypeId, null, eventTypeId ); // srvrType:*:eventType
			
			mappingsForKey = _processMappingsByKey.get( key );
			if ( mappingsForKey != null ) {
				if ( mappings == null  )
					mappings = new ArrayList<TagMapping>();
				mappings.addAll( mappingsForKey );
			}
			
			Object serverId = process.getServer().getId();
			key = createKey( serverTypeId, serverId, eventTypeId ); // srvrType:srvrId:eventType 
			
			mappingsForKey = _processMappingsByKey.get( key );
			if ( mappingsForKey != null ) {
				if ( mappings == null  )
					mappings = new ArrayList<TagMapping>();
				mappings.addAll( mappingsForKey );
			}
		}
		
		return mappings;
	}
	
	/**
	 * Get the tag mappings for an Event FileTransfer, if any.
	 * 
	 * Note - if there are no mappings, or there are mappings but none
	 *  relevant to this FileTransfer, null is returned.
	 * 
	 * @param transfer
	 * @param event
	 * 
	 * @return A List of TagMappings that apply to this FileTransfer, or null if there are none.
	 */
	public synchronized Collection<TagMapping> getFileTransferMappings(FileTransfer transfer, Event event) {
		if ( _transferMappingsByKey == null )
			loadMappings();
		
		if ( _transferMappingsByKey.isEmpty() )
			return null;
		
		String key;
		
		List<TagMapping> mappings = null;
		
		//Add global transfer mappings
		key = createKey( null, null, null ); // *:*:*
		List<TagMapping> mappingsForKey = _transferMappingsByKey.get( key );
		if ( mappingsForKey != null ) {
			if ( mappings == null  )
				mappings = new ArrayList<TagMapping>();
			mappings.addAll( mappingsForKey );
		}
		
		//Add event type specific transfer mappings
		if ( _hasEventTypeSpecificTransferMappings ) {
			Object eventTypeId = event.getType();
			key = createKey( null, null, eventTypeId ); // *:*:evntType
			
			mappingsForKey = _transferMappingsByKey.get( key );
			if ( mappingsForKey != null ) {
				if ( mappings == null  )
					mappings = new ArrayList<TagMapping>();
				mappings.addAll( mappingsForKey );
			}
		}
		
		if ( _hasServerTypeSpecificTransferMappings ) {
			Object serverTypeId = event.getNodeType();
			if ( serverTypeId == null )
				serverTypeId = transfer.getServer().getType().getId();
			key = createKey( serverTypeId, null, null ); // srvrType:*:*
			
			mappingsForKey = _transferMappingsByKey.get( key );
			if ( mappingsForKey != null ) {
				if ( mappings == null  )
					mappings = new ArrayList<TagMapping>();
				mappings.addAll( mappingsForKey );
			}
		}
		
		if ( _hasServerSpecificTransferMappings ) {
			Object serverTypeId = event.getNodeType();
			if ( serverTypeId == null )
				serverTypeId = transfer.getServer().getType().getId();
			Object serverId = transfer.getServer().getId();
			key = createKey( serverTypeId, serverId, null ); // srvrType:srvrId:*
			
			mappingsForKey = _transferMappingsByKey.get( key );
			if ( mappingsForKey != null ) {
				if ( mappings == null  )
					mappings = new ArrayList<TagMapping>();
				mappings.addAll( mappingsForKey );
			}
		}
		
		if ( _hasEventTypeSpecificTransferMappings ) {
			Object serverTypeId = event.getNodeType();
			if ( serverTypeId == null )
				serverTypeId = transfer.getServer().getType().getId();
			
			Object eventTypeId = event.getType();
			key = createKey( serverTypeId, null, eventTypeId ); // srvrType:*:eventType
			
			mappingsForKey = _transferMappingsByKey.get( key );
			if ( mappingsForKey != null ) {
				if ( mappings == null  )
					mappings = new ArrayList<TagMapping>();
				mappings.addAll( mappingsForKey );
			}
			
			Object serverId = transfer.getServer().getId();
			key = createKey( serverTypeId, serverId, eventTypeId ); // srvrType:srvrId:eventType
			
			mappingsForKey =_transferMappingsByKey. get( key );
			if ( mappingsForKey != null ) {
				if ( mappings == null  )
					mappings = new ArrayList<TagMapping>();
				mappings.addAll( mappingsForKey );
			}
		}
		
		return mappings;
	}
	
	/**
	 * A null part becomes '*'. For example, (null, null, 7) gives "*:*:7".
	 */
	private static String createKey( Object serverTypeId, Object serverId, Object eventTypeId ) {
		StringBuilder key = new StringBuilder();
		
		if ( serverTypeId == null )
			key.append( '*' );
		else
			key.append( serverTypeId );
		key.append( ':' );
		
		if ( serverId == null )
			key.append( '*' );
		else
			key.append( serverId );
		key.append( ':' );
		
		if ( eventTypeId == null )
			key.append( '*' );
		else
			key.append( eventTypeId );
		
		return key.toString();
	}
	
	/**
	 * Load the tag mappings from the DB into our internal collections.
	 * The Process mappings are stored in _processMappingsByKey,
	 * the FileTransfer mappings in _transferMappingsByKey.  Event
	 * and statistics mappings are stored in _eventTagMappings and 
	 * _statsTagMappings (keyed by server type ID), respectively.
	 */
	private void loadMappings() {
		_processMappingsByKey = new HashMap<String, List<TagMapping>>();
		_transferMappingsByKey = new HashMap<String, List<TagMapping>>();
		_eventTagMappings = new ArrayList<TagMapping>();
		_statsTagMappings = new HashMap<Integer, List<TagMapping>>();
		_expressionAttributes = new HashSet<Attribute>();
		
		_hasEventTypeSpecificProcessMappings   = false;
		_hasEventTypeSpecificTransferMappings  = false;
		_hasServerSpecificProcessMappings      = false;
		_hasServerSpecificTransferMappings     = false;
		_hasServerTypeSpecificProcessMappings  = false;
		_hasServerTypeSpecificTransferMappings = false;

        EntityDefinition eventDefinition = Event.DEFINITION;

        // If the DAO or a mapping throws, the error is only logged. The collections stay non-null,
        // possibly part-filled, so the lazy getters do not retry until reset() runs.
        try {
            List<TagMapping> mappings = getTenxDAO().getTagMappings();

            for ( TagMapping mapping : mappings ) {
                // The key must be built exactly as createKey() builds it, or the lookups will
                // never match. For example, server type 3, server 42 and no event type give
                // "3:42:*".
                StringBuilder key = new StringBuilder();

                if ( mapping.getServerType() == null )
                    key.append( '*' );
                else
                    key.append( mapping.getServerType().getId() );
                key.append( ':' );

                if ( mapping.getServer() == null )
                    key.append( '*' );
                else
                    key.append( mapping.getServer().getId() );
                key.append( ':' );

                if ( mapping.getEventType() == null )
                    key.append( '*' );
                else
                    key.append( mapping.getEventType().getId() );

                com.ibm.cc.model.generated.TagMapping.Type type = mapping.getTypeEnum();
                // A mapping with no type goes into both maps and sets the flags for both.
                if ( type == null ) {
                    //if type is null, we treat tag mapping as both file transfer and process
                    loadMapping( mapping, key.toString(), com.ibm.cc.model.generated.TagMapping.Type.FILE_TRANSFERS ); //load as file transfer
                    loadMapping( mapping, key.toString(), com.ibm.cc.model.generated.TagMapping.Type.PROCESSES ); //load as process
                } else {
                    loadMapping( mapping, key.toString(), type); //load as the specified type
                }

                String eventValue = mapping.getEventValue();
                // Expression attributes are collected before the xmlstring check below, so those
                // mappings still contribute them.
                addExpressionAttributes(mapping);

                if ( eventValue != null && ! eventValue.isEmpty() ) {
                    // The prefix check ignores case. Such mappings are kept only in the
                    // process/transfer maps, never in the event or stats lists.
                    if ( eventValue.toLowerCase().startsWith( TAG_XML_STRING ) )
                        continue;

                    Attribute attribute = eventDefinition.getAttribute( eventValue );
                    mapping.setEventValueAttribute( attribute );

                    // A name without a dot makes this an event mapping. A dotted name with a
                    // mapping attribute makes it a stats mapping, filed under its server type or
                    // under -1 for all types.
                    if ( eventValue.indexOf( "." ) < 0 )
                        _eventTagMappings.add( mapping );
                    else if ( mapping.getAttribute() != null ) {
                        Integer serverTypeId = TAG_MAPPING_ALL_SERVER_TYPES;	//default to -1 means for all server types
                        if (mapping.getServerType() != null) {
                            serverTypeId=mapping.getServerType().getId();
                        }
                        //for stats tag mapping
                        List<TagMapping> tags =_statsTagMappings.get(serverTypeId);
                        if ( tags == null ) {
                            tags = new ArrayList<TagMapping>();
                            _statsTagMappings.put( serverTypeId, tags );
                        }
                        tags.add( mapping );
                    }
                }
            }

            // Append the all-types stats mappings to every type-specific list. A type with its own
            // list then gets both sets, and a type with none falls back to the -1 list in
            // getStatsTagMappings().
            List<TagMapping> defaultServerTags = _statsTagMappings.get(TAG_MAPPING_ALL_SERVER_TYPES);
            if (defaultServerTags!=null && !defaultServerTags.isEmpty()) {
                for (Integer serverType : _statsTagMappings.keySet()) {
                    if (!TAG_MAPPING_ALL_SERVER_TYPES.equals(serverType)) {
                        if (_statsTagMappings.get(serverType)!=null) {
                            _statsTagMappings.get(serverType).addAll(defaultServerTags);
                        }
                    }
                }
            }
        } catch ( Exception e ) {
            EventUtil.showError( s_log, "loadMapping() error", e);
        }
	}

	/**
	 * Does not trigger a load, so this is false until some getter or reset() has loaded the
	 * mappings.
	 */
	public boolean hasTagMapping() {
		return
			( _processMappingsByKey   != null && _processMappingsByKey.size()  > 0 ) ||
			( _transferMappingsByKey  != null && _transferMappingsByKey.size() > 0 ) ;
	}

	
	/**
	 * Sets the "has ... specific" flags for the given type only. The flags let the getters skip
	 * lookups that cannot match.
	 */
	private void loadMapping( TagMapping mapping, String key, com.ibm.cc.model.generated.TagMapping.Type type ) {
		List<TagMapping> mappingsForKey = null;
		
		switch ( type ) {
		case FILE_TRANSFERS:
			mappingsForKey = _transferMappingsByKey.get( key );
			if ( mapping.getServerType() != null )
				_hasServerTypeSpecificTransferMappings = true;
			if ( mapping.getServer() != null )
				_hasServerSpecificTransferMappings = true;
			if ( mapping.getEventType() != null )
				_hasEventTypeSpecificTransferMappings = true;
			break;
		case PROCESSES:
			mappingsForKey = _processMappingsByKey.get( key );
			if ( mapping.getServerType() != null )
				_hasServerTypeSpecificProcessMappings = true;
			if ( mapping.getServer() != null )
				_hasServerSpecificProcessMappings = true;
			if ( mapping.getEventType() != null )
				_hasEventTypeSpecificProcessMappings = true;
			break;
		default:	// should never get here unless someone adds a new Type to the enum
			throw new BaseRuntimeException();
		}
		
		if ( mappingsForKey == null ) {
			mappingsForKey = new ArrayList<TagMapping>();
			
			switch ( type ) {
			case FILE_TRANSFERS:
				_transferMappingsByKey.put( key, mappingsForKey );
				break;
			case PROCESSES:
				_processMappingsByKey.put( key, mappingsForKey );
				break;
			default:	// should never get here unless someone adds a new Type to the enum
				throw new BaseRuntimeException();
			}
		}
		
		mappingsForKey.add( mapping );
	}
	
	@Override
	public void onConfigurationChanged( ClusterEvent e ) {
		// Compares by reference, so only a change whose definition is the very
		// TagMapping.DEFINITION object triggers a reload.
		if ( e.getChangedEntityDefinition() == TagMapping.DEFINITION )
		{
			// flush cached mappings, if any
			reset();
		}
	}
	
	/**
	 * Reset internal cache containing loaded tag mappings.
	 */
	public synchronized void reset() {
		_processMappingsByKey  = null;
		_transferMappingsByKey = null;
		_eventTagMappings = null;
		_statsTagMappings = null;
		_expressionAttributes = null;
		
		// Rebuilds the caches right away rather than leaving them null for the next getter.
		loadMappings();
	}
	
	/**
	 * Get a list of all event tag mappings.
	 * 
	 * @return A List with all event tag mappings
	 */
	public synchronized List<TagMapping> getEventTagMappings() {
		if ( _eventTagMappings == null )
			loadMappings();
		
		return _eventTagMappings;
	}
	/**
	 * Get a set of attributes used for expressions.
	 * 
	 * @return A HashSet of attributes used for expressions.
	 */
	public synchronized HashSet<Attribute> getExpressionAttributes() {
		if ( _expressionAttributes == null )
			loadMappings();
		
		return _expressionAttributes;
	}
	
	/**
	 * Get a list of stats tag mappings for the specified server type id.
	 * 
	 * @return A List of stats tag mappings that apply to this server type,
	 *   or null if there are none. 
	 */
	public synchronized List<TagMapping> getStatsTagMappings(int serverType ) {		
		if ( _statsTagMappings == null )
			loadMappings();
		
		// Any server type outside 1..8 gets null, as does an empty stats map.
		if ( serverType < 1 ||
			 serverType > 8 ||
			 _statsTagMappings.isEmpty() )
			return null;
		
		// A type with its own list already holds the all-types mappings merged in at load time.
		if (_statsTagMappings.get(serverType)!=null) {
			return  _statsTagMappings.get(serverType);
		} else {
			return  _statsTagMappings.get(TAG_MAPPING_ALL_SERVER_TYPES);
		}
	}
	
	/**
	 * Only attributes named in the expression's "left" elements that exist on Event and map to a
	 * DB column are kept. The method is a no-op until loadMappings() has created the set.
	 */
	private void addExpressionAttributes(TagMapping tagMapping) {
		if ( tagMapping == null || _expressionAttributes == null)
			return;
		EntityDefinition eventDefinition = Event.DEFINITION;
		
		List<String> expressionFields = XMLUtil.extractElements(TAG_EXPRESSION_LEFT, tagMapping.getEventExpression());
		if ( expressionFields != null && !expressionFields.isEmpty()) {
			for (String exprField : expressionFields) {
				Attribute attribute = eventDefinition.getAttribute( exprField );
				if ( attribute != null && 
					 !StringUtils.isEmpty( EntityUtil.getAttributeDBColumn( attribute ) ) )
						_expressionAttributes.add(attribute);
			}
		}
	}
}
