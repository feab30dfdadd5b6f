// Stand-in for the tenx framework's persistent user role (IBM, not served by any registry): the entity base
// that the product's own role extends; its authorizations (permission path to value) are kept as
// properties text in one attribute of the subclass.
package com.ibm.tenx.app.admin.user.model;

import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

public abstract class Role extends Entity {

	protected Role(EntityDefinition definition) {
		super(definition);
	}

	public abstract String getAuthorizations();

	public abstract void setAuthorizations(String authorizations);

	private Properties auths() {
		Properties p = new Properties();
		if (getAuthorizations() != null) {
			try {
				p.load(new StringReader(getAuthorizations()));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return p;
	}

	/** The value of one authorization, or null. */
	public String getAuth(String key) {
		return auths().getProperty(key);
	}

	public void setAuth(String key, String value) {
		Properties p = auths();
		if (value == null) {
			p.remove(key);
		} else {
			p.setProperty(key, value);
		}
		StringWriter w = new StringWriter();
		try {
			p.store(w, null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		setAuthorizations(w.toString());
	}
}
