/*
 * Button that carries an arbitrary value beside its label; getStringValue throws
 * ClassCastException when that value is not a String.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;

public class SCCWebParamButton extends Button {
	private Object value;
	public SCCWebParamButton(Object value, String html, ClickListener listener) {
		super(html, listener);
		this.value = value;
	}
	public String getStringValue() {
		return (String)value;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
}
