/*
 * Dumps every row of CC_UNPROCESSED_EVENT, in ascending serial number order, to one JSON file per
 * event in a new timestamped directory. Each row's EVENT column is parsed as JSON, and the file is
 * named from its serial number, node id, optional process name and event name. This is the same
 * kind of directory of .json files that EventPoster reads and posts back. Any database or file
 * error is rethrown as a runtime exception, and the connection is closed in all cases.
 */
package com.obbenor.scc.agent.event;

import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.db.jdbc.JDBCUtil;
import com.ibm.saas.db.jdbc.ResultSet;
import com.ibm.saas.db.jdbc.Row;
import com.ibm.saas.db.jdbc.SimpleConnectionManager;
import com.ibm.saas.file.FileException;
import com.ibm.saas.file.FileUtil;
import com.ibm.tenx.core.json.JSONObject;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Writes out the events from CC_UNPROCESSED_EVENT to files.
 *
 */
public class EventScraper {
    public static void main(String[] args) {
        // The below code assumes that SQL Server is running on the localhost with port 1433
        String driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        String url = "jdbc:sqlserver://localhost\\sqlexpress:1433;databaseName=SCC";
        String username = "sa";
        String password = "password";

        Connection con = null;
        try {
            SimpleConnectionManager conMgr = new SimpleConnectionManager(driver, url, username, password, 1);
            con = conMgr.getConnection();
            ResultSet events = JDBCUtil.executePreparedStatementQuery(con, "SELECT EVENT, SERIAL_NUM FROM CC_UNPROCESSED_EVENT ORDER BY SERIAL_NUM ASC", new Object[] {});
            int numEvents = events.getRowCount();
            if (numEvents == 0) {
                System.out.println("No events found!");
            } else {
                // The directory is created only when there are rows, so an empty table writes
                // nothing.
                File dir = new File("c:/temp/events-" + System.currentTimeMillis());
                dir.mkdirs();

                for (int i = 0; i < numEvents; i++) {
                    Row event = events.getRow(i);
                    JSONObject json = new JSONObject(event.getString(0));
                    long serialNum = event.getLong(1);

                    // Create the filename as a concatenation of serial num, node id, process name, and event name
                    String nodeId = json.getString("nodeId");
                    String procName = json.getString("processName");
                    String eventType = json.getString("event");

                    // Names follow serial, node, optional process and event, joined by dashes. For
                    // example, serial 17 with no process name and event Heartbeat gives 17, the
                    // cleaned node id, then Heartbeat.json. The node id and process name pass
                    // through forFileName, but the event name is used as it is.
                    StringBuffer fileName = new StringBuffer();
                    fileName.append(serialNum);
                    fileName.append("-");
                    fileName.append(FileUtil.forFileName(nodeId));
                    if (procName != null) {
                        fileName.append("-");
                        fileName.append(FileUtil.forFileName(procName));
                    }
                    fileName.append("-");
                    fileName.append(eventType);
                    fileName.append(".json");

                    File f = new File(dir, fileName.toString());
                    FileUtil.write(f, json.toString(), true);
                }

                System.out.println("Done!  " + numEvents + " events have been written out to " + dir.getAbsolutePath() + ".");
            }
        } catch (SQLException e) {
            throw new BaseRuntimeException(e);
        } catch (FileException e) {
            throw new BaseRuntimeException(e);
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    // A failure to close is also rethrown, so it can replace an exception already
                    // raised above.
                    throw new BaseRuntimeException(e);
                }
            }
        }
    }
}
