package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.Composite;

/**
 * Base class for all components in SI.
 */
public class SCCWebComponent extends Composite {

	static SCCWebComponent comp = null;
	
	/**
	 * init() runs inside this constructor, so a subclass override executes before that subclass's
	 * own field initializers.
	 */
	protected SCCWebComponent() {
		super();
		init();
	}
	
	public static SCCWebComponent getInstance(){
		if (comp ==  null)
			comp = new SCCWebComponent();
		return comp;
	}
	
	/**
	 * Implemented by all subclass of SCCWebComponent.
	 * Abstracts all the options to be provided by a comp.
	 */
	
	public void init(){
	}
	
}
