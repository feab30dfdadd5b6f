package com.ibm.admincenter.license;

import com.ibm.admincenter.deployment.DeploymentJobMonitor;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collapses CD_LICENSE_DATA rows that share a server id and metric date into one row. The row
 * whose text holds the latest record is kept and rewritten with all records of the group, and the
 * other rows of the group are deleted.
 */
public class LicenseDataMerger {

    private static final String DELETE_FROM_CD_LICENSE_DATA_WHERE_CD_LICENSE_DATA_ID = "DELETE FROM  CD_LICENSE_DATA where CD_LICENSE_DATA_ID = ? ";

    private static final String UPDATE_CD_LICENSE_DATA_SET_RAW_STAT_RECORD_WHERE_CD_LICENSE_DATA_ID = "update  CD_LICENSE_DATA set RAW_STAT_RECORD = ? where CD_LICENSE_DATA_ID = ? ";

    /**
     * Returns one row per metric date and server id pair that occurs more than once. SERVER_COUNT
     * is how many rows share that pair.
     */
    private static final String SELECT_METRIC_DATE_COUNT_SERVER_ID_AS_SERVER_COUNT_SERVER_ID_FROM_CD_LICENSE_DATA_GROUP_BY_METRIC_DATE_SERVER_ID_HAVING_COUNT_SERVER_ID_1 = "SELECT METRIC_DATE ,COUNT(SERVER_ID) as SERVER_COUNT, SERVER_ID FROM CD_LICENSE_DATA GROUP BY METRIC_DATE , SERVER_ID  HAVING COUNT(SERVER_ID) >1 ";

    static final Logger logger = LogManager.getLogger(LicenseDataMerger.class);

    /**
     *
     * This method will proceed for the duplicate data from CD_LICENSE_DATA_TABLE
     * in which there are more than one record against one metric_date for one
     * server Id
     *
     * @return always true
     *
     *
     * @throws MsgException
     * @throws SQLException
     */
    public static boolean processLicenseData()
            throws MsgException, SQLException {
        // it will collect all the data from the db query which will be stored in this object List
        List<LicenseModel> licenseModelList = new ArrayList<LicenseModel>();
        Connection con = null;
        con = ConnectionManager.getInstance().getConnection();
        ResultSet rs = null;
        try (Statement stmt = con.createStatement()) {
            //Creating SQL Query
            String sql = SELECT_METRIC_DATE_COUNT_SERVER_ID_AS_SERVER_COUNT_SERVER_ID_FROM_CD_LICENSE_DATA_GROUP_BY_METRIC_DATE_SERVER_ID_HAVING_COUNT_SERVER_ID_1;

            //Fetching result of the SQL query which we have created
            rs = stmt.executeQuery(sql);
            //storing all the records in objects
            while (rs.next()) {
                LicenseModel licenseModeldata = new LicenseModel();
                licenseModeldata.setServerId(rs.getLong("SERVER_ID"));
                // METRIC_DATE must be non-null. A null throws NullPointerException, which the
                // SQLException handler below does not catch.
                licenseModeldata.setMetricDate(rs.getDate("METRIC_DATE").toLocalDate());
                licenseModeldata.setServerCount(rs.getInt("SERVER_COUNT"));
                licenseModelList.add(licenseModeldata);
            }

            // All the record are stored in the list
            if (!licenseModelList.isEmpty()) {

                // List<LicenseModel> by getingServerIdWiseStatsData() with DataBase id,Raw_Stat_Record,Server_id and metricDate
                LinkedHashMap<String, LinkedList<LicenseModel>> serverIdWiseStatsDataModel = getingServerIdWiseStatsData(licenseModelList);
                licenseModelList = null;
                CDStatistic latestStatsData = null;
                // The statsRecordList will be converted into a list in order to process the data.
                for (Map.Entry<String, LinkedList<LicenseModel>> listOfStatsDataModel : serverIdWiseStatsDataModel
                        .entrySet()) {
                    // A group can be empty when the per-date lookup matched no rows or failed
                    // before filling it.
                    if (!listOfStatsDataModel.getValue().isEmpty()) {
                        // Stays 0 unless some row's raw text contains the latest record.
                        Long latestLicenseID = 0L;
                        //list all the records into a list
                        LinkedList<CDStatistic> statsList = LicenseParser.modelToStatsList(listOfStatsDataModel.getValue());

                        latestStatsData = LicenseParser.findLatestRecord(statsList, 0);
                        //created Set with id in order to store id for deletion
                        //Set, for ignoring the duplicate element in the set
                        Set<Long> allCurrentLicenseID = new HashSet<Long>();
                        for (LicenseModel currentModel : listOfStatsDataModel.getValue()) {

                            // Rows are matched by text containment after trimming both sides. If
                            // several rows contain the latest record, the last of them in the list
                            // is the one kept. Every id is collected either way.
                            if (currentModel.getRawStatRecord().trim().contains(latestStatsData.getKqv().toString().trim())) {
                                latestLicenseID = currentModel.getId();
                                allCurrentLicenseID.add(currentModel.getId());
                            } else {
                                allCurrentLicenseID.add(currentModel.getId());
                            }
                        }
                        // remove the latestLicenseRecord because it should not be deleted
                        allCurrentLicenseID.remove(latestLicenseID);
                        StringBuilder multiRecordsKqv = new StringBuilder();
                        for (CDStatistic statRecords : statsList) {
                            // Records are appended in list order, each followed by a space. The
                            // loop stops at the first record that would bring the length to 4000
                            // or more, and later, shorter records are dropped too. For example,
                            // with 3000 chars built, a 999-char record gives 3999 and is added
                            // with its space, ending at exactly 4000. A 1000-char record stops the
                            // loop instead. The text therefore never exceeds 4000.
                            long totalLength = statRecords.getKqv().toString().length()
                                    + multiRecordsKqv.length();
                            if (totalLength >= 4000) {
                                break;
                            }
                            multiRecordsKqv.append(statRecords.getKqv().toString());
                            multiRecordsKqv.append(" ");
                        }
                        // The kept row is rewritten before the others are removed. Each helper
                        // logs and swallows its own errors, so deletion still runs if the update
                        // failed.
                        updateLicenseRecords(latestLicenseID, multiRecordsKqv.toString());
                        deleteLicenseRecords(allCurrentLicenseID);

                    }
                }
                logger.info("Processing Completed for :: processLicenseData !!!!!!");
            } else {
                logger.info("No Data Found !!!!!!");
            }
        } catch (SQLException e) {
            //Method will not be terminated when we got the exception
            logger.error(e.getCause());
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return true;
    }

    /**
     * this method is used to delete the licenseRecord from the Db
     *
     * @param licenseIdstoRemove
     * @throws SQLException
     */
    private static void deleteLicenseRecords(Set<Long> licenseIdstoRemove) throws SQLException {

        Connection con = null;
        con = ConnectionManager.getInstance().getConnection();
        String query = DELETE_FROM_CD_LICENSE_DATA_WHERE_CD_LICENSE_DATA_ID;
        PreparedStatement pstmt = null;
        int row = 0;
        try {
            logger.info("Going to deleted records for license");
            for (Long id : licenseIdstoRemove) {
                pstmt = con.prepareStatement(query);
                pstmt.setLong(1, id);
                row = pstmt.executeUpdate();
                logger.info("Rows deleted : " + row);
            }
            logger.info("Processing Completed for :: deleteLicenseRecords !");
        } catch (Exception e) {
            //Method will not be terminated when we got the exception
            logger.error(e.getCause());
        } finally {
            DeploymentJobMonitor.closeConnObjects(null, pstmt, null, con);
        }
    }

    /**
     * This method trigger the update query to the DB
     *
     * @param latestLicenseID
     * @param multiRecordsKqv
     * @throws SQLException
     */
    static void updateLicenseRecords(Long latestLicenseID, String multiRecordsKqv) throws SQLException {

        Connection con = null;
        con = ConnectionManager.getInstance().getConnection();
        String query = null;
        query = UPDATE_CD_LICENSE_DATA_SET_RAW_STAT_RECORD_WHERE_CD_LICENSE_DATA_ID;
        PreparedStatement pstmt = null;
        try {
            logger.info("going for update records");
            pstmt = con.prepareStatement(query);
// If length of a multiRecordsKqv is more than 4000 then trim to 4000.
            if (multiRecordsKqv.length() > 4000) {
                multiRecordsKqv = multiRecordsKqv.substring(0, 4000);
            }
            pstmt.setString(1, multiRecordsKqv);
            // latestLicenseID must be non-null. Unboxing a null throws inside the try, and the
            // error is only logged.
            pstmt.setLong(2, latestLicenseID);
            pstmt.executeUpdate();

            logger.info("updated records");
        } catch (Exception e) {
            //Method will not be terminated when we got the exception
            logger.error(e.getCause());
        } finally {
            DeploymentJobMonitor.closeConnObjects(null, pstmt, null, con);
        }
    }

    /**
     * The following method will fetch the data from the Db against
     * the metric_date and Server_id the expected output of this method
     * will be Map<String, LinkedList<LicenseModel>> in which key will be
     * server_id,metric_date and value will be the record of metric date
     * against one server Id
     *
     * @param licenseModelList
     * @return records grouped by server id and metric date
     * @throws MsgException
     * @throws SQLException
     */
    static LinkedHashMap<String, LinkedList<LicenseModel>> getingServerIdWiseStatsData(
            List<LicenseModel> licenseModelList)
            throws MsgException, SQLException {

        Connection con = null;
        String sql = null;
        con = ConnectionManager.getInstance().getConnection();
        // Map to store the serverId Wise Records
        LinkedHashMap<String, LinkedList<LicenseModel>> serverIdWiseStatsData =
                new LinkedHashMap<String, LinkedList<LicenseModel>>();
        // Only the date-part syntax differs per database type. Both forms compare year, month and
        // day separately, so a METRIC_DATE carrying a time of day still matches its date.
        String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
        if (JdbcConfiguration.isOracle(dbType)) {
            sql = "SELECT CD_LICENSE_DATA_ID,SERVER_ID,METRIC_DATE,RAW_STAT_RECORD "
                    + "FROM CD_LICENSE_DATA WHERE SERVER_ID= ?"
                    + " AND  EXTRACT(YEAR FROM METRIC_DATE)=? AND"
                    + " EXTRACT(MONTH FROM METRIC_DATE) = ? AND "
                    + "EXTRACT(DAY FROM METRIC_DATE)= ?";
        } else {
            sql = "SELECT CD_LICENSE_DATA_ID,SERVER_ID,METRIC_DATE,RAW_STAT_RECORD "
                    + "FROM CD_LICENSE_DATA WHERE SERVER_ID= ?"
                    + " AND year(METRIC_DATE)=? AND"
                    + " month(METRIC_DATE) = ? AND "
                    + "day(METRIC_DATE)= ?";
        }

        // Result set will fetch the data from DB
        ResultSet rs = null;
        // One prepared statement serves every group, and all four parameters are rebound on each
        // pass.
        try (PreparedStatement stmt = con.prepareStatement(sql)) {
            logger.info(" started getingServerIdWiseStatsData()");

            for (LicenseModel licenseModel : licenseModelList) {
                LinkedList<LicenseModel> licenseListByserverId = new LinkedList<LicenseModel>();
                stmt.setLong(1, licenseModel.getServerId());
                stmt.setInt(2, licenseModel.getMetricDate().getYear());
                stmt.setInt(3, licenseModel.getMetricDate().getMonthValue());
                stmt.setInt(4, licenseModel.getMetricDate().getDayOfMonth());

                rs = stmt.executeQuery();

                while (rs.next()) {
                    LicenseModel licenseModeldata = new LicenseModel();
                    licenseModeldata.setId(rs.getLong("CD_LICENSE_DATA_ID"));
                    licenseModeldata.setServerId(rs.getLong("SERVER_ID"));
                    licenseModeldata.setMetricDate(rs.getDate("METRIC_DATE").toLocalDate());
                    licenseModeldata.setRawStatRecord(rs.getString("RAW_STAT_RECORD"));
                    licenseListByserverId.add(licenseModeldata);
                }
                // The key is the server id, an underscore, then the ISO text of the metric date.
                // The grouping query yields each pair once, so keys do not collide.
                serverIdWiseStatsData.put(licenseModel.getServerId().toString().concat(
                        "_").concat(licenseModel.getMetricDate().toString()), licenseListByserverId);
            }

        } catch (Exception e) {
            //Method will not be terminated when we got the exception
            logger.error(e.getCause());
        } finally {
            DeploymentJobMonitor.closeConnObjects(rs, null, null, con);
        }
        return serverIdWiseStatsData;

    }

}
