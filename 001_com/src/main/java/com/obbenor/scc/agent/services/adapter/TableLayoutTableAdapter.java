/*
 * Saves per-user table layouts read from an XML document; create is the only supported operation,
 * and every other adapter method throws UnsupportedOperationException.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.TableLayout;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.SCCException;

import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class TableLayoutTableAdapter
  extends AbstractEntityTableAdapter<Document, TableLayout>
{
  Logger logger = Logger.getLogger(TableLayoutTableAdapter.class.getName());
  
  /**
   * getInstance fills this lazily, and with the private constructor it is the only way to obtain
   * an adapter.
   */
  public static TableLayoutTableAdapter instance;
  
  private TableLayoutTableAdapter() {}
  
  public static TableLayoutTableAdapter getInstance()
  {
    if (instance == null) {
      instance = new TableLayoutTableAdapter();
    }
    return instance;
  }
  
  public List<Document> findAll()
  {
    throw new UnsupportedOperationException();
  }
  
  public TableLayout findByName(String entityId)
  {
    throw new UnsupportedOperationException();
  }
  
  public void delete(String objectId)
  {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Reads the user, templateName and columnList element values from the document, resolves the
   * user by username and commits the new layout in its own Tenx session; tearDown runs in finally
   * even when the lookup or commit throws.
   */
  public TableLayout create(Document layoutDoc)
    throws SCCException
  {
    Tenx.setUp();
    try
    {
      TableLayout tableLayout = new TableLayout();
      String userName = XMLUtil.getElementValue("user", layoutDoc);
      tableLayout.setUserId(ControlCenterUser.findByUsername(userName));
      tableLayout.setTemplateName(XMLUtil.getElementValue("templateName", layoutDoc));
      tableLayout.setColumnsList(XMLUtil.getElementValue("columnList", layoutDoc));
      tableLayout.commit();
      return tableLayout;
    }
    
    finally
    {
      Tenx.tearDown();
    }
  }
  
  public TableLayout update(Document sccObject)
    throws SCCException
  {
    throw new UnsupportedOperationException();
  }
}
