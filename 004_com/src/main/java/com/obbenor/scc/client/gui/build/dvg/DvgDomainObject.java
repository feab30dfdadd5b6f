/*
 * Holds a DVG's name, description and criteria list, and derives sets of the servers and server
 * groups named by those criteria. setCriterias, which the three-argument constructor also uses,
 * rebuilds both sets from each CriteriaDomainObject, so entries repeated across criteria appear
 * once. The no-argument constructor leaves both sets null until setCriterias is called.
 * getGroupDef builds XML from the name, description and criteria through CCDvgUtil.buildDvgXML,
 * and toString returns that XML or the exception's text.
 */
package com.obbenor.scc.client.gui.build.dvg;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCDvgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DvgDomainObject
{
  private static final Logger logger = Logger.Factory.getLogger(DvgDomainObject.class);
 
  /**
   * Elements are cast to CriteriaDomainObject when the sets are rebuilt.
   */
  protected List criterias;
  protected String name;
  protected String description;
  protected String match;
  protected Set serverGroups;
  protected Set servers;
  
  public DvgDomainObject(String theName, String theDesc, List theCriterias)
  {
    setName(theName);
    setDescription(theDesc);
    setCriterias(theCriterias);
  }

  public DvgDomainObject()
  {
  }
  
  public Set getServerGroups()
  {
    return serverGroups;
  }

  public Set getServers()
  {
    return servers;
  }

  public List getCriterias()
  {
    return criterias;
  }

  public String getGroupDef() throws ComponentException
  {
    return CCDvgUtil.buildDvgXML(name, description, criterias);
  }

  @Override
  public String toString()
  {
    try
    {
      return getGroupDef();
    } catch (ComponentException ex)
    {
      return ex.toString();
    }
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setCriterias(List criterias)
  {
    this.criterias = criterias;
    setServerGroupsAndServers(criterias);
  }

  /**
   * Fresh sets are created on each call, so entries from the previous list are dropped, and a null
   * list yields two empty sets. Criteria with servers [a, b] and [b, c] give {a, b, c}.
   */
  private void setServerGroupsAndServers(List criterias)
  {
    serverGroups = new HashSet();
    servers = new HashSet();

    if (criterias != null)
    {
      Iterator criteriaIter = criterias.iterator();
      while (criteriaIter.hasNext())
      {
        CriteriaDomainObject co = (CriteriaDomainObject) criteriaIter.next();

        // These locals hide the fields of the same names; addServers and addServerGroups write
        // into the fields.
        List servers = co.getServerList();
        List serverGroups = co.getServerGroupList();

        if ((serverGroups != null) && (serverGroups.size() > 0))
        {
          addServerGroups(serverGroups);
        }
        if ((servers != null) && (servers.size() > 0))
        {
          addServers(servers);
        }
      }
    }
  }

  private void addServerGroups(List servers)
  {
    Object[] theServerGroups = servers.toArray();
    serverGroups.addAll(new ArrayList(Arrays.asList(theServerGroups)));
  }

  private void addServers(List serverList)
  {
    Object[] theServers = serverList.toArray();
    servers.addAll(new ArrayList(Arrays.asList(theServers)));
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

}
