package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Request for a report. Date parts, report type and status are kept as separate strings, and type
 * and status hold short codes that the internalGet methods turn back into display text.
 */
public class ReportRequest extends CommonBean implements Serializable
{
	//***********
	//Member Variables
	//***********
	private String fromDateTime	=	"";
	/**
	 * getEndDateTime builds its result from the to* parts and does not read this field. The same
	 * holds for fromDateTime and getFromDateTime.
	 */
	private String endDateTime		=	"";
	private String accountList		=	"";
	private String autoConnectList	=	"";
	private String logFileName		=	"";
	private String status			=	"";
	private String reportType;				//set in constructor
	private String fromYear			=	"";
	private String fromMonth		=	"";
	private String fromDay			=	"";
	private String fromHour			=	"";
	private String fromMinute		=	"";
	private String toYear			=	"";
	private String toMonth			=	"";
	private String toDay			=	"";
	private String toHour			=	"";
	private String toMinute			=	"";
	private String reportStarted	=	"";
	private String reportEnded		=	"";
	private String periods			=	"";
	private String totalCount;				//set in constructor
	/**
	 * Stored and returned only through internalSetReqFieldFlag and internalGetReqFieldFlag.
	 * Nothing else in this class reads it.
	 */
	private boolean reqFieldFlag	=	false;


	//***********
	//Constructor
	//***********
	public ReportRequest()
	{
		reportType = "";
		totalCount = "";
		reqFieldFlag = false;
	}

	public void internalSetReqFieldFlag(boolean inValue)
	{
		this.reqFieldFlag = inValue;
	}
	public boolean internalGetReqFieldFlag()
	{
		return this.reqFieldFlag;
	}

	// builds the from date as "yyyyMMdd:HHmm", filling in missing parts
	public String getFromDateTime()
	{
		// This getter writes back to the from* fields. After a call, internalGetFromHour and the
		// other part getters return the filled-in defaults rather than what was set. Example:
		// month "3", day empty, hour "9", minute empty gives day "01", minute "00" and the result
		// yyyy301:900. Parts are not zero-padded.
		String date	= "";
		String time	= "";
		String dt = "";
		// The internal setters can store null. Turning null into "" here keeps the length() calls
		// below from throwing.
		if (this.fromYear==null) this.fromYear="";
		if (this.fromMonth==null) this.fromMonth="";
		if (this.fromDay==null) this.fromDay="";
		if (this.fromHour==null) this.fromHour="";
		if (this.fromMinute==null) this.fromMinute="";
		// If only one of hour and minute is given, the other becomes "00", so a time is never half
		// empty.
		if (this.fromHour.length()>0 && this.fromMinute.length()<=0)
			this.fromMinute = "00";
		if (this.fromMinute.length()>0 && this.fromHour.length()<=0)
			this.fromHour = "00";
		// After the null replacement above, the first clause is always true. Only the length tests
		// decide whether any date part was given.
		if ((this.fromYear!=null || this.fromMonth!=null || this.fromDay!=null) &&
			(this.fromYear.length()>0 || this.fromMonth.length()>0 || this.fromDay.length()>0))
		{
			// A partial from date defaults to the first month and first day, and the year defaults
			// to the current one.
			if (this.fromMonth.length()<=0)
				this.fromMonth = "01";
			if (this.fromDay.length()<=0)
				this.fromDay = "01";
			if (this.fromYear.length()<=0)
			{
				Calendar cld = Calendar.getInstance();
				this.fromYear=cld.get(Calendar.YEAR)+"";
			}
		}
		date = this.fromYear+this.fromMonth+this.fromDay;
		time = this.fromHour+this.fromMinute;
		if (date.length()>0 && time.length()>0)
		{
			if (this.fromHour==null || this.fromHour.length()<=0)
				this.fromHour="00";
			if (this.fromMinute==null || this.fromMinute.length()<=0)
				this.fromMinute="00";
			dt = date+":"+time;
		}
		else if (date.length()>0)
		{
			dt =date;
		}
		else if (time.length()>0)
		{
			dt = time;
		}
		return dt;
	}
	// builds the end date as "yyyyMMdd:HHmm", defaulting missing date parts to today
	public String getEndDateTime()
	{
		// This also writes defaults back into the to* fields. Unlike the from date, a missing
		// month or day becomes today's, not "01".
		String date	= "";
		String time	= "";
		String dt = "";
		if (this.toYear==null) this.toYear="";
		if (this.toMonth==null) this.toMonth="";
		if (this.toDay==null) this.toDay="";
		if (this.toHour==null) this.toHour="";
		if (this.toMinute==null) this.toMinute="";
		if (this.toHour.length()>0 && this.toMinute.length()<=0)
			this.toMinute = "00";
		if (this.toMinute.length()>0 && this.toHour.length()<=0)
			this.toHour = "00";
		if ((this.toYear!=null || this.toMonth!=null || this.toDay!=null) &&
			(this.toYear.length()>0 || this.toMonth.length()>0 || this.toDay.length()>0))
		{
			// One Calendar instance is read for month, day and year, so all three come from the
			// same moment.
			Calendar cld = Calendar.getInstance();
			if (this.toMonth.length()<=0)
				this.toMonth = (cld.get(Calendar.MONTH)+1)+"";
			if (this.toDay.length()<=0)
				this.toDay = cld.get(Calendar.DAY_OF_MONTH)+"";
			if (this.toYear.length()<=0)
				this.toYear = cld.get(Calendar.YEAR)+"";
		}
		date = this.toYear+this.toMonth+this.toDay;
		time = this.toHour+this.toMinute;
		if (date.length()>0 && time.length()>0)
		{
			if (this.toHour==null || this.toHour.length()<=0)
				this.toHour="00";
			if (this.toMinute==null || this.toMinute.length()<=0)
				this.toMinute="00";
			dt = date+":"+time;
		}
		else if (date.length()>0)
		{
			dt =date;
		}
		else if (time.length()>0)
		{
			dt = time;
		}
		return dt;
	}
	public String getAccountList()
	{
		return this.accountList;
	}
	public String getAutoConnectList()
	{
		return this.autoConnectList;
	}
	public String getLogFileName()
	{
		return this.logFileName;
	}
	public String getStatus()
	{
		return this.status;
	}


	/* Method:		internalGetReportType
	 * Description: Converts the code values for the report type
	 *				into string values.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String internalGetReportType()
	{
		String reportType = "";
		// reportType only ever holds "" or one of the codes assigned in internalSetReportType. An
		// unknown code gives "". Summary and detail each cover both the rc and ac codes.
		if (this.reportType.equalsIgnoreCase("rcs") ||
			this.reportType.equalsIgnoreCase("acs"))
		{
			reportType = "Summary";
		}
		else if (this.reportType.equalsIgnoreCase("rcd") ||
			     this.reportType.equalsIgnoreCase("acd"))
		{
			reportType = "Detail";
		}
		else if (this.reportType.equalsIgnoreCase("acq"))
		{
			reportType = "Queued";
		}
		else if (this.reportType.equalsIgnoreCase("off"))
		{
			reportType = "Offline";
		}
		return reportType;
	}

	/* Method:		internalGetStatus
	 * Description: Converts the code values for the status
	 *				into string values.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String internalGetStatus()
	{
		// An unrecognised code is returned unchanged, and null stays null.
		String status = this.status;
		if (this.status!=null && this.status.equalsIgnoreCase("a"))
		{
			status = "All";
		}
		else if (this.status!=null && this.status.equalsIgnoreCase("f"))
		{
			status = "Failed";
		}
		else if (this.status!=null && this.status.equalsIgnoreCase("s"))
		{
			status = "Successful";
		}
		return status;
	}

	/* Method:		internalGetFromYear
	 * Description: Returns the Year from the from date.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String internalGetFromYear()
	{
		return this.fromYear;
	}

	/* Method:		internalGetFromMonth
	 * Description: Returns the month from the from date in string format.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String internalGetFromMonth()
	{
		// Only the exact two-digit strings "01" to "12" match. "1", "13" or "" return null.
		String temp = null;
		if (this.fromMonth!=null && this.fromMonth.equalsIgnoreCase("01"))
			temp = "January";
		else if (this.fromMonth!=null && this.fromMonth.equalsIgnoreCase("02"))
			temp = "February";
		else if (this.fromMonth!=null && this.fromMonth.equalsIgnoreCase("03"))
			temp = "March";
		else if (this.fromMonth!=null && this.fromMonth.equalsIgnoreCase("04"))
			temp = "April";
		else if (this.fromMonth!=null && this.fromMonth.equalsIgnoreCase("05"))
			temp = "May";
		else if (this.fromMonth!=null && this.fromMonth.equalsIgnoreCase("06"))
			temp = "June";
		else if (this.fromMonth!=null && this.fromMonth.equalsIgnoreCase("07"))
			temp = "July";
		else if (this.fromMonth!=null && this.fromMonth.equalsIgnoreCase("08"))
			temp = "August";
		else if (this.fromMonth!=null && this.fromMonth.equalsIgnoreCase("09"))
			temp = "September";
		else if (this.fromMonth!=null && this.fromMonth.equalsIgnoreCase("10"))
			temp = "October";
		else if (this.fromMonth!=null && this.fromMonth.equalsIgnoreCase("11"))
			temp = "November";
		else if (this.fromMonth!=null && this.fromMonth.equalsIgnoreCase("12"))
			temp = "December";
		return temp;
	}

	/* Method:		internalGetFromDay
	 * Description: Returns the day from the from date in string format.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String internalGetFromDay()
	{
		return fromDay;
	}

	/* Method:		internalGetFromHour
	 * Description: Returns the hour from the from date in string format.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String internalGetFromHour()
	{
		return this.fromHour;
	}

	/* Method:		internalGetFromMinute
	 * Description: Returns the minute from the from date in
	 *				string format.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String internalGetFromMinute()
	{
		return this.fromMinute;
	}


	/* Method:		internalGetToYear
	 * Description: Returns the year from the to date in string format.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String internalGetToYear()
	{
		return this.toYear;
	}

	/* Method:		internalGetToMonth
	 * Description: Returns the month from the to date in string format.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String internalGetToMonth()
	{
		// As with the from month, only "01" to "12" match. A month defaulted by getEndDateTime may
		// be a single digit and so return null.
		String temp = null;
		if (this.toMonth!=null && this.toMonth.equalsIgnoreCase("01"))
			temp = "January";
		else if (this.toMonth!=null && this.toMonth.equalsIgnoreCase("02"))
			temp = "February";
		else if (this.toMonth!=null && this.toMonth.equalsIgnoreCase("03"))
			temp = "March";
		else if (this.toMonth!=null && this.toMonth.equalsIgnoreCase("04"))
			temp = "April";
		else if (this.toMonth!=null && this.toMonth.equalsIgnoreCase("05"))
			temp = "May";
		else if (this.toMonth!=null && this.toMonth.equalsIgnoreCase("06"))
			temp = "June";
		else if (this.toMonth!=null && this.toMonth.equalsIgnoreCase("07"))
			temp = "July";
		else if (this.toMonth!=null && this.toMonth.equalsIgnoreCase("08"))
			temp = "August";
		else if (this.toMonth!=null && this.toMonth.equalsIgnoreCase("09"))
			temp = "September";
		else if (this.toMonth!=null && this.toMonth.equalsIgnoreCase("10"))
			temp = "October";
		else if (this.toMonth!=null && this.toMonth.equalsIgnoreCase("11"))
			temp = "November";
		else if (this.toMonth!=null && this.toMonth.equalsIgnoreCase("12"))
			temp = "December";
		return temp;
	}

	/* Method:		internalGetToDay
	 * Description: Returns the day from the to date in string format.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String internalGetToDay()
	{
		return this.toDay;
	}

	/* Method:		internalGetToHour
	 * Description: Returns the hour from the to date in string format.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String internalGetToHour()
	{
		return this.toHour;
	}

	/* Method:		internalGetToMinute
	 * Description: Returns the minute from the to date.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String internalGetToMinute()
	{
		return this.toMinute;
	}

	/* Method:		getReportEnded
	 * Description: Returns the report ended field.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String getReportEnded()
	{
		return this.reportEnded;
	}

	/* Method:		getReportStarted
	 * Description: Returns the report started field.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String getReportStarted()
	{
		return this.reportStarted;
	}

	/* Method:		getTotalCount
	 * Description: Returns the total number of events to return.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String getTotalCount()
	{
		return this.totalCount;
	}


	//***********
	//Setters
	//***********
	/* Method:		setFromDateTime
	 * Description: Sets the fromDateTime field.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void setFromDateTime(String fromDateTime)
	{
		// Stores the value only. getFromDateTime builds its result from the from* parts and does
		// not read this field.
		this.fromDateTime = fromDateTime;
	}

	/* Method:		setEndDateTime
	 * Description: Sets the endDateTime field.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void setEndDateTime(String endDateTime)
    {
		this.endDateTime = endDateTime;
    }

	/* Method:		setAccountList
	 * Description: Sets the list of accounts to get the reports for.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void setAccountList(String accountList)
	{
		this.accountList = accountList;
	}

	/* Method:		setAutoConnectList
	 * Description: Sets the list of the autoconnect information.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void setAutoConnectList(String autoConnectList)
	{
	this.autoConnectList = autoConnectList;
	}

	/* Method:		setLogFileName
	 * Description: Sets the log file name.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void setLogFileName(String logFileName)
	{
		this.logFileName = logFileName;
	}

	/* Method:		setStatus
	 * Description: Sets the status field.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void setStatus(String status)
	{
		this.status = status;
	}

	/* Method:		setTotalCount
	 * Description: Sets the total number of events for the report.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void setTotalCount(String totalCount)
	{
		this.totalCount = totalCount;
	}

	//***********
	//Public Set Methods
	//***********

	/* Method:		internalSetStatus
	 * Description: Converts the status string into its code value.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void internalSetStatus(String status)
	{
		// Null or unrecognised text leaves the existing status code unchanged. The trace logs the
		// raw input, not the stored code.
		if (status!=null && status.equalsIgnoreCase("All"))
			this.status= "a";
		else if (status!=null && status.equalsIgnoreCase("Failed"))
			this.status= "f";
		else if (status!=null && status.equalsIgnoreCase("Successful"))
			this.status= "s";
		AdminLogger.trace("status: "+status);
	}

	/* Method:		internalSetFromYear
	 * Description: Sets the fromYear field in this class.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void internalSetFromYear(String fromYear)
	{
		// Trimmed so that a blank entry counts as empty. null is kept here and turned into "" by
		// getFromDateTime.
		this.fromYear = fromYear;
		if (this.fromYear!=null) this.fromYear = this.fromYear.trim();
	}

	/* Method:		internalSetFromMonth
	 * Description: Sets the fromMonth field in this class.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void internalSetFromMonth(String fromMonth)
	{
		this.fromMonth = fromMonth;
		if (this.fromMonth!=null) this.fromMonth = this.fromMonth.trim();
	}

	/* Method:		internalSetFromDay
	 * Description: Sets the fromDay field of this class to the input val.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void internalSetFromDay(String fromDay)
	{
		this.fromDay = fromDay;
		if (this.fromDay!=null) this.fromDay = this.fromDay.trim();
	}

	/* Method:		internalSetFromHour
	 * Description: Sets the fromHour field in this class.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void internalSetFromHour(String fromHour)
	{
		this.fromHour = fromHour;
		if (this.fromHour!=null) this.fromHour = this.fromHour.trim();
	}

	/* Method:		internalSetFromMinute
	 * Description: Sets the from minute field in this class.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void internalSetFromMinute(String fromMinute)
	{
		this.fromMinute = fromMinute;
		if (this.fromMinute!=null) this.fromMinute = this.fromMinute.trim();
	}

	/* Method:		internalSetToYear
	 * Description: Sets the toYear field in this class.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void internalSetToYear(String toYear)
	{
		this.toYear = toYear;
		if (this.toYear!=null) this.toYear = this.toYear.trim();
	}

	/* Method:		internalSetToMonth
	 * Description: Sets the toMonth field in this class.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void internalSetToMonth(String toMonth)
	{
		this.toMonth = toMonth;
		if (this.toMonth!=null) this.toMonth = this.toMonth.trim();
	}

	/* Method:		internalSetToDay
	 * Description: Sets the toDay field in this class.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void internalSetToDay(String toDay)
	{
		this.toDay = toDay;
		if (this.toDay!=null) this.toDay = this.toDay.trim();
	}

	/* Method:		internalSetToHour
	 * Description: Sets the toHour field in this class.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void internalSetToHour(String toHour)
	{
		this.toHour = toHour;
		if (this.toHour!=null) this.toHour = this.toHour.trim();
	}

	/* Method:		internalSetToMinute
	 * Description: Sets the toMinute field in this class.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void internalSetToMinute(String toMinute)
	{
		this.toMinute = toMinute;
		if (this.toMinute!=null) this.toMinute = this.toMinute.trim();

	}

	/* Method:		setReportEnded
	 * Description: Sets the report ended field in this class.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void setReportEnded(String reportEnded)
	{
		// Any non-empty value is replaced by "Yes", so this field records only that the option was
		// chosen. null or "" is stored as given.
		this.reportEnded = reportEnded;
		if (this.reportEnded!=null && this.reportEnded.length()>0)
	 		this.reportEnded = "Yes";
	}

	/* Method:		setReportStarted
	 * Description: Sets the report started field in this class.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void setReportStarted(String reportStarted)
	{
		this.reportStarted = reportStarted;
		if (this.reportStarted!=null && this.reportStarted.length()>0)
	 		this.reportStarted = "Yes";
	}

	/* Method:		internalSetPeriods
	 * Description: Sets the report periods field in this class.
	 * Input: 		String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void internalSetPeriods(String periods)
	{
		// null or empty input is ignored and the previous periods value is kept. Only the exact
		// phrase, compared without case, sets reportStarted. Any other text sets reportEnded.
		// Neither branch clears the other flag, so two calls can leave both at "Yes".
		if (periods!=null && periods.length()>0)
		{
	 		if (periods.equalsIgnoreCase("Report batches that started"))
				setReportStarted(periods);
		 	else
	 			setReportEnded(periods);
			this.periods = periods;
		}
	}

	/* Method:		internalGetPeriods
	 * Description: Returns the report periods type.
	 * Input: 		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String internalGetPeriods()
	{
		return this.periods;
	}

	/* Method:		internalSetReportType
	 * Description: Sets the report type code from the report type and operation.
	 * Input: 		String, String
	 * Output:		N/A
	 * Return:		N/A
	 */
	public void internalSetReportType(String reportType, String type)
	{
		// A null type returns before any change, even when reportType is null. type is compared
		// case-sensitively, while reportType is compared without case.
		if (type==null) return;
		if (reportType!=null && reportType.equalsIgnoreCase("summary") &&
			type.equals("RMT"))
		{
			this.reportType = "rcs";
		}
		else if (reportType!=null && reportType.equalsIgnoreCase("detail") &&
			type.equals("RMT"))
		{
			this.reportType = "rcd";
		}
		else if (reportType!=null && reportType.equalsIgnoreCase("summary") &&
			type.equals("AUTO"))
		{
			this.reportType = "acs";
		}
		else if (reportType!=null && reportType.equalsIgnoreCase("detail") &&
			type.equals("AUTO"))
		{
			this.reportType = "acd";
		}
		else if (reportType!=null && reportType.equalsIgnoreCase("queued") &&
			type.equals("AUTO"))
		{
			this.reportType = "acq";
		}
		else if (reportType==null)
			this.reportType = "off";
	}

	/* Method:		beanToXML
 	 * Description:	converts bean to XML representations
	 * Input:		N/A
	 * Output:		N/A
	 * Return:		String
	 */
	public String beanToXML()
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		// The name passed here is fixed. RoleInfoRequestBean takes its name from the caller
		// instead.
		return axh.beanToXML(this,"CmuReportRequest");
	}
}
