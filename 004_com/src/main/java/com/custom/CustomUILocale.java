/*
 * Carries a user locale for the UI framework: a java.util.Locale plus code, description, date and
 * time formats, timezone, units of measure and currency. The Element constructor reads these from
 * same-named attributes, falls back to fixed default patterns for formats left void, and builds
 * the Locale from Language, Country and Variant. The no-arg constructor sets only the formats and
 * the JVM default Locale. The Locale constructor sets only the wrapped Locale. The default system
 * locale is static, shared by all instances, and replaces the JVM default when set.
 */
package com.custom;

import com.obbenor.ui.web.framework.extensions.ISCUILocale;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.Serializable;
import java.util.Locale;

import org.w3c.dom.Element;

public class CustomUILocale implements Serializable, ISCUILocale {
	private static final long serialVersionUID = -5276359863119903390L;

	private static final String DEFAULT_DATE_HOUR_MINUTE_FORMAT = "MM/dd/yyyy HH:mm";
	private static final String DEFAULT_HOUR_MINUTE_TIME_FORMAT = "HH:mm";
	private static final String DEFAULT_DAY_DISPLAY_DATE_FORMAT = "E d";
	private static final String DEFAULT_MONTH_DISPLAY_DATE_FORMAT = "MMMMM yyyy";

	private static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy";
	private static final String DEFAULT_TIME_FORMAT = "HH:mm:ss";
	private static final String DEFAULT_TIMESTAMP_FORMAT = "MM/dd/yyyy HH:mm:ss";

	/**
	 * Returned by getJLocale; each of the three constructors sets it.
	 */
	private Locale jLocale = null;
	private String localeCode;
	private String localeDescription;
	private String country;
	private String language;
	private String variant;
	private String dateFormat;
	private String timestampFormat;
	private String timezone;
	private String volumeUOM;
	private String weightUOM;
	private String dimensionUOM;
	private String currency;
	private String timeFormat;
	private String monthDisplayDateFormat;
	private String dayDisplayDateFormat;
	private String hourMinuteTimeFormat;
	private String dateHourMinuteFormat;
	/**
	 * Static, so setDefaultLocale on any instance changes what getDefaultSystemLocale returns on
	 * every instance; null until first set.
	 */
	private static Locale defaultLocale;

	/**
	 * Code, country, language, variant, timezone, units and currency stay null; jLocale is the JVM
	 * default as it stands at construction time.
	 */
	public CustomUILocale() {
		this.dateFormat = "MM/dd/yyyy";
		this.timeFormat = "HH:mm:ss";
		this.timestampFormat = "MM/dd/yyyy HH:mm:ss";
		this.monthDisplayDateFormat = "MMMMM yyyy";
		this.dayDisplayDateFormat = "E d";
		this.hourMinuteTimeFormat = "HH:mm";
		this.dateHourMinuteFormat = "MM/dd/yyyy HH:mm";
		jLocale = Locale.getDefault();
	}

	public CustomUILocale(Element element) {
		this.localeCode = element.getAttribute("LocaleCode");
		this.localeDescription = element.getAttribute("LocaleDescription");
		this.country = element.getAttribute("Country");
		this.language = element.getAttribute("Language");
		this.variant = element.getAttribute("Variant");
		this.dateFormat = element.getAttribute("DateFormat");
		// DOM getAttribute returns an empty string, never null, for a missing attribute; each
		// format that SCUIUtils.isVoid judges void is replaced by its DEFAULT_ constant.
		if (SCUIUtils.isVoid(this.dateFormat)) {
			this.dateFormat = DEFAULT_DATE_FORMAT;
		}

		this.timestampFormat = element.getAttribute("TimestampFormat");
		if (SCUIUtils.isVoid(this.timestampFormat)) {
			this.timestampFormat = DEFAULT_TIMESTAMP_FORMAT;
		}

		this.timeFormat = element.getAttribute("TimeFormat");
		if (SCUIUtils.isVoid(this.timeFormat)) {
			this.timeFormat = DEFAULT_TIME_FORMAT;
		}

		this.monthDisplayDateFormat = element.getAttribute("MonthDisplayDateFormat");
		if (SCUIUtils.isVoid(this.monthDisplayDateFormat)) {
			this.monthDisplayDateFormat = DEFAULT_MONTH_DISPLAY_DATE_FORMAT;
		}

		this.dayDisplayDateFormat = element.getAttribute("DayDisplayDateFormat");
		if (SCUIUtils.isVoid(this.dayDisplayDateFormat)) {
			this.dayDisplayDateFormat = DEFAULT_DAY_DISPLAY_DATE_FORMAT;
		}

		this.hourMinuteTimeFormat = element.getAttribute("HourMinuteTimeFormat");
		if (SCUIUtils.isVoid(this.hourMinuteTimeFormat)) {
			this.hourMinuteTimeFormat = DEFAULT_HOUR_MINUTE_TIME_FORMAT;
		}

		this.dateHourMinuteFormat = element.getAttribute("DateHourMinuteFormat");
		if (SCUIUtils.isVoid(this.dateHourMinuteFormat)) {
			this.dateHourMinuteFormat = DEFAULT_DATE_HOUR_MINUTE_FORMAT;
		}

		// These five fields have no fallback, so an element lacking them leaves empty strings.
		this.timezone = element.getAttribute("Timezone");
		this.volumeUOM = element.getAttribute("VolumeUOM");
		this.weightUOM = element.getAttribute("WeightUOM");
		this.dimensionUOM = element.getAttribute("DimensionUOM");
		this.currency = element.getAttribute("Currency");
		// Built last because it reads the fields through the getters; Language en, Country US and
		// an empty Variant give Locale en_US.
		jLocale = new Locale(getLanguage(), getCountry(), getVariant());
	}

	/**
	 * Builds a CustomUILocale from an instance of java.util.Locale.
	 * 
	 * @param locale
	 *            the wrapped locale
	 */
	public CustomUILocale(Locale locale) {
		// Only jLocale is set; every format stays null, unlike in the other two constructors.
		this.jLocale = locale;
	}

	@Override
	public Locale getJLocale() {
		return jLocale;
	}

	@Override
	public String getLocaleCode() {
		return this.localeCode;
	}

	@Override
	public String getLocaleDescription() {
		return this.localeDescription;
	}

	public String getCountry() {
		return this.country;
	}

	@Override
	public String getLanguage() {
		return this.language;
	}

	public String getVariant() {
		return this.variant;
	}

	@Override
	public String getDateFormat() {
		return this.dateFormat;
	}

	@Override
	public String getTimestampFormat() {
		return this.timestampFormat;
	}

	@Override
	public String getTimezone() {
		return this.timezone;
	}

	@Override
	public String getCurrency() {
		return this.currency;
	}

	@Override
	public String getVolumeUOM() {
		return this.volumeUOM;
	}

	@Override
	public String getWeightUOM() {
		return this.weightUOM;
	}

	@Override
	public String getDimensionUOM() {
		return this.dimensionUOM;
	}

	@Override
	public String getTimeFormat() {
		return this.timeFormat;
	}
	
	/**
	 * The only setter for a format; it replaces whatever the constructor chose.
	 */
	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	@Override
	public String getMonthDisplayDateFormat() {
		return this.monthDisplayDateFormat;
	}

	@Override
	public String getDayDisplayDateFormat() {
		return this.dayDisplayDateFormat;
	}

	@Override
	public String getHourMinuteTimeFormat() {
		return this.hourMinuteTimeFormat;
	}

	@Override
	public String getDateHourMinuteFormat() {
		return this.dateHourMinuteFormat;
	}

	@Override
	public Locale getDefaultSystemLocale() {
		return defaultLocale;
	}

	@Override
	public void setDefaultLocale(Locale defLocale) {
		// The JVM-wide default changes too, so later no-arg constructions take defLocale from
		// Locale.getDefault().
		Locale.setDefault(defLocale);

		defaultLocale = defLocale;
	}

	/**
	 * Returns a locale-appropriate suffix to append to files, ej: ui.properties
	 * 
	 * @return suffix _language_country_variant
	 */
	public String getLocaleSuffix() {
		// Each part is added only if the one before it was: language en, country US and variant
		// POSIX give _en_US_POSIX; with a void country the variant is dropped and _en is returned;
		// a void language gives an empty string.
		String sLocaleSuffix = "";
		String sLang = getLanguage();
		if (!SCUIUtils.isVoid(sLang)) {
			sLocaleSuffix = "_" + sLang;
			String sCountry = getCountry();
			if (!SCUIUtils.isVoid(sCountry)) {
				sLocaleSuffix = sLocaleSuffix + "_" + sCountry;
				String sVariant = getVariant();
				if (!SCUIUtils.isVoid(sVariant))
					sLocaleSuffix = sLocaleSuffix + "_" + sVariant;
			}
		}
		return sLocaleSuffix;
	}
}
