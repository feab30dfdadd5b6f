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

/**
 * This derived checkpoint object additionally stores checkpoints for the
 * CE daemons ACD and OFF, plus an overall ALL sequence number.
 */
public class CECheckPoint extends CheckPoint implements Cloneable {
	// these store sequence numbers for the CE daemons
    private Date savedDateTimeACD = null;
    /**
     * Each count belongs with the date beside it; init resets both together.
     */
    private long checkPointCountACD = 0;
    private Date savedDateTimeOFF = null;
    private long checkPointCountOFF = 0;
    private long checkPointCountALL = 0;
	
    private static final String SAVED_DATE_TIME_ACD = "savedDateTimeACD";
    private static final String SEQUENCE_NUMBER_ACD = "sequenceNumberACD";

    private static final String XMLTAG_SAVED_DATE_TIME_ACD = "/checkPoint/savedDateTimeACD";
    private static final String XMLTAG_SEQUENCE_NUMBER_ACD = "/checkPoint/sequenceNumberACD";

    private static final String SAVED_DATE_TIME_OFF = "savedDateTimeOFF";
    private static final String SEQUENCE_NUMBER_OFF = "sequenceNumberOFF";

    private static final String XMLTAG_SAVED_DATE_TIME_OFF = "/checkPoint/savedDateTimeOFF";
    private static final String XMLTAG_SEQUENCE_NUMBER_OFF = "/checkPoint/sequenceNumberOFF";
    
    private static final String SEQUENCE_NUMBER_ALL = "sequenceNumberALL";

    private static final String XMLTAG_SEQUENCE_NUMBER_ALL = "/checkPoint/sequenceNumberALL";

	public CECheckPoint(String serviceType, String serviceId) {
		super(serviceType, serviceId);
        init();
	}

	public CECheckPoint(NodeService nodeService) {
		super(nodeService);
        init();
	}

	/**
	 * Parse errors are swallowed. Values parsed before the failure stay, and any date still null
	 * becomes now with its count reset to 0.
	 */
	private void init() {
		// get the saved date and sequence numbers
        try {
        	parseXML(savedXML);
			} catch (DOMException | SCCException | ParseException | NumberFormatException e1) {
			// ignored; defaults are applied below
		}

		// set default values for ACD.

        if (getSavedDateTimeACD() == null) {
       		// The count is reset together with the date so a defaulted date never pairs with an
       		// older count.
       		setSavedDateTimeACD(new Date());
       		setCheckPointCountACD(0L);
        }

		// set default values for OFF.

        if (getSavedDateTimeOFF() == null) {
       		setSavedDateTimeOFF(new Date());
       		setCheckPointCountOFF(0L);
        }

		// set default for SCC
        if (getSavedDateTime() == null) {
       		setSavedDateTime(new Date());
       		setCheckPointCount(0L);
        }
	}

    /** Method to construct an XML document from the checkpoint object.
     * @return a Document that represents this checkpoint object in XML form
     * @throws DOMException
     */
    @Override
	public Document buildXML(CheckPoint ckpt) throws DOMException{

        // build the XML document based upon the super class checkpoint
    	Document doc = super.buildXML(ckpt);

        // get the top element we will be adding to
    	Element root = doc.getDocumentElement();

        // add savedDateTimeACD
        Element element = doc.createElement(SAVED_DATE_TIME_ACD);
        Text text = doc.createTextNode(getSavedDateTimeStringACD());
        element.appendChild(text);
        root.appendChild(element);

        // add checkPointCountACD value
        element = doc.createElement(SEQUENCE_NUMBER_ACD);
        text = doc.createTextNode(getCheckPointCountACD() + "");
        element.appendChild(text);
        root.appendChild(element);

        // add savedDateTimeOFF
        element = doc.createElement(SAVED_DATE_TIME_OFF);
        text = doc.createTextNode(getSavedDateTimeStringOFF());
        element.appendChild(text);
        root.appendChild(element);

        // add checkPointCountOFF value
        element = doc.createElement(SEQUENCE_NUMBER_OFF);
        text = doc.createTextNode(getCheckPointCountOFF() + "");
        element.appendChild(text);
        root.appendChild(element);

        // add checkPointCountALL value
        element = doc.createElement(SEQUENCE_NUMBER_ALL);
        text = doc.createTextNode(getCheckPointCountALL() + "");
        element.appendChild(text);
        root.appendChild(element);

		return doc;
    }

	/** Method to extract data from the XML document.
	 * @param xml  XML document in string form
	 * @throws NumberFormatException   the document was invalid
	 * @throws ParseException the document was invalid
	 */
    private void parseXML(String xml) throws NumberFormatException, ParseException, SCCException {
		Document configuration = null;
		// An empty saved document means no checkpoint yet; nulling the dates makes init apply all
		// defaults.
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
		CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

		String data = xpathHelper.getStringVal(XMLTAG_SAVED_DATE_TIME_ACD);
		// A null date string leaves the date null, which init later replaces with now.
		setSavedDateTimeACD(null == data ? null : parseDate(data));
		// A missing or non-numeric count throws NumberFormatException and stops the parse, so
		// later fields keep their current values.
		setCheckPointCountACD(new Long(xpathHelper.getStringVal(XMLTAG_SEQUENCE_NUMBER_ACD)));

		data = xpathHelper.getStringVal(XMLTAG_SAVED_DATE_TIME_OFF);
		setSavedDateTimeOFF(null == data ? null : parseDate(data));
		setCheckPointCountOFF(new Long(xpathHelper.getStringVal(XMLTAG_SEQUENCE_NUMBER_OFF)));

		// The ALL count has no default in init; it stays 0 if parsing stops before this line.
		setCheckPointCountALL(new Long(xpathHelper.getStringVal(XMLTAG_SEQUENCE_NUMBER_ALL)));
	}

	public final void setCheckPointCountACD(long checkPointCount) {
		this.checkPointCountACD = checkPointCount;
	}

    public final void setCheckPointCountOFF(long checkPointCount) {
		this.checkPointCountOFF = checkPointCount;
	}

    public final void setCheckPointCountALL(long checkPointCount) {
		this.checkPointCountALL = checkPointCount;
	}

    /**
     * @param newDate  The date/time to be saved in persistent storage for the ACD.
     */
    public final void setSavedDateTimeACD(Date newDate) {
    	// Stores a copy so later changes to the caller's Date do not alter the checkpoint.
    	if (null == newDate)
    		this.savedDateTimeACD = null;
    	else
    		this.savedDateTimeACD = (Date) newDate.clone();
	}

    /**
     * @param newDate  The date/time to be saved in persistent storage for the OFF.
     */
    public final void setSavedDateTimeOFF(Date newDate) {
    	if (null == newDate)
    		this.savedDateTimeOFF = null;
    	else
    		this.savedDateTimeOFF = (Date) newDate.clone();
	}

    /**
     * @return the savedDateTimeACD
     */
    public final Date getSavedDateTimeACD() {
		return getEarliestPossibleDateTime(savedDateTimeACD);
	}

	/**
	 * @return the savedDateTimeOFF
	 */
	public final Date getSavedDateTimeOFF() {
		return getEarliestPossibleDateTime(savedDateTimeOFF);
	}

	/**
     * @return the saved date/time in string form for the ACD
     */
    public final String getSavedDateTimeStringACD() {
		return formatDate(getSavedDateTimeACD());
	}

	/**
     * @return the saved date/time in string form for the OFF
     */
    public final String getSavedDateTimeStringOFF() {
		return formatDate(getSavedDateTimeOFF());
	}

  /**
     * @return the checkPointCountACD
     */
    public final long getCheckPointCountACD() {
		return checkPointCountACD;
	}

	/**
	 * @return the checkPointCountOFF
	 */
	public final long getCheckPointCountOFF() {
		return checkPointCountOFF;
	}

	/**
     * @return the checkPointCountALL
     */
    public final long getCheckPointCountALL() {
		return checkPointCountALL;
	}

	@Override
	public CheckPoint getClone() {
		CheckPoint clone = null;

		try {
			// Object.clone copies fields, so both objects share the Date instances. The setters
			// replace them rather than mutate them. Returns null if cloning fails.
			clone = (CheckPoint) clone();
		} catch (Exception ex) {
			// no-op
		}
		return clone;
	}

	/**
	 * Index 0 is empty so a 1-based month number indexes directly: 3 gives "March".
	 */
	private String months[] =
		{ "",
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
	 * Fixed positions: month 0-1, day 3-4, year 6-9, hour 12-13, minute 15-16, second 18-19.
	 * Returns null on a short string, a non-numeric month or a month above 12. Month 00 yields "".
	 * Element 6 keeps the numeric month, for example "03" next to "March".
	 */
	public String[] getDateTimeInCEUnixFormat(String dateTimeString) {
		String[] retValue = new String[7];
		int i = 0;

		try {
			i = Integer.parseInt(dateTimeString.substring(0, 2));
			retValue[0] = months[i];
			retValue[1] = dateTimeString.substring(3, 5);
			retValue[2] = dateTimeString.substring(6, 10);
			retValue[3] = dateTimeString.substring(12, 14);
			retValue[4] = dateTimeString.substring(15, 17);
			retValue[5] = dateTimeString.substring(18, 20);
			retValue[6] = dateTimeString.substring(0, 2);
		} catch (Exception e) {
			return null;
		}

		return retValue;
	}

	/**
	 * @param minutes  number of minutes to add to "date"
	 * @return the shifted date split into CE Unix format fields
	 */
	public String[] addToMinutesAndReturnInCEUnixFormat(int minutes, Date date) {
		// The caller's date is left untouched. Calendar carries overflow into hours and days:
		// 23:50 plus 15 minutes gives 00:05 the next day. Negative minutes shift backwards.
		Date d = (Date) date.clone();
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.MINUTE, minutes);
		d = c.getTime();
		return getDateTimeInCEUnixFormat(formatDate(d));
	}

	public String[] getDateTimeInCEUnixFormat(Date d) {
		String dateString = formatDate(d);
		return getDateTimeInCEUnixFormat(dateString);
	}

}
