// Stand-in for the tenx persistence framework's unit of work (IBM, not served by any registry): one per
// thread; saveOrUpdate and delete are queued and written as INSERT/UPDATE/DELETE in one transaction on commit.
package com.ibm.tenx.db;

import com.ibm.saas.core.exception.BaseException;
import com.ibm.tenx.db.identity.DefaultIdentityGenerator;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;
import com.ibm.tenx.db.metadata.Relation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersistenceSession {

	private static final ThreadLocal<PersistenceSession> CURRENT = new ThreadLocal<PersistenceSession>();

	/** Pending work: entity to true for save, false for delete (by object identity, as keys change on insert). */
	private final Map<Entity, Boolean> pending = new IdentityHashMap<Entity, Boolean>();
	/** The pending entities in call order. */
	private final List<Entity> order = new ArrayList<Entity>();

	public static PersistenceSession currentSession() {
		PersistenceSession s = CURRENT.get();
		if (s == null) {
			s = newInstance();
		}
		return s;
	}

	/** Starts a new session for this thread, dropping the unwritten work of the last one. */
	public static PersistenceSession newInstance() {
		PersistenceSession s = new PersistenceSession();
		CURRENT.set(s);
		return s;
	}

	/** Forgets this thread's session. */
	public static void clearLast() {
		CURRENT.remove();
	}

	/** Queues the entity to be written; one already queued for deletion stays so. */
	public void saveOrUpdate(Entity entity) {
		if (pending.putIfAbsent(entity, Boolean.TRUE) == null) {
			order.add(entity);
		}
	}

	public void delete(Entity entity) {
		if (pending.put(entity, Boolean.FALSE) == null) {
			order.add(entity);
		}
	}

	public void rollback() {
		pending.clear();
		order.clear();
	}

	public void close() {
		rollback();
		if (CURRENT.get() == this) {
			CURRENT.remove();
		}
	}

	public void commit() {
		if (pending.isEmpty()) {
			return;
		}
		List<Map.Entry<Entity, Boolean>> work = new ArrayList<Map.Entry<Entity, Boolean>>();
		for (Entity e : order) {
			work.add(new java.util.AbstractMap.SimpleEntry<Entity, Boolean>(e, pending.get(e)));
		}
		try (Connection c = Sql.connect()) {
			boolean auto = c.getAutoCommit();
			c.setAutoCommit(false);
			try {
				Set<Entity> done = Collections.newSetFromMap(new IdentityHashMap<Entity, Boolean>());
				for (Map.Entry<Entity, Boolean> w : work) {
					if (w.getValue()) {
						write(c, w.getKey(), done);
					} else if (!w.getKey().isNew()) {
						List<Object> params = new ArrayList<Object>();
						params.add(w.getKey().getIdentity());
						EntityDefinition d = w.getKey().getDefinition();
						run(c, "DELETE FROM " + d.getTableName() + " WHERE " + d.getKeyAttribute().getColumnName() + " = ?", params);
					}
				}
				c.commit();
			} catch (SQLException | RuntimeException e) {
				c.rollback();
				throw e;
			} finally {
				c.setAutoCommit(auto);
			}
		} catch (SQLException e) {
			throw new PersistenceException("commit failed: " + e.getMessage(), e);
		}
		for (Map.Entry<Entity, Boolean> w : work) {
			if (w.getValue()) {
				markStored(w.getKey(), Collections.newSetFromMap(new IdentityHashMap<Entity, Boolean>()));
			} else {
				w.getKey().removed();
			}
		}
		rollback();
	}

	/** Writes an entity, first the new entities it refers to; the written ones are collected in done. */
	private static void write(Connection c, Entity e, Set<Entity> done) throws SQLException {
		if (!done.add(e)) {
			return;
		}
		EntityDefinition d = e.getDefinition();
		for (Attribute a : d.getAttributes()) {
			Entity ref = a.isReference() ? e.getReferenceEntity(a) : null;
			if (ref != null && ref.isNew()) {
				write(c, ref, done);
			}
		}
		for (Relation r : e.getModifiedRelations()) {
			for (Entity t : e.getRelated(r)) {
				if (t.isNew()) {
					write(c, t, done);
				}
			}
		}
		Attribute key = d.getKeyAttribute();
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		if (e.isNew()) {
			if (e.getIdentity() == null) {
				try {
					new DefaultIdentityGenerator().assignIdentity(e);
				} catch (BaseException x) {
					throw new PersistenceException("no key for " + e, x);
				}
			}
			StringBuilder values = new StringBuilder();
			for (Attribute a : d.getAttributes()) {
				Object v = a.isReference() ? e.getReferenceKey(a) : e.getValue(a);
				if (v != null) {
					sql.append(params.isEmpty() ? "" : ", ").append(a.getColumnName());
					values.append(params.isEmpty() ? "?" : ", ?");
					params.add(Attribute.toSql(v));
				}
			}
			run(c, "INSERT INTO " + d.getTableName() + " (" + sql + ") VALUES (" + values + ")", params);
		} else if (!e.getModifiedAttributes().isEmpty()) {
			for (Attribute a : e.getModifiedAttributes()) {
				Object v = a.isReference() ? e.getReferenceKey(a) : e.getValue(a);
				sql.append(params.isEmpty() ? "" : ", ").append(a.getColumnName()).append(" = ?");
				params.add(Attribute.toSql(v));
			}
			params.add(e.getIdentity());
			run(c, "UPDATE " + d.getTableName() + " SET " + sql + " WHERE " + key.getColumnName() + " = ?", params);
		}
		for (Relation r : e.getModifiedRelations()) {
			List<Object> owner = new ArrayList<Object>();
			owner.add(e.getIdentity());
			run(c, "DELETE FROM " + r.getLinkTable() + " WHERE " + r.getOwnerColumn() + " = ?", owner);
			for (Entity t : e.getRelated(r)) {
				List<Object> link = new ArrayList<Object>(owner);
				link.add(t.getIdentity());
				run(c, "INSERT INTO " + r.getLinkTable() + " (" + r.getOwnerColumn() + ", " + r.getTargetColumn() + ") VALUES (?, ?)", link);
			}
		}
		// the stored entities read through this one, whose changes since are written too (an action's e-mail template
		// and its recipients when an action is updated)
		for (Entity t : e.getLoadedEntities()) {
			if (t != null && !t.isNew()) {
				write(c, t, done);
			}
		}
	}

	private static void markStored(Entity e, Set<Entity> seen) {
		if (!seen.add(e)) {
			return;
		}
		for (Attribute a : e.getDefinition().getAttributes()) {
			Entity ref = a.isReference() ? e.getReferenceEntity(a) : null;
			if (ref != null && ref.isNew()) {
				markStored(ref, seen);
			}
		}
		for (Relation r : e.getModifiedRelations()) {
			for (Entity t : e.getRelated(r)) {
				if (t.isNew()) {
					markStored(t, seen);
				}
			}
		}
		for (Entity t : e.getLoadedEntities()) {
			if (t != null && !t.isNew()) {
				markStored(t, seen);
			}
		}
		e.stored();
	}

	private static void run(Connection c, String sql, List<Object> params) throws SQLException {
		try (PreparedStatement ps = Sql.prepare(c, sql, params)) {
			ps.executeUpdate();
		}
	}
}
