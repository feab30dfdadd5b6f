/*
 * Minimal action that goes through the base authorization step and then always returns the result
 * name success.
 */
package com.custom;

import com.obbenor.ui.web.framework.context.SCUIContext;

public class CustomCallJSP extends CustomAction{
	
	private static final long serialVersionUID = 9089429070391634407L;

	@Override
	protected String onExecute(SCUIContext uiContext) {
		return "success";
	}
	

}
