package com.obbenor.scc.client.web.client.data;

/**
 * An alert as the web client shows it: its attributes are the alert's columns.
 */
public class CCWAlert extends CCWObject {

}
