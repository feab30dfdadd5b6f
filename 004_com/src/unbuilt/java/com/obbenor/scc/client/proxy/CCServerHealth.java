/*
 * Keeps a health view of one node in attributes that refresh whenever that node reports a change.
 * The constructor copies the node's id into id and _nodeName and registers itself as the node's
 * listener. eventNotify then recomputes status and broadcasts an event to this object's own
 * listeners. setStatus derives high, medium and low alert counts, filtered by data visibility
 * groups, only once counting is enabled, and always refreshes the OS version and license fields
 * from the node. Process counts are read live from the node, and the watermark setters store "0"
 * as an empty attribute.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.DateTimePreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Health view of a single node.
 * 
 * 
 */
public class CCServerHealth extends CCObject implements CCListener {

	DateTimePreference pref = DateTimePreference.getInstance();

	/**
	 * Also passed to super; kept typed as CCNode for hasAlerts, getProcesses and getLicense.
	 */
	protected CCNode parent; // status depends on the health of a node.
	private String execProcesses;
	private String nonExecProcesses;
	private String maxExecutingProcs;
	private String mepOccurrences;
	private String mepLastOccurence;
	private String D2S_FORMAT_STRING = "EEE, d MMM yyyy HH:mm:ss a";
	private SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);

	// resources import for day translation.
	private static ResourcesFactory rf = ResourcesFactory.getInstance();
	private static final String days = rf.getMessageString("tagName.days");
	boolean enableAlertsCount = false;

	/**
	 * Constructor.
	 * 
	 */
	public CCServerHealth(CCNode _parent, Map _values) {
		super(_parent, _values);
		parent = _parent;
		setAttribute("id", parent.getId());

		// _nodeName holds the same value as id.
		setAttribute("_nodeName", parent.getId());
		// Registration makes eventNotify run on each change the node reports.
		parent.addListener(this);
	}

	/*
	 * Optionally enables alert counting, then refreshes the status.
	 */
	protected void setStatus(CCObject child, boolean setEnabled) {

		// Only switches counting on; false keeps the current setting.
		if( setEnabled ){
			setEnableAlertsCount(true);
		}	
		setStatus(child);
	}

	protected void setStatus(CCObject child) {
		if ( isEnableAlertsCount() ) {
			// set alert amount
			if (!parent.hasAlerts()) {
				this.setAttribute("_alertH", "0");
				this.setAttribute("_alertM", "0");
				this.setAttribute("_alertL", "0");
			} else {
				// A change reported for a process leaves the previous alert counts in place.
				if (!(child instanceof CCProcess)) {
					int h = 0, m = 0, l = 0;
	
					boolean isDvgRestricted = false;
					String[] tempDvgs = null;
					CCUser user = ControlCenterProxy.getInstance().getUser();
					// Without a user, every group id from the proxy is used and the view is
					// treated as unrestricted.
					if (user == null) {
						tempDvgs = ControlCenterProxy.getInstance().getDvgIds();
					} else {
						tempDvgs = user.getDataVisibilityGroupIds();
						isDvgRestricted = user.isDvgRestricted();
					}
	
					String[] dvgs = null;
					if (tempDvgs != null) {
						// A leading null entry lets an unrestricted view also count alerts that
						// have no group.
						if (!isDvgRestricted) { // not dvg restricted, so add
												// the null dvg
							dvgs = new String[tempDvgs.length + 1];
							dvgs[0] = null;
							for (int ii = 0; ii < tempDvgs.length; ii++) {
								dvgs[ii + 1] = tempDvgs[ii];
							}
						} else {
							dvgs = tempDvgs;
						}
					}
	
					HashMap alertMap = parent.getAlertsFromAlertMap();
					Iterator it = alertMap.keySet().iterator();
					while (it.hasNext()) {
						String mapKey = (String) it.next();
	
						// now check the dvg group
						String[] temp = mapKey.split("_");
						boolean hasDvgAuth = false;
	
						// now find if we have dvg authority; an alert without a group has "null" as
						// its third key part, which the null entry matches
						for (int i = 0; dvgs != null && i < dvgs.length; i++) {
							// A key must split on underscore into exactly three parts, and the
							// third is compared with each group. String.valueOf turns the null
							// entry into "null". E.g. with groups [null, "g1"], "a_b_g1" and
							// "a_b_null" count, but "a_b_g2" does not.
							if (temp.length == 3 && temp[2].equals(String.valueOf(dvgs[i]))) {
								hasDvgAuth = true;
								break;
							}
						}
	
						if (hasDvgAuth) {
							String severity = (String) alertMap.get(mapKey);
							// Severity 1 is high, 2 is medium and 3 is low; any other value is not
							// counted.
							if (((String) severity).equalsIgnoreCase("3")) {
								l++;
							} else if (((String) severity).equalsIgnoreCase("2")) {
								m++;
							} else if (((String) severity).equalsIgnoreCase("1")) {
								h++;
							}
						}
	
					}
	
					this.setAttribute("_alertH", String.valueOf(h));
					this.setAttribute("_alertM", String.valueOf(m));
					this.setAttribute("_alertL", String.valueOf(l));
				}
			}
		}
		
		String osTemp = parent.getAttribute("systemOS");
		String os = osTemp == null ? "" : osTemp;
		String verTemp = parent.getAttribute("systemVersion");
		String version = verTemp == null ? "" : verTemp;
		// Missing parts become empty strings, e.g. OS "X" with no version gives "X ".
		this.setAttribute("systemVersion", os + " " + version);

		this.setAttribute("licenseExpiryWarning", parent.getAttribute("licenseExpiryWarning") + " " + days);
		if (parent.getLicense() != null) {
			this.setAttribute("_licenseExpiryDate", parent.getLicense().getExpirationDateAsString());
			this.setAttribute("_sessionsAccts", parent.getLicense().getSessionsAccounts());
		}
	}

	public int getNodeExecProcesses() {
		int exec = 0;
		CCProcess[] processes = parent.getProcesses();
		for (int i = 0; i < processes.length; i++) {
			// Processes with a null queue count toward neither total.
			if (processes[i].getQueue() != null) {
				if (processes[i].getQueue().equals("EXEC")) {
					exec++;
				}
			}
		}
		return exec;
	}

	public int getNodeNonExecProcesses() {
		int nonExec = 0;
		CCProcess[] processes = parent.getProcesses();
		for (int i = 0; i < processes.length; i++) {
			if (processes[i].getQueue() != null) {
				if (!processes[i].getQueue().equals("EXEC")) {
					nonExec++;
				}
			}
		}
		return nonExec;
	}

	/**
	 * Counts the alerts whose severity equals type; with dvgs null, every such alert counts. A
	 * null group entry matches no key here, since equals(null) is false.
	 */
	private int getAlertForType(String[] dvgs, String type) {

		int alertCnt = 0;

		if (parent.hasAlerts()) {
			HashMap alertMap = parent.getAlertsFromAlertMap();
			Iterator it = alertMap.keySet().iterator();
			while (it.hasNext()) {
				String mapKey = (String) it.next();

				String severity = (String) alertMap.get(mapKey);
				if (((String) severity).equals(type)) {

					if (dvgs != null) {
						// now check the dvg group
						String[] temp = mapKey.split("_");
						boolean hasDvgAuth = false;
						// now find if we have dvg authority
						for (int i = 0; i < dvgs.length; i++) {
							if (temp.length == 3 && temp[2].equals(dvgs[i])) {
								hasDvgAuth = true;
								break;
							}
						}

						if (hasDvgAuth) {
							alertCnt++;
						}

					} else {
						alertCnt++;
					}

				}
			}
		}
		return alertCnt;
	}

	public int getHighAlert(String[] dvgs) {
		return getAlertForType(dvgs, "1");
	}

	public int getMediumAlert(String[] dvgs) {
		return getAlertForType(dvgs, "2");
	}

	public int getLowAlert(String[] dvgs) {
		return getAlertForType(dvgs, "3");
	}

	/**
	 * received when the parent node reports a change
	 * 
	 */
	@Override
	public void eventNotify(CCEvent event) {
		// The event's child must be a CCObject; setStatus uses it to skip recounts for processes.
		setStatus((CCObject) event.getChild());
		this.broadcast(new CCEvent(this, 1));
	}

	public void fireValuesChanged() {
		this.broadcast(new CCEvent(this, 1));
	}

	public String getMaxExecutingProcs() {
		try {
			// E.g. "12" gives "12"; a missing or non-numeric value gives "0".
			return "" + Integer.parseInt(this.getAttribute("_watermarkHigh"));
		} catch (Exception ex) {
		}
		return "0";

	}

	public void setMaxExecutingProcs(String maxExecutingProcs) {
		// "0" is stored as empty, which the getter reads back as "0".
		if (maxExecutingProcs != null && maxExecutingProcs.equals("0")) {
			this.setAttribute("_watermarkHigh", "");
		} else {
			this.setAttribute("_watermarkHigh", maxExecutingProcs);
		}

	}

	public String getMepOccurrences() {
		try {
			return "" + Integer.parseInt(this.getAttribute("_watermarkNumber"));
		} catch (Exception ex) {
		}
		return "0";

	}

	public void setMepOccurrences(String mepOccurrences) {
		if (mepOccurrences != null && mepOccurrences.equals("0")) {
			this.setAttribute("_watermarkNumber", "");
		} else {
			this.setAttribute("_watermarkNumber", mepOccurrences);
		}
	}

	public String getMepLastOccurence() {

		return this.getAttribute("_watermarkDate");
	}

	/**
	 * Creates a formatted date string from a millisecond timestamp, so the client can use it
	 * without having to re-create the date from the string.
	 * 
	 * @param mepLastOccurence
	 */

	public String getMepLastOccurenceAsDateString(String mepLastOccurence) {
		String millis = mepLastOccurence;
		String dateStr = "";

		// A null input returns the empty string; a ParseException from the preference format also
		// leaves it empty.
		if (millis != null) {
			Date date = new Date();
			try {
				date.setTime(Long.parseLong(millis));
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				dateStr = pref.utc2PrefGUIFormat(date);
			} catch (ParseException e) {
			}
		}
		return dateStr;
	}

	public void setMepLastOccurence(String mepLastOccurence) {
		// Stores the formatted date, not the millisecond value, so getMepLastOccurence returns
		// display text.
		String dateStr = getMepLastOccurenceAsDateString(mepLastOccurence);
		this.setAttribute("_watermarkDate", dateStr);
	}

	public void setExecProcesses(String execProcesses) {
		this.setAttribute("_execProcesses", execProcesses);
	}

	public void setNonExecProcesses(String nonExecProcesses) {
		this.setAttribute("_nonExecProcesses", nonExecProcesses);
	}

	public String getExecProcesses() {
		return this.getAttribute("_execProcesses");
	}

	public String getNonExecProcesses() {
		return this.getAttribute("_nonExecProcesses");
	}

	public boolean isEnableAlertsCount() {
		return enableAlertsCount;
	}

	public void setEnableAlertsCount(boolean enableAlertsCount) {
		this.enableAlertsCount = enableAlertsCount;
	}
	
	@Override
	public String getKey() {
		// Keyed by node name, which holds the same value as id.
		return this.getAttribute("_nodeName");
	}

}
