/*
 * Dashlet with only a title and a refresh that does nothing.
 */
package com.obbenor.scc.client.web.client.dashboard;

public class TestDashlet extends AbstractDashlet {

	public TestDashlet(String title)  {
		super(title);
	}

	@Override
	public void refresh() {
		
	}
}
