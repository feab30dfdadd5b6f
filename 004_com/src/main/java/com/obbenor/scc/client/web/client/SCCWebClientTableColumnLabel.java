/*
 * Subclasses the GWT Label without adding any members, so it behaves exactly like Label.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.Label;

public class SCCWebClientTableColumnLabel extends Label 
{
}
