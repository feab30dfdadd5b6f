/*
 * Turns one SNMP v2 trap from an FTP server into typed transfer fields. The constructor maps each
 * variable binding's OID to its resolved name and then derives the timestamp, start and stop times
 * and the UTC offset from those string values. The remaining getters read that name-to-value map
 * on first call and cache any non-null result. The time zone comes from the caller when one is
 * given; otherwise it is taken from a hex offset at the end of the trap's c_dateTime value. When
 * that value is absent, the wrong length or unparsable, the time fields stay at the host's current
 * time.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.TrapUtil;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpOidRecord;
import com.sun.management.snmp.SnmpPdu;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.SnmpVarBind;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * FtpServerTrapImpl stores sscftp trap information to an object.
 * 
 */

public class FtpServerTrapImpl implements FtpServerTrap {
    private Logger logger = Logger.Factory.getLogger(FtpServerTrapImpl.class);
    /**
     * Resolved OID names such as c_dateTime mapped to their SnmpValue; built once in the
     * constructor and read by every getter.
     */
    private Map trapKeyValues;
    /**
     * These three start at the host's current time and are replaced only when c_dateTime has the
     * expected length and parses.
     */
    private java.util.Date timeStamp;
    private java.util.Date startTime;
    private java.util.Date stopTime;
    /**
     * Offset from UTC in milliseconds; stays null when no zone is supplied and c_dateTime is
     * missing or the wrong length.
     */
    private Long tzdi;
    private String sourceFileName;
    private String destFileName;
    private String fileSize;
    private String nodeName;
    private String osType;
    private String processName;
    private String processNumber;
    private String recId;
    private String returnCode;
    private String submitter;
    private String messageId;
    private SnmpPdu trap;
    private TimeZone tz;
    /**
     * Created only once c_dateTime has the expected length; getDateTime depends on it being set.
     */
    private Calendar cal;

    private static final String MESSAGEID_PREFIX = "CFTP";
    private static final String MESSAGEID_POSTFIX = "I";
    private static final String DATETIMETIME = "yyyy.DDD HH:mm:ss.SSS";
    /**
     * An instance field rather than a static one, so setting its time zone for one trap leaves
     * other instances untouched.
     */
    private final SimpleDateFormat DATETIMETIME_FORMAT = new SimpleDateFormat(
            DATETIMETIME);
    /**
     * 21 characters: the leading part of c_dateTime that is parsed as date and time.
     */
    private static final int DATETIME_LENGTH = DATETIMETIME.length();
    /**
     * 33 characters: the full expected c_dateTime length, whose last 8 characters are a hex
     * offset.
     */
    private static final int DATETIMETZ_LENGTH = "2007.047 16:43:04.385008 FFFFAF88"
            .length();
    private static final SnmpOid TIME_TICKS = new SnmpOid("1.3.6.1.2.1.1.3.0");
    private static final SnmpOid MESSAGE_OID = new SnmpOid(
            "1.3.6.1.6.3.1.1.4.1.0");
    /**
     * OIDs kept out of the key map; membership is tested on their string form.
     */
    private static final Set oidsToIgnore = new HashSet();
    private static final float utcFactor = 1.048576f;

    static {
        oidsToIgnore.add(TIME_TICKS.toString());
        oidsToIgnore.add(MESSAGE_OID.toString());
    }

    /**
     * Record ids for which isInBound returns true.
     */
    private static final Set inBoundCommands = new HashSet();
    static {
        inBoundCommands.add(TrapHandlerFactory.PUT);
        inBoundCommands.add(TrapHandlerFactory.STORE);
        inBoundCommands.add(TrapHandlerFactory.APPE);
    }

    /**
     * The key map and tz must both be in place before setTimeFields runs, because it reads
     * c_dateTime and tests tz.
     */
    public FtpServerTrapImpl(SnmpPdu trap, TimeZone tz) {
        trapKeyValues = getTrapKeyValues(trap);
        this.tz = tz;
        this.trap = trap;
        setTimeFields();
    }

    private void setTimeFields() {
        timeStamp = new java.util.Date();
        startTime = timeStamp;
        stopTime = timeStamp;
        if (tz != null) {
            // With a caller-supplied zone, the offset is that zone's offset at this moment,
            // daylight saving included, and the trap's own offset is never read.
            tzdi = new Long(tz.getOffset(System.currentTimeMillis()));
        }
        String ts = getValue(trapKeyValues, "c_dateTime");
        if (ts != null && ts.length() == DATETIMETZ_LENGTH) {
            try {
                if (tz == null) {
                    // The last 8 characters of c_dateTime are the hex offset; the zone is then
                    // looked up from the resulting milliseconds.
                    tzdi = computeTZDI(ts.substring(DATETIMETZ_LENGTH - 8,
                            DATETIMETZ_LENGTH));
                    tz = CCTimeZones.getTimeZoneByUtcOffset(tzdi.intValue(),
                            true);
                }
                // cal must be created here, before getDateTime uses it below.
                cal = Calendar.getInstance(tz);
                DATETIMETIME_FORMAT.setTimeZone(tz);
                timeStamp = DATETIMETIME_FORMAT.parse(ts.substring(0,
                        DATETIME_LENGTH));
                startTime = getDateTime(getValue(trapKeyValues, "c_startTime"));
                stopTime = getDateTime(getValue(trapKeyValues, "c_stopTime"));
                // A start later than the stop is moved back one day; for example, start
                // 23:59:50.00 and stop 00:00:10.00 on the same timestamp date give a start on the
                // previous day.
                if (startTime != null && stopTime != null
                        && startTime.after(stopTime)) {
                    cal.setTime(startTime);
                    cal.add(Calendar.DAY_OF_MONTH, (-1));
                    startTime = cal.getTime();
                }
            } catch (ParseException ex) {
                // always use the time on host server if parsing fails
            }
        }
    }

    /**
     * Hex string to signed int, scaled by utcFactor, then times 1000; a raw value of 100 gives
     * (int) 104.8576 = 104, so the result is 104000.
     */
    private Long computeTZDI(String offset) {
        int rawIntValue = convertToInteger(offset);
        Long delta = new Long((utcOffset(rawIntValue) * 1000));
        return delta; // this is the "crude" delta for the TZ database
    }

    private int utcOffset(int rawData) {
        // The cast truncates the float product toward zero, so negative results are rounded up
        // toward zero.
        return (int) (rawData * utcFactor);
    }

    /**
     * Reads the first 8 hex digits as 4 big-endian bytes and returns them as a signed int, so
     * FFFFFFFF gives -1 and 00000010 gives 16; fewer than 8 characters or a non-hex digit throws
     * an unchecked exception.
     */
    private int convertToInteger(String hexString) {
        byte[] baValue = new byte[4];

        for (int idx = 0; idx < baValue.length; idx++) {
            int tint = Integer.parseInt(hexString.substring(idx * 2,
                    (idx * 2) + 2), 16);
            baValue[idx] = (byte) (tint & 0x00ff);
        }

        return new BigInteger(baValue).intValue();
    }

    /**
     * Expects exactly 11 characters in the form HH:MM:SS.hh and reads digits at fixed positions,
     * ignoring the separators; hundredths become milliseconds, so 13:05:07.42 becomes 13:05:07.420
     * on timeStamp's day in tz. Any other length returns null.
     */
    private Date getDateTime(String dt) {
        Date value = null;
        if (dt != null && dt.length() == 11) {
            int hours = Integer.parseInt(dt.substring(0, 2));
            int mins = Integer.parseInt(dt.substring(3, 5));
            int secs = Integer.parseInt(dt.substring(6, 8));
            int huns = Integer.parseInt(dt.substring(9, 11));
            cal.setTime(timeStamp);
            cal.set(Calendar.HOUR_OF_DAY, hours);
            cal.set(Calendar.MINUTE, mins);
            cal.set(Calendar.SECOND, secs);
            cal.set(Calendar.MILLISECOND, (huns * 10));
            value = cal.getTime();
        }
        return value;
    }

    @Override
    public java.util.Date getTimeStamp() {
        return timeStamp;
    }

    @Override
    public java.util.Date getStartTime() {
        return startTime;
    }

    @Override
    public java.util.Date getStopTime() {
        return stopTime;
    }

    @Override
    public Long getTZDI() {
        return tzdi;
    }

    @Override
    public String getProcessNumber() {
        if (processNumber == null) {
            // Defaults to the timestamp's epoch milliseconds unless setProcessNumber supplied a
            // value first.
            processNumber = Long.toString(timeStamp.getTime());
        }
        return processNumber;
    }

    @Override
    public String getOsType() {
        // Null is not cached, so while a key is absent each call reads the map again.
        if (osType == null) {
            osType = getValue(trapKeyValues, "c_nodeType");
        }
        return osType;
    }

    @Override
    public String getNodeName() {
        if (nodeName == null) {
            // Read from c_connectType.
            nodeName = getValue(trapKeyValues, "c_connectType");
        }
        return nodeName;
    }

    @Override
    public String getProcessName() {
        if (processName == null) {
            // Reads the same key as getRecId.
            processName = getValue(trapKeyValues, "c_recId");
        }
        return processName;
    }

    @Override
    public String getFromNode() {
        return (isInBound() ? "S" : "P");
    }

    @Override
    public String getSourceFileName() {
        if (sourceFileName == null) {
            sourceFileName = getValue(trapKeyValues, "c_srcFile");
        }
        return sourceFileName;
    }

    @Override
    public String getDestFileName() {
        if (destFileName == null) {
            destFileName = getValue(trapKeyValues, "c_destFile");
        }
        return destFileName;
    }

    @Override
    public String getFileSize() {
        if (fileSize == null) {
            fileSize = getValue(trapKeyValues, "c_fileSize");
        }
        return fileSize;
    }

    @Override
    public String getSubmitter() {
        if (submitter == null) {
            submitter = getValue(trapKeyValues, "c_submitter");
        }
        return submitter;
    }

    @Override
    public String getReturnCode() {
        if (returnCode == null) {
            returnCode = getValue(trapKeyValues, "c_returnCode");
        }
        return returnCode;
    }

    @Override
    public String getRecId() {
        if (recId == null) {
            recId = getValue(trapKeyValues, "c_recId");
        }
        return recId;
    }

    @Override
    public String getMessageId() {
        if (messageId == null) {
            messageId = getValue(trapKeyValues, "c_msgId");
            if (messageId != null) {
                // For example, a c_msgId of 123 becomes CFTP123I.
                messageId = MESSAGEID_PREFIX + messageId + MESSAGEID_POSTFIX;
            }
        }
        return messageId;
    }

    @Override
    public boolean isInBound() {
        // True only when the record id equals one of the PUT, STORE or APPE constants.
        return (inBoundCommands.contains(getRecId()));
    }

    @Override
    public Map getTrapKeyValues() {
        // Returns the internal map itself, so changes made by a caller affect every later getter.
        return trapKeyValues;
    }

    private String getValue(Map trapKeyValues, String name) {
        // The cast requires each value read here to be an SnmpString; any other SnmpValue type
        // throws ClassCastException.
        SnmpString snmpString = (SnmpString) trapKeyValues.get(name);
        String value = (snmpString == null ? null : snmpString.toString());
        return value;
    }

    private Map getTrapKeyValues(SnmpPdu trap) {
        Map trapKeyValues = new HashMap();
        SnmpVarBind[] varList = trap.varBindList;

        for (int idx = 0; idx < varList.length; idx++) {
            SnmpVarBind snmpVar = varList[idx];
            SnmpValue snmpValue = snmpVar.getSnmpValue();
            String key = snmpVar.getOid().toString();
            if (!oidsToIgnore.contains(key)) {
                try {
                    // An OID that cannot be resolved to a name is logged as a warning and left out
                    // of the map; when two OIDs resolve to the same name, the later binding wins.
                    SnmpOidRecord oidRecord = TrapUtil.resolveVarOid(key);
                    key = oidRecord.getName();
                    trapKeyValues.put(key, snmpValue);
                } catch (SnmpStatusException ex) {
                    EngineMessage msg = new EngineMessage("CFTP045E", key,
                            TrapUtil.getTrapText(trap));
                    logger.warn(msg.getMessage());
                }
            }
        }
        return trapKeyValues;
    }

    @Override
    public void setProcessNumber(String processNumber) {
        this.processNumber = processNumber;
    }

    @Override
    public SnmpPdu getTrap() {
        return trap;
    }
}
