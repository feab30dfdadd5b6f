/*
 * Holds one license entry read from a DOM node. The constructor pulls each child element's text
 * with XPathHelper.getVal, relative to that node, and runs StartDate and EndDate through getDate
 * to store them as epoch milliseconds. After construction the fields are only read, through the
 * getters and toString. GISServerLicense builds one of these per IntegratorLicense node and takes
 * the smallest getEndDate as the license expiry.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.XPathHelper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;

public class IntegratorLicenseComponent implements Serializable {

    private String version;
    private String productVersion;
    private String component;
    private String IP;
    private String productId;
    private long startDate;
    private long endDate;
    private String data;

    /**
     * This field is transient, so it is not serialized. It is only used by getDate while the
     * constructor runs.
     */
    private transient Calendar cal;

    public IntegratorLicenseComponent(Node node) throws TransformerException {
    	cal = Calendar.getInstance();
        version = XPathHelper.getVal("Version", node);
        productVersion = XPathHelper.getVal("ProductVersion", node);
        component = XPathHelper.getVal("Component", node);
        IP = XPathHelper.getVal("IP", node);
        productId = XPathHelper.getVal("ProductID", node);
        startDate = getDate(XPathHelper.getVal("StartDate", node));
        endDate = getDate(XPathHelper.getVal("EndDate", node));
        data = XPathHelper.getVal("Data", node);
    }

    /**
     * The value "never" maps to Long.MAX_VALUE, so it compares later than every real date. Any
     * other value must be "month,day,year": for example, "3,15,2010" becomes cal.set(2010, 2, 15),
     * which gives midnight of that day in the default time zone. A value with fewer than three
     * parts throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    private long getDate(String date) {
    	if (date != null && date.equals("never")) {
    		return Long.MAX_VALUE;
    	}
        String values[] = date.split(",");
        // Clearing first zeroes the hour, minute, second and millisecond fields, so the result is
        // exactly midnight and not the time the Calendar was created.
        cal.clear();
        int year = Integer.parseInt(values[2]);
        int month = Integer.parseInt(values[0]);
        int day = Integer.parseInt(values[1]);
        cal.set(year, month-1, day); // In Calendar months are 0 based
        return cal.getTimeInMillis();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("IntegratorLicense");
        sb.append(" Version: ").append(version);
        sb.append(" Product Version: ").append(productVersion);
        sb.append(" Component: ").append(component);
        sb.append(" IP: ").append(IP);
        sb.append(" Product Id: ").append(productId);
        sb.append(" Start Date: ").append(new Date(startDate));
        sb.append(" End Date: ").append(new Date(endDate));
        sb.append(" Data: ").append(data);
        return sb.toString();
    }

    /**
     * @return Returns the component.
     */
    public String getComponent() {
        return component;
    }
    /**
     * @return Returns the data.
     */
    public String getData() {
        return data;
    }
    /**
     * @return Returns the endDate.
     */
    public long getEndDate() {
        // The value is in epoch milliseconds, and it is Long.MAX_VALUE when the license said
        // "never".
        return endDate;
    }
    /**
     * @return Returns the iP.
     */
    public String getIP() {
        return IP;
    }
    /**
     * @return Returns the productId.
     */
    public String getProductId() {
        return productId;
    }
    /**
     * @return Returns the productVersion.
     */
    public String getProductVersion() {
        return productVersion;
    }
    /**
     * @return Returns the startDate.
     */
    public long getStartDate() {
        return startDate;
    }
    /**
     * @return Returns the version.
     */
    public String getVersion() {
        return version;
    }
}
