/*
 * Models a server group that sits in a tree of groups. Its member nodes are stored as
 * "nodes.node[i]" attributes, mirrored in serversMap, and its child groups as
 * "serverGroups.serverGroup[i]" attributes next to the inherited child list. The group listens to
 * its member nodes, keeps a set of running member ids in step with their status, and forwards
 * their events to its own listeners. Each mutator rewrites the indexed attributes, rebuilds the
 * cached allServers list and broadcasts CHILD_ADDED or CHILD_DELETED. The counting and lookup
 * methods walk the subgroup tree recursively.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Group object  
 *
 */
public class CCGroup extends CCObject implements CCListener, Serializable {

	/**
	 * Passed to toArray so the returned array really is a String[] and the cast succeeds.
	 */
	final public static String[] EMPTY_STRING_ARRAY = new String[] {};

	/**
	 * Used by clearParents, so every entry in parents must be a CCGroup or the typed toArray
	 * fails.
	 */
	final public static CCGroup[] EMPTY_GROUP_ARRAY = new CCGroup[] {};

	private static Logger logger = Logger.Factory.getLogger(CCGroup.class);

	protected static String TAGNAME_PREFIX = "group";

	protected static String TAGNAME_ID    = "id";

	protected static String TAGNAME_TYPE  = "_type";	

	protected String name;

	/**
	 * Running member ids, each stored as both key and value so the map acts as a set; only this
	 * group's own nodes are tracked here.
	 */
	protected Map runningNodes = new HashMap();

	/**
	 * Node id to CCNode for this group's own members, kept beside the "nodes.node[i]" attributes.
	 */
	protected Map serversMap = new HashMap();

	/**
	 * Groups holding this one; a parent's addGroup and removeGroup keep it current.
	 */
	protected ArrayList parents = new ArrayList();

	protected ArrayList pages = new ArrayList();
	
    /**
     * Running count from the previous refreshRunningNodesCount; zero is treated as not yet
     * recorded.
     */
    private int size;

	/**
	 * Cached node list behind getNodes and getAllNodesExcludingDuplicates; every mutator rebuilds
	 * it.
	 */
	private ArrayList allServers = new ArrayList();

	/**
	 * An empty name makes this an untyped group (see isTypedGroup).
	 */
	public CCGroup( String id ) {
		super( null, "GR", id );
		this.name = "";

		this.prefix = TAGNAME_PREFIX;
		setType( "GR" );
		setAttribute( "desc", "" );
		setAttribute( "ver", "1" );
		setAttribute( "nodes","");
		setAttribute( "serverGroups", "" );
	}

	/**
	 * name must be non-null; a non-empty name makes the group typed.
	 */
	protected CCGroup( String id, String name ) {
		super( null, "GR", id );
		assert( name != null );

		this.name = name;
		this.prefix = TAGNAME_PREFIX;
		setType( "GR" );
		setAttribute( "desc", "" );
		setAttribute( "ver", "1" );
		setAttribute( "nodes", "" );
		setAttribute( "serverGroups", "" );
	}


	/**
	 * Resolves each indexed node id through ControlCenterProxy; an id the proxy does not know
	 * stays in the attributes but is left out of serversMap and the running set.
	 */
	protected CCGroup( Map attributes ) {
		super( null, attributes );
		this.name = "";
		this.prefix = TAGNAME_PREFIX;
		setType( "GR" );

		String desc = (String)attributes.get( "desc" );
		if( desc == null ) desc = "";

		setAttribute( "desc", desc );
		setAttribute( "ver", "1" );
		setAttribute( "nodes", "" );
		setAttribute( "serverGroups", "" );

		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		// The trailing bracket limits matches to indexed entries, so the bare "nodes" attribute is
		// not treated as an id.
		String tagPrefix = "nodes.node[";
		String[] keys = (String[])attributes.keySet().toArray( EMPTY_STRING_ARRAY );
		if( keys.length > 0 ) {
			for( int i = 0; i < keys.length; i++ ) {
				if( keys[ i ].startsWith( tagPrefix ) ) {
					String nodeId = getAttribute( keys[ i ] );
					CCNode node = cc.getNode( nodeId );

					if( node != null ) {
						// Guards against one id listed under two indexes, which would otherwise
						// register this group as a listener twice.
						if( !serversMap.containsKey( nodeId ) ) {
							serversMap.put( nodeId, node );
							node.addListener( this );
						}
						if( "Running".equals( node.getStatus() ) ) {
							runningNodes.put( node.getId(), node.getId() );
						}
					}
				}
			}
		}

		allServers.clear();
		allServers.addAll(Arrays.asList(getImmediateDecendentNodes()));
	}

	public boolean isTypedGroup() {
		return !name.equals( "" );
	}

	public void addParent( CCObject parent ) {
		parents.add( parent );
	}

	public void removeParent( CCObject parent ) {
		parents.remove( parent );
	}

	/**
	 * Each parent's removeGroup calls back into removeParent on this object and changes parents,
	 * so the loop walks an array copy rather than the live list.
	 */
	public void clearParents() {
		CCGroup[] parentsArray = (CCGroup[])parents.toArray( EMPTY_GROUP_ARRAY );
		for(int i = 0; i < parentsArray.length; i++){
			parentsArray[ i ].removeGroup( this );
		}
		
		parents.clear();
	}

	/**
	 * Reads nodes.node[0], [1], ... and stops at the first missing index, so a gap hides later
	 * entries: with [0], [1] and [3] present, only two are read. Ids not found in serversMap or
	 * the proxy are skipped, and the result is sorted by id.
	 */
	public CCNode[] getImmediateDecendentNodes() {
		ArrayList nodes = new ArrayList();

		int index = 0;
		String tagPrefix = "nodes.node";
		String key = tagPrefix + "[" + index + "]";
		String nodeName = getAttribute( key );

		while( nodeName != null ) {
			CCNode node = (CCNode)serversMap.get( nodeName );

			if( node == null ) {
				node = ControlCenterProxy.getInstance().getNode( nodeName );
				if( node != null ) node.addListener( this );
			}

			if( node != null ) nodes.add( node );
			key = tagPrefix + "[" + ( ++index ) + "]";
			nodeName = getAttribute( key );
		}
		CCNode[] nodeArray = (CCNode[])nodes.toArray( CCNode.EMPTY_NODE_ARRAY );
		Arrays.sort( nodeArray, CCObject.compareById );
		
		return nodeArray;
	}

	/**
	 * Pages hold at most ten nodes. Tracing 23 nodes: i 0 to 9 fill the first page, i=10 opens
	 * "[11... 20]", and i=20 opens "[21... 23]", because lastNumber is capped at nodes.length.
	 */
	public CCGroupPage[] getPages() {

		CCNode[] nodes = getImmediateDecendentNodes();
		ArrayList pages = new ArrayList();

		CCGroupPage page = new CCGroupPage( this, new HashMap() );
		// The first page keeps this label even when the group has fewer than ten nodes or none.
		page.setId( "[1... 10]" );		
		page.setType( "GR" );
		
		pages.add( page );

		for( int i = 0; i < nodes.length; i++ ) {
			CCNode node = nodes[ i ];

			if( page.getChildren().size() < 10 ) {
				page.addChild( node );

			} else {
				page = new CCGroupPage( this, new HashMap() );				
				page.setType( "GR" );
				page.addChild( node );

				int pageIndex = i / 10;
				int firstNumber = i + 1;
				int lastNumber = (i+10 < nodes.length)?(i+10):nodes.length;
								
				page.setId( "[" + firstNumber + "... " + lastNumber + "]" );								
				pages.add( page );
			}
		}

		return (CCGroupPage[])pages.toArray( new CCGroupPage[ 0 ] );
	}

	/**
	 * Order follows the HashMap, not the ids; callers that need order must sort.
	 */
	public CCNode[] getNodesM() {

		Collection values = serversMap.values();
		CCNode[] nodes = new CCNode[ values.size() ];
		int i = 0;

		for( Iterator iter = values.iterator();
				iter.hasNext(); ) {
			Object element = iter.next();

			if( element instanceof CCNode ) {
				nodes[ i++ ] = (CCNode)element;
			}			
		}
		return nodes;
	}

	public String[] getNodeNames() {

		String[] names = 
			getAttributeArray( getAttributes(), "nodes", "node");

		// Natural String order, so it is case-sensitive.
		Arrays.sort( names );

		return names;
	}

	public boolean containsNode( String nodeName ) {
		// Answers from serversMap, not from the attributes.
		return serversMap.containsKey( nodeName );
	}

	public String getName() {
		return name;
	}

	/**
	 * Replaces the member map outright. Note that setNodeNames sorts the caller's array in place.
	 */
	public void initNodes( CCNode[] nodes ) {

		this.serversMap = new HashMap();

		if( nodes.length > 0 ) {
			for( int i = 0; i < nodes.length; i++ ) {
				String nodeId = nodes[ i ].getId();
				serversMap.put( nodeId, nodes[ i ] );
				nodes[ i ].setInit( false );
				nodes[ i ].addListener( this );
			}
		}
		setNodeNames( nodes, false );
		allServers.clear();
		allServers.addAll(Arrays.asList(getImmediateDecendentNodes()));
	
	}

	/**
	 * A node that is already a member only refreshes the cache and sends no event. Otherwise every
	 * index is rewritten from the old members plus the new one; because the list only grows, no
	 * stale index is left behind.
	 */
	public void addNode( CCNode node ) {
		assert ( node != null );
		String nodeId = node.getId();

		if( serversMap.containsKey( nodeId ) ) {//node is already in group
			allServers.clear();
			allServers.addAll(Arrays.asList(getImmediateDecendentNodes()));
			return;
		}
		Collection values = serversMap.values();
		CCNode[] nodes = new CCNode[ values.size() ];
		int i = 0;

		for( Iterator iter = values.iterator(); iter.hasNext(); ) {
			Object element = iter.next();

			if( element instanceof CCNode ) {
				nodes[ i++ ] = (CCNode)element;
			}			
		}
		CCNode[] newNodes = new CCNode[ nodes.length + 1 ];
		System.arraycopy( nodes, 0, newNodes, 0, nodes.length );
		newNodes[ newNodes.length - 1 ] = node;

		if( !serversMap.containsKey( nodeId ) ) {
			serversMap.put( nodeId, node );
			node.addListener( this );
		}

		setNodeNames( newNodes, false );
		allServers.clear();
		allServers.addAll(Arrays.asList(getImmediateDecendentNodes()));
	
		broadcast( new CCEvent( this, CCEvent.CHILD_ADDED, node ) );
	}

	/**
	 * Removes the node from the map, then clears every indexed node attribute before writing the
	 * remaining ones. Without the clear, the last index would still hold an id because the list is
	 * one shorter.
	 */
	public void removeNode( CCNode node ) {
		assert ( node != null );

		if( !containsNode( node.getId() ) ) {
			return;
		}
		String nodeId = node.getId();

		if( serversMap.containsKey( nodeId ) ) {
			serversMap.remove( nodeId );
			runningNodes.remove( nodeId );
		}
		Collection values = serversMap.values();
		CCNode[] nodes = new CCNode[ values.size() ];
		int i = 0;

		for( Iterator iter = values.iterator(); iter.hasNext(); ) {
			Object element = iter.next();

			if( element instanceof CCNode ) {
				nodes[ i++ ] = (CCNode)element;
			}			
		}
		int beforeLength = nodes.length;

		// This also drops every member from runningNodes; setNodeNames then adds back only the
		// nodes whose current status is "Running".
		removeNodes( false );

		setNodeNames( nodes, false );

		allServers.clear();
		allServers.addAll(Arrays.asList(getImmediateDecendentNodes()));
		// The listener is dropped before the deletion event goes out, so later status changes of
		// that node no longer reach this group.
		node.removeListener( this );
		broadcast( new CCEvent( this, CCEvent.CHILD_DELETED, node ) );
	}

	/**
	 * A child with the same key makes this a no-op. Otherwise the cache is rebuilt as the union of
	 * this group's nodes and those of every distinct subgroup.
	 */
	public void addGroup( CCGroup group ) {

		if( getChild( group.getKey() ) != null ) {
			return;
		}
		addChild( group );
		group.addParent( this );
		
		setGroupNames( (CCGroup[])(getChildren().toArray( new CCGroup[ 0 ] )) );
	
		allServers.clear();
		Set allGroups = getAllUniqueSubGroups();
		for (Iterator iterator = allGroups.iterator(); iterator.hasNext();) {
			CCGroup ccGroup = (CCGroup) iterator.next();
			allServers.addAll(Arrays.asList(ccGroup.getImmediateDecendentNodes()));
			
		}
		allServers.addAll(Arrays.asList(getImmediateDecendentNodes()));
		// A node that belongs to several groups is kept once, at its first position; subgroup
		// nodes come first, in HashSet iteration order.
		Set uniqueServers = new LinkedHashSet(allServers);
		allServers.clear();
		allServers.addAll(uniqueServers);
		
		broadcast( new CCEvent( this, CCEvent.CHILD_ADDED, group ) );		
	}

	public void removeGroup( CCGroup group ) {

		removeChild( group );
		group.removeParent( this );

		setGroupNames( (CCGroup[])(getChildren().toArray( new CCGroup[ 0 ] )) );
		
		allServers.clear();
		// After a removal the cache holds only this group's own nodes, not those of the remaining
		// subgroups.
		allServers.addAll(Arrays.asList(getImmediateDecendentNodes()));

		broadcast( new CCEvent( this, CCEvent.CHILD_DELETED, group ) );		
	}


	/**
	 * For node sources, runningNodes follows the node's status, and OBJECT_CHANGED is sent only on
	 * an actual change between running and not running. Every event is then forwarded, so this
	 * group's listeners see member events as well.
	 */
	public void eventNotify( CCEvent event ) {
		CCObject object = (CCObject)event.getSource();

		if( object instanceof CCNode ) {

			if( "Running".equals( object.getStatus() ) ) {	
				if( !runningNodes.containsKey( object.getId() ) ) {
					runningNodes.put( object.getId(), object.getId() );
					broadcast( new CCEvent( this, CCEvent.OBJECT_CHANGED ) );
				}
			} else {
				if( runningNodes.containsKey( object.getId() ) ) {
					runningNodes.remove( object.getId() );
					broadcast( new CCEvent( this, CCEvent.OBJECT_CHANGED ) );
				}
			}
		}
		broadcast( event );
	}

	/**
	 * Node ids are read after super.replaceAttributes, so they come from the new map. Lookups
	 * still hit the old serversMap first, so surviving members keep their existing objects. Every
	 * old member gets CHILD_DELETED and every new one CHILD_ADDED, even when it was in both lists.
	 */
	public void replaceAttributes( Map attribs ) {
		removeNodes( true );

		super.replaceAttributes( attribs );

		CCNode[] nodes = getImmediateDecendentNodes();
		setNodeNames( nodes, true );

		Collection values = serversMap.values();

		for( Iterator iter = values.iterator();
				iter.hasNext(); ) {

			Object element = iter.next();

			if( element instanceof CCNode ) {
				CCNode node = (CCNode)element;
				node.removeListener( this );
				broadcast( new CCEvent( this, CCEvent.CHILD_DELETED, node ) );	
			}
		}
		serversMap.clear();

		if( nodes.length > 0 ) {

			for( int i = 0; i < nodes.length; i++ ) {

				serversMap.put( nodes[ i ].getId(), nodes[ i ] );
				nodes[ i ].addListener( this );
				broadcast( new CCEvent( this, CCEvent.CHILD_ADDED, nodes[ i ] ) );
			}	
		}
		
		allServers.clear();
		allServers.addAll(Arrays.asList(getImmediateDecendentNodes()));
	}

	/**
	 * Same sequence as replaceAttributes but with super.setAttributes; listeners see a delete and
	 * an add for each member.
	 */
	public void setAttributes( Map attribs ) {
		removeNodes( true );

		super.setAttributes( attribs );

		CCNode[] nodes = getImmediateDecendentNodes();
		setNodeNames( nodes, true );

		Collection values = serversMap.values();

		for( Iterator iter = values.iterator();
				iter.hasNext(); ) {

			Object element = iter.next();

			if( element instanceof CCNode ) {
				CCNode node = (CCNode)element;
				node.removeListener( this );
				broadcast( new CCEvent( this, CCEvent.CHILD_DELETED, node ) );	
			}
		}
		serversMap.clear();

		if( nodes.length > 0 ) {
			for( int i = 0; i < nodes.length; i++ ) {
				serversMap.put( nodes[ i ].getId(), nodes[ i ] );
				nodes[ i ].addListener( this );
				broadcast( new CCEvent( this, CCEvent.CHILD_ADDED, nodes[ i ] ) );
			}
		}
		
		allServers.clear();
		allServers.addAll(Arrays.asList(getImmediateDecendentNodes()));

	}

	/**
	 * Deletes every indexed node attribute and its running entry but leaves serversMap as it is;
	 * callers then write the new indexes. It sends no events.
	 */
	public void removeNodes( boolean broadcastChange ) {
		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		String tagPrefix = "nodes.node[";
		String[] keys = (String[])attributes.keySet().toArray( EMPTY_STRING_ARRAY );

		if( keys.length > 0 ) {
			for( int i = 0; i < keys.length; i++ ) {
				if( keys[ i ].startsWith( tagPrefix ) ) {
					String nodeId = getAttribute( keys[ i ] );
					CCNode node = cc.getNode( nodeId );
					attributes.remove( keys[ i ] );
					runningNodes.remove( nodeId );
				}
			}
		}
		
		allServers.clear();
		allServers.addAll(Arrays.asList(getImmediateDecendentNodes()));

	}

	/**
	 * Sorts the caller's array in place, case-sensitively, and writes indexes 0 to length-1
	 * without deleting higher ones, so callers clear first when the list shrinks.
	 */
	public void setNodeNames( CCNode[] nodes, boolean broadcastChange ) {

		Arrays.sort( nodes, CCObject.compareByIdCaseSensitive );

		String tagPrefix = "nodes.node[";

		if( nodes.length > 0 ) {
			for( int i = 0; i < nodes.length; i++ ) {
				CCNode node = nodes[ i ];
				if( node != null ) {

					setAttribute( tagPrefix + i + "]", node.getId() );

					if( "Running".equals( node.getStatus() ) ) {
						runningNodes.put( node.getId(), node.getId() );
					}
				}
			}
		}
	}

	/**
	 * Removes all existing group indexes first, so a shorter list leaves no stale entry; the
	 * caller's array is sorted in place by id.
	 */
	public void setGroupNames( CCGroup[] groups ) {

		String gtagPrefix = "serverGroups.serverGroup[";
		String[] keys = (String[])attributes.keySet().toArray( EMPTY_STRING_ARRAY );

		if( keys.length > 0 ) {
			for( int i = 0; i < keys.length; i++ ) {

				if( keys[ i ].startsWith( gtagPrefix ) ) {
					attributes.remove( keys[ i ] );
				}
			}
		}
		Arrays.sort( groups, CCObject.compareById );

		String tagPrefix = "serverGroups.serverGroup[";

		if( groups.length > 0 ) {
			for( int i = 0; i < groups.length; i++ ) {
				CCGroup group = groups[ i ];

				if( group != null ) {
					setAttribute( tagPrefix + i + "]", group.getId() );
				}
			}
		}
	}

	public int getNumServers() {
		return getNumServers( null );
	}

	/**
	 * Counts across the whole subtree with duplicates: a node in this group and in one subgroup
	 * counts twice. A restricted user only counts nodes whose id is in the user's server ids.
	 */
	public int getNumServers( CCUser user ) {
		int numServers = 0;

		if( user != null && user.isRestricted() ) {
			List userList = Arrays.asList( user.getServerIds() );
			CCNode[] nodes = getAllNodesIncludingDuplicates();

			numServers = 0;
			if( nodes.length > 0 ) {
				for( int i = 0; i < nodes.length; i++ ) {
					if( userList.contains( nodes[ i ].getId() ) ) {
						numServers++;
					}
				}
			}
		} else {
			numServers = getAllNodesIncludingDuplicates().length;
		}

		return numServers;
	}

	/**
	 * Walks the cached nodes but checks only this group's own running set, so a subgroup node
	 * counts only if it is also a direct member here.
	 */
	public int getGroupsNumRunningServers() {
		CCNode[] ccn = getAllNodesExcludingDuplicates();

		int numRunning = 0;
		if(ccn.length > 0) {
			for(int i = 0; i < ccn.length; i++) {
				CCNode nd = ccn[i];
				String nid = nd.getId();
				
				if( runningNodes.containsKey( nid ) ) {
					numRunning++;
				}
				
			}
			
		}
		
		return numRunning;
	}
	
	public int getGroupsNumServers() {
		CCNode[] ccn = getAllNodesExcludingDuplicates();
		return ccn.length;
	}
	
	public int getImmediateNumRunningServers() {
		return runningNodes.size();
	}

	/**
	 * Keys and values are the same id, so get(key) returns the id being tested.
	 */
	public int getImmediateNumRunningServers( CCUser user ) {
		int returnVal = 0;
		int numRunning = 0;


		if( user != null && user.isRestricted() ) {
			List userList = Arrays.asList( user.getServerIds() );

			Iterator iterator = runningNodes.keySet().iterator();

			while( iterator.hasNext() ) {
				Object key = iterator.next();
				String nodeId = (String)runningNodes.get( key );

				if( userList.contains( nodeId ) ) {
					returnVal++;
				}
			}
			numRunning = returnVal;
		} else {
			numRunning = runningNodes.size();
		}
		return numRunning;
	}

	/**
	 * getAllSubGroups repeats a group for each path that reaches it, so such a group's running
	 * nodes are added once per path.
	 */
	public int getNumRunningServers() {
		int numRunningServers = getImmediateNumRunningServers();

		List allGroups = getAllSubGroups();
		for( Iterator iterator = allGroups.iterator(); iterator.hasNext(); ) {
			CCGroup group = (CCGroup)iterator.next();

			numRunningServers += group.getImmediateNumRunningServers();
		}
		return numRunningServers;
	}

	public int getNumRunningServers( CCUser user ) {
		int numRunningServers = getImmediateNumRunningServers( user );

		List allGroups = getAllSubGroups();
		for( Iterator iterator = allGroups.iterator(); iterator.hasNext(); ) {
			CCGroup group = (CCGroup)iterator.next();

			numRunningServers += group.getImmediateNumRunningServers( user );
		}
		return numRunningServers;
	}

	/**
	 * Any type outside LEGACY_NODE_TYPES is compared as "OSA". The loop stops at the first
	 * mismatch, and an empty group returns true.
	 */
	public boolean containsOnlyNodeType( String type ) {
		boolean contains = true;
		CCNode[] nodes = getNodesM();

		if( nodes.length > 0 ) {
			for( int i = 0; i < nodes.length && contains; i++ ) {
				String nodeType = nodes[ i ].getType();
				if( !CCNode.LEGACY_NODE_TYPES.contains( nodeType ) ) 
					nodeType = "OSA";
				if( !type.equals( nodeType ) ) {
					contains = false;
				}
			}
		}
		return contains;
	}

	/**
	 * No "OSA" mapping here; both the type and the osType attribute must match exactly. An empty
	 * group returns true.
	 */
	public boolean containsOnlyNodeTypeAndOs( String type, String os ) {
		boolean contains = true;
		CCNode[] nodes = getNodesM();

		if( nodes.length > 0 ) {
			for( int i = 0; i < nodes.length && contains; i++ ) {
				if( !( type.equals( nodes[ i ].getType() ) ) || !os.equals( nodes[ i ].getAttribute( "osType" ) ) ) {
					contains = false;
				}
			}
		}
		return contains;
	}

	/**
	 * An empty group returns false.
	 */
	public boolean containsAtLeastOneOfNodeType( String type ) {
		boolean contains = false;
		CCNode[] nodes = getNodesM();

		if( nodes.length > 0 ) {
			for( int i = 0; i < nodes.length && !contains; i++ ) {
				if( type.equals( nodes[ i ].getType() ) ) {
					contains = true;
				}
			}
		}
		return contains;
	}

	public boolean hasGroup( CCGroup group ) {
		if( group == null )
			return false;
		return hasGroup( group.getId() );
	}
	
	/**
	 * Returns false for this group's own id. It checks for a direct child under the key "GR_" plus
	 * the id, then searches each child depth-first until a match.
	 */
	public boolean hasGroup( String groupId ) {
		if( groupId == null )
			return false;
		if( groupId.equals( this.getId() ) ) {
			return false;
		}

		String groupKey = "GR_" + groupId;
		boolean containsGroup = (getChild( groupKey ) != null);
		
		if(!containsGroup) {
			List subGroups = getChildren();
			
			for( Iterator iterator = subGroups.iterator(); iterator.hasNext() && !containsGroup; ) {
				CCGroup subGroup = (CCGroup)iterator.next();
				containsGroup = subGroup.hasGroup( groupId );
			}
		}

		return containsGroup;
	}
	
	/**
	 * Lists one path for every place the target appears as a direct child. Example: if A holds B
	 * and C, and C holds B, the result is "A/B" and "A/C/B". Branches rooted at the target itself
	 * are not searched.
	 */
	public ArrayList getGroupPathInfo( CCGroup subGroup ) {
		ArrayList pathInfo = new ArrayList();

		String groupKey = "GR_" + subGroup.getId();
		boolean containsGroup = (getChild( groupKey ) != null);

		if (containsGroup) {
			pathInfo.add( this.getId() + "/" + subGroup.getId() );
		}

		// We do the same thing for all child groups.
		Iterator iter = children.iterator();

		while( iter.hasNext() ) {
			CCGroup sg = (CCGroup)iter.next();
			if( !sg.getId().equals( subGroup.getId() ) ) {
				String path = this.getId() + "/" + sg.getId();
				buildPathInfo( sg, subGroup.getId(), path, pathInfo );
			}		
		}
		return pathInfo;
	}

	/**
	 * Adds the path when sg holds the target directly, then recurses into every child other than
	 * the target. It relies on the hierarchy having no cycles and returns the path it was given.
	 */
	public String buildPathInfo( CCGroup sg, String groupId, String path, ArrayList pathInfo ) { 

		String groupKey = "GR_" + groupId;
		boolean containsGroup = (sg.getChild( groupKey ) != null);

		if (containsGroup) {
			pathInfo.add( path + "/" + groupId );
		} 
		List subGroups = sg.getChildren();
		for( Iterator iterator = subGroups.iterator(); iterator.hasNext(); ) {
			CCGroup subGroup = (CCGroup)iterator.next();
			if ( !subGroup.getId().equals( groupId ) )  {
				String subPath = path + "/" + subGroup.getId();
				subGroup.buildPathInfo( subGroup, groupId, subPath, pathInfo ); 
			}
		}
		return path;
	}

	public ArrayList getParents() {
		// Hands out the live list, so changes by the caller affect this group.
		return parents;
	}

	/**
	 * Returns those of the given group ids whose subtree already contains groupId, meaning nesting
	 * groupId over them would close a loop; each id is listed once. Every id in usersServerGroups
	 * must resolve in groupList.
	 */
	public static List getCircularRefListForServerGroup( String groupId, String[] usersServerGroups, CCOrderedList groupList ) {

		List groupsWithCircularRef = new ArrayList();

		if( groupId == null || groupId.length() <= 0 ) {
			return groupsWithCircularRef;
		}
		if( usersServerGroups == null ) {
			return groupsWithCircularRef;
		}
		CCGroup group = (CCGroup)groupList.get( groupId );

		if( usersServerGroups.length > 0 ) {
			for( int i = 0; i < usersServerGroups.length; i++ ) {
				CCGroup subGroup = (CCGroup)groupList.get( usersServerGroups[ i ] );

				if( subGroup.hasGroup( groupId ) ) {	
					if( !groupsWithCircularRef.contains( usersServerGroups[ i ] ) ) {
						groupsWithCircularRef.add( usersServerGroups[ i ] );
					}
				}
			}
		}
		return groupsWithCircularRef;
	}

	// Get all sub-tree groups ids excluding duplicates
	public Set getAllUniqueSubGroupsIds() {
		// The HashSet keeps a group reached by several paths only once.
		Set subGroupsSet = new HashSet();

		List children = getChildren();
		for( Iterator iterator = children.iterator(); iterator.hasNext(); ) {
			CCGroup subGroup = (CCGroup)iterator.next();

			subGroupsSet.add( subGroup.getId() );
			subGroupsSet.addAll( subGroup.getAllUniqueSubGroupsIds() );
		}
		return subGroupsSet;
	}
	
	// Get all sub-tree groups excluding duplicates
	public Set getAllUniqueSubGroups() {
		// Relies on CCGroup's equals and hashCode to collapse repeats.
		Set subGroupsSet = new HashSet();

		List children = getChildren();
		for( Iterator iterator = children.iterator(); iterator.hasNext(); ) {
			CCGroup subGroup = (CCGroup)iterator.next();

			subGroupsSet.add( subGroup );
			subGroupsSet.addAll( subGroup.getAllUniqueSubGroups() );
		}
		return subGroupsSet;
	}
	
	// Get all sub-tree groups
	public List getAllSubGroups() {
		// Iterates over a copy of the children, so changes made to the child list during the walk
		// do not disturb it; a group reached by two paths appears twice.
		List subGroupsList = new CopyOnWriteArrayList();

		List children = getChildren();
		List items = new CopyOnWriteArrayList(children);
		for( Iterator iterator = items.iterator(); iterator.hasNext(); ) {
			CCGroup subGroup = (CCGroup)iterator.next();

			subGroupsList.add( subGroup );
			subGroupsList.addAll( subGroup.getAllSubGroups() );
		}
		return subGroupsList;
	}
	
	public CCNode[] getNodes() {
		// Reflects the cache as last rebuilt by a mutator, not a fresh read of the attributes.
		CCNode[] nodes = (CCNode[])allServers.toArray(new CCNode[0]);
		
		return nodes;
	}
	
	/**
	 * Rebuilds the running set from the current status of the cached nodes and logs when the count
	 * changes. Example: size 3 then 0 is logged and stores 0; the next count of 2 then hits the
	 * zero branch and is stored silently.
	 */
	public void refreshRunningNodesCount() {

		CCNode[] nodes = getNodes();
		runningNodes.clear();
		if (nodes.length > 0) {
			for (int i = 0; i < nodes.length; i++) {
				CCNode node = nodes[i];

				if (node != null && "Running".equals(node.getStatus())) {
					runningNodes.put(node.getId(), node.getId());
				} 
			}
		}
		
		
		if(size == 0) {
			size = runningNodes.size();
		} else if (size != runningNodes.size()) {
			// Untyped groups have an empty name, so the id labels the log line instead.
			String id = getName();
			if(id == null || id.equals("")) {
				id = this.getId();
			}
			logger.info("Number of nodes that were previously running in " + id + " = " + size );
			logger.info("Number of nodes that are currently running in " + id + " = " + runningNodes.size());
			size = runningNodes.size();
			
		}
	}
	
	// Get all sub-tree groups nodes including duplicates
	public CCNode[] getAllNodesIncludingDuplicates() {
		// Own nodes come first, then each subgroup's in tree order, and everything is sorted by id
		// at the end; repeated nodes are kept.
		List allNodes = new ArrayList();
		
		allNodes.addAll(Arrays.asList(getImmediateDecendentNodes()));
		
		List allGroups = getAllSubGroups();
		for( Iterator iterator = allGroups.iterator(); iterator.hasNext(); ) {
			CCGroup group = (CCGroup)iterator.next();

			allNodes.addAll(Arrays.asList(group.getImmediateDecendentNodes()));
		}
		
		CCNode[] nodes = (CCNode[])allNodes.toArray(new CCNode[0]);
		Arrays.sort( nodes, compareById );
		
		return nodes;
	}
	
	// Get all sub-tree groups nodes excluding duplicates
	public CCNode[] getAllNodesExcludingDuplicates() {
		// Returns a sorted copy, so the cached order is left unchanged.
		CCNode[] ccn = (CCNode[])(allServers.toArray(new CCNode[0]));
		Arrays.sort( ccn, compareById );
		
		return ccn;	
	}
	
	public List getNodesByOsType(Set<String> osTypes) {
		
		// Filters the cached node list by OS type through NodeConfigUtils.
		return NodeConfigUtils.getNodesByOsType(Arrays.asList(getNodes()), osTypes); 
	}
}
