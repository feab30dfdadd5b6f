/*
 * Saves tag mappings read from an XML document; create builds one mapping from its elements and
 * commits it, and every other adapter operation throws UnsupportedOperationException. The element
 * names are also listed as public constants, which create repeats as string literals.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.TagMapping;
import com.ibm.cc.model.generated.EventType;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.SCCException;

import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class TagMappingTableAdapter
  extends AbstractEntityTableAdapter<Document, TagMapping>
{
  Logger logger = Logger.getLogger(TagMappingTableAdapter.class.getName());
  
  public static TagMappingTableAdapter instance;
  /**
   * Element names that create reads; keep them in step with the literals used in create.
   */
  public static final String NODE_TYPE_NAME = "nodeTypeName";
  public static final String EVENT_EXPRESSION = "eventExpression";
  public static final String TAG_MAPPING = "tagMapping";
  public static final String SERVER_ID = "serverId";
  public static final String ATTRIBUTE_NAME = "attributeName";
  public static final String EVENT_VALUE = "eventValue";
  public static final String MAPPING_NAME = "mappingName";
  public static final String TAG_MAPPING_TYPE = "tagMappingType";
  public static final String TAG_VALUE = "tagValue";
  public static final String EVENT_TYPE_ID = "eventTypeId";
  
  private TagMappingTableAdapter() {}
  
  public static TagMappingTableAdapter getInstance()
  {
    if (instance == null) {
      instance = new TagMappingTableAdapter();
    }
    return instance;
  }
  
  public List<Document> findAll()
  {
    throw new UnsupportedOperationException();
  }
  
  public TagMapping findByName(String entityId)
  {
    throw new UnsupportedOperationException();
  }
  
  public void delete(String objectId)
  {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Copies attribute, event expression, event value, name, type and tag value as strings, resolves
   * event type, node type and server by lookup, and commits inside its own Tenx session.
   */
  public TagMapping create(Document tagMappingDoc)
    throws SCCException
  {
    Tenx.setUp();
    try
    {
      TagMapping tagMapping = new TagMapping();
      tagMapping.setAttribute(XMLUtil.getElementValue("attributeName", tagMappingDoc));
      tagMapping.setEventExpression(XMLUtil.getElementValue("eventExpression", tagMappingDoc));
      // The event type is resolved by key only when the element is present; when it is absent the
      // field is left unset instead of being looked up.
      if (XMLUtil.getElementValue("eventTypeId", tagMappingDoc) != null) {
        tagMapping.setEventType(EventType.findByKey(XMLUtil.getElementValue("eventTypeId", tagMappingDoc)));
      }
      tagMapping.setEventValue(XMLUtil.getElementValue("eventValue", tagMappingDoc));
      tagMapping.setName(XMLUtil.getElementValue("mappingName", tagMappingDoc));
      // The node type is resolved by code only when the element is present, following the same
      // rule as the event type.
      if (XMLUtil.getElementValue("nodeTypeName", tagMappingDoc) != null) {
        tagMapping.setServerType(NodeType.getByNodeTypeCode(XMLUtil.getElementValue("nodeTypeName", tagMappingDoc)));
      }
      // The server lookup has no presence check, so whatever getElementValue returns for a missing
      // serverId goes straight to findByName.
      tagMapping.setServer(Server.findByName(XMLUtil.getElementValue("serverId", tagMappingDoc)));
      tagMapping.setType(XMLUtil.getElementValue("tagMappingType", tagMappingDoc));
      tagMapping.setTagValue(XMLUtil.getElementValue("tagValue", tagMappingDoc));
      // The commit runs inside the session opened above; tearDown in finally runs even when a
      // lookup or the commit throws.
      tagMapping.commit();
      return tagMapping;
    }
    finally
    {
      Tenx.tearDown();
    }
  }
  
  public TagMapping update(Document sccObject)
    throws SCCException
  {
    throw new UnsupportedOperationException();
  }
}
