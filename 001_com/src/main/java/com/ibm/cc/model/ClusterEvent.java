package com.ibm.cc.model;

import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.PersistenceSession;
import com.ibm.tenx.db.metadata.EntityDefinition;
import com.ibm.tenx.db.metadata.MetadataManager;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.xml.sax.InputSource;

/**
 * A change that one server of the cluster tells the others about. Its data is one XML element whose
 * attributes name the changed entity (entityType, entityId, entityName) and the action.
 */
public class ClusterEvent extends com.ibm.cc.model.generated.ClusterEvent {

	/** What happened to the changed entity. */
	public enum Action {
		INSERTED, UPDATED, DELETED
	}

	private static final ThreadLocal<ClusterEvent> s_current = new ThreadLocal<ClusterEvent>();

	private Map<String, String> _data;

	public ClusterEvent() {
	}

	/** The event being handled on this thread, or null. */
	public static ClusterEvent currentEvent() {
		return s_current.get();
	}

	public static void setCurrent(ClusterEvent event) {
		s_current.set(event);
	}

	public static void clearCurrent() {
		s_current.remove();
	}

	/** A configuration-changed event for an entity, saved in the current persistence session. */
	public static ClusterEvent configurationChanged(Entity entity, Action action) {
		return configurationChanged(entity, action, Server.getInstance(), null);
	}

	public static ClusterEvent configurationChanged(Entity entity, Action action, Server source, Cluster cluster) {
		return configurationChanged(entity, action, source, cluster, null);
	}

	static ClusterEvent configurationChanged(Entity entity, Action action, Server source, Cluster cluster, Map<String, String> more) {
		String name = entity.getDefinition().declaresAttribute("name")
				? (String) entity.getValue(entity.getDefinition().getAttribute("name")) : null;
		ClusterEvent e = newInstance();
		e.setType(Type.CONFIGURATION_CHANGED);
		e.setBroadcastType(BroadcastType.BROADCAST);
		e.setCreationDate(new Date());
		e.setSource(source);
		if (cluster != null) {
			e.setCluster(cluster);
		} else {
			e.setReferenceKey(CLUSTER, Cluster.getInstanceId());
		}
		e.setData(data(entity.getDefinition().getName(), entity.getKey(), name, action.name(), more));
		PersistenceSession.currentSession().saveOrUpdate(e);
		return e;
	}

	public static ClusterEvent serverUpdated(String serverName, Long serverId) {
		return serverChanged(serverName, serverId, Action.UPDATED, Type.CONFIGURATION_CHANGED);
	}

	public static ClusterEvent serverInserted(String serverName, Long serverId) {
		return serverChanged(serverName, serverId, Action.INSERTED, Type.CONFIGURATION_CHANGED);
	}

	public static ClusterEvent serverReassigned(String serverName, Long serverId) {
		return serverChanged(serverName, serverId, Action.UPDATED, Type.SERVER_REASSIGNED);
	}

	public static ClusterEvent serverReassigned(Server server) {
		return serverReassigned(server.getName(), server.getId());
	}

	private static ClusterEvent serverChanged(String serverName, Long serverId, Action action, Type type) {
		ClusterEvent e = newInstance();
		e.setType(type);
		e.setBroadcastType(BroadcastType.BROADCAST);
		e.setCreationDate(new Date());
		e.setReferenceKey(SOURCE, Server.getInstanceId());
		e.setReferenceKey(CLUSTER, Cluster.getInstanceId());
		e.setData(data("Server", String.valueOf(serverId), serverName, action.name(), null));
		PersistenceSession.currentSession().saveOrUpdate(e);
		return e;
	}

	/** Writes a configuration-changed event through the caller's connection. */
	public static void notifyConfigurationChanged(Connection con, String entityType, String key, String entityName, Action action,
			Map<String, String> additionalAttributes) throws SQLException {
		ClusterEvent e = newInstance();
		try {
			new com.ibm.tenx.db.identity.DefaultIdentityGenerator().assignIdentity(e);
		} catch (com.ibm.saas.core.exception.BaseException x) {
			throw new SQLException(x);
		}
		String sql = "INSERT INTO " + DEFINITION.getTableName() + " (" + ID.getColumnName() + ", " + BROADCAST_TYPE.getColumnName() + ", "
				+ CLUSTER.getColumnName() + ", " + CREATION_DATE.getColumnName() + ", " + DATA.getColumnName() + ", " + TYPE.getColumnName()
				+ ", " + SOURCE.getColumnName() + ") VALUES (?, ?, ?, ?, ?, ?, ?)";
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setObject(1, e.getIdentity());
			ps.setString(2, BroadcastType.BROADCAST.getCode());
			ps.setObject(3, Cluster.getInstanceId());
			ps.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			ps.setString(5, data(entityType, key, entityName, action.name(), additionalAttributes));
			ps.setString(6, Type.CONFIGURATION_CHANGED.getCode());
			ps.setObject(7, Server.getInstanceId());
			ps.executeUpdate();
		}
	}

	private static String data(String entityType, String entityId, String entityName, String action, Map<String, String> more) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data ");
		attr(sb, "action", action == null ? null : action.toLowerCase());
		attr(sb, "entityId", entityId);
		attr(sb, "entityName", entityName);
		attr(sb, "entityType", entityType);
		if (more != null) {
			for (Map.Entry<String, String> m : more.entrySet()) {
				attr(sb, m.getKey(), m.getValue());
			}
		}
		return sb.append("/>").toString();
	}

	private static void attr(StringBuilder sb, String name, String value) {
		if (value != null) {
			sb.append(name).append("=\"").append(value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\" ");
		}
	}

	@Override
	public void setData(String data) {
		super.setData(data);
		_data = null;
	}

	/** One attribute of this event's data, or null. */
	public String getData(String key) {
		if (_data == null) {
			_data = new LinkedHashMap<String, String>();
			if (getData() != null) {
				try {
					NamedNodeMap attrs = DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new InputSource(new StringReader(getData()))).getDocumentElement().getAttributes();
					for (int i = 0; i < attrs.getLength(); i++) {
						_data.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
					}
				} catch (Exception e) {
					throw new IllegalStateException("Unreadable cluster event data: " + getData(), e);
				}
			}
		}
		return _data.get(key);
	}

	public String getChangedEntityAttr(String key) {
		return getData(key);
	}

	public EntityDefinition getChangedEntityDefinition() {
		String type = getData("entityType");
		return type == null ? null : MetadataManager.getInstance().getEntityDefinition(type);
	}

	public String getChangedEntityName() {
		return getData("entityName");
	}

	public String getChangedEntityId() {
		return getData("entityId");
	}

	/** The changed entity as it is stored now, or null when it is gone. */
	public Entity getChangedEntity() {
		EntityDefinition d = getChangedEntityDefinition();
		String id = getData("entityId");
		if (d == null || id == null) {
			return null;
		}
		return Entity.findByKey(d, d.getKeyAttribute().getType() == String.class ? id : (Object) Long.valueOf(id));
	}

	public boolean isInsert() {
		return "inserted".equals(getData("action"));
	}

	public boolean isUpdate() {
		return "updated".equals(getData("action"));
	}

	public boolean isDelete() {
		return "deleted".equals(getData("action"));
	}

	/** True when this server sent the event. */
	public boolean isLocallyOriginated() {
		Object source = getReferenceKey(SOURCE);
		return source != null && source.equals(Server.getInstanceId());
	}

	/** True when a web client sent the event. */
	public boolean isSourceWebClient() {
		Server source = getSource();
		return source != null && source.getType() != null
				&& source.getType().getId().intValue() == com.obbenor.scc.agent.server.ServerManager.NodeType.WEB_CLIENT.getId();
	}
}
