package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.proxy.CCConfig;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.TableModelEvent;

/**
 * Initializes the table model used to store search data.
  */
public class CCSearchTableModel extends CCSortTableModel
{

  /** Member variable for the search criteria that objects must match. */
  private CCSearch search;
  /**
   * When true and no search is set, shouldAdd admits only objects with no "servers" attribute or
   * whose comma-separated "servers" entries each equal one of nodes.
   */
  private boolean isServerRestricted;
  /** Member variable for the names of the nodes that the system is currently restricted to. */
  private String[] nodes;
  /**
   * Constructor for the CCSearchTableModel that takes the table name as a parameter.
   * 
   * @param tableName the name of the table.
   */
  public CCSearchTableModel(String tableName)
  {
    super(tableName);
  }

  /**
   * Constructor for the CCSearchTableModel that takes the OrderedList object as a parameter.
   * 
   * @param tableName the name of the table.
   * @param orderedList the ordered list in which the objects will be obtained
   */
  public CCSearchTableModel(String tableName, CCOrderedList orderedList)
  {
    super(tableName, orderedList);
  }

  public void clear()
  {
    // Every row is dropped. Listeners hear of it only while bNotifications is on.
    objects = new CCObject[0];
    if(bNotifications)
      fireTableChanged(new TableModelEvent(this));
  }

  /**
   * Determines whether or not the object should be added to the model.
   * 
   * @param object the object to be considered for inclusion in the model.
   * @return true if the object should be possibly added.
   */
  @Override
  public boolean shouldAdd(CCObject object)
    {

      // A search takes precedence, so the server restriction and the duplicate-configuration check
      // are never applied with it.
      if (search != null)
    {
      if (search.isObjectEligible(object))
        return super.shouldAdd(object);
      else
        return false;
    }
    // nodes must already be set by filterServers. An object with no "servers" attribute is admitted;
    // otherwise each comma-separated entry must match a node ignoring case. super.shouldAdd is not
    // consulted here.
    if (search == null && isServerRestricted())
    {
      String serverValue = object.getAttribute("servers");
      if (serverValue == null)
        return true;
      for (String aServer : serverValue.split(","))
      {
        boolean found = false;
        for (int i=0; i<nodes.length;i++)
        {
          if (nodes[i].equalsIgnoreCase(aServer))
            found = true;
        }
        if (!found)
          return false;
      }
      return true;
    }
    // Skip configurations whose id is already in the table
    if (search == null && bNotifications && object instanceof CCConfig
        && objects != null && objects.length > 0)
    {
      // This is a linear scan over every row. Ids are compared ignoring case.
      for (int i = 0; i < objects.length; i++)
      {
        
        if (objects[i] instanceof CCConfig)
        {
          String key = objects[i].getId();
          
          if (object.getId().equalsIgnoreCase(key)) return false;
        }
      }
    }
    return super.shouldAdd(object);
  }

  public CCSearch getSearch()
  {
    return search;
  }

  public void setSearch(CCSearch search)
  {
    this.search = search;
  }
  public void filterServers(String[] servers)
  {
    List<CCObject> filteredList = new ArrayList<CCObject>();
    // These servers are kept as nodes for the later checks in shouldAdd.
    this.nodes = servers;

    if(objects.length >0)
       {

             // Create a Set to store all authorized servers
             Set<String> authorizedServers = new HashSet<String>();

             // Fill Set with authorized servers
             for (String authorizedServer : servers)
                { 
		  authorizedServers.add(authorizedServer);
	        } 
                  // Loop over all objects in the table to filter out
	          // those whose servers columns are non empty and 
	          // reference servers that are not authorized. 

                  for (CCObject ccObject : objects)
                  {

                    boolean okayToShow = true;
		    String serverValue = ccObject.getAttribute("servers");

		    // An object with no "servers" attribute is always kept. Otherwise each comma-separated
		    // entry must be in servers exactly, with no trimming and with case respected. Example
		    // with servers {"A","B"}: "A,B" is kept, while "A,C" and "A, B" are dropped.
		    String[] serverData = serverValue==null?null:serverValue.split(",");
		    if (serverData!=null)
		    {
                      for (String aServer:serverData)
		      {
		        if (!authorizedServers.contains(aServer)) 
		         {
	                   okayToShow = false;
                           break;
	                 }	     
		      }
		    }

		    if(okayToShow)
		          {
		           filteredList.add(ccObject);
		          }
                    }
                  

          }

     if(filteredList.size() >0) { 
    		   // Passing an empty array makes toArray allocate one of the right size.
    		   this.objects =  filteredList.toArray(CCObject.EMPTY_OBJECT_ARRAY);
            }
      else
            { 
	      this.objects = CCObject.EMPTY_OBJECT_ARRAY;
            }

        }
  /**
   * Sets a boolean value as to whether we filter by nodes or not 
   *
   */

  public void setisServerRestricted(boolean isRestricted)
  {
    // This affects only later shouldAdd calls; rows already present are not filtered again.
    this.isServerRestricted = isRestricted;
  }
  

  public boolean isServerRestricted()
  {
    return this.isServerRestricted;
  }
}
