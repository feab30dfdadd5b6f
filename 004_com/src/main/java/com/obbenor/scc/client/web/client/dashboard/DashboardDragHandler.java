package com.obbenor.scc.client.web.client.dashboard;

import com.allen_sauer.gwt.dnd.client.DragHandlerAdapter;

/**
 * The drag handler that the dashboard registers with both of its drag controllers. A moved dashlet
 * keeps its place in the container's refresh list, so a drag needs no further work.
 */
public class DashboardDragHandler extends DragHandlerAdapter {
}
