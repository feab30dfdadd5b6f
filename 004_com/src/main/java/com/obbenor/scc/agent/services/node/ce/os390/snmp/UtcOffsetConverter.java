package com.obbenor.scc.agent.services.node.ce.os390.snmp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UtcOffsetConverter 
{
    private Logger logger = Logger.Factory.getLogger(UtcOffsetConverter.class);
    private String cachedHexString;
    private int cachedOffsetInt;
    /**
     * Worked example: a raw value of 1000 gives (int)(1000 * 1.048576f) = 1048, then 1048000 after
     * the *1000 in extractUtcOffset.
     */
    private final float utcFactor = 1.048576f;
    /**
     * yyyy.DDD is year plus day-of-year, e.g. "2007.301 17:46:26.8".
     */
    private final String ceDateTimeTrapSentFormat = "yyyy.DDD HH:mm:ss.S"; 
    private final SimpleDateFormat inputDateFormat = new SimpleDateFormat(ceDateTimeTrapSentFormat);
    

    public UtcOffsetConverter()
    {
        super();
    }

    public Date parseDateTimeTrapSent(String ceDateTimeString, TimeZone tz) throws InvalidPDUException
    {
        try 
        {
            // The shared format is changed on every call, so calls on one instance must not
            // overlap.
            inputDateFormat.setTimeZone(tz);
            // The input needs at least 21 characters or substring throws. parse(String) ignores
            // text left over after the pattern is matched.
            String dateString = ceDateTimeString.substring(0, 21);
            Date result = inputDateFormat.parse(dateString);
            return result;
        } 
        catch (ParseException e) 
        {
            // An unparseable date falls back to the current time instead of failing the trap.
            return new Date();
        }
    }

    /**
     * ceDateTimeTrapSent portion of a TRAP.  This has a data 
     * String placed at the front of it.<br>
     * Example: <code>2007.301 17:46:26.8 '65EF0FD4'x</code>
     * 
     * The last blank-separated part must be an 8 digit hex value.
     * 
     * @param ceDateTimeTrapSentStr
     * @return Milliseconds of the UTC offset from this String
     */
    private int extractUtcOffset(String ceDateTimeTrapSentStr)
    {
        // Trimming keeps trailing blanks from making the last token empty. That last token must be
        // exactly 8 characters, or convertToInteger throws.
        ceDateTimeTrapSentStr = ceDateTimeTrapSentStr.trim();
        String rawStringValue = ceDateTimeTrapSentStr.substring(ceDateTimeTrapSentStr.lastIndexOf(' ') + 1);
        int rawIntValue = convertToInteger(rawStringValue);

        // We must convert the raw value into a millisecond comparison 
        // so we get the proper format for the SimpleDateFormat needed above.
        return utcOffset(rawIntValue) * 1000;
    }

    private int utcOffset(int rawData)
    {
        return (int)(rawData * utcFactor);
    }

    /** 
     * Converts an 8 digit hex string into an integer, caching the last result.
     * 
     * @param hexString
     * @return the integer value
     * @throws IllegalArgumentException if the string is not 8 characters long.
     */
    private int convertToInteger(String hexString)
    {
        if (hexString.length() != 8)
        {
            String msg = new EngineMessage("CNCE068E", hexString).getMessage();
            throw new IllegalArgumentException(msg);
        }

        // Only the most recent string is cached, so repeated identical offsets skip re-parsing.
        if (!hexString.equals(cachedHexString))
        {
            int tint;
            byte[] baValue = new byte[4];

            for (int idx = 0; idx < baValue.length; idx ++)
            {
                // Each two-character pair is parsed as hex. A non-hex character throws
                // NumberFormatException.
                tint = Integer.parseInt(hexString.substring(idx * 2, idx * 2 + 2), 16);
                baValue[idx] = (byte) (tint & 0xFF);
            }

            // BigInteger reads the bytes as big-endian two's complement, so the result is signed.
            // For example, "FFFFFFFF" gives -1 and "00000010" gives 16.
            cachedOffsetInt = new BigInteger(baValue).intValue();
            cachedHexString = hexString;
        }
        return cachedOffsetInt;
    }
}
