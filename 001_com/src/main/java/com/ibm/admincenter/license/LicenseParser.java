package com.ibm.admincenter.license;

import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.cd.sdk.MsgException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds static helpers only; the private constructor blocks instances.
 */
public class LicenseParser {

    /**
     * Day of month, month and four-digit year, separated by hyphens. The map keeps insertion
     * order, not date order.
     */
    private static final String DATE_FORMAT_FOR_MAP = "dd-MM-yyyy";
    static final Logger logger = LogManager.getLogger(LicenseParser.class);

    private LicenseParser() {

    }

    /**
     * This methods finds the latest record among all the list of records,
     * comparing their start dates shifted by the given offset.
     *
     * @param statsRecordsList statsRecordsList
     * @param offSetOfCurrentCD CD Time offset in millis for current
     * CD
     * @return CDStatistic latest CDStatistic
     * @throws MsgException MsgException
     */
    static CDStatistic findLatestRecord(LinkedList<CDStatistic> statsRecordsList,
            int offSetOfCurrentCD) throws MsgException {
        // The first record seeds the result. A later one replaces it only when its start date is
        // strictly after, so ties keep the earlier record in the list. An empty list returns null.
        logger.info(" Going to parse all the records and find the latest record ");
        CDStatistic lastestStatsRecord = null;

        // Both calendars are reused across iterations, and only their time is reset.
        Calendar current = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar latest = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        for (CDStatistic currentStatsRecord : statsRecordsList) {
            if (lastestStatsRecord == null) {
                lastestStatsRecord = currentStatsRecord;
                continue;
            }
            CdStatsExtendedForLicense cdStatsExtendedForLicenseCurrent =
                    new CdStatsExtendedForLicense(currentStatsRecord.getKqv());
            current.setTime(new Date(cdStatsExtendedForLicenseCurrent.getStarDate().getTime()
                    + offSetOfCurrentCD));
            CdStatsExtendedForLicense cdStatsExtendedForLicenseLatest =
                    new CdStatsExtendedForLicense(lastestStatsRecord.getKqv());
            latest.setTime(new Date(cdStatsExtendedForLicenseLatest.getStarDate().getTime()
                    + offSetOfCurrentCD));

            // Only the comparison is guarded; errors from reading the start dates leave the
            // method.
            try {
                if (latest.getTime().before(current.getTime())) {
                    lastestStatsRecord = currentStatsRecord;
                }
            } catch (Exception e) {
                logger.error(" unable to parse the date which is provided in STDL  Message  "
                        + e.getMessage()
                        + " cause "
                        + e.getCause());
            }
        }
        return lastestStatsRecord;
    }


    /**
     * The following method will create the data record in the
     * LinkedHashMap<String, LinkedList<CDStatistic>>
     *
     *
     * @param statsRecordsList statsRecordsList
     * @param offSetOfCurrentCD offSetOfCurrentCD
     * @return LinkedHashMap<String, LinkedList<CDStatistic>>
     * @throws MsgException MsgException
     *
     */
    static LinkedHashMap<String, LinkedList<CDStatistic>>
            createDayWiseStatsData(LinkedList<CDStatistic> statsRecordsList, int offSetOfCurrentCD)
                    throws MsgException {
        // Returns null rather than an empty map for an empty list, so callers must check for null.
        LinkedHashMap<String, LinkedList<CDStatistic>> mapPerdayStatsData = null;
        SimpleDateFormat utcStartDateFormat = new SimpleDateFormat(DATE_FORMAT_FOR_MAP);

        if (!statsRecordsList.isEmpty()) {
            mapPerdayStatsData = new LinkedHashMap<String, LinkedList<CDStatistic>>();
            for (CDStatistic currentStatsData : statsRecordsList) {
                Calendar utcStartDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                CdStatsExtendedForLicense cdStatsExtendedForLicense =
                        new CdStatsExtendedForLicense(currentStatsData.getKqv());

                // Days are keyed by the log date-time, not the start date. The offset is applied
                // only in the midnight check.
                utcStartDate.setTime(new Date(cdStatsExtendedForLicense.getLogDateTime().getTime()));
                check12AMTime(offSetOfCurrentCD, utcStartDate, cdStatsExtendedForLicense);

                StringBuilder keyOfDate = new StringBuilder().append(
                        utcStartDateFormat.format(utcStartDate.getTime()));

                LinkedList<CDStatistic> statsListInMap = mapPerdayStatsData.get(keyOfDate
                        .toString());
                if (statsListInMap == null) {
                    LinkedList<CDStatistic> list = new LinkedList<CDStatistic>();
                    list.add(currentStatsData);
                    mapPerdayStatsData.put(keyOfDate.toString(), list);
                } else {
                    statsListInMap.add(currentStatsData);
                    mapPerdayStatsData.put(keyOfDate.toString(), statsListInMap);
                }
            }
        }
        return mapPerdayStatsData;
    }


    /**
     * This method is used to check if any record comes with Date 00:00:00 then
     * move it to past day
     *
     * @param offSetOfCurrentCD offSetOfCurrentCD
     *
     * @param utcStartDate utcStartDate
     * @param cdStatsExtendedForLicense cdStatsExtendedForLicense
     * @throws MsgException MsgException
     *
     */
    static void check12AMTime(int offSetOfCurrentCD, Calendar utcStartDate,
            CdStatsExtendedForLicense cdStatsExtendedForLicense) throws MsgException {
        Calendar utcDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcDate.setTime(new Date(cdStatsExtendedForLicense.getLogDateTime().getTime()
                + offSetOfCurrentCD));
        // A time plus offset from 00:00:00.000 to 00:00:02.999 counts as midnight, because seconds
        // up to 2 pass with any milliseconds. For example, 00:00:02.900 moves the record back a
        // day, but 00:00:03.000 does not.
        if (utcDate.get(Calendar.MINUTE) == 0 && utcDate.get(Calendar.HOUR_OF_DAY) == 0
                && utcDate.get(Calendar.SECOND) <= 2) {
            // The day is stepped back first, then the time is set to 23:59:59.999, so the record
            // lands at the very end of the previous day.
            utcStartDate.add(Calendar.DATE, -1);
            utcStartDate.set(Calendar.MINUTE, 59);//Calendar.MINUTE for minute
            utcStartDate.set(Calendar.SECOND, 59);//Calendar.SECOND for seconds
            utcStartDate.set(Calendar.MILLISECOND, 999);//Calendar.MILLISECOND for milli seconds
            utcStartDate.set(Calendar.HOUR_OF_DAY, 23);//Calendar.HOUR_OF_DAY for 24-hour time
        }
    }


    /**
     * The following method will create the data record in the
     * LinkedHashMap<Long, LinkedList<LicenseModel>>
     * in which Key of the Map will be SERVERID and the value will be the list of records of that
     * particular server ID .
     *
     * @param statsRecordsListFromDB statsRecordsListFromDB
     * @return LinkedHashMap<Long, LinkedList<LicenseModel>>
     * @throws MsgException MsgException
     *
     */
    static LinkedHashMap<Long, LinkedList<LicenseModel>> creatingServerIdWiseStatsData(
            List<LicenseModel> statsRecordsListFromDB)
            throws MsgException {
        // Keyed by server id alone, so records of all dates for one server share a list, in
        // insertion order. Null is returned for an empty input.
        LinkedHashMap<Long, LinkedList<LicenseModel>> mapPerdayStatsData = null;
        if (!statsRecordsListFromDB.isEmpty()) {
            mapPerdayStatsData = new LinkedHashMap<Long, LinkedList<LicenseModel>>();
            for (LicenseModel currentStatsData : statsRecordsListFromDB) {
                LinkedList<LicenseModel> statsListInMap = mapPerdayStatsData.get((currentStatsData
                        .getServerId()));
                if (statsListInMap == null) {
                    LinkedList<LicenseModel> list = new LinkedList<LicenseModel>();
                    list.add(currentStatsData);
                    mapPerdayStatsData.put((currentStatsData.getServerId()), list);
                } else {
                    statsListInMap.add(currentStatsData);
                    mapPerdayStatsData.put((currentStatsData.getServerId()), statsListInMap);
                }
            }
        }
        return mapPerdayStatsData;
    }

    /**
     *
     * This method will fetch the RawStatRecord from List of LicenseModel model which contains
     * all the record of Raw Stat record from the Stat table selected as per metric date and Id and
     * convert it to list of CDStatistic
     *
     * @param modelList modelList
     * @return LinkedList<CDStatistic>
     * @throws KQVException KQVException
     */
    static LinkedList<CDStatistic>
            modelToStatsList(LinkedList<LicenseModel> modelList)
                    throws KQVException { // convert String to CDStatistic

        LinkedList<CDStatistic> statsList = new LinkedList<CDStatistic>();
        for (LicenseModel current : modelList) {
            // The terminator is a regex, hence the escaped pipe. Split drops it, so it is appended
            // back to each piece. A null raw record throws here.
            String[] listStatsRecord = current.getRawStatRecord().split("END =STRS\\|");

            for (int i = 0; i < listStatsRecord.length; i++) {
                // Blank pieces, such as whitespace after the last terminator, are skipped. For
                // example, "aEND =STRS| bEND =STRS| " yields "aEND =STRS|" and " bEND =STRS|". The
                // leading space is kept because only this test trims.
                if (listStatsRecord[i].trim().length() > 0) {
                    CdStatsExtendedForLicense statsRecord =
                            new CdStatsExtendedForLicense(new KQVString(listStatsRecord[i]
                                    .concat("END =STRS|")));
                    statsList.add(statsRecord);
                }

            }

        }
        return statsList;
    }
}
