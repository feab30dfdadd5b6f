package com.ibm.cc.model;

import com.ibm.tenx.db.PersistenceSession;

import java.util.List;
import java.util.Properties;

/** One Java system property of a server, as the server last reported it. */
public class ServerProperty extends com.ibm.cc.model.generated.ServerProperty {

	public ServerProperty() {
	}

	public static boolean anyPropertyChanged(Properties last, Properties current) {
		return !last.equals(current);
	}

	/** Stores the properties of a server: changed ones are updated, new ones added, missing ones removed. */
	public static void updateJREProperties(long serverId, Properties properties) {
		PersistenceSession ps = PersistenceSession.currentSession();
		List<ServerProperty> stored = select().where(SERVER.isEqualTo(serverId)).execute();
		Properties left = (Properties) properties.clone();
		for (ServerProperty p : stored) {
			String value = left.getProperty(p.getName());
			if (value == null) {
				ps.delete(p);
			} else if (!value.equals(p.getValue())) {
				p.setValue(value);
				ps.saveOrUpdate(p);
			}
			left.remove(p.getName());
		}
		for (String name : left.stringPropertyNames()) {
			ServerProperty p = newInstance();
			p.setReferenceKey(SERVER, serverId);
			p.setName(name);
			p.setValue(left.getProperty(name));
			ps.saveOrUpdate(p);
		}
		ps.commit();
	}
}
