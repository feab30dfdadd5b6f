package com.obbenor.CAMAAA;

import com.cognos.CAM_AAA.authentication.IAccount;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A user of this namespace, with the SCC settings that reports read as custom properties.
 */
public class Account extends UiClass implements IAccount {
	private String userName;
	private Locale productLocale;
	private Locale contentLocale;
	private final Map<String, String> customProperties = new HashMap<String, String>();

	public Account(String objectID) {
		super(objectID);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Locale getProductLocale() {
		return productLocale;
	}

	public void setProductLocale(Locale productLocale) {
		this.productLocale = productLocale;
	}

	public Locale getContentLocale() {
		return contentLocale;
	}

	public void setContentLocale(Locale contentLocale) {
		this.contentLocale = contentLocale;
	}

	public void addCustomProperty(String name, String value) {
		customProperties.put(name, value);
	}
}
