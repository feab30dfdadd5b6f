/*
 * Extends the node checkpoint with two separate resume positions, one for the Wf record stream and
 * one for the Fg stream, each a saved date-time with its formatted text plus a sequence count. The
 * constructor restores both from the inherited saved XML. On any parse failure both are reset to
 * now with count 0, and a stream whose date is missing is reset alone. buildXML writes each
 * stream's elements only while the node service monitors it, and parseXML reads them back by
 * XPath. Setting a date also reports it to the node service as the time of the last record
 * retrieved.
 */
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

/**********************************************************************
 * CheckPointGIS
 *
 * Add GIS specific details to the checkpoint
 *
 **********************************************************************/
public class CheckPointGIS extends CheckPoint {

    private Date lastPollDateTimeWf = null;
    private String lastPollDateTimeStringWf = null;
    /**
     * The setter keeps the Date and its formatted string in step; the string is the form written
     * to the XML.
     */
    private Date savedDateTimeWf = null;
    private String savedDateTimeStringWf = null;
    private long checkPointCountWf = 0;

    private Date lastPollDateTimeFg = null;
    private String lastPollDateTimeStringFg = null;
    private Date savedDateTimeFg = null;
    private String savedDateTimeStringFg = null;
    private long checkPointCountFg = 0;

    private static final String SAVED_DATE_TIME_WF = "savedDateTimeWf";
    private static final String SEQUENCE_NUMBER_WF = "sequenceNumberWf";

    /**
     * parseXML expects these as children of a checkPoint root element; buildXML appends the bare
     * names under the document's root element.
     */
    private static final String XMLTAG_SAVED_DATE_TIME_WF = "/checkPoint/" + SAVED_DATE_TIME_WF;
    private static final String XMLTAG_SEQUENCE_NUMBER_WF = "/checkPoint/" + SEQUENCE_NUMBER_WF;

    private static final String SAVED_DATE_TIME_FG = "savedDateTimeFg";
    private static final String SEQUENCE_NUMBER_FG = "sequenceNumberFg";

    private static final String XMLTAG_SAVED_DATE_TIME_FG = "/checkPoint/" + SAVED_DATE_TIME_FG;
    private static final String XMLTAG_SEQUENCE_NUMBER_FG = "/checkPoint/" + SEQUENCE_NUMBER_FG;

    /**  The Constructor calls the init() method.
     */
    public CheckPointGIS(NodeService nodeService) {
        // super must run first, since init reads the inherited savedXML and the date setters call
        // the inherited nodeService.
        super(nodeService);
        init();
    }

    public String toString() {
        return super.toString() + ", savedDateTimeWf=" + savedDateTimeStringWf + ", countWf=" + checkPointCountWf + ", savedDateTimeFg=" + savedDateTimeStringFg + ", countFg=" + checkPointCountFg;
    }

    private void init() {
        try { // try to parse saved checkpoint
            // Any exception, such as a malformed number or date, drops both streams back to now
            // with count 0, even if one stream had already parsed.
            parseXML(savedXML); // throws SCCException, NumberFormatException, ParseException
        } catch (Exception e) { // something must be wrong, start NEW checkpoint
            setSavedDateTimeWf(new Date());
            setCheckPointCountWf(0);
            setSavedDateTimeFg(new Date());
            setCheckPointCountFg(0);
        }

        // A checkpoint that parsed but has no date for one stream, for example one written while
        // that stream was not monitored, restarts only that stream and keeps the other.
        if (getSavedDateTimeWf() == null) {
            setSavedDateTimeWf(new Date());
            setCheckPointCountWf(0);
        }

        if (getSavedDateTimeFg() == null) {
            setSavedDateTimeFg(new Date());
            setCheckPointCountFg(0);
        }
    }

    /**
     * Returns null instead of throwing when clone() fails, so callers must handle a null result.
     */
    public CheckPointGIS getClone() {
        CheckPointGIS clone = null;
        try {
            clone = (CheckPointGIS) this.clone();
        } catch (Exception e) {
            /* force no copy */
        }
        return clone;
    }

    /**
     * Build the xml Document from the CheckPoint Object.
     *
     * @param ckpt
     * @return  the xml Document
     */
    public Document buildXML(CheckPoint ckpt) throws DOMException {

        /**********************
         *  Build the XML
         **********************/

        Document doc = super.buildXML(ckpt);
        // Wf elements are written only while business processes are monitored. When they are
        // absent, parseXML gives a null date and init restarts that stream.
        if (((GISNodeService) nodeService).isMonitorBPs()) {
            Element root = doc.getDocumentElement();

            Element element = doc.createElement(SAVED_DATE_TIME_WF);
            Text text = doc.createTextNode(getSavedDateTimeStringWf());
            element.appendChild(text);
            root.appendChild(element);

            element = doc.createElement(SEQUENCE_NUMBER_WF);
            // The count is written as decimal text, which parseXML reads back with new Long.
            text = doc.createTextNode(getCheckPointCountWf() + "");
            element.appendChild(text);
            root.appendChild(element);
        }

        // The Fg elements follow the same rule, gated on Fg monitoring.
        if (((GISNodeService) nodeService).isMonitorFG()) {
            Element root = doc.getDocumentElement();

            Element element = doc.createElement(SAVED_DATE_TIME_FG);
            Text text = doc.createTextNode(getSavedDateTimeStringFg());
            element.appendChild(text);
            root.appendChild(element);

            element = doc.createElement(SEQUENCE_NUMBER_FG);
            text = doc.createTextNode(getCheckPointCountFg() + "");
            element.appendChild(text);
            root.appendChild(element);
        }
        return doc;
    }

    /**
     * Parse the xml doc to construct the CheckPoint Object.
     *
     * @param xml
     * @throws NumberFormatException
     * @throws ParseException
     * @throws SCCException
     */
    public void parseXML(String xml) throws NumberFormatException, ParseException, SCCException {
        Document configuration = null;
        try {
            // XML errors are rethrown as SCCException, which init catches.
            configuration = XMLUtil.getDocument(xml);
        } catch (ComponentException ex) {
            throw new SCCException(ex);
        }
        CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

        // A null value from the helper gives a null date and a count of 0 for that stream.
        String data = xpathHelper.getStringVal(XMLTAG_SAVED_DATE_TIME_WF);
        setSavedDateTimeWf((null == data ? null : parseDate(data)));

        data = xpathHelper.getStringVal(XMLTAG_SEQUENCE_NUMBER_WF);
        // A non-numeric count throws NumberFormatException; when called from init, this resets
        // both streams.
        setCheckPointCountWf(null == data ? 0 : new Long(data).longValue());

        data = xpathHelper.getStringVal(XMLTAG_SAVED_DATE_TIME_FG);
        setSavedDateTimeFg((null == data ? null : parseDate(data)));

        data = xpathHelper.getStringVal(XMLTAG_SEQUENCE_NUMBER_FG);
        setCheckPointCountFg(null == data ? 0 : new Long(data).longValue());
    }

    public final Date getSavedDateTimeWf() {
        return (savedDateTimeWf);
    }

    public final String getSavedDateTimeStringWf() {
        return (savedDateTimeStringWf);
    }

    /**
     * Null clears both the date and its string without touching the node service. A non-null date
     * is copied, formatted and reported to the node service.
     */
    public final void setSavedDateTimeWf(Date newDate) {
        if (null == newDate) {
            savedDateTimeWf = null;
            savedDateTimeStringWf = null;
        } else {
            // Copying stops later changes to the caller's Date from altering the checkpoint.
            savedDateTimeWf = (Date) newDate.clone(); // just to be sure
            savedDateTimeStringWf = formatDate(savedDateTimeWf);
            // Both setters report to the same node service value, so the stream set last wins; in
            // init and parseXML the Fg date is set after the Wf date.
            nodeService.setDateTimeInLastRecordRetrieved(savedDateTimeWf);
        }
    }

    public final long getCheckPointCountWf() {
        return (checkPointCountWf);
    }

    /**
     * No range check is made; BpHistoryHandler passes an int sequence number here.
     */
    public final void setCheckPointCountWf(long checkPointCount) {
        this.checkPointCountWf = checkPointCount;
    }

    public final Date getSavedDateTimeFg() {
        return (savedDateTimeFg);
    }

    public final String getSavedDateTimeStringFg() {
        return (savedDateTimeStringFg);
    }

    /**
     * Mirrors setSavedDateTimeWf for the Fg stream, including the report to the node service.
     */
    public final void setSavedDateTimeFg(Date newDate) {
        if (null == newDate) {
            savedDateTimeFg = null;
            savedDateTimeStringFg = null;
        } else {
            savedDateTimeFg = (Date) newDate.clone(); // just to be sure
            savedDateTimeStringFg = formatDate(savedDateTimeFg);
            nodeService.setDateTimeInLastRecordRetrieved(savedDateTimeFg);
        }
    }

    public final long getCheckPointCountFg() {
        return (checkPointCountFg);
    }

    public final void setCheckPointCountFg(long checkPointCount) {
        this.checkPointCountFg = checkPointCount;
    }
}
