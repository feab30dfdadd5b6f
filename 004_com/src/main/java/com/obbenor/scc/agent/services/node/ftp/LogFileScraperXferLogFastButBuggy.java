package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.NodeServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * This class retrieves data from a single xferlog file. The following elements can be fed into this class:
 * the log file name, the key, the timezone.
 *
 * The getHistory call is the principal retrieval call.  It takes a Date as an argument and a limit.  The limit
 * specifies the number of records to be returned.  If the limit is 0, no records will be returned.
 *
 * The datestamps of the log are assumed to increase monotonically. The record number of the last second
 * seen is remembered, so a following call for that second can skip lines without parsing them.
 */
public class LogFileScraperXferLogFastButBuggy implements LogFileScraper{

	/**
	 * attributes logfile name and timezone
	 */
	private String fileName;
	private TimeZone tz;
	/**
	 * Kept once. Each getHistory call opens a fresh reader on it.
	 */
	private File file;
	private XferLogKey key = new XferLogKey();

    /**
     * Constructs LogFileScraperXferLogFastButBuggy object but does not open the file
     * @param fileName name of xferlog file to retrieve
     */
    public LogFileScraperXferLogFastButBuggy(String fileName, String fileKey, TimeZone tz) {
        this.fileName = fileName;
        this.tz = tz;
        this.file = new File(fileName);
        this.key.setKey(fileKey);
        System.out.println("***** LogFileScraperXferLog constructed with " + fileName + "  " + tz);
    }


    private Date lastSecond = null;
    /**
     * Zero-based line index of the first record of lastSecond. A BufferedReader cannot seek, so a
     * repeat query re-reads that many lines without parsing them.
     */
    private long lastSecondRecordNumber = 0;


    @Override
    public List getHistory(Date from, int limit)
    {
    	List records = new ArrayList();
    	// Counts lines read by the loop below, starting from zero on every call.
    	long recordNumber = 0;
    	System.out.println("LogFileScraperXferLog.getHistory() from=" + from + "  Limit=" + limit);
    	System.out.println("  lastSecond="+ lastSecond);
    	System.out.println("  lastSecondRecordNumber="+ lastSecondRecordNumber);
        if (limit > 0) {
        	BufferedReader in = null;
        	try {
        		in = new BufferedReader(new FileReader(this.file));
        		String str;
        		FtpLogRecord record = null;
        		FileRecord fileRecord;

           		// Only an exact repeat of the remembered second uses the line index.
           		if (from.equals(this.lastSecond)) {
           			fileRecord = skipToRecordNumber(in, this.lastSecondRecordNumber);
           			System.out.println("  After skiptToRecordNumber fileRecord.recordNumber=" + fileRecord.recordNumber);
           			System.out.println("  After skiptToRecordNumber fileRecord.record=" + fileRecord.record);

           			if (fileRecord.record != null)
           			System.out.println("  After skiptToRecordNumber fileRecord.record.currentTime=" + fileRecord.record.getCurrentTime());

                    // A smaller count means the file ended early. The reader cannot rewind, so it
                    // is closed and reopened for a full date scan.
                    if (fileRecord.recordNumber != this.lastSecondRecordNumber) {
                    	in.close();
                    	in = new BufferedReader(new FileReader(this.file));
                        System.out.println("  Since fileRecord.recordNumber didn't match lastSecondRecordNumber we're calling skipToDate");
                    	fileRecord = skipToDate(in, from);
                	}
                    else {
                    	// The line at the remembered index must carry exactly the from time.
                    	// Otherwise the file is rescanned by date.
                    	if ((fileRecord.record == null) || (!from.equals(fileRecord.record.getCurrentTime()))){
                    		in.close();
                    		in = new BufferedReader(new FileReader(this.file));
                            System.out.println("  Since fileRecord.record was null or from <> record.getCurrentTime() we're calling skipToDate");
                    		fileRecord = skipToDate(in, from);
                    	}
                    }
           		}
           		else {
           			fileRecord = skipToDate(in, from);
           		}
    			// The record where the skip stopped is returned first and counts toward the limit.
    			if (fileRecord != null && fileRecord.record != null) {
    				records.add( fileRecord.record);
    				this.lastSecond = fileRecord.record.getCurrentTime();
    				this.lastSecondRecordNumber = fileRecord.recordNumber;
    			}
    			System.out.println("  After skipping over records lastSecond=" + lastSecond + "  lastSecondRecordNumber=" + lastSecondRecordNumber);
	        	// readLine runs before the limit test, so one line beyond the limit is read and
	        	// dropped.
	        	while ((str = in.readLine()) != null && (records.size() < limit)) {
	        	    record = new FtpXferLogRecord(this.key,str,this.tz);
	        		records.add( record);
	        		recordNumber++;

	        		if (!record.getCurrentTime().equals(this.lastSecond)){
	        			this.lastSecond = record.getCurrentTime();
	        			this.lastSecondRecordNumber = recordNumber;
	        			System.out.println("  While reading records to be returned, we updated lastSecond=" + lastSecond + "  lastSecondRecordNumber="
	       					+ lastSecondRecordNumber);
	        		}
	        	} // end while
	        	in.close();
        	}
        	catch (Exception e) {
        		// Any failure returns null, not the records gathered so far.
        		System.out.println("  Exception occurred getting data: " + e);
        		return null;
           	}
        	finally {
        		if (in != null) {
        			try {
        				in.close();
        			}
        			catch (IOException ignored) {
        			}
        		}
        	}
        }
        return records;
    }

    /**
     * Skips to the first record in the log file whose date is not before the date specified
     * @param in BufferedReader of FTP log
     * @param recordDate date to find
     * @throws IOException
     */
    private FileRecord skipToDate(BufferedReader in, Date recordDate) throws IOException {
    	// recordNumber counts the lines before the first one not earlier than recordDate, which is
    	// that line's zero-based index. Example: stamps 10:00:00, 10:00:00, 10:00:01 searched for
    	// 10:00:01 give 2. On an empty file record stays null. If every line is earlier, record
    	// is null.
    	FileRecord fileRecord = new FileRecord();
       	System.out.println(">> Doing skipToDate - " + recordDate);
    	String str;
    	while ((str = in.readLine()) != null){
           	fileRecord.record = new FtpXferLogRecord(this.key,str,this.tz);
    		if (fileRecord.record.getCurrentTime().before(recordDate)) {
    			fileRecord.record = null;
    			fileRecord.recordNumber++;
    		}
    		else
    			break;
    	}
       	System.out.println("<< Done skipping to date.  Got to record # " + fileRecord.recordNumber);
    	return fileRecord;
    }

    /**
     * Go through file and skip lines until reaching recordNumber
     *
     * @param in BufferedReader opened to FTP log file
     * @param recordNumber record number to find
     * @throws IOException
     */
    private FileRecord skipToRecordNumber(BufferedReader in, long recordNumber) throws IOException {
    	// Reads recordNumber lines and then one more, so s is the line at that zero-based index.
    	// Example: 2 reads lines 0 and 1, then parses line 2. If the file runs out first, record
    	// stays null and the count equals the number of lines.
    	FileRecord fileRecord = new FileRecord();
    	String s = null;

       	System.out.println(">> Doing skipToRecordNumber - " + recordNumber);
    	while (((s = in.readLine()) != null) && (fileRecord.recordNumber < recordNumber) )
    		fileRecord.recordNumber++;

       	System.out.println("<< Done skipping to record number.  Got to record # " + fileRecord.recordNumber);
       	if (s != null) fileRecord.record = new FtpXferLogRecord(this.key,s,this.tz);
    	return fileRecord;
    }

    /**
     * Inner class for holding log record
     */
    class FileRecord{
    	/**
    	 * record is the parsed line at recordNumber, or null when the file ran out.
    	 */
    	FtpLogRecord record;
    	long recordNumber;
    }

    /**
     * Timing check. Each block queries a fixed start, then repeats with the first returned time to
     * exercise the remembered line index. A new instance resets that state.
     */
    public static void main(String[] args) throws NodeServiceException {
        // Fourteen field names in the same positions as XFER_DEFAULT_KEY, with ignored-field in
        // five of them.
        String keyfile = "#Fields: datetime time-taken c-ip bytes cs-uri-stem ignored-field ignored-field cs-method ignored-field cs-username s-sitename ignored-field ignored-field sc-Status ";
    	Calendar now = Calendar.getInstance();
    	now.setTimeZone(CCTimeZones.getDefault());
    	// Zero-based month.
    	now.set(2007, 4, 13, 11, 32, 9);
    	now.set(Calendar.MILLISECOND, 0);
    	Date from = now.getTime();
    	LogFileScraper lfs = new LogFileScraperXferLogFastButBuggy("c:\\temp\\bigxferlog.txt", keyfile, CCTimeZones.getDefault());
        long start = System.currentTimeMillis();
        List records = lfs.getHistory(from, 10000);
        long stop = System.currentTimeMillis();
        System.out.println("getHistory returned this many records: " + records.size());
        System.out.println("Time to getHistory "+ (stop-start)+" milliseconds");

        from = ((FtpXferLogRecord)records.get(0)).getCurrentTime();
        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("getHistory returned this many records: " + records.size());
        System.out.println("Time to getHistory "+ (stop-start)+" milliseconds");

    	now = Calendar.getInstance();
    	now.setTimeZone(CCTimeZones.getDefault());
    	now.set(2007, 4, 13, 11, 32, 9);
    	now.set(Calendar.MILLISECOND, 0);
    	from = now.getTime();
    	lfs = new LogFileScraperXferLogFastButBuggy("c:\\temp\\bigxferlog.txt", keyfile, CCTimeZones.getDefault());
        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("getHistory returned this many records: " + records.size());
        System.out.println("Time to getHistory "+ (stop-start)+" milliseconds");
        from = ((FtpXferLogRecord)records.get(0)).getCurrentTime();
        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("getHistory returned this many records: " + records.size());
        System.out.println("Time to getHistory "+ (stop-start)+" milliseconds");
    	now = Calendar.getInstance();
    	now.setTimeZone(CCTimeZones.getDefault());
    	now.set(2007, 4, 13, 11, 32, 9);
    	now.set(Calendar.MILLISECOND, 0);
    	from = now.getTime();
    	lfs = new LogFileScraperXferLogFastButBuggy("c:\\temp\\bigxferlog.txt", keyfile, CCTimeZones.getDefault());
        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("getHistory returned this many records: " + records.size());
        System.out.println("Time to getHistory "+ (stop-start)+" milliseconds");
        from = ((FtpXferLogRecord)records.get(0)).getCurrentTime();
        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("getHistory returned this many records: " + records.size());
        System.out.println("Time to getHistory "+ (stop-start)+" milliseconds");
    }

}
