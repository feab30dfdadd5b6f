/*
 * Holds one license entry read from an XML node. Each field is the text of the matching child
 * element, fetched through XPathHelper. Start and end dates are converted to epoch milliseconds in
 * the constructor.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.XPathHelper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;

public class IntegratorLicenseComponent implements Serializable {

	private static final long serialVersionUID = -7724149437601671593L;
	private String version;
	private String productVersion;
	private String component;
	private String IP;
	private String productId;
	private long startDate;
	private long endDate;
	private String data;
	/**
	 * Used only by getDate during construction. It is transient, so a deserialized instance has
	 * none, and it is never needed there.
	 */
	private transient Calendar cal = Calendar.getInstance();

	public IntegratorLicenseComponent(Node node) throws TransformerException {
		this.version = XPathHelper.getVal("Version", node);
		this.productVersion = XPathHelper.getVal("ProductVersion", node);
		this.component = XPathHelper.getVal("Component", node);
		this.IP = XPathHelper.getVal("IP", node);
		this.productId = XPathHelper.getVal("ProductID", node);
		this.startDate = getDate(XPathHelper.getVal("StartDate", node));
		this.endDate = getDate(XPathHelper.getVal("EndDate", node));
		this.data = XPathHelper.getVal("Data", node);

	}

	/**
	 * "never" maps to Long.MAX_VALUE. Any other value is read as "month,day,year", with values[0]
	 * the month, values[1] the day and values[2] the year. The month is reduced by one because
	 * Calendar months start at 0. clear() first drops the current time held by the Calendar, so
	 * the result is midnight in the default time zone.
	 */
	private long getDate(String date) {
		long d = 0;
		if (date != null && date.equals("never")) {
			d = Long.MAX_VALUE;
		} else {
			String[] values = date.split(",");
			cal.clear();
			int year = Integer.parseInt(values[2]);
			int month = Integer.parseInt(values[0]);
			int day = Integer.parseInt(values[1]);
			cal.set(year, month - 1, day);
			d = cal.getTimeInMillis();
		}

		return d;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("IntegratorLicense");
		sb.append(" Version: ").append(this.version);
		sb.append(" Product Version: ").append(this.productVersion);
		sb.append(" Component: ").append(this.component);
		sb.append(" IP: ").append(this.IP);
		sb.append(" Product Id: ").append(this.productId);
		// An end date of "never" is stored as Long.MAX_VALUE and prints here as a far-future Date.
		sb.append(" Start Date: ").append(new Date(this.startDate));
		sb.append(" End Date: ").append(new Date(this.endDate));
		sb.append(" Data: ").append(this.data);
		return sb.toString();
	}

	public String getComponent() {
		return this.component;
	}

	public String getData() {
		return this.data;
	}

	public long getEndDate() {
		return this.endDate;
	}

	public String getIP() {
		return this.IP;
	}

	public String getProductId() {
		return this.productId;
	}

	public String getProductVersion() {
		return this.productVersion;
	}

	public long getStartDate() {
		return this.startDate;
	}

	public String getVersion() {
		return this.version;
	}
}
