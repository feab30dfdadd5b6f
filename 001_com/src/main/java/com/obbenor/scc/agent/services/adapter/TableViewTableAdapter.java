/*
 * Saves table views read from an XML document; only create is implemented, and the find, delete
 * and update methods throw UnsupportedOperationException.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.TableView;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.SCCException;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class TableViewTableAdapter
  extends AbstractEntityTableAdapter<Document, TableView>
{
  Logger logger = Logger.getLogger(TableViewTableAdapter.class.getName());
  
  public static TableViewTableAdapter instance;
  /**
   * These constants name the XML elements that create reads, but create passes the same strings as
   * literals, so a renamed element must be changed in both places.
   */
  public static final String NODE_TYPE_NAME = "nodeTypeName";
  public static final String NAME_KEY = "nameKey";
  public static final String ATTRIBUTES_TO_DISPLAY = "attributesToDisplay";
  public static final String VIEW_TYPE = "viewType";
  
  private TableViewTableAdapter() {}
  
  public static TableViewTableAdapter getInstance()
  {
    if (instance == null) {
      instance = new TableViewTableAdapter();
    }
    return instance;
  }
  
  public List<Document> findAll()
  {
    throw new UnsupportedOperationException();
  }
  
  public TableView findByName(String entityId)
  {
    throw new UnsupportedOperationException();
  }
  
  public void delete(String objectId)
  {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Resolves nodeTypeName to a NodeType by its code, copies nameKey, attributesToDisplay and
   * viewType as plain strings, stamps the current time as the creation date and commits, all
   * inside its own Tenx session that is torn down in finally.
   */
  public TableView create(Document viewDoc)
    throws SCCException
  {
    Tenx.setUp();
    try
    {
      TableView tableView = new TableView();
      tableView.setServerType(NodeType.getByNodeTypeCode(XMLUtil.getElementValue("nodeTypeName", viewDoc)));
      tableView.setNameKey(XMLUtil.getElementValue("nameKey", viewDoc));
      tableView.setAttributesToDisplay(XMLUtil.getElementValue("attributesToDisplay", viewDoc));
      tableView.setType(XMLUtil.getElementValue("viewType", viewDoc));
      tableView.setCreationDate(new Date());
      tableView.commit();
      return tableView;
    }
    finally
    {
      Tenx.tearDown();
    }
  }
  
  public TableView update(Document sccObject)
    throws SCCException
  {
    throw new UnsupportedOperationException();
  }
}
