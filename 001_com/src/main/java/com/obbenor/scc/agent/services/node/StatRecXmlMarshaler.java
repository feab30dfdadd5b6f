/*
 * Turns a JDBC result row into an XML string: a root element with the caller's name holds one
 * child element per column, whose text is the column's string value. Column count and names are
 * read from the metadata once per query text and cached by lookupForQuery, as in the map-based
 * marshaller. A column named XML_STRING is instead parsed as XML and its nested nodes are copied
 * as flat name and text elements. Serialization that fails is retried once after stripping
 * non-valid XML characters.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class StatRecXmlMarshaler
{
  private static  Map queryCache = new HashMap();

  private int dbColumns = 0;
  private ArrayList dbElements = null;
  private ArrayList dbElementTypes = null;

  public static StatRecXmlMarshaler lookupForQuery(String queryString, ResultSetMetaData rsmd)  throws NodeServiceException
  {
    StatRecXmlMarshaler result = (StatRecXmlMarshaler)queryCache.get(queryString);
    if (result == null) {
      result = new StatRecXmlMarshaler(rsmd);
      queryCache.put(queryString,result);
    }
    return result;
  }

  private StatRecXmlMarshaler(ResultSetMetaData rsmd) throws NodeServiceException
  {
    this.initializeDbInfo(rsmd);
  }

  public String createXMLStatRecord(ResultSet rs, String rootElemName)
      throws NodeServiceException
  {
    // A fresh DOM is built per row, so calls on a cached instance share only the column lists
    // filled at construction.
    Document statRecord = XMLUtil.createDomDocument();
    Element root = statRecord.createElement(rootElemName);
    statRecord.appendChild(root);

    for (int i = 1; i <= dbColumns; i++)
    {
      try
      {
        // The XML_STRING column holds an XML document whose top-level children become elements of the record
        if(((String)dbElements.get(i - 1)).equals("XML_STRING"))
        {
          String x = rs.getString(i);
          Document xml = XMLUtil.getDocument(x, true);
          NodeList nl = xml.getChildNodes();
          // Steps into the first child node of the parsed document and walks its children, so for
          // <event><SJID>JOB28511</SJID></event> the record gains an SJID element with text
          // JOB28511; deeper nesting is lost because getTextContent flattens it to text.
          nl = nl.item(0).getChildNodes();
          for (int ii=0; ii < nl.getLength(); ii++) {
              Node n = nl.item(ii);
              String name = n.getNodeName();
              String value = n.getTextContent();
          Element element = statRecord.createElement(name);
          Text text = statRecord.createTextNode(value);
          element.appendChild(text);
          root.appendChild(element);

          }

        }
        else{
          // Element names come straight from column names, so a column name that is not a valid
          // XML name makes createElement fail and the record is rejected.
          Element element = statRecord.createElement((String) dbElements.get(i - 1));
          Text text = statRecord.createTextNode(rs.getString(i));
          element.appendChild(text);
          root.appendChild(element);
        }
      }
      catch (Exception ex)
      {
        // Any failure on a column, including parsing XML_STRING, aborts the whole record with
        // CNCD041E.
        throw new NodeServiceException(new EngineMessage("CNCD041E"), ex);
      }
    }

    String xml = null;
    try
    {
      xml = XMLUtil.documentToString(statRecord);
    }
    catch (IOException ex)
    {
      // strip non-valid XML in data elements
      NodeList nodes = root.getChildNodes();
      // Each child's first node is taken as its text node; the cleaned value is written back in
      // place before serializing again.
      int len = nodes.getLength();

      for (int i = 0; i < len; i++)
      {
        Node node1 = nodes.item(i);
        Node child = node1.getFirstChild();
        String value = child.getNodeValue();
        child.setNodeValue(XMLUtil.stripNonValidXMLCharacters(value));
      }

      try
      {
        xml = XMLUtil.documentToString(statRecord);
      }
      catch (IOException ex2)
      {
        throw new NodeServiceException(new EngineMessage("CNCD042E"), ex);
      }
    }

    return xml;
  }

  private void initializeDbInfo(ResultSetMetaData rsmd) throws NodeServiceException
  {
    try
    {
      dbColumns = rsmd.getColumnCount();

      dbElements = new ArrayList(dbColumns);
      dbElementTypes = new ArrayList(dbColumns);

      for (int i = 1; i <= dbColumns; i++)
      {
        dbElements.add(rsmd.getColumnName(i));
        dbElementTypes.add(new Integer(rsmd.getColumnType(i)));
      }
    }
    catch (SQLException sqle)
    {
      throw new NodeServiceException(new EngineMessage("CNCD040E"), sqle);
    }

}
    /**
     * @param args
     */
    public static void main(String[] args)
    {
        try
        {
        	// Parses a sample event and prints each child's name and text, the same walk the
        	// XML_STRING branch performs, for example "SJID JOB28511".
        	Document xml = XMLUtil.getDocument("<event>" + 
        			"<localNode>P</localNode>" +
        			"<nodeName>BUH</nodeName>" + 
        			"<SJID>JOB28511</SJID>" + 
        			"<CPUS>105</CPUS>" + 
        			"<SJOB>TPYLA2A</SJOB>" +
        			"<direction>inBound</direction>" +
        			"</event>", true);
        	NodeList nl = xml.getChildNodes();
            nl = nl.item(0).getChildNodes();
            for (int i=0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                String name = n.getNodeName();
                String value = n.getTextContent();
                System.out.println(name + " " + value);
            }
        }
        catch (ComponentException e)
        {
            e.printStackTrace();
        }

    }
}
