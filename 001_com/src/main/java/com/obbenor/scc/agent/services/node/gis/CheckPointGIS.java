package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.common.SCCException;

import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/*
 * CheckPoint class for GIS node service.
 */
public class CheckPointGIS extends CheckPoint {
	/**
	 * Wf and Fg keep separate saved times and counts, so each stream resumes from its own
	 * position.
	 */
	private Date lastPollDateTimeWf = null;
	private String lastPollDateTimeStringWf = null;
	private Date savedDateTimeWf = null;
	private long checkPointCountWf = 0;

	private Date lastPollDateTimeFg = null;
	private String lastPollDateTimeStringFg = null;
	private Date savedDateTimeFg = null;
	private long checkPointCountFg = 0;


    private static final String SAVED_DATE_TIME_WF = "savedDateTimeWf"; //$NON-NLS-1$
    private static final String SEQUENCE_NUMBER_WF = "sequenceNumberWf"; //$NON-NLS-1$
    private static final String XMLTAG_SAVED_DATE_TIME_WF = "/checkPoint/" + SAVED_DATE_TIME_WF; //$NON-NLS-1$
    private static final String XMLTAG_SEQUENCE_NUMBER_WF = "/checkPoint/" + SEQUENCE_NUMBER_WF; //$NON-NLS-1$
    private static final String SAVED_DATE_TIME_FG = "savedDateTimeFg"; //$NON-NLS-1$
    private static final String SEQUENCE_NUMBER_FG = "sequenceNumberFg"; //$NON-NLS-1$
    private static final String XMLTAG_SAVED_DATE_TIME_FG = "/checkPoint/" + SAVED_DATE_TIME_FG; //$NON-NLS-1$
    private static final String XMLTAG_SEQUENCE_NUMBER_FG = "/checkPoint/" + SEQUENCE_NUMBER_FG; //$NON-NLS-1$

	
	public CheckPointGIS(final NodeService nodeService) {
		super(nodeService);
		this.init();
	}

	public CheckPointGIS(final String serviceType, final String serviceId) {
		super(serviceType, serviceId);
		this.init();
	}

	public String toString() {
		return super.toString() + 
		", savedDateTimeWf=" + this.getSavedDateTimeStringWf() + ", countWf=" + this.checkPointCountWf + 
		", savedDateTimeFg=" + this.getSavedDateTimeStringFg() + ", countFg=" + this.checkPointCountFg;
	}

	/**
	 * Any parse failure resets both streams to the current time with count 0. This includes bad
	 * XML, an unparsable date or a non-numeric count.
	 */
	private void init() {
		try {
			parseXML(this.savedXML);
		} catch (final Exception e) {
			this.setSavedDateTimeWf(new Date());
			this.setCheckPointCountWf(0);
			this.setSavedDateTimeFg(new Date());
			this.setCheckPointCountFg(0);
		}
		// A stream whose saved time comes back null is defaulted on its own, without touching the
		// other stream.
		if (this.getSavedDateTimeWf() == null) {
			this.setSavedDateTimeWf(new Date());
			this.setCheckPointCountWf(0);			
		}
		if (this.getSavedDateTimeFg() == null) {
			this.setSavedDateTimeFg(new Date());
			this.setCheckPointCountFg(0);			
		}
	}

	/**
	 * Returns a copy of this checkpoint, or null if cloning fails.
	 */
	public CheckPointGIS getClone() {
		CheckPointGIS clone = null;
		try {
			clone = (CheckPointGIS)this.clone();
		} catch (final Exception e) {
			// ignore
		}
		return clone;
	}

	/**
	 * Converts the CheckPoint object to an XML DOM element.
	 *
	 * @param ckpt A CheckPoint object.
	 * @return org.w3c.dom.Document A XML DOM object.
	 * @throws DOMException
	 */
	public Document buildXML(final CheckPoint ckpt) throws DOMException {
		// A stream is written only while it is monitored. If monitoring is turned off and back on,
		// the next load finds no element, and init restarts that stream from the current time.
		final Document doc = super.buildXML(ckpt);
		// Only save date/time if monitoring BPs
		if (((GISNodeService)this.nodeService).isMonitorBPs()) {
			final Element root = doc.getDocumentElement();
			Element element = doc.createElement(SAVED_DATE_TIME_WF);
			Text text = doc.createTextNode(this.getSavedDateTimeStringWf());
			element.appendChild(text);
			root.appendChild(element);
			element = doc.createElement(SEQUENCE_NUMBER_WF);
			// The count is stored as decimal text and read back with new Long(data).
			text = doc.createTextNode(this.getCheckPointCountWf() + ""); //$NON-NLS-1$
			element.appendChild(text);
			root.appendChild(element);
		}
		// Only save date/time if monitoring FGs
		if (((GISNodeService)this.nodeService).isMonitorFG()) {
			final Element root = doc.getDocumentElement();
			Element element = doc.createElement(SAVED_DATE_TIME_FG);
			Text text = doc.createTextNode(this.getSavedDateTimeStringFg());
			element.appendChild(text);
			root.appendChild(element);
			element = doc.createElement(SEQUENCE_NUMBER_FG);
			text = doc.createTextNode(this.getCheckPointCountFg() + ""); //$NON-NLS-1$
			element.appendChild(text);
			root.appendChild(element);
		}
		return doc;
	}
	
	/**
	 * Parses the XML for the CheckPoint.
	 *
	 * @param xml The XML to parse as a String.
	 * @throws NumberFormatException
	 * @throws ParseException
	 */
	public void parseXML(final String xml) throws NumberFormatException, ParseException, SCCException {
		Document configuration = null;
		try {
			configuration = XMLUtil.getDocument(xml);
		}
		catch(final ComponentException ex) {
			throw new SCCException(ex);
		}
		// Extract the values we need from the parsed XML
		final CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
		// A missing element gives a null date or a count of 0. A non-numeric count throws
		// NumberFormatException.
		String data = xpathHelper.getStringVal(XMLTAG_SAVED_DATE_TIME_WF);
		this.setSavedDateTimeWf((null == data) ? null : parseDate(data));
		data = xpathHelper.getStringVal(XMLTAG_SEQUENCE_NUMBER_WF);
		this.setCheckPointCountWf((null == data) ? 0 : new Long(data).longValue());
		data = xpathHelper.getStringVal(XMLTAG_SAVED_DATE_TIME_FG);
		this.setSavedDateTimeFg((null == data) ? null : parseDate(data));
		data = xpathHelper.getStringVal(XMLTAG_SEQUENCE_NUMBER_FG);
		this.setCheckPointCountFg((null == data) ? 0 : new Long(data).longValue());
	}

	// Returns time adjusted for look-back period
	public final Date getSavedDateTimeWf() {
		// The getter applies the look-back adjustment and the setter does not, so reading back a
		// stored date can return an earlier time. buildXML writes the adjusted value.
		return getEarliestPossibleDateTime(savedDateTimeWf);
	}

	public final String getSavedDateTimeStringWf() {
		return formatDate(this.getSavedDateTimeWf());
	}

	// Sets date without adjusting for look-back period
	public final void setSavedDateTimeWf(final Date newDate) {
		if (null == newDate) {
			this.savedDateTimeWf = null;
		} else {
			// Stores a copy, so later changes to the caller's Date do not alter the checkpoint.
			this.savedDateTimeWf = (Date) newDate.clone();
			// Use new date as date of last record retrieved
			if (this.nodeService != null) {
				// The Wf and Fg setters both update the same last-record time, so whichever is set
				// last wins.
				nodeService.setDateTimeInLastRecordRetrieved(this.savedDateTimeWf);
			}
		}
	}

	public final long getCheckPointCountWf() {
		return checkPointCountWf;
	}

	public final void setCheckPointCountWf(final long checkPointCount) {
		this.checkPointCountWf = checkPointCount;
	}

	// Returns time adjusted for look-back period
	public final Date getSavedDateTimeFg() {
		return getEarliestPossibleDateTime(savedDateTimeFg);
	}

	public final String getSavedDateTimeStringFg() {
		return formatDate(this.getSavedDateTimeFg());
	}

	// Sets date without adjusting for look-back period
	public final void setSavedDateTimeFg(final Date newDate) {
		if (null == newDate) {
			this.savedDateTimeFg = null;
		} else {
			this.savedDateTimeFg = (Date) newDate.clone();
			// Use new date as date of last record retrieved
			if (this.nodeService != null) {
				nodeService.setDateTimeInLastRecordRetrieved(this.savedDateTimeFg);
			}
		}
	}

	public final long getCheckPointCountFg() {
		return checkPointCountFg;
	}

	public final void setCheckPointCountFg(final long checkPointCount) {
		this.checkPointCountFg = checkPointCount;
	}

}
