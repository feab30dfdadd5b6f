package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.util.DateUtil;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * This class includes functionality to format of all data
 * displayed in Client Console.
 *
 */
public class CCFormatUtil
{
  /**
   * SimpleDateFormat, Calendar and NumberFormat are not synchronized, so these shared static
   * instances rely on being used from one thread at a time.
   */
  private static final SimpleDateFormat dateFormat =
     new SimpleDateFormat("EEE MM/dd/yyyy", Locale.getDefault());

    private static final SimpleDateFormat altDateTimeFormat =
            new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss z", Locale.getDefault());

    private static final SimpleDateFormat monitorTimeFormat =
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss '(UTC'Z')'", Locale.getDefault());

    /**
     * A single Calendar shared by every getTime variant; each call resets its time zone before
     * reading fields.
     */
    private static Calendar cal = GregorianCalendar.getInstance();
    private static final ControlCenterProxy cc = ControlCenterProxy.getInstance();
    private static TimeZone UTC = CCTimeZones.getTimeZone("UTC");
    /**
     * Resolved once at class load from the agent, so the agent must be available then, and later
     * agent zone changes are not seen.
     */
    private static final TimeZone agentTZ =
            CCTimeZones.getTimeZone(cc.getAgent().getTimeZone());

    private final static NumberFormat numberFormat =
    NumberFormat.getIntegerInstance(Locale.getDefault());
    private final static NumberFormat currencyFormat =
    NumberFormat.getCurrencyInstance(Locale.getDefault());
    private final static NumberFormat percentFormat =
    NumberFormat.getPercentInstance(Locale.getDefault());
    private final static NumberFormat nf =
    NumberFormat.getNumberInstance(Locale.getDefault());
    /**
     * This cast assumes getNumberInstance returns a DecimalFormat for the default locale; any
     * other subclass fails class initialization.
     */
    private final static DecimalFormat decimalFormat =
        (DecimalFormat)nf;

    /**
     * Constructor for the CCFormatUtil object
     */
    protected CCFormatUtil()
    {

    }

    /**
     * Returns a number formatted according to locale with no decimal digits
     *
     * @param i
     * @return
     * @throws IllegalArgumentException
     */
    public final static String formatNumber(int i) throws IllegalArgumentException
    {
        return numberFormat.format(i);
    }

     /**
     *  Returns a number formatted according to locale with no decimal digits
     *
     * @param l
     * @return
     * @throws IllegalArgumentException
     */
    public final static String formatNumber(long l) throws IllegalArgumentException
    {
        return numberFormat.format(l);
    }

     /**
     * Returns a number formatted according to locale with no decimal digits
     *
     * @param d
     * @return
     * @throws IllegalArgumentException
     */
    public final static String formatNumber(double d)
                            throws IllegalArgumentException
    {
        // The integer instance rounds half-even, so 2.5 formats as "2" and 3.5 as "4".
        return numberFormat.format(d);
    }

     /**
     * Returns milliseconds formatted as hours and mins
     * @param l
     * @return
     */
    public final static String formatLongtoHrsMin(long l)
    {
        // Zero gives an empty string rather than "0:00".
        String sec = "";
        if (l == 0)
            return sec;
        // Example: 3,725,000 ms gives 3725 s, so 1 hour and 2 minutes, which formats as "1:02";
        // seconds are dropped.
        long tsecs = l / 1000;

        //long toInt conversion.
        int hrs = (int) tsecs / 3600;
        int mins = (int) tsecs % 3600 / 60;
        int secs = (int) tsecs % 3600 % 60;

        return formatHoursAndMinutes(hrs,mins);

    }

    /**
     * Returns a number formatted according to locale with a currency sign
     *
     * @param i
     * @return
     * @throws IllegalArgumentException
     */
    public final static String formatCurrency(int i)
                                              throws IllegalArgumentException
    {
        return currencyFormat.format(i);
    }

     /**
     * Returns a number formatted according to locale with a currency sign
     *
     * @param l
     * @return
     * @throws IllegalArgumentException
     */
    public final static String formatCurrency(long l)
    throws IllegalArgumentException
    {
        return currencyFormat.format(l);
    }

     /**
     * Returns a number formatted according to locale with a currency sign
     *
     * @param d
     * @return
     * @throws IllegalArgumentException
     */
    public final static String formatCurrency(double d)
    throws IllegalArgumentException
    {
        return currencyFormat.format(d);
    }

    /**
     * Returns a number formatted according to locale with a percentage sign
     *
     * @param i
     * @return
     * @throws IllegalArgumentException
     */
    public final static String formatPercentage(int i)
                                                throws IllegalArgumentException
    {
        // Percent formats multiply by 100: 1 gives "100%" and 0.25 gives "25%" in an English
        // locale.
        return percentFormat.format(i);
    }

    /**
     * Returns a number formatted according to locale with a percentage sign
     *
     * @param l
     * @return
     * @throws IllegalArgumentException
     */
    public final static String formatPercentage(long l)
    throws IllegalArgumentException
    {
        return percentFormat.format(l);
    }

    /**
     * Returns a number formatted according to locale with a percentage sign
     *
     * @param d
     * @return
     * @throws IllegalArgumentException
     */
    public final static String formatPercentage(double d)
    throws IllegalArgumentException
    {
        return percentFormat.format(d);
    }


    /**
     * Returns a number formatted according to locale with decimal digits
     *
     * @param d
     * @return
     * @throws IllegalArgumentException
     */
    public final static String formatDecimal(double d)
                                             throws IllegalArgumentException
    {
        return decimalFormat.format(d);
    }

    /**
     * Returns a date formatted according to locale
     *
     * @param date
     * @return
     */
    public final static String formatDateToString(Date date)
    {
        return dateFormat.format(date);
    }

    /**
     * Returns a <code>String</code> interpreted as a date
     *
     * @param str
     * @return
     * @throws ParseException
     */
    public final static Date formatStringToDate(String str)
                                                throws ParseException
    {
        return dateFormat.parse(str);
    }

    /**
     * Returns a <code>String</code> interpreted as a date
     *
     * @param dateFormatStyle
     * @param str
     * @return
     * @throws ParseException
     */
    public final static Date formatStringToDate(String dateFormatStyle,
                                                String str)
                                                throws ParseException
    {
        // The leniency and the pattern are applied to a copy, so the shared dateFormat
        // keeps its own pattern and leniency.
        SimpleDateFormat format = (SimpleDateFormat) dateFormat.clone();
        format.setLenient(false);
        format.applyLocalizedPattern(dateFormatStyle);
        return format.parse(str);
    }

    /**
     * Returns a <code>String</code> interpreted as a date
     *
     * @param dateFormatStyles
     * @param str
     * @return
     * @throws ParseException
     */
    public final static Date formatStringToDate(String[] dateFormatStyles,
                                                String str)
                                                throws ParseException
    {
        // Patterns are tried in order and the first that parses wins. Failures are only printed,
        // and if none match the result is null, not an exception. The patterns are applied to a
        // copy, so the shared dateFormat keeps its own pattern.
        Date date = null;
        SimpleDateFormat format = (SimpleDateFormat) dateFormat.clone();
        for (int i = 0; i < dateFormatStyles.length; i++)
        {
            format.applyLocalizedPattern(dateFormatStyles[i]);

            try
            {
                date = format.parse(str);
            }
            catch (ParseException ex)
            {
               ex.printStackTrace();
            }
            if (date != null)
            {
                return date;
            }
        }
        return null;
    }

    /**
     * Converts a <code>String</code> into a <code>Color</code>
     *
     * @param colorStr
     * @return
     */
    public final static Color formatStringToColor(String colorStr)
    {
        Color color = null;
        // Expects "red,green,blue", e.g. "255,128,0". Fewer than three tokens or a non-integer
        // token gives null, and tokens after the third are ignored.
        if (colorStr == null) return null;

        String red = null;
        String blue = null;
        String green = null;

        StringTokenizer st = new StringTokenizer(colorStr, ",");
        if (st.hasMoreTokens()) red = st.nextToken();
        if (st.hasMoreTokens()) green = st.nextToken();
        if (st.hasMoreTokens()) blue = st.nextToken();

        if (red!=null && blue!=null && green!=null)
        {
            try
            {
                // Components outside 0 to 255 make Color throw IllegalArgumentException, which is
                // not caught here.
                color = new Color(Integer.parseInt(red),
                                  Integer.parseInt(green),
                                  Integer.parseInt(blue));
            }
            catch(NumberFormatException nfe)
            {
                //use default color
            }
        }
        return color;
    }

     /**
     * Converts a <code>Color</code> into a <code>String</code>
     *
     * @param color
     * @return
     */
    public final static String formatColorToString(Color color)
    {
        if (color == null) return null;

        // Inverse of formatStringToColor; alpha is not kept.
        return color.getRed()+","+color.getGreen()+","+color.getBlue();
    }

    public final static String getTime(long currentTime,
                                       TimeZone tz,
                                       boolean addUTCSuffix)
    {
        // The zone is set before the time so the hour and minute fields are computed in tz.
        cal.setTimeZone(tz);
        cal.setTimeInMillis(currentTime);
        int hr = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        String utc = "";
        return formatHoursAndMinutes(hr,min) + utc;
    }

    public final static String getTimeAndSecs(long currentTime, TimeZone tz)
    {
        cal.setTimeZone(tz);
        cal.setTimeInMillis(currentTime);
        int hr = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int secs = cal.get(Calendar.SECOND);
        return formatHoursAndMinutesSeconds(hr,min,secs);
    }

    public final static String getDateTime(long currentTime,
                                           TimeZone tz)
    {
        cal.setTimeZone(tz);
        cal.setTimeInMillis(currentTime);
        return DateUtil.formatAsLocal(cal.getTime(), tz);
    }

    public final static String getTime(long timeInMillis, TimeZone tz)
    {
        return getTime(timeInMillis, tz, false);
    }

    /**
     * Uses the user's preferred zone, while getLocalTime uses the preference's original zone.
     */
    public final static String getPreferredTime(long currentTime)
    {
        DateTimePreference pref = DateTimePreference.getInstance();
        return getTime(currentTime, pref.getTimeZone(), true);
    }

    public final static String getPreferredDateTime(long currentTime)
    {
        DateTimePreference pref = DateTimePreference.getInstance();
        return getDateTime(currentTime, pref.getTimeZone());
    }

    public final static String getTime(long currentTime)
    {
        return getTime(currentTime, CCTimeZones.getDefault());
    }

    public final static String getLocalTime(long currentTime)
    {
        DateTimePreference pref = DateTimePreference.getInstance();
        return getTime(currentTime, pref.getOriginalTimeZone());
    }

    public final static String getUTCTime(long currentTime)
    {
        return getTime(currentTime, UTC);
    }

    public final static String getUTCDateTime(long currentTime)
    {
        return getDateTime(currentTime, UTC);
    }

    public final static String getCCOffsetTime(long currentTime)
    {
        return getTime(currentTime, agentTZ);
    }

    public static String formatHoursAndMinutes(int hr, int min)
    {
        // Only minutes are padded: (9, 5) gives "9:05" and (14, 30) gives "14:30".
        return hr + ((min < 10) ? ":0" : ":") + min;

    }

    public static String formatHoursAndMinutesSeconds(int hr, int min, int secs)
    {
        return hr + ((min < 10) ? ":0" : ":") + min +
               ((secs < 10) ? ":0" : ":") + secs;

    }

    public final static String getAltPreferredDateTime(long currentTime)
    {
        DateTimePreference pref = DateTimePreference.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTime);
        cal.setTimeZone(pref.getTimeZone());
        altDateTimeFormat.setTimeZone(pref.getTimeZone());
        return altDateTimeFormat.format(cal.getTime());
    }

    public final static String getMonitorDateTime(long currentTime)
    {
        DateTimePreference pref = DateTimePreference.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTime);
        cal.setTimeZone(pref.getTimeZone());
        monitorTimeFormat.setTimeZone(pref.getTimeZone());
        return monitorTimeFormat.format(cal.getTime());
    }
}
