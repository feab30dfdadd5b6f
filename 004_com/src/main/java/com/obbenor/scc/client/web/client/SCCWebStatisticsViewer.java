package com.obbenor.scc.client.web.client;

import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SCCWebStatisticsViewer extends CCMonitor {
	protected static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
	
	public static final String TITLE = cp.getLabel("statisticsViewer.title");
	public static final String DASH = " " + cp.getLabel("dash") + " ";
	
	public SCCWebStatisticsViewer(HashMap params, CCWObject object) {
		super(params, object);
		setCaption(TITLE);
	}
	
	/**
	 * Creates the title string for statistics multi-view and dialog contexts
	 * @param criteria a list of lists, where the list first member is a string of the 
	 * criteria name. The second arg is the operator and third arg is the value
	 * @return a string indicating the criteria values
	 */
	public static String getStatViewerTitleFromCriteria(List criteria) {
		// Only 3-element criteria whose first element is "nodeId" add to the title, with '|'
		// turned into ", ", e.g. "n1|n2" gives "n1, n2". Several nodeId criteria are appended with
		// no separator between them. A non-null list always adds DASH, even when nothing follows
		// it.
		String title = TITLE;
		if (criteria != null) {
			title += DASH;
			Iterator iter = criteria.iterator();
			while (iter.hasNext()) {
				ArrayList critVals = (ArrayList) iter.next();
				if ((critVals.size() == 3) && "nodeId".equals(critVals.get(0))) {
					if (critVals.get(2).toString().length() > 0) {
						// The pipe is escaped because replaceAll takes a regex, in which a bare
						// '|' means alternation.
						title += critVals.get(2).toString().replaceAll("\\|", ", ");
					}
				}
			}
		}
		// Titles over 100 characters are cut to the first 100 plus "...", so the result is at most
		// 103 characters.
		if (title.length() > 100) {
			title = title.substring(0, 100) + "...";
		}
		return title;
	}
	/**
	 * Creates the title string for the process history view
	 * @param criteria a list of lists, where the list first member is a string of the 
	 * criteria name. The second arg is the operator and third arg is the value
	 * @return a string indicating the criteria values
	 */
	public static String getProcHistoryTitleFromCriteria(List criteria) {
		// Follows the same rules as getStatViewerTitleFromCriteria; only the base title differs.
		String title = cp.getLabel("procHistoryViewer.title");
		if (criteria != null) {
			title += DASH;
			Iterator iter = criteria.iterator();
			while (iter.hasNext()) {
				ArrayList critVals = (ArrayList) iter.next();
				if ((critVals.size() == 3) && "nodeId".equals(critVals.get(0))) {
					if (critVals.get(2).toString().length() > 0) {
						title += critVals.get(2).toString().replaceAll("\\|", ", ");
					}
				}
			}
		}
		if (title.length() > 100) {
			title = title.substring(0, 100) + "...";
		}
		return title;
	}
}
