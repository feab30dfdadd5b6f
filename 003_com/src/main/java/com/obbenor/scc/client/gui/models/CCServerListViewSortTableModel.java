package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCNode.CCNodeWithGroupInfo;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.web.server.SCCWebClientServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.event.TableModelEvent;

public class CCServerListViewSortTableModel extends CCSortTableModel
{
    protected boolean   flatten;

    private CCSearch    search;

    protected CCObject[]  currentSelection;

    /**
     * Only computed in addListeners(). When the model is built with dynamic false, it keeps its
     * initial true, so isServerOnlyView() then reports true for any selection.
     */
    protected boolean   serverOnlyView          = true;    // True while all selections are nodes.
    protected boolean   selectionParentIsRoot   = false;
            /** Objects this model listens to; released in cleanUp() */
    protected ArrayList < CCObject > listeningToList = new ArrayList < CCObject >();

    ControlCenterProxy  cc                    = ControlCenterProxy.getInstance();
    protected boolean serverTree = true;
    protected CCRole role = null;

    public CCServerListViewSortTableModel( String tableName, CCObject[] currentSelection, boolean flatten, boolean serverTree )
    {
        super( tableName );
        this.currentSelection   = currentSelection;
        this.flatten            = flatten;
        this.serverTree = serverTree;

        addListeners();
        addData();
    }

    
    public CCServerListViewSortTableModel( String tableName, CCObject[] currentSelection, boolean flatten, boolean serverTree, boolean dynamic )
    {
        super( tableName );
        this.currentSelection   = currentSelection;
        this.flatten            = flatten;
        this.serverTree = serverTree;

        // Without dynamic, no listeners are registered and the rows stay a snapshot of the
        // selection at construction.
        if ( dynamic )
            addListeners();
        addData();
    }
    
    
    
    public CCServerListViewSortTableModel( String tableName, CCObject[] currentSelection, boolean flatten, boolean serverTree, boolean dynamic, CCRole role )
    {
        super( tableName );
        this.currentSelection   = currentSelection;
        this.flatten            = flatten;
        this.serverTree = serverTree;
        // A restricted role filters every added node and group through filterForRole(); a null
        // role means no filtering.
        this.role = role;

        if ( dynamic )
            addListeners();
        addData();
    }
    
    public Class getColumnClass(int col) {
    	Object o = null;
    	// Column type is inferred from row 0 only. An empty table or a non-Boolean first value
    	// reports Object; JTable shows Boolean columns as check boxes.
    	if ( getRowCount() > 0 ){
    		o = getValueAt(0, col);
    		if ( o instanceof Boolean )
    			return Boolean.class;
    	}
    	return Object.class;
    }
    

    public void addData()
    {
        ArrayList<CCObject > objectList    = new ArrayList<CCObject>();
        for ( int i=0; i<currentSelection.length; i++ )
        {
            CCObject object = currentSelection[i];
    
            if ( object instanceof CCNode )
            {
                addObject ( (CCNode)object, objectList, null, null);
            } else if ( object instanceof CCGroup && currentSelection.length == 1 ){
                addGroups ( (CCGroup)object, objectList, flatten, object.getId());
            } else if ( object instanceof CCGroup )
            {
                addSubGroups ( (CCGroup)object, objectList, flatten );
            }else if ( object instanceof ControlCenterProxy )
            {
                // Added for the Root.
                CCGroup [] groups = null;
            	if ( this.serverTree )
            	{
            		// The server tree takes its root groups from the typed group list, and other
            		// trees take them from the plain groups.
            		groups = (CCGroup[]) cc.getTypedGroups().getChildren().toArray(CCGroup.EMPTY_GROUP_ARRAY);
            	}	else {
            		groups = cc.getGroups();
            	}
                for ( int j=0; j<groups.length; j++ )
                {
                    addSubGroups ( groups[j], objectList, flatten );
                }
            }
        }
        objects = objectList.toArray( CCObject.EMPTY_OBJECT_ARRAY );
        setObjectList ( objects );

    }	// addData


    /**
     * Adds the group's nodes with their group path and, when flattening, the nodes of all
     * sub-groups; otherwise the direct sub-groups themselves.
     */
    public void addGroups(CCGroup group, ArrayList <CCObject > objectList, boolean flatten, String groupPathInfo)
    {
         CCNode[] nodes = group.getNodesM();
         for ( int i=0; i<nodes.length; i++ )
         {
        	 
        	 // For the group with this fixed name, the passed path is replaced by the short label,
        	 // and the replacement carries into its sub-group paths. It happens inside the node
        	 // loop, so a group with no nodes keeps the passed path.
        	 if ("Sterling B2B Integrator".equals(group.getName())){
        		 groupPathInfo = "B2Bi";
        	 }
        	 addObject( nodes[i], objectList, groupPathInfo, group);
         }
         ArrayList list = group.getChildren();
         Iterator iter;
         if ( list != null && list.size() > 0)
         {
             iter = list.iterator();
             while (iter.hasNext( ))
             {
            	 CCGroup subGroup = (CCGroup)iter.next();
            	 if ( flatten ) {
            		 // Example: group "A" with sub-group "B" gives B's nodes the path "A/B", and
            		 // B's sub-group "C" gives "A/B/C".
            		 String pathInfo = groupPathInfo + "/" + subGroup.getId();
            		 addGroups(subGroup, objectList, flatten, pathInfo);
            	 } else {
            		 addObject( subGroup, objectList, null, null );
            	 }
             }
         }
    }


    /** Adds the group's nodes recursively when flattening; otherwise only the group itself
     *
     * @param subGroup group to add
     * @param objectList results
     * @param flatten whether to add the contained nodes instead of the group
     */
    public void addSubGroups(CCGroup subGroup, ArrayList <CCObject > objectList, boolean flatten )
    {
        if ( flatten )
        {
            addGroups ( subGroup, objectList, flatten, subGroup.getId());

        }   else        // Otherwise only add subgroup object
        {
            addObject( subGroup, objectList, null, null );
        }
    }


    /** Collects the group's nodes recursively when flattening; otherwise only the group itself
     *
     * @param subGroup group to collect
     * @param objectList results
     * @param flatten whether to collect the contained nodes instead of the group
     */
    public void removeSubGroups(CCGroup subGroup, ArrayList <CCObject > objectList, boolean flatten )
    {
    	   
        if ( flatten )
        {
            CCNode[] nodes = subGroup.getNodesM();
            for ( int i=0; i<nodes.length; i++ ) {
            	objectList.add(nodes[i]);
            }
            
            ArrayList children = subGroup.getChildren();
            if( children.size() > 0 ){
  
            	Iterator iter = children.iterator();
            	while( iter.hasNext() ){
            		CCObject e = (CCObject)iter.next();

            		if ( e instanceof CCGroup ){
            			removeSubGroups( (CCGroup)e, objectList, flatten );
            		}
            	}
            }

        }   else        // Otherwise only add subgroup object
        {
        	
            objectList.add(subGroup);
        }
    }

    /* Collects the nodes and sub-groups under the given group, to be removed from the list
    */
   
   
   public void removeGroups(CCGroup group, ArrayList <CCObject > objectList, boolean flatten )
   {
	   
	   // The group's direct nodes are always collected, and flatten only governs its sub-groups,
	   // which are collected as groups when it is false. A null group adds nothing.
	   if( group != null){
		   
		   CCNode[] nodes = group.getNodesM();
		   for ( int i=0; i<nodes.length; i++ ) {
			   objectList.add(nodes[i]);
		   }
		   
		   //getting list of subgroups
		   ArrayList subGroupsList = group.getChildren();
		   
		   //iterating through the list and adding a sub list of every sub group
		   Iterator iter = subGroupsList.iterator();
		   while( iter.hasNext() ){
			   CCObject e = (CCObject)iter.next();
			   
			   if( e instanceof CCGroup ){
				   removeSubGroups( (CCGroup)e, objectList, flatten );
			   }
		   }
	   }
   }// end removeGroups  
    

    /*  Helper to Filter-add an object
     *
     * @param object object to add
     * @param objectList target list
     * @param groupPathInfo path of the node; when set, the node is wrapped with it
     * @param parent parent group of the wrapped node
     */
    public void addObject( CCObject object, ArrayList < CCObject > objectList, String groupPathInfo, CCObject parent )
    {
    	if( object instanceof CCGroup ){
    		if ( role == null  || !role.isRestricted() || SCCWebClientServiceImpl.filterForRole( object, role) != null ) 
    			objectList.add( object );
    	} else if ( object instanceof CCNode ){
    		if ( role == null  || !role.isRestricted() || SCCWebClientServiceImpl.filterForRole( object, role) != null )
    			if ( groupPathInfo != null && groupPathInfo.length() >= 1 ){
    				objectList.add( CCNode.createCCNodeWithGroupInfo( (CCNode) object, parent, object.getAttributes(), groupPathInfo) );
    			} else {
    				objectList.add(object);
    			}
    	}
    }	// addObject


    protected void addListeners()
    {
        HashMap currentFlattenedGroupsMap = new HashMap();

        if ( currentSelection != null  && currentSelection.length > 0 )
        {
            for ( int i=0; i<currentSelection.length; i++ )
            {
                CCObject object = currentSelection[i];

                // Selecting the root or a top-level item makes the model listen to the top-level
                // group list, so new top-level groups show up. The server tree uses the typed
                // group list.
                if ( object.getParent() == cc || object == cc )
                {
                    selectionParentIsRoot = true;

                    // Find top level groups.
                    CCOrderedList groupsList = null;
                    if ( serverTree )
                    {
                    	groupsList = cc.getTypedGroups();
                    }	else {
                    	groupsList = cc.getGroupsList();
                    }
                    groupsList.addListener( this );
                    listeningToList.add( groupsList );

                    // add any existing group/subgroups to the listening list (needed if flattening items)
                    if ( flatten ) 	{
                    	// Flattened views also need events from each existing top-level group,
                    	// because that group's nodes are shown as rows.
                    	Iterator iter = groupsList.getChildren().iterator();
                    	while ( iter.hasNext( ) ) {
                    		CCObject e = (CCObject)iter.next();
                    		if ( e instanceof CCGroup && ! listeningToList.contains( e )) {
                    			e.addListener( this );
                    			listeningToList.add( e );
                    		}
                    	}
                    }
                }   else        // listen to the selected object directly
                {
                    // The contains check keeps each object registered once, matching the single
                    // removeListener per entry in cleanUp().
                    if (  ! listeningToList.contains( object ))
                    {
                        object.addListener( this );
                        listeningToList.add( object );
                    }
                }   // listen to objects directly

                // find existing sub-groups
                if ( object instanceof CCGroup && flatten )  // Need to add sub-groups if flattening.
                {
                    addListeners((CCGroup)object, currentFlattenedGroupsMap);
                }	// add all listeners on direct groups


                // Any non-node selection means this is not a server-only view.
                if ( ! ( object instanceof CCNode ) )
                    serverOnlyView = false;

            }	// add listeners for all group/sub-group selected.

        }	// add listeners for all groups

        // if all nodes, listen to the proxy itself
        if ( serverOnlyView )
        {
            // An empty or all-node selection leaves serverOnlyView true, so the proxy itself is
            // listened to.
            cc.addListener( this );
            listeningToList.add(cc);
        }   else if ( ! selectionParentIsRoot && ! serverTree )
        {
            // Outside the server tree, a view below the root still listens to the plain group
            // list.
            CCOrderedList groupsList = cc.getGroupsList();
            groupsList.addListener( this );
            listeningToList.add( groupsList );
        }

    }   // addListeners




    /** Adds this model as listener to all sub-groups of the group, recursively,
     *  and records them for cleanUp()
     *
     * @param group
     * @param currentFlattenedGroupsMap
     */
    protected void addListeners( CCGroup group,
                                 HashMap currentFlattenedGroupsMap )
    {
        currentFlattenedGroupsMap.put ( group, "" );
        ArrayList children = group.getChildren();
        Iterator iter = children.iterator();
        while ( iter.hasNext( ) )
        {
            CCObject e = (CCObject)iter.next();
            if ( e instanceof CCGroup )
            {
                if ( ! listeningToList.contains(e)) {
                    e.addListener( this );
                    listeningToList.add( e );
                }
                // Recursion descends only into sub-groups that have children, and each sub-group
                // is registered once.
                if ( e.getChildren().size() > 0 )
                {   // Recurse
                    addListeners ( (CCGroup)e, currentFlattenedGroupsMap );
                }
            }   // add listener
        }	// traverse all sub-children

    }	// addListeners

    public int getRowNumber ( CCObject object )
    {
        // Returns -1 for null or when no row matches.
        if ( object == null )
            return -1;
        int row = 0;
        for ( CCObject o : objects )
        {
            if ( o == object )
                return row;
            // Do another match if we constructed a PathID item, which may not have the same ref as the listener event item.
            if ( object instanceof CCNodeWithGroupInfo &&
                 o instanceof CCNodeWithGroupInfo &&
                 ((CCNodeWithGroupInfo)object).getPathid().equals( ((CCNodeWithGroupInfo)o).getPathid()) )
                    return row;
            row++;
        }
        return -1;
    }   

    /** True when part occurs in path as one or more whole "/"-separated segments. */
    private static boolean pathContains( String path, String part )
    {
        return ( "/" + path + "/" ).indexOf( "/" + part + "/" ) > -1;
    }

    public void cleanUp()
    {
        // Detaches this model from every object it registered on; the list itself is kept.
        Iterator iter = listeningToList.iterator();
        while ( iter.hasNext() )
        {
            CCObject e = (CCObject)iter.next();
            e.removeListener(this);
        }

    }   // cleanUp



    /**
     * A set search must accept the object before the base rule is consulted; without a search,
     * only the base rule applies.
     */
    public boolean shouldAdd(CCObject object) {
        if (search != null) {
            if (search.isObjectEligible(object)) {
                    return super.shouldAdd(object);
            } else {
                    return false;
            }
        }
        return super.shouldAdd(object);
    }

    /**
     * Gets the value stored at a specific location.
     * @param row - given row
     * @param col - given column
     * @return The value as an object.
     */
    public Object getValueAt(int row, int col)
    {
    	Object o= super.getValueAt(row, col);

        if ( col < 0 || col >= colTags.length )
                   return null;

		if ( row >= 0 && row < objects.length )
        {
            String colTag = colTags[col];
            // Wrapped nodes show their group path in the "id" column instead of the base value.
            if (colTag != null && colTag.equals("id"))
            {   // show the group path for nodes listed with their path
                CCObject object = objects[row];
                if ( object instanceof CCNodeWithGroupInfo )
                {
                    o = ((CCNodeWithGroupInfo)object).getPathid( );
                }
            }
            return o;
        } else
            return null;
    }   // getValueAt


    /** Returns the rows of all path entries that wrap the given node;
     *  a 0 length array if there are none
     */
    public int[] getAllRowNumbers ( CCNode object )
    {
        int rows[] = new int[0];
        if ( object == null )
            return rows;
        int row=-1;
        ArrayList rowsList = new ArrayList();

        if ( object instanceof CCNode )
        {
            // Only rows that wrap this exact node instance are returned. A plain CCNode row, as
            // built for a directly selected node, is never counted, so such a node yields an empty
            // array.
            for ( int i=0; i<objects.length && row == -1; i++ )
                if ( objects[i] instanceof CCNodeWithGroupInfo &&
                     ( (CCNodeWithGroupInfo)objects[i]).getObject() == object )
                    rowsList.add( new Integer(i));
        }

        rows = new int[rowsList.size()];
        for (int i =0; i<rowsList.size(); i++) {
        	rows[i] = ((Integer)rowsList.get(i)).intValue(); 
        }
        return rows;
    }   // getAllRowNumbers


    /** Use the parent identification knowledge to decide whether to add or not.
     *	@param event
     */
    public void eventNotify ( CCEvent event )
    {

        int selectedRow = -1;
        CCObject selectedObject = null;
        int selectedRows[] = new int[0];
        CCObject []selectedObjects = null;


        if ( table != null )
        {
                selectedRows = table.getSelectedRows();
                if (selectedRows != null )
                {
                        selectedObjects = new CCObject[selectedRows.length];
                        for ( int i=0; i<selectedRows.length; i++ )
                                selectedObjects[i] = getObject( selectedRows[i] );

                }
        }


        CCObject source = (CCObject)event.getSource();
        CCObject child  = (CCObject)event.getChild();
        int[] rows = new int[1];

        switch (event.getType())
        {
                case 1:     // attribute changed
                    	if  ( source instanceof CCNode ) {
    						sort( );
                    	
                    		// With a comparator the rows were just re-sorted and no per-row events
                    		// are fired here. Without one, each row that wraps the node is
                    		// refreshed in place.
                    		if ( comparator == null ){
                    			// Need to find out which rows were changed and to fire them
    						rows = getAllRowNumbers(((CCNode)source));
                    		for ( int i = 0; i < rows.length; i++ ) {
                    			TableModelEvent tme = new TableModelEvent (this); 
    	    					if ( rows[i] != -1 )
    	    						tme =
    	    							new TableModelEvent ( this, rows[i] );
    							fireTableChanged(tme);
    						}
    						} 
                    	}
                    
                    break;

                case 2:     // child added
                
                if ( source instanceof CCGroup && child instanceof CCNode )
                {
                        // Without flattening, only a direct child of a selected group is shown,
                        // wrapped with that group's id as its path.
                        if ( ! flatten )
                        {
                            // Filter child
                            for ( int i=0; i<currentSelection.length; i++ )
                                if ( currentSelection[i] == source )
                                {
                                    CCObject add = CCNode.createCCNodeWithGroupInfo(child, source, child.getAttributes(), source.getId());
                                    addRow(add);
                                    break;
                                }
                        }   else        // find the local path ids and add one entry per path
                        {
                            for ( int i=0; i<currentSelection.length; i++ )
		                            if  ( currentSelection[i] instanceof CCGroup )
		                            {
		                                // One entry per path from the selected group down to the
		                                // source group. An empty list adds nothing for that
		                                // selection.
		                                ArrayList pathList = ((CCGroup)currentSelection[i]).getGroupPathInfo( (CCGroup) source );
		                                Iterator iter = pathList.iterator( );
		                                while (iter.hasNext( ))
		                                {
		                                    String path = (String)iter.next();
		                                    CCObject add = CCNode.createCCNodeWithGroupInfo(child, source, child.getAttributes(), path);
		                                    addRow(add);
		                                }
		                            }	// for all view paths found
                        	// Root selected: the path is the source group id
                        	else if ( currentSelection[i] instanceof ControlCenterProxy )
                        	{
                                CCObject add = CCNode.createCCNodeWithGroupInfo(child, source, child.getAttributes(), source.getId());
                                addRow(add);
                        	}

                        }   // ad hoc for flattened views

                }   // handle add node


                // Group added?
                if ( ( source instanceof CCOrderedList ||
                       source instanceof CCGroup ) &&
                        child instanceof CCGroup && ! serverOnlyView )
                {
						// Group additions are ignored in a server-only view, since that view lists
						// only nodes.
						CCGroup addGrp = (CCGroup)child;

                        ArrayList newEntries   = new ArrayList ();

                        if ( ! flatten )
                        {
                                addObject ( addGrp, newEntries, null, null );
		                        Iterator iter = newEntries.iterator();
		                        while ( iter.hasNext() )
		                        {
		                                CCObject e = (CCObject)iter.next( );
		                                addRow(e);
		                        }
                        }   else
                        {
                            // Each new leaf node comes back wrapped with a path starting at the
                            // added group's id; the loop below maps it onto the view's paths.
                            addSubGroups( addGrp, newEntries, flatten );  // all new leaf nodes have the CCGroup as the pathid; need to map it later.

	                        for ( int i=0; i<currentSelection.length; i++ )
	                            if  ( currentSelection[i] instanceof CCGroup )
	                            {
	                                ArrayList pathList = ((CCGroup)currentSelection[i]).getGroupPathInfo( (CCGroup) child );

	                                Iterator iter = newEntries.iterator();
	                                while ( iter.hasNext() )
	                                {
	                                    // The cast holds because addSubGroups with flatten only
	                                    // reaches addGroups with a non-empty path, so every entry
	                                    // is a node wrapped with a path and no group is added in
	                                    // that mode. These intermediate wrappers never become
	                                    // rows; only their copies re-wrapped below do.
	                                    CCNodeWithGroupInfo nodeObject = (CCNodeWithGroupInfo)iter.next();
	                                    CCNode node = (CCNode)nodeObject.getObject();

	                                    Iterator iterator = pathList.iterator( );
	                                    while (iterator.hasNext( ))
	                                    {
	                                        String path = (String)iterator.next();

	                                        // One row is added per path from the selected group
	                                        // down to the added group, so a node reachable through
	                                        // two paths appears twice.
	                                        CCObject add = CCNode.createCCNodeWithGroupInfo(node, source, node.getAttributes(), path);
	                                        addRow(add);
	                                    }
	                                }
	                            }	// for all view paths found
                        }

                        // Listen to the sub-groups of the added group
                        HashMap currentFlattenedGroupsMap = new HashMap();
                        // Registers this model on the sub-groups of the added group so later
                        // additions under them arrive here; the added group itself is not
                        // registered by this call.
                        addListeners( addGrp, currentFlattenedGroupsMap);
                }	// handle add group
                break;


                case 3:     // child removed
                    if ( source instanceof CCGroup && child instanceof CCNode )
                    {
                        // Need to delete all path references to group.
                        String groupId = source.getId();
                        for ( int i=0; i<objects.length; i++ )
                        {
                            CCObject object = objects[i];
                            if ( object instanceof CCNodeWithGroupInfo )
                            {
                                CCNodeWithGroupInfo nodeObject = (CCNodeWithGroupInfo)object;
                                String path = nodeObject.getPathid( );
                                String id = nodeObject.getId();
 
                                // Rows are matched by node id, so every wrapped copy of the node
                                // is checked. In a server-only view any path matches; otherwise
                                // the row goes when the source group id is a whole segment
                                // anywhere in its path, not only as the last segment.
                                if ( child.getId().equals(id))
                                {
                                    // Multiple server views will only have a single item anyway. So don't need the pathid check
                                    if ( serverOnlyView )
                                        deleteRow ( nodeObject );
                                    else if ( pathContains( path, groupId ) )       // multi-path view.
                                        deleteRow ( nodeObject );

                                }   // id check
                            }
                        }   // iterate over all objects
                    }   else
                    {
                        // For other sources, such as the proxy, rows are deleted by node id in
                        // every location. This only happens when the view lists nodes directly or
                        // the root is selected.
                        if ( serverOnlyView || selectionParentIsRoot ) // just delete the node from all tree locations
                            for ( int i=0; i<objects.length; i++ )
                            {
                                CCObject object = objects[i];
                                if ( object instanceof CCNodeWithGroupInfo )
                                {
                                    CCNodeWithGroupInfo nodeObject = (CCNodeWithGroupInfo)object;
                                    String path = nodeObject.getPathid( );

                                    String id = nodeObject.getId();

                                    if ( child.getId().equals(id) )
                                    {
                                        deleteRow ( nodeObject );
                                    }

                                }   else if ( object instanceof CCNode )
                                {
                                    if ( child.getId().equals( object.getId()) )
                                        deleteRow( object );
                                }

                            }


                    }   // remove CCGroup or CCNode


                    // Need to delete all path references to group.
                    if ( child instanceof CCGroup  )
                    {
                        ArrayList <CCObject> childrenToRemove = new ArrayList<CCObject>();

                        boolean currentSelectionGroup = false;
                        for ( int i=0; i<currentSelection.length; i++ )
                                if ( currentSelection[i] == child )
                                {
                                    currentSelectionGroup = true;
                                    break;
                                }

                        // When the removed group is itself one of the selected objects, its rows
                        // are left in place.
                        if ( ! currentSelectionGroup )
                        {
								String pathToLook = "";
                                if (source instanceof CCGroup)
                                {
	                        	 	// Paths are built as parent id + "/" + child id. With source
	                        	 	// "A" and child "B", any row whose path contains "A/B" as
	                        	 	// whole segments, such as "X/A/B/C", is removed.
	                        	 	pathToLook = source.getId() + "/" + child.getId();
	                            }	else {
		                            pathToLook = child.getId();
	                            }

	                        	for ( int i=0; i<objects.length; i++ )
	                            {
	                                CCObject object = objects[i];
	                                if ( object instanceof CCNodeWithGroupInfo )
	                                {
	                                    CCNodeWithGroupInfo nodeObject = (CCNodeWithGroupInfo)object;
	                                    if ( pathContains( nodeObject.getPathid(), pathToLook ) )
	                                    {
	                                            deleteRow ( nodeObject );
	                                            // The wrapped node is also dropped from
	                                            // listeningToList, so cleanUp() does not detach it
	                                            // again.
	                                            nodeObject.getObject().removeListener(this);
	                                            listeningToList.remove(nodeObject.getObject());
	                                    }
	                                }	// find pathid nodeobject and test if it contains group to remove
	                            }   // recursive removal
	                        	
	                        	// remove the child group itself as well
	                        	deleteRow ( child );
	                        	child.removeListener(this);
                                listeningToList.remove(child);
                        }
                    }   // group removed
                break;

        }   // switch

    }   // eventNotify


    /**
     * @return the search
     */
    public CCSearch getSearch() {
        return search;
    }

    /**
     *
     * @param search
     *            the search condition
     */
    public void setSearch(CCSearch search) {
        this.search = search;
    }


    /**
     * @return the serverOnlyView
     */
    public boolean isServerOnlyView() {
        return serverOnlyView;
    }

}
