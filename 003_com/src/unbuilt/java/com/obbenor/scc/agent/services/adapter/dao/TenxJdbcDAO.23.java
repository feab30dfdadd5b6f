package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.generated.Server;
import com.ibm.saas.core.util.StringUtil;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {
	/**
	 * One calendar shared by every timestamp read and write, so all conversions use the same zone.
	 * It is built with no zone argument, so it takes the JVM default zone.
	 */
	private static Calendar 	UTC_CAL = new GregorianCalendar();
	
	/**
	 * Equality and hash use only the server name. In a set or map, two updates for the same name
	 * collapse into one whatever their userID or flag.
	 */
	private class ServerToUpdate {
		private com.ibm.cc.model.Server 		server;
		private Long 		userID;
		private boolean 	notifyLocalListeners;
		
		ServerToUpdate(com.ibm.cc.model.Server server, Long userID, boolean notifyLocalListeners) {
			this.server = server;
			this.userID = userID;
			this.notifyLocalListeners = notifyLocalListeners;
		}
		
		com.ibm.cc.model.Server getServer() {
			return server;
		}
		
		Long getUserID() {
			return userID;
		}

		boolean isNotifyLocalListeners() {
			return notifyLocalListeners;
		}
		
		@Override
		public String toString() {
			return "ServerToUpdate: " + server + "  NotifyLocalListeners: " + notifyLocalListeners;
		}
		
		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			
			if (!(o instanceof ServerToUpdate)) {
				return false;
			}

			ServerToUpdate other = (ServerToUpdate) o;
			if (!other.getServer().getName().equals(getServer().getName())) { return false; }
			return true;
		}
		
		@Override
		public int hashCode() {
			return getServer().getName().hashCode();
		}
	}

	private static Map<String, String>	queryMap;
	
	/**
	 * The map is built only on the first call. The isOracle value of that call decides whether the
	 * index hint appears in every later query. Keys must match the names constructQuery builds.
	 */
	private static Map<String, String> createProcessEndQueryMap(boolean isOracle) {
		if (queryMap == null) {
			queryMap = new HashMap<String, String>();
			StringBuilder sb = new StringBuilder();
			sb.append("UPDATE");
			if (isOracle) {
				sb.append(" /*+ INDEX(CC_PROCESS CC_PROCESS_IDX3) */");
			}
			// preSql ends with a space so that each suffix below can be appended directly. The
			// placeholders bind in this order: ENDED, SERVER_ID, PROC_ID, then ORIG_NODE and
			// PROC_NAME when the suffix has them.
			sb.append(" CC_PROCESS SET " + "PROC_STATUS = '" + com.ibm.cc.model.generated.Process.Status.ENDED.getCode() + "', ENDED = ?");
			sb.append(", QUEUE_NAME = NULL WHERE SERVER_ID = ? AND PROC_ID = ? ");
			String preSql = sb.toString();
			sb.setLength(0);
			queryMap.put("OSA_SERVER_ID_PROC_ID", sb.append(preSql).toString());

			sb.setLength(0);
			// A missing name must match with IS NULL, because "PROC_NAME = ?" bound to NULL
			// matches no row.
			queryMap.put("B2B_SERVER_ID_PROC_ID", sb.append(preSql).append("AND PROC_NAME IS NULL").toString());

			sb.setLength(0);
			queryMap.put("B2B_SERVER_ID_PROC_ID_PROC_NAME", sb.append(preSql).append("AND PROC_NAME = ?").toString());

			sb.setLength(0);
			queryMap.put("SERVER_ID_PROC_ID_ORIG_NODE_PROC_NAME", sb.append(preSql).append("AND ORIG_NODE = ? AND PROC_NAME = ?").toString());

			sb.setLength(0);
			queryMap.put("SERVER_ID_PROC_ID_ORIG_NODE", sb.append(preSql).append("AND ORIG_NODE = ? AND PROC_NAME IS NULL").toString());

			sb.setLength(0);
			queryMap.put("SERVER_ID_PROC_ID_PROC_NAME", sb.append(preSql).append("AND ORIG_NODE IS NULL AND PROC_NAME = ?").toString());

			sb.setLength(0);
			queryMap.put("SERVER_ID_PROC_ID", sb.append(preSql).append("AND ORIG_NODE IS NULL AND PROC_NAME IS NULL").toString());

		}

		return queryMap;
	}

	/**
	 * The value is passed through truncateStringUTF8 with columnSize before binding.
	 */
	private static final void setString(PreparedStatement stmt, int columnIndex, int columnSize, String value) throws SQLException {
		stmt.setString(columnIndex, com.obbenor.component.common.util.StringUtil.truncateStringUTF8(value, columnSize));	
	}

	private static final Date getDateFromTimestamp(ResultSet rs, int columnIndex) throws SQLException {
		Timestamp  value = getTimestamp(rs, columnIndex);
		return getDateFromTimestamp(value);
	}

	private static final Timestamp getTimestamp(ResultSet rs, int columnIndex) throws SQLException {
		Timestamp  value = rs.getTimestamp(columnIndex, UTC_CAL);
		return value;
	}

	private static final Date getDateFromTimestamp(ResultSet rs, String columnLabel) throws SQLException {
		Timestamp  value = getTimestamp(rs, columnLabel);
		return getDateFromTimestamp(value);
	}

	private static final Date getDateFromTimestamp(Timestamp value) {
		Date d = null;
		if (value != null) {
			d = new Date(value.getTime());
		}
		return d;
	}

	private static final Timestamp getTimestamp(ResultSet rs, String columnLabel) throws SQLException {
		Timestamp  value = rs.getTimestamp(columnLabel, UTC_CAL);
		return value;
	}

	/**
	 * Binds the current time.
	 */
	private static final Timestamp setTimestamp(PreparedStatement stmt, int columnIndex) throws SQLException {
		return setTimestamp(stmt, columnIndex, Long.valueOf(System.currentTimeMillis()));
	}

	private static final Timestamp setTimestamp(PreparedStatement stmt, int columnIndex, Date date) throws SQLException {
		Timestamp ts = null;
		if (date == null) {
			stmt.setNull(columnIndex, Types.TIMESTAMP);
		} else {
			ts = new Timestamp(date.getTime());
			stmt.setTimestamp(columnIndex, ts, UTC_CAL);
		}
		return ts;
	}
	
	private static final Timestamp setTimestamp(PreparedStatement stmt, int columnIndex, Long time) throws SQLException {
		Timestamp ts = null;
		if (time == null) {
			stmt.setNull(columnIndex, Types.TIMESTAMP);
		} else {
			ts = new Timestamp(time.longValue());
			stmt.setTimestamp(columnIndex, ts, UTC_CAL);
		}
		return ts;
	}

	/**
	 * "1" gives true, any other non-null string gives false, and SQL NULL gives null.
	 */
	private static final Boolean getBooleanFromString(ResultSet rs, int columnIndex) throws SQLException {
		Boolean value = null;
		String bool = rs.getString(columnIndex);
		if (bool != null) {
			value = "1".equals(bool) ? true : false;
		}
		return value;
	}

	/**
	 * 1 gives true, any other number gives false, and SQL NULL gives null.
	 */
	private static final Boolean getBooleanFromInteger(ResultSet rs, int columnIndex) throws SQLException {
		Boolean value = null;
		Integer bool = getInteger(rs, columnIndex);
		if (bool != null) {
			value = bool.intValue() == 1 ? true : false;
		}
		return value;
	}

	/**
	 * Stored as INTEGER 1/0. A null value is written as SQL NULL, not 0.
	 */
	private static final void setBoolean(PreparedStatement stmt, int columnIndex, Boolean value) throws SQLException {
		if (value == null) {
			stmt.setNull(columnIndex, Types.INTEGER);
		} else {
			setInt(stmt, columnIndex, value.booleanValue() ? 1 : 0);
		}
	}

	/**
	 * Same "1"/"0" encoding that getBooleanFromString reads back. A null value gives null.
	 */
	private static final String getBooleanString(Boolean value) {
		String bool = null;
		if (value != null) {
			bool = value.booleanValue() ? "1" : "0";
		}
		return bool;
	}

	private static final void setInt(PreparedStatement stmt, int columnIndex, Integer value) throws SQLException {
		if (value == null) {
			stmt.setNull(columnIndex, Types.INTEGER);
		} else {
			stmt.setInt(columnIndex, value);
		}
	}

	private static final void setLong(PreparedStatement stmt, int columnIndex, Long value) throws SQLException {
		if (value == null) {
			stmt.setNull(columnIndex, Types.BIGINT);
		} else {
			stmt.setLong(columnIndex, value);
		}
	}
	
	/**
	 * The Integer is widened to long and bound as BIGINT.
	 */
	private static final void setLong(PreparedStatement stmt, int columnIndex, Integer value) throws SQLException {
		if (value == null) {
			stmt.setNull(columnIndex, Types.BIGINT);
		} else {
			stmt.setLong(columnIndex, value.intValue());
		}
	}

	private static final Long getLong(ResultSet rs, int columnIndex) throws SQLException {
		Long value = null;
		// need to use object to prevent NPE
		Number number = (Number) rs.getObject(columnIndex);
		if (number != null) {
			value = number.longValue();
		}
		return value;
	}
	
	private static final Long getLong(ResultSet rs, String columnLabel) throws SQLException {
		Long value = null;
		// need to use object to prevent NPE
		Number number = (Number) rs.getObject(columnLabel);
		if (number != null) {
			value = number.longValue();
		}
		return value;
	}

	private static final Integer getInteger(ResultSet rs, int columnIndex) throws SQLException {
		Integer value = null;
		// need to use object to prevent NPE
		Number number = (Number) rs.getObject(columnIndex);
		if (number != null) {
			// intValue narrows the number, so values outside int range do not keep their
			// magnitude.
			value = number.intValue();
		}
		return value;
	}

	private static final Integer getInteger(ResultSet rs, String columnLabel) throws SQLException {
		Integer value = null;
		// need to use object to prevent NPE
		Number number = (Number) rs.getObject(columnLabel);
		if (number != null) {
			value = number.intValue();
		}
		return value;
	}

	/**
	 * Returns a queryMap key and its bind values in placeholder order. For example, a non-B2B,
	 * non-OSA node with both origNode and procName gives "SERVER_ID_PROC_ID_ORIG_NODE_PROC_NAME"
	 * and [ended, serverId, procId, origNode, procName]. OSA nodes ignore origNode and procName.
	 * B2B nodes ignore origNode.
	 */
	private QueryAndParms constructQuery(String nodeType, long serverId, String procId, String origNode, String procName, Date ended) {
		List<Object> parms = new ArrayList<Object>(4);
		parms.add(ended);
		parms.add(serverId);
		parms.add(procId);
		
		StringBuilder sql = new StringBuilder();
		if (NodeType.isB2BiNodeType(nodeType)) {
			sql.append("B2B_SERVER_ID_PROC_ID");
			if (procName != null) {
				parms.add(procName);
				sql.append("_PROC_NAME");
			}
		} else if (NodeType.isOSANodeType(nodeType)){
			sql.append("OSA_SERVER_ID_PROC_ID");
		} else {
			sql.append("SERVER_ID_PROC_ID");
			if (origNode != null) {
				parms.add(origNode);
				sql.append("_ORIG_NODE");
			}
			if (procName != null) {
				parms.add(procName);
				sql.append("_PROC_NAME"); 
			}
		}

		return new QueryAndParms(sql.toString(), parms);
	}

	/**
	 * The three values are measured together. Once their combined length is 435 or more, each
	 * value is cut to 145 (3 × 145 = 435). For example, lengths 300 + 100 + 50 = 450 each become
	 * at most 145, while 200 + 100 + 50 = 350 stays untouched. A null value is appended as "null"
	 * and so counts as 4 characters.
	 */
	private final OrigNodeProcIdProcName limitSize(String origNode, String procId, String processName) {
		StringBuilder sb = new StringBuilder();
		sb.append(procId).append(processName).append(origNode);
		if (sb.toString().length() >= 435) {
			origNode = com.obbenor.component.common.util.StringUtil.truncateStringUTF8(origNode, 145);
			procId = com.obbenor.component.common.util.StringUtil.truncateStringUTF8(procId, 145);
			processName = com.obbenor.component.common.util.StringUtil.truncateStringUTF8(processName, 145);
		}

		return new OrigNodeProcIdProcName(origNode, procId, processName);
	}
	
	private class OrigNodeProcIdProcName {
		private String origNode;
		private String procId;
		private String procName;
		
		OrigNodeProcIdProcName(String origNode, String procId, String procName) {
			this.origNode = origNode;
			this.procId = procId;
			this.procName = procName;
		}
		
		public String getOrigNode() {
			return origNode;
		}

		public String getProcId() {
			return procId;
		}

		public String getProcName() {
			return procName;
		}


	}
	
	private class QueryAndParms {
		private String query;
		private List<Object> parms = new ArrayList<Object>(4);
		
		QueryAndParms(String query, List<Object> parms) {
			this.query = query;
			this.parms = parms;
		}
		
		String getQuery() {
			return query;
		}
		
		List<Object> getParms() {
			return parms;
		}
		
		public String toString() {
			return "Query: " + query + "  Parms: " + parms;
		}
	}
}
