/*
 * Decides which alert and node objects of an ordered list belong in this table, based on the
 * nodes, node types, process or service-level groups passed to the constructor. The constructor
 * sorts those objects into a node array, a type set and an optional process. It then registers the
 * model as a listener on the list and loads the list's current objects. shouldAdd and shouldAdd1
 * then test each object, either by node key against the collected nodes or, in type mode, by node
 * type. shouldAdd1 also tries SLC group matching through shouldAddForSlcs, which uses the shared
 * nodes array and the ControlCenterProxy instance.
 */
package com.obbenor.scc.client.gui.models;

import com.obbenor.component.common.WCRegexTransformer;
import com.obbenor.component.slc.group.WildcardProperty;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class OrderedListTableModel extends CCSortTableModel
{
  private CCObject[] nodes;
  private CCProcess process = null;
  private String cdNodeType = "CD";
  private String ceNodeType = "CE";
  private String nodeType = "";
  /**
   * Used only as a set of type ids; the values are empty strings. In type mode, the presence of
   * "CC" accepts every object.
   */
  private Map nodeTypes = new HashMap();

  /**
   * Becomes true once a type group or the proxy itself is among the constructor objects, and
   * switches both filters to type-based matching.
   */
  private boolean typeModel = false;
  private CCOrderedList ccOrderedList;
  private ControlCenterProxy cc = ControlCenterProxy.getInstance();  
  private boolean isRootModel = false;

  public OrderedListTableModel(CCOrderedList _ccOrderedList, CCObject[] _nodes)
  {
    super("table." + _ccOrderedList.getId());
    this.typeModel = false;
    this.ccOrderedList = _ccOrderedList;
    _ccOrderedList.addListener(this);
    ArrayList nodeList = new ArrayList();
    for (int i = 0; i < _nodes.length; ++i)
    {
      CCObject object = _nodes[i];
      if (object instanceof CCGroup)
      {
        CCGroup group = (CCGroup)object;
        // Groups with ids CC, CD, CE, GIS or FTP also register their id as a node type, with GIS
        // stored as SI. Their member nodes are still added to the node list below. nodeType keeps
        // only the last such id, while nodeTypes collects all of them.
        if (group.getId().equals("CC") || group.getId().equals("CD") ||group.getId().equals("CE") || group.getId().equals("GIS") || group.getId().equals("FTP") )
        {
          nodeType = group.getId();
          if(nodeType != null && nodeType.equals("GIS"))
          	nodeType = "SI";
          nodeTypes.put(nodeType, "");
          typeModel = true;
        }
        CCNode[] grpNodes = group.getNodes();
        for (int j = 0; j < grpNodes.length; ++j)
          nodeList.add(grpNodes[j]);
      }
      else if(object instanceof ControlCenterProxy){
    	        nodeType = object.getType();
    	        nodeTypes.put(nodeType, "");
    	        typeModel = true;
    	        this.isRootModel = true;
      }
      else if (object instanceof CCNode)
      {
        nodeList.add(object);
      }
      else if (object instanceof CCProcess)
      {
        this.process = (CCProcess)object;
      }
    }
    // Objects of any other kind are ignored. Passing the empty array lets toArray return a
    // correctly typed CCNode array.
    nodes = (CCNode[])nodeList.toArray(CCNode.EMPTY_NODE_ARRAY);
    setObjectList(_ccOrderedList.getObjectArray());
 }

  @Override
  public boolean shouldAdd(CCObject object)
  {
	  
    boolean shouldAdd = false;
    if (typeModel == false)
    {
      if (object instanceof CCAlert)
        ((CCAlert)object).getAttribute("eventType");

      String objKey=null;
      if (object instanceof CCAlert)
        objKey=((CCAlert)object).getNodeKey();
      else
        objKey= object.getKey();
      
    	// A blank node key rejects the object before the process check, so such an alert is
    	// dropped even if the process contains it.
    	if (objKey == null || objKey.trim().equals(""))
        return false;
    	 
      for (int i = 0; i < nodes.length; ++i)
      {
    	  // Keys are compared case-insensitively, so node key "node1" matches a node keyed
    	  // "NODE1".
    	  if(objKey.equalsIgnoreCase(nodes[i].getKey())){
    		  shouldAdd=true;
    		  break;
    	  }  	 
      }
      
      // An alert the process contains is accepted even when no node key matched.
      if (object instanceof CCAlert && process != null)
      {
        CCAlert alert = (CCAlert)object;
        if (process.contains(alert))
          return true;
      }
          
      return shouldAdd;
    }
    else
    {
    	String nType =null;
    	if (object instanceof CCAlert)
    	{
            nType = ((CCAlert)object).getAttribute("nodeType");
            // GIS is mapped to SI so that it matches the type stored by the constructor.
            if(nType != null && nType.equals("GIS"))
            	nType = "SI";
    	}
        else
            nType = object.getKey();
        
        // A "CC" type accepts every object, including those with no type at all.
        if (nodeTypes.containsKey("CC"))
        	return true;
        	
       if (nType != null && nType.length() > 0 && (nodeTypes.containsKey(nType)))
       return true;
       else
        return shouldAdd;
    	
    }
  }
  
  public boolean shouldAdd1(CCObject object)
  {
    boolean shouldAdd = false;
    if (typeModel == false)
    {
      if (object instanceof CCAlert)
        ((CCAlert)object).getAttribute("eventType");

      String objKey=null;
      if (object instanceof CCAlert)
        objKey=((CCAlert)object).getNodeKey();
      else
        objKey= object.getKey();
      
      // When the node key is blank, the alert's nodeType attribute is used as the key instead.
      if((objKey == null )|| objKey.trim().equals(""))
      	objKey = ((CCAlert)object).getAttribute("nodeType");
      if (objKey == null)
        return false;
    	 
      for (int i = 0; i < nodes.length; ++i)
      {
    	  if(objKey.equalsIgnoreCase(nodes[i].getKey())){
    		  shouldAdd=true;
    		  break;
    	  }  	 
      }

      if (object instanceof CCAlert && process != null)
      {
        CCAlert alert = (CCAlert)object;
        if (process.contains(alert))
          return true;
      }
          
      return shouldAdd;
    }
    else
    {
    	String nType =null;
    	if (object instanceof CCAlert)
            nType = ((CCAlert)object).getAttribute("nodeType");
        else
            nType = object.getKey();
       
   // Alerts of type UNKNOWN, and workflow or milestone alerts, are tried against SLC groups first.
   // If that fails, they fall through to plain type membership. Unlike shouldAdd, there is no GIS
   // to SI mapping here, and "CC" is not treated as a wildcard.
   if((object instanceof CCAlert) && (nType != null) && (nType.trim().equalsIgnoreCase("UNKNOWN") || ((CCAlert)object).isWorkflowOrMilestoneAlert() == true)){
	   shouldAdd = shouldAddForSlcs(object);
	   if(shouldAdd)
		        return true;
   }
       
       if (nType == null)
       	return false;
       
         if (nType != null && nodeTypes.containsKey(nType))
           shouldAdd = true;
        
           return shouldAdd;
         
    	
    }
  }

  private boolean shouldAddForSlcs(CCObject object)
  {
    boolean shouldAdd = false;
    String nodeIdExp = ((CCAlert)object).getAttribute("nodeId");
    CCAlert alert = null;
    boolean isSla = ((CCAlert)object).isSla();
    alert = (CCAlert)object;

    // Only SLA alerts can match here; every other alert yields false. Activity type WF or M
    // selects workflow groups, and anything else selects standard or wildcard groups.
    if( isSla ){
        String groupId = alert.getSlaGroupShortId();
        String activityType = alert.getAttribute("activityType");
        if( (activityType!=null && activityType.equals("WF")) || (activityType!=null && activityType.equals("M"))){
        	shouldAdd = shouldAddForWorkflowSlcs( groupId );
        }else{
        	shouldAdd = shouldAddForStandardAndWildCardSlcs( object, nodeIdExp, groupId );
        }

    }

    return shouldAdd;
  }


private boolean shouldAddForWorkflowSlcs(String groupId)
{
	boolean shouldAdd = false;
	CCObject group = cc.getWorkflowSlcGroup(groupId);
	if( group == null )
		return false;

	CCWorkflowSlcGroup wfSlcGroup = null;
	CCGroup serverGroup = null;

	if( group instanceof CCWorkflowSlcGroup ){
		wfSlcGroup = (CCWorkflowSlcGroup)group;

		Set serverGroupsSet = wfSlcGroup.getServerGroups();

       if( serverGroupsSet != null ){
     	Iterator it = serverGroupsSet.iterator();
		
		while( it.hasNext() ){
			String serverGroupsString = (String)it.next();
			// Each set entry is a pipe-separated list of group ids; for example, "A|B" checks
			// group A, then group B. Ids with no known group are skipped.
			String serverGroupsArray[] = serverGroupsString.split( "\\|" );
			for( int i=0; i<serverGroupsArray.length; i++ ){
			   serverGroup = cc.getGroup(serverGroupsArray[i]); 

				for( int j=0; serverGroup!=null && j<nodes.length; j++ )
					if( serverGroup.containsNode(nodes[j].getId()) ){
						return true;
					}
			}		
		}

       }
       
       // This point is reached only when no server group contained one of the model's nodes.
       Set serversSet = wfSlcGroup.getServers();

       if( serversSet != null ){
     	Iterator it = serversSet.iterator();
	
		while( it.hasNext() ){
			WildcardProperty wcProperty = (WildcardProperty)it.next();
			String serverRegEx = wcProperty.getRegex();
			
			// find() accepts a partial match, so the regex "web" matches the node id "web01".
			Pattern submitterPattern = Pattern.compile(serverRegEx) ;
		
			// Match against the node id, not the key.
			for (int i = 0; i < nodes.length; ++i)
			{
				if( nodes[i] instanceof  CCNode ){
					String id = ((CCNode)nodes[i]).getId();
				
					if( submitterPattern.matcher(id).find() ){
						return true;
					}
				}
			}
		}

       }

	}

	return shouldAdd;
}

  private boolean shouldAddForStandardAndWildCardSlcs(CCObject object, String nodeIdExp, String groupId)
{
    boolean shouldAdd = false;
    String nodeRegex = nodeIdExp;
    CCObject group = cc.getSlaGroup(groupId);

	if( group == null ){
		// A standard SLA group is tried first, then a wildcard group. For a wildcard group whose
		// nodeRegex attribute is absent or "false", the node id expression is converted with
		// WCRegexTransformer before it is compiled.
		group = cc.getSlaWildCardGroup(groupId);
		String isRegexStr = null;
		if( group == null )
			return false;
		else
			isRegexStr = group!=null ? group.getAttribute("nodeRegex") : null;
		if( group!=null && (isRegexStr==null || isRegexStr.equals("false")) ){
			nodeRegex = WCRegexTransformer.transform(nodeIdExp);
		}
	}
	
	Pattern submitterPattern = null;
	// An invalid pattern leaves submitterPattern null. That skips both regex checks but still lets
	// the server-group check below accept the alert.
	try{
		submitterPattern =  Pattern.compile(nodeRegex) ;
	}catch(Exception ex){}
	
	// Match against the node id, not the key.
	for (int i = 0; i < nodes.length; ++i)
	{
		if( submitterPattern != null && nodes[i] instanceof  CCNode ){
			shouldAdd = submitterPattern.matcher( ((CCNode)nodes[i]).getId() ).find();
			if( shouldAdd )
				return true;
		}
	}
	
	// Next, the alert's own serverGroups attribute is checked: any member node whose id equals a
	// model node id, ignoring case, accepts the alert.
	String groupIds[] = object.getAttributeArray("serverGroups", "serverGroup");
	for(int i=0; i<groupIds.length; i++){
		String gId = groupIds[i];
		CCGroup g = cc.getGroup(gId);
		if( g instanceof CCGroup ){
			CCNode[] ns = g.getNodesM();
			for( int j=0; j<ns.length; j++ ){
				CCNode n = ns[j]; 	
		
				for( int k=0; k<nodes.length; k++ ){		
					if( n instanceof CCNode && nodes[k].getId().equalsIgnoreCase(n.getId()) )
						return true;
				}
			}
		}
	}

	// Only in node mode with a process is the process's node id tried last against the same
	// pattern.
	if( !typeModel && process != null && submitterPattern != null ){
		shouldAdd = submitterPattern.matcher( process.getNode().getId() ).find();
		if( shouldAdd )
			return true;
	}

	return shouldAdd;
}

  public CCOrderedList getCcOrderedList()
  {
    return this.ccOrderedList;
  }

	@Override
	public CCObject[] getObjects() {
		// Returns the inherited array itself, so changes made by the caller affect the model.
		return objects;
	}
	public boolean isRootModel () {
		return isRootModel;
	}
}
