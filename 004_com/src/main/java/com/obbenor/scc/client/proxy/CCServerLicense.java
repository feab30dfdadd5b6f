/*
 * Exposes a ServerLicense to the client as a map of attributes read through JavaBeans
 * introspection. The constructor introspects the license class and copies each readable property
 * into the attribute map. It then adds platform, expiry date and version count, and caches the key
 * last. getKey, getId and getPreferredId each join a license id with a form of the version, using
 * a hyphen.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.agent.services.node.license.ServerLicense;
import com.obbenor.scc.client.gui.util.LicenseKeyUtils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * A simple class used for returning server license info
 * 
 * 
 */
public class CCServerLicense extends CCObject {

	public static final String ID_DELIM = "-";
	private ServerLicense license = null;
	protected BeanInfo bean = null;
	protected PropertyDescriptor[] properties = null;
	protected MethodDescriptor[] methods = null;
	protected String CC_GIF = "icon.CC";

	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

	public CCServerLicense(ServerLicense license) {
		super(null, new HashMap());
		this.license = license;
		try {
			// If introspection fails, the attributes stay empty and the extra parameters are
			// skipped; the key is still computed.
			this.bean = Introspector.getBeanInfo(license.getClass());
			this.properties = bean.getPropertyDescriptors();
			this.methods = bean.getMethodDescriptors();

			this.objectToMap();
			setExtraParams();
		} catch (IntrospectionException ex) {
		}

		// Computed last, after the attributes it reads are filled.
		this.key = getKey();

	}

	private void setExtraParams() {
		try {
			// Any parsing failure leaves _platform and _licenseExpiryDate unset.
			String licenseText = this.getText();
			// the platform and expiry date can only be read from the license text
			if (licenseText != null) {
				String platforms = LicenseKeyUtils.getLicenseOs(licenseText);
				setAttribute("_platform", platforms);

				String expire = LicenseKeyUtils.getLicenseExpirationDate(licenseText);
				setAttribute("_licenseExpiryDate", expire);
			}
		} catch (Exception ex) {
		}
		try {
			// Asks the control center proxy how many versions this license id has; on CCException
			// the attribute stays unset.
			int numVersions = cc.getLicensesVersions(getLicenseId());
			this.setAttribute("_numberVersions", String.valueOf(numVersions));
		} catch (CCException ex1) {
		}
	}

	/**
	 * Go through methods and create map of property, value for each getter method.
	 * 
	 * 
	 */

	protected void objectToMap() {
		if (license != null) {
			try {
				Method method = null;
				for (int i = 0; i < properties.length; i++) {
					for (int j = 0; j < methods.length; j++) {
						// Matches getName or isName ignoring case and takes the first match.
						// Introspector also reports the class property, so the result of getClass
						// is stored under "class".
						if (methods[j].getName().equalsIgnoreCase("get" + properties[i].getName())) {
							method = methods[j].getMethod();
							break;
						} else if (methods[j].getName().equalsIgnoreCase("is" + properties[i].getName())) {
							method = methods[j].getMethod();
							break;
						}
					}
					try {
						if (method != null) {
							this.attributes.put(properties[i].getName(), method.invoke(license, (Object[]) null));
						}
					} catch (InvocationTargetException ex1) {
						ex1.printStackTrace();
					} catch (IllegalArgumentException ex1) {
						ex1.printStackTrace();
					} catch (IllegalAccessException ex1) {
						ex1.printStackTrace();
					}
					// Reset so that a property without a getter is not given the previous
					// property's method.
					method = null;
				}
			} catch (SecurityException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * uniquely identify a license by its id + version
	 * 
	 */
	@Override
	public String getKey() {
		// E.g. licenseId 42 and licenseVersion 3 give "42-3".
		return this.getAttribute("licenseId") + ID_DELIM + this.getAttribute("licenseVersion");
	}

	@Override
	public String getId() {
		// Uses the id and version attributes, not licenseId and licenseVersion.
		return this.getAttribute("id") + ID_DELIM + getVersion();
	}

	public String getFormattedVersionStr() {
		String _version = this.getVersion();
		String version = LicenseKeyUtils.formatStringDate(_version);
		return version;
	}

	public String getText() {
		return this.getAttribute("text");
	}

	public String getLicenseId() {
		return this.getAttribute("id");
	}

	@Override
	public String getVersion() {
		return this.getAttribute("version");
	}

	public String getPreferredId() {
		return getLicenseId() + ID_DELIM + this.getPreferredTime("version");
	}

}
