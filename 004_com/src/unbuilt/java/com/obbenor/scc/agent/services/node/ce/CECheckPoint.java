/*
 * Extends the base checkpoint with two more pairs of saved time and sequence count, labelled ACD
 * and OFF, stored as XML next to the base fields. On construction it parses the saved XML, ignores
 * parse failures, and sets any missing date to the current time with a count of zero. buildXML
 * writes the four extra elements and parseXML reads them back from matching paths. The class also
 * splits formatted date strings into parts at fixed positions.
 */
package com.obbenor.scc.agent.services.node.ce;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.common.SCCException;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class CECheckPoint extends CheckPoint implements Cloneable {
    /**
     * The date and time when the check point was saved
     * @supplierCardinality 0..1
     * @link aggregation
     * @clientCardinality 0..1
     */
    private Date savedDateTimeACD = null;
    /**
     * Formatted copy of savedDateTimeACD; setSavedDateTimeACD sets both together, and buildXML
     * writes this string, not the Date.
     */
    private String savedDateTimeStringACD = null;
    private long checkPointCountACD = 0;
    
    private Date savedDateTimeOFF = null;
    private String savedDateTimeStringOFF = null;
    private long checkPointCountOFF = 0;
    
    private final static String SAVED_DATE_TIME_ACD = "savedDateTimeACD";
    private final static String SEQUENCE_NUMBER_ACD = "sequenceNumberACD";
    /**
     * parseXML reads the elements that buildXML appends, so the element names and these paths must
     * change together; the paths expect the root element to be checkPoint.
     */
    private final static String XMLTAG_SAVED_DATE_TIME_ACD = ("/checkPoint/" +
    SAVED_DATE_TIME_ACD);
    private final static String XMLTAG_SEQUENCE_NUMBER_ACD = ("/checkPoint/" +
    SEQUENCE_NUMBER_ACD);
    
    private final static String SAVED_DATE_TIME_OFF = "savedDateTimeOFF";
    private final static String SEQUENCE_NUMBER_OFF = "sequenceNumberOFF";
    private final static String XMLTAG_SAVED_DATE_TIME_OFF = ("/checkPoint/" +
    SAVED_DATE_TIME_OFF);
    private final static String XMLTAG_SEQUENCE_NUMBER_OFF = ("/checkPoint/" +
    SEQUENCE_NUMBER_OFF);
    
    public CECheckPoint(String serviceType, String serviceId) {
        super(serviceType, serviceId);
        // Add initialization for this second level check point
        init();
    }
    
    public CECheckPoint(NodeService nodeService) {
        super(nodeService);
        // Add initialization for this second level check point
        init();
    }
    
    private void init() {
        try {
            // Any parse failure is ignored: fields read before the failure keep their parsed
            // values, the rest stay at their initial null or zero, and the checks below fill in
            // missing dates.
            this.parseXML(this.savedXML);
        } catch (org.w3c.dom.DOMException e){}
        catch (SCCException e){}
        catch (ParseException e) {}
        catch (NumberFormatException e) {}
        // Each date is checked on its own, so a pair whose date was not restored gets the current
        // time and count 0 while the other pairs keep their parsed values.
        if (this.getSavedDateTimeACD() == null ) {
            this.setSavedDateTimeACD(new Date());
            this.setCheckPointCountACD(0);
        }
        if (this.getSavedDateTimeOFF() == null ) {
            this.setSavedDateTimeOFF(new Date());
            this.setCheckPointCountOFF(0);
        }
        if (this.getSavedDateTime() == null) {
            this.setSavedDateTime(new Date());
            this.setCheckPointCount(0);
        }
    }
    /**
     * Create XML representation of state variables
     * @return Document XML Document root
     * @param ckpt CheckPoint object to encode as an XML document
     */
    public Document buildXML(CheckPoint ckpt) throws org.w3c.dom.DOMException {
        // Appends four elements to the base document's root in the order ACD date, ACD count, OFF
        // date, OFF count; the dates are written as the stored formatted strings.
        Document doc = super.buildXML (ckpt);
        Element root = doc.getDocumentElement();
        Element element;
        Text text;
        
        // Save date and time this check point was created
        {
            element = doc.createElement(SAVED_DATE_TIME_ACD);
            text = doc.createTextNode(this.getSavedDateTimeStringACD());
            element.appendChild(text);
            root.appendChild(element);
        }
        {
            // Sequence number for this check point
            element = doc.createElement(SEQUENCE_NUMBER_ACD);
            // The count is written as decimal text, e.g. 42 becomes "42", which parseXML turns
            // back into a long.
            text = doc.createTextNode(this.getCheckPointCountACD() + "");
            element.appendChild(text);
            root.appendChild(element);
        }
        {
            element = doc.createElement(SAVED_DATE_TIME_OFF);
            text = doc.createTextNode(this.getSavedDateTimeStringOFF());
            element.appendChild(text);
            root.appendChild(element);
        }
        {
            // Sequence number for this check point
            element = doc.createElement(SEQUENCE_NUMBER_OFF);
            text = doc.createTextNode(this.getCheckPointCountOFF() + "");
            element.appendChild(text);
            root.appendChild(element);
        }
        return doc;
    }
    
    private void parseXML(String xml) throws NumberFormatException, ParseException, SCCException {
        Document configuration = null;
        // An empty saved XML clears all three dates, which makes init default each of them to now
        // with a zero count.
        if (xml.equals("")) {
            setSavedDateTimeOFF(null);
            setSavedDateTimeACD(null);
            setSavedDateTime(null);
            return;
        }
        
        try {
            configuration = XMLUtil.getDocument(xml);
        } catch (ComponentException ex) {
            throw new SCCException(ex);
        }
        String data;
        CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
        
        data = xpathHelper.getStringVal(XMLTAG_SAVED_DATE_TIME_ACD);
        // A missing date element leaves the date null; a missing or non-numeric count makes the
        // Long constructor throw NumberFormatException, which stops the parse before the OFF pair
        // is read.
        setSavedDateTimeACD((null == data) ? null : parseDate(data));
        setCheckPointCountACD( (new Long(xpathHelper.getStringVal(XMLTAG_SEQUENCE_NUMBER_ACD))).longValue());
        
        data = xpathHelper.getStringVal(XMLTAG_SAVED_DATE_TIME_OFF);
        setSavedDateTimeOFF((null == data) ? null : parseDate(data));
        setCheckPointCountOFF((new Long(xpathHelper.getStringVal(XMLTAG_SEQUENCE_NUMBER_OFF))).longValue());
    }
    
    public final void setCheckPointCountACD(long checkPointCount) {
        this.checkPointCountACD = checkPointCount;
    }
    
    public final void setCheckPointCountOFF(long checkPointCount) {
        this.checkPointCountOFF = checkPointCount;
    }
    
    /**
     * Stores a clone so later changes to the caller's Date do not reach the checkpoint, and
     * recomputes the string so both fields stay in step; null clears both.
     */
    public final void setSavedDateTimeACD(Date newDate) {
        if (null == newDate ) {
            this.savedDateTimeACD = null;
            this.savedDateTimeStringACD = null;
        } else {
            this.savedDateTimeACD = (Date)newDate.clone();
            this.savedDateTimeStringACD = formatDate(this.savedDateTimeACD);
        }
    }
    
    public final void setSavedDateTimeOFF(Date newDate) {
        if (null == newDate ) {
            this.savedDateTimeOFF = null;
            this.savedDateTimeStringOFF = null;
        } else {
            this.savedDateTimeOFF = (Date)newDate.clone();
            this.savedDateTimeStringOFF = formatDate(this.savedDateTimeOFF);
        }
    }
    
    public final Date getSavedDateTimeACD(){
        return this.savedDateTimeACD;
    }
    
    public final Date getSavedDateTimeOFF(){
        return this.savedDateTimeOFF;
    }
    
    public final String getSavedDateTimeStringACD(){
        return this.savedDateTimeStringACD;
    }
    
    public final String getSavedDateTimeStringOFF(){
        return this.savedDateTimeStringOFF;
    }
    
    public final long getCheckPointCountACD(){
        return this.checkPointCountACD;
    }
    
    public final long getCheckPointCountOFF(){
        return this.checkPointCountOFF;
    }
    
    /**
     * Returns a shallow copy from Object.clone, or null if cloning throws.
     */
    public CheckPoint getClone() {
        CheckPoint clone = null;
        try {
            clone = (CheckPoint)clone();
        } catch (Exception e) {}
        return clone;
    }
    
    /**
     * Index 0 is empty so a month number from 1 to 12 indexes its name directly.
     */
    private String months[]  = { "",
    "January",
    "February",
    "March",
    "April",
    "May",
    "June",
    "July",
    "August",
    "September",
    "October",
    "November",
    "December"
    };
    /**
     * Get date and time in Connect:Enterprise format
     * @param dateTimeString formatted date and time
     * @return String array containing date and time components, or null if the string cannot be split
     * return[0] = Month (String)
     * return[1] = Day (String numeric)
     * return[2] = Year (String)
     * return[3] = hours (String numeric)
     * return[4] = minutes (String numeric)
     * return[5] = seconds (String nuneric)
     * return[6] = numeric month (String)
     */
    public String[] getDateTimeInCEUnixFormat(String dateTimeString){
        // Relies on fixed positions: month digits at 0-1, day at 3-4, year at 6-9, hours at 12-13,
        // minutes at 15-16 and seconds at 18-19. For month digits "03", retValue[0] is "March" and
        // retValue[6] is "03".
        String[] retValue = new String[7];
        int i = 0;
        try{
            i = Integer.parseInt(dateTimeString.substring(0,2));
            retValue[0] = months[i];
            retValue[1] = dateTimeString.substring(3,5);
            retValue[2] = dateTimeString.substring(6,10);
            retValue[3] = dateTimeString.substring(12,14);
            retValue[4] = dateTimeString.substring(15,17);
            retValue[5] = dateTimeString.substring(18,20);
            retValue[6] = dateTimeString.substring(0,2);
            return retValue;
        }catch(Exception e){
            return null;
        }
    }
    public String[] addToMinutesAndReturnInCEUnixFormat(int minutes, Date date){
        // Works on a clone through a Calendar, so the caller's Date is untouched; Calendar carries
        // overflow, so adding 45 minutes at 23:30 gives 00:15 of the next day, and negative
        // minutes go back.
        Date d = (Date)date.clone();
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.MINUTE,minutes);
        d = c.getTime();
        return getDateTimeInCEUnixFormat(formatDate(d));
    }
    
    public String[] getDateTimeInCEUnixFormat(Date d){
        // Formats the Date with the base formatDate and splits it, so the result is null if that
        // format does not fit the fixed positions.
        String dateString = formatDate (d);
        return getDateTimeInCEUnixFormat(dateString);
    }
    
}
