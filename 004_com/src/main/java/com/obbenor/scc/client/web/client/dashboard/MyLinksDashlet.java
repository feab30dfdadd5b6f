/*
 * Dashlet showing an empty label followed by a column of three outbound links, each opening in a
 * new window.
 */
package com.obbenor.scc.client.web.client.dashboard;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;

/**
 * Dashboard definition for Dashboard of SCC DashBoard.
 *
 */
public class MyLinksDashlet extends AbstractDashlet {

	public MyLinksDashlet(String title)  {
		
		super(title);
		init();
	}
	
		
	  /**
	   * Called once from the constructor. Each link gets a fixed 4em height so the entries are
	   * evenly spaced, and the vertical panel is then handed to addVisualization.
	   */
	  public void init() {
		  Label  lbl;
		 
		  lbl = new Label();
		  
		  HTML  link0 = new HTML("<font SIZE=\"4\"><a href='http://www.vendor.example' target=\"_blank\">Vendor Home</a></font>");
		  HTML  link1 = new HTML("<font SIZE=\"4\"><a href='https://support.vendor.example/login.jsp' target=\"_blank\">Vendor Customer Support</a></font>");
		  HTML  link2 = new HTML("<font SIZE=\"4\"><a href='http://apps.vendor.example:9090/ServiceforceViewer/' target=\"_blank\">Sales Force</a></font>");
		  
		  VerticalPanel panel1 = new VerticalPanel();
		  
		  panel1.add(lbl);
		  
		  link0.setHeight("4em");
		  link1.setHeight("4em");
		  link2.setHeight("4em");
		  panel1.add(link0);
		  panel1.add(link1);
		  panel1.add(link2);

	     addVisualization(panel1);
	     
	  }
	  
		
	 
	/**
	 * There is nothing to reload, since the links are fixed text.
	 */
	public void refresh() {
		
	}
	
}
