package com.obbenor.scc.agent.services.node;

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

/**
 * Class StatRecXmlMarshaler translates a SQL Resultset to an XML. It caches a
 * StatRecXmlMarshaler per query string so the result set metadata is only
 * processed once per query.
 * 
 */
public class StatRecXmlMarshaler {
	/**
	 * Keyed only by query text and never emptied. The first call for a query fixes its column
	 * list, so one query string must always return the same columns.
	 */
	private static Map queryCache = new HashMap();// mapping between query and
													// marshaler
	private int dbColumns = 0;// number of columns
	private ArrayList dbElements = null;// column names
	private ArrayList dbElementTypes = null;// column data type

	/**
	 * 
	 * @param queryString
	 * @param rsmd
	 * @return Look up the query in the cache (used to avoid processing metadata
	 *         for every record).
	 * @throws NodeServiceException
	 */
	public static StatRecXmlMarshaler lookupForQuery(String queryString,
			ResultSetMetaData rsmd) throws NodeServiceException {
		// rsmd is read only on a cache miss; on a hit it is ignored.
		StatRecXmlMarshaler result = (StatRecXmlMarshaler) queryCache
				.get(queryString);
		if (result == null) {
			result = new StatRecXmlMarshaler(rsmd);
			queryCache.put(queryString, result);
		}
		return result;
	}

	/**
	 * Private constructor so that we return cached object from factory method
	 * 
	 * @param rsmd
	 */
	private StatRecXmlMarshaler(ResultSetMetaData rsmd)
			throws NodeServiceException {
		initializeDbInfo(rsmd);
	}

	/**
	 * 
	 * @param rs
	 * @return Convert the resulset to the output xml
	 * @throws NodeServiceException 
	 */
	public String createXMLStatRecord(ResultSet rs, String rootElemName) throws NodeServiceException
			{
		Document statRecord = XMLUtil.createDomDocument();
		Element root = statRecord.createElement(rootElemName);
		statRecord.appendChild(root);
		// JDBC columns are 1-based and the name list is 0-based. Each column becomes one child
		// element named after the column, holding its value as text.
		for (int i = 1; i <= dbColumns; i++) {
			try {
				Element element = statRecord.createElement((String) dbElements
						.get(i - 1));
				Text text = statRecord.createTextNode(rs.getString(i));
				element.appendChild(text);
				root.appendChild(element);
			} catch (Exception ex) {
				throw new NodeServiceException(new EngineMessage(
						"CNCD041E"), ex);
			}
		}
		String xml = null;
		try {
			xml = XMLUtil.documentToString(statRecord);
		} catch (IOException ex) {
			//strip invalid characters
			NodeList nodes = root.getChildNodes();
			int len = nodes.getLength();
			for(int i=0; i<len; i++) {
				Node node = nodes.item(i);
				Node child = node.getFirstChild();
				String value = child.getNodeValue();
				child.setNodeValue(XMLUtil.stripNonValidXMLCharacters(value));
			}
			try {
				xml = XMLUtil.documentToString(statRecord);
			} catch (IOException e) {
				throw new NodeServiceException(new EngineMessage(
						"CNCD042E"), ex);
			}
		}
		return xml;
	}

	/**
	 * Initialize the meta data information for the query;
	 * 
	 * @param rsmd
	 * @throws NodeServiceException
	 */
	private void initializeDbInfo(ResultSetMetaData rsmd) throws NodeServiceException
			 {
		try {
			// A query with zero columns yields an empty root element.
			dbColumns = rsmd.getColumnCount();
			dbElements = new ArrayList(dbColumns);
			dbElementTypes = new ArrayList(dbColumns);
			for (int i = 1; i <= dbColumns; i++) {
				dbElements.add(rsmd.getColumnName(i));
				dbElementTypes.add(new Integer(rsmd.getColumnType(i)));
			}
		} catch (SQLException sqle) {
			throw new NodeServiceException(new EngineMessage(
					"CNCD040E"), sqle);
		}
	}

}
