package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.ui.web.framework.extensions.ISCUILocale;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.Serializable;
import java.util.Locale;

import org.w3c.dom.Element;

/**
* Implementation of the ISCUILocale interface.
*/
public class WebUILocale implements Serializable, ISCUILocale {

    /**
     * Fixed so that serialized instances stay readable by this class; changing it makes earlier
     * serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -5276359863119903390L;
    private static final String DEFAULT_DATE_HOUR_MINUTE_FORMAT   = "MM/dd/yyyy HH:mm";
    private static final String DEFAULT_HOUR_MINUTE_TIME_FORMAT   = "HH:mm";
    private static final String DEFAULT_DAY_DISPLAY_DATE_FORMAT   = "E d";
    private static final String DEFAULT_MONTH_DISPLAY_DATE_FORMAT = "MMMMM yyyy";
    private static final String DEFAULT_DATE_FORMAT               = "MM/dd/yyyy";
    private static final String DEFAULT_TIME_FORMAT               = "HH:mm:ss";
    private static final String DEFAULT_TIMESTAMP_FORMAT          = "MM/dd/yyyy HH:mm:ss";

    private Locale jLocale = null;

    private String localeCode,
                   localeDescription,
                   country,
                   language,
                   variant,
                   dateFormat,
                   timestampFormat,
                   timezone,
                   volumeUOM,
                   weightUOM,
                   dimensionUOM,
                   currency,
                   timeFormat,
                   monthDisplayDateFormat,
                   dayDisplayDateFormat,
                   hourMinuteTimeFormat,
                   dateHourMinuteFormat;

    /**
     * Static and shared by every instance; it stays null until setDefaultLocale is called on any
     * instance.
     */
    private static Locale defaultLocale;

    /**
    * Creates a locale using the default formats and the JVM default Java locale.
    */
    public WebUILocale() {
        // Only the formats get defaults here; locale code, description, language, country,
        // variant, timezone, UOM and currency fields stay null.
        dateFormat = DEFAULT_DATE_FORMAT;
        timeFormat = DEFAULT_TIME_FORMAT;
        timestampFormat = DEFAULT_TIMESTAMP_FORMAT;
        monthDisplayDateFormat = DEFAULT_MONTH_DISPLAY_DATE_FORMAT;
        dayDisplayDateFormat = DEFAULT_DAY_DISPLAY_DATE_FORMAT;
        hourMinuteTimeFormat = DEFAULT_HOUR_MINUTE_TIME_FORMAT;
        dateHourMinuteFormat = DEFAULT_DATE_HOUR_MINUTE_FORMAT;
        
        // The JVM default is read once, at construction; a later setDefaultLocale does not change
        // this instance.
        jLocale = Locale.getDefault();
    }

    /**
    * Builds the locale from an XML element with the following attributes:
    *
    *   <TABLE CELLPADDING=4 CELLSPACING=4 BORDER=1 ALIGN="CENTER">
    *      <TR> <TH ALIGN="center" COLSPAN=2>Attribute Name</TH>
    *           <TH ALIGN="center" COLSPAN=1>Attribute Value</TH> </TR>
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>LocaleCode</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Code for the locale</TD> </TR>
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>LocaleDescription</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Description for the locale</TD> </TR>
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>Country</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Country code of the Java locale</TD> </TR>
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>Language</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Language code of the Java locale</TD> </TR>
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>Variant</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Variant of the Java locale</TD> </TR>
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>DateFormat(Optional)</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Date format to be used</TD> </TR>
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>TimestampFormat(Optional)</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Timestamp format to be used</TD> </TR>
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>Timezone</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Timezone value</TD> </TR>
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>VolumeUOM</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Volume UOM code</TD> </TR>
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>WeightUOM</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Weight UOM code</TD> </TR>
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>DimensionUOM</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Dimension UOM code</TD> </TR>
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>Currency</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Currency value</TD> </TR>
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>TimeFormat(Optional)</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Time format to be used</TD> </TR>
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>MonthDisplayDateFormat(Optional)</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Month Display format to be used</TD> </TR>
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>DayDisplayDateFormat(Optional)</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Day Display format to be used</TD> </TR>  
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>HourMinuteTimeFormat(Optional)</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Hour Minute time format to be used</TD> </TR>        
    *
    *      <TR> <TD ALIGN="center" COLSPAN=2>DateHourMinuteFormat(Optional)</TD>
    *           <TD ALIGN="left"   COLSPAN=1>Date Hour Minute format to be used</TD> </TR>
    *
    *   </TABLE>
    *
    * Optional formats fall back to the defaults when empty.
    *
    * @param element The element holding the values to build this UILocale instance.
    */
    public WebUILocale(Element element) {
        // first handle the actual Locale info
        this.localeCode = element.getAttribute("LocaleCode");
        // A DOM getAttribute on an absent attribute yields an empty string, so these fields are
        // empty rather than null, and the Locale built below gets empty parts.
        this.localeDescription = element.getAttribute("LocaleDescription");
        this.country = element.getAttribute("Country");
        this.language = element.getAttribute("Language");
        this.variant = element.getAttribute("Variant");
        // Each optional format is read and then replaced by its default when SCUIUtils.isVoid says
        // it is void, so the format getters return the defaults instead of blanks for this
        // constructor.
        this.dateFormat = element.getAttribute("DateFormat");
        if (SCUIUtils.isVoid(this.dateFormat)) {
            this.dateFormat = DEFAULT_DATE_FORMAT;
        }
        this.timestampFormat = element.getAttribute("TimestampFormat");
        if (SCUIUtils.isVoid(this.timestampFormat)) {
            this.timestampFormat = DEFAULT_TIMESTAMP_FORMAT;
        }
        this.timeFormat = element.getAttribute("TimeFormat");
        if(SCUIUtils.isVoid(this.timeFormat)){
            this.timeFormat = DEFAULT_TIME_FORMAT;
        }
        
        this.monthDisplayDateFormat = element.getAttribute("MonthDisplayDateFormat");
        if(SCUIUtils.isVoid(this.monthDisplayDateFormat)) {
        	this.monthDisplayDateFormat = DEFAULT_MONTH_DISPLAY_DATE_FORMAT;
        }
        
        this.dayDisplayDateFormat = element.getAttribute("DayDisplayDateFormat");
        if(SCUIUtils.isVoid(this.dayDisplayDateFormat)) {
        	this.dayDisplayDateFormat = DEFAULT_DAY_DISPLAY_DATE_FORMAT;
        }
        
        this.hourMinuteTimeFormat = element.getAttribute("HourMinuteTimeFormat");
        if(SCUIUtils.isVoid(this.hourMinuteTimeFormat)) {
        	this.hourMinuteTimeFormat = DEFAULT_HOUR_MINUTE_TIME_FORMAT;
        }
        
        this.dateHourMinuteFormat = element.getAttribute("DateHourMinuteFormat");
        if(SCUIUtils.isVoid(this.dateHourMinuteFormat)) {
        	this.dateHourMinuteFormat = DEFAULT_DATE_HOUR_MINUTE_FORMAT;
        }

        // These attributes have no defaults; when absent they stay as empty strings.
        this.timezone = element.getAttribute("Timezone");
        this.volumeUOM = element.getAttribute("VolumeUOM");
        this.weightUOM = element.getAttribute("WeightUOM");
        this.dimensionUOM = element.getAttribute("DimensionUOM");
        this.currency = element.getAttribute("Currency");

        // lastly create the actual Java Locale instance
        this.jLocale = new Locale(this.getLanguage(),
                                      this.getCountry(),
                                      this.getVariant());

    }

    /**
     * Only the Java locale is set; every string getter, including the formats, returns null for
     * instances built this way.
     */
    public WebUILocale(Locale locale) {
        this.jLocale = locale;
    }

    /**
    * For access into this actual Java locale class
    * 
    * @see java.util.Locale
    * @return The java.util.Locale instance backing this locale.
    */
    public Locale getJLocale() {
        // For the Element constructor this is built from the language, country and variant
        // strings; for the Locale constructor it is the argument as given.
        return this.jLocale;
    }

    /**
    * Returns the locale code for this Locale instance.
    *
    * @return The locale code.
    */
    public String getLocaleCode() {
        return this.localeCode;
    }

    /**
    * Returns the description of the given locale.
    *
    * @return A description of this Locale instance.
    */
    public String getLocaleDescription() {
        return this.localeDescription;
    }

    /**
    * Get the Country Code for this instance.
    * 
    * @return This Locale's Country Code value.
    */
    public String getCountry() {
        return this.country;
    }

    /**
    * Get the Language Code for this instance.
    * 
    * @return This Locale's Language Code value.
    */
    public String getLanguage() {
        return this.language;
    }

    /**
    * Get the Locale variant value for this instance.
    * 
    * @return This Locale's variant value.
    */
    public String getVariant() {
        return this.variant;
    }

    /**
    * Get the Date Format for this instance.
    * 
    * @return This Locale's Date Format value.
    */
    public String getDateFormat() {
        return this.dateFormat;
    }

    /**
    * Get the Timestamp Format for this instance.
    * 
    * @return This Locale's Timestamp Format value.
    */
    public String getTimestampFormat() {
        return this.timestampFormat;
    }

    /**
    * Get the Timezone for this instance.
    * 
    * @return This Locale's Timezone value.
    */
    public String getTimezone() {
        return this.timezone;
    }

    /**
    * Get the Currency for this instance.
    * 
    * @return This Locale's Currency value.
    */
    public String getCurrency() {
        return this.currency;
    }

    /**
    * Get the Volume Unit of Measure for this instance.
    * 
    * @return This Locale's Volume Unit of Measure value.
    */
    public String getVolumeUOM() {
        return this.volumeUOM;
    }

    /**
    * Get the Weight Unit of Measure for this instance.
    * 
    * @return This Locale's Weight Unit of Measure value.
    */
    public String getWeightUOM() {
        return this.weightUOM;
    }

    /**
    * Get the Dimension Unit of Measure for this instance.
    * 
    * @return This Locale's Dimension Unit of Measure value.
    */
    public String getDimensionUOM() {
        return this.dimensionUOM;
    }

	public String getTimeFormat() {
		return this.timeFormat;
	}
	
	/**
	 * The only setter; it stores the value as given, with no fallback to DEFAULT_TIME_FORMAT.
	 */
	public void setTimeFormat(String timeFormat){
		this.timeFormat = timeFormat;
	}

	
	public String getMonthDisplayDateFormat() {
		return this.monthDisplayDateFormat;
	}


	public String getDayDisplayDateFormat() {
		return this.dayDisplayDateFormat;
	}

	public String getHourMinuteTimeFormat() {
		return this.hourMinuteTimeFormat;
	}

	public String getDateHourMinuteFormat() {
		return this.dateHourMinuteFormat;
	}


	@Override
	public Locale getDefaultSystemLocale()
	{
	  // Returns whatever the last setDefaultLocale call on any instance stored, or null if none
	  // was made.
	  return defaultLocale;
	}

	@Override
	public void setDefaultLocale(Locale defLocale)
	{
	  // Changes the JVM-wide default for every thread and every later no-argument construction. It
	  // runs before the field assignment, so a value that Locale.setDefault rejects (null throws)
	  // leaves defaultLocale unchanged.
	  Locale.setDefault(defLocale);
	  defaultLocale = defLocale;
	}

	@Override
	public String getLocaleSuffix()
	{
		// With no language the result is an empty string.
		String sLocaleSuffix = "";
		// Built from the string fields, not from jLocale, so instances made with the Locale
		// constructor give "". Each part is added only if the one before it is present:
		// "en","US","" gives "_en_US", and "","US","x" gives "".
		String sLang = getLanguage();
		if (!SCUIUtils.isVoid(sLang))
		{
			sLocaleSuffix = "_" + sLang;
			String sCountry = getCountry();
			if (!SCUIUtils.isVoid(sCountry))
			{
				sLocaleSuffix += "_" + sCountry;
				String sVariant = getVariant();
				if (!SCUIUtils.isVoid(sVariant))
				{
					sLocaleSuffix += "_" + sVariant;
				}
			}
    	}
		return sLocaleSuffix;
	}
    
    
}
