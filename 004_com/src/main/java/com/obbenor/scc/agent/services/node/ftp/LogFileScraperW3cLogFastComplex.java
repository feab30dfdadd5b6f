/*
 * Returns up to a limit of W3C log records from a given time onward. It starts in the log file
 * that SiteLogFile picks for that time and continues into the later files that SiteLogFile lists.
 * Each line is parsed into an FtpW3cLogRecord using the current field key, and a line the record
 * reports as a key line replaces that key for the lines after it. After each record is kept, the
 * scraper remembers the file offset of the first line seen for that record's second. A later
 * getHistory call asking for exactly that second in the same file can then seek straight there
 * instead of scanning from the start.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Class to parse a W3C formatted log directly.  Reading starts in the log file determined for the requested
 * date and continues into the following log files until the requested number of records has been collected.
 */
public class LogFileScraperW3cLogFastComplex implements LogFileScraper {

    private Logger logger = Logger.Factory.getLogger(LogFileScraperW3cLogFastComplex.class);

    private String fileName;
    private LogProperty firstFileName;
    // nextFileName is used when the rec you're looking for spans multiple logs
    // so we surely need to read the second or more log as well
    private ArrayList nextFileName = new ArrayList();
    private String fileDirectory;
    /**
     * Field layout used to parse every line. It starts from the constructor's key string, is
     * replaced whenever a key line is read, and keeps that value across getHistory calls.
     */
    private W3cLogKey key = new W3cLogKey();
    private TimeZone tz;
    private int fileFrequency;

    /**
     * The fileName, frequency and zone arguments seed the last-position fields, not fileName.
     * Because lastSecond starts null, the seek shortcut in getHistory cannot fire until a record
     * has been remembered.
     */
    public LogFileScraperW3cLogFastComplex(String fileDirectory, String fileName, String filekey, int fileFrequency, int fileZone, TimeZone tz) {
        super();
        this.fileDirectory =fileDirectory;
        this.tz = tz;
        this.key.setKey(filekey);
        this.lastFileName= fileName;
        this.lastFileFrequency = fileFrequency;
        this.lastFileZone = fileZone;
    }

    /**
     * Most recent distinct second seen by rememberCurrentFilePosition, with the offset of the
     * first line carrying it and the file it came from; together these drive the seek shortcut.
     */
    private Date lastSecond = null;
    private long lastSecondFileOffset = 0;
    private String lastFileName = null;
    private int lastFileFrequency = 0;
    private int lastFileZone = 0;

    @Override
    public List getHistory(Date from, int limit) throws NodeServiceException {
        FileRecord fileRecord = null;
        FtpLogRecord record=null;
        SiteLogFile sfl = null;
        LogProperty logr = new LogProperty();
        if (logger.isDebug()) { logger.debug("LogFileScraperW3cLogFast.getHistory() invoked.  From="+from+ "  limit="+limit);}
        try {

        // SiteLogFile picks the log for from and the ones after it; the first entry is where
        // scanning starts, and the rest are read whole afterwards.
        sfl = new SiteLogFile("W3C",fileDirectory,from);
        nextFileName = sfl.getNextLog();


        // An empty list from getNextLog makes get(0) throw, which ends in a null return.
        fileName=(String)nextFileName.get(0);
        } catch (Exception e) {
        	logger.error("Exception occurred determining log file name: "+e);
        	return null;
        }
        if (logger.isDebug()) { logger.debug("LogFileScraperW3cLogFast.getHistory() Scraping First Log " + fileName);
         Iterator it1 = nextFileName.iterator();
         // Skip the first name, already logged above, so only the follow-on logs are listed.
         it1.next();
             while (it1.hasNext()) {
               logger.debug("LogFileScraperW3cLogFast.getHistory() Next Logs to Scrape " +(String)it1.next());
             }


        }

        List records = new ArrayList();
        if (limit>0) {

            String str = "";
            RandomAccessFile in = null;
            try {

            in = new RandomAccessFile (fileName, "r");
            if (logger.isDebug()) { logger.debug("LogFileScraperW3cLogFast.getHistory() skipping over records ....");}
            // All three checks must hold to take the shortcut: the same second as the remembered
            // record, an offset still inside the file, and the same file name. The read then jumps
            // to that offset instead of scanning.
            if (from.equals(lastSecond) && lastSecondFileOffset<in.length() && fileName.equals(lastFileName)) {
                fileRecord = skipToRecordPointer(in, lastSecondFileOffset);

                // The line at the offset counts only if it parses to a real, non-key record
                // stamped exactly with from; anything else falls back to a full scan.
                if (fileRecord.record==null
                ||fileRecord.record.skipRecord()
                ||fileRecord.record.isKey()
                ||!fileRecord.record.getCurrentTime().equals(from)){
                    if (logger.isDebug()) { logger.debug("LogFileScraperISSLogFast.getHistory() did skipToRecordPointer but didn't"
                            + " get where it thought it should so about to invoke skipToDate()");}
                    // skipToDate reads forward from the current pointer, so the file must be
                    // rewound before it is called.
                    in.seek(0);
                    fileRecord = skipToDate(in,from);
                }
            } else {
                fileRecord = skipToDate(in,from);
            }
            // Adds the record found at or after from; when skipToDate reached end of file its
            // record is null and nothing is added.
            rememberCurrentFilePosition(records,fileRecord, fileName, fileFrequency);

            // From here on recordPointer holds the offset where the next line starts, so each
            // remembered record gets the start of its own line.
            fileRecord.recordPointer = in.getFilePointer();
            // reading stops at the end of the file or at the first blank line
            while ((str = in.readLine()) != null && records.size()<limit && (str.trim()).length() != 0) {
                 record = new FtpW3cLogRecord(this.key, str, this.tz);
              if (!record.skipRecord() && !record.isKey()) {
                 fileRecord.record = record;
               rememberCurrentFilePosition(records,fileRecord, fileName, fileFrequency);
              } else {
                 if (record.isKey()) {
                    // The new key governs how the following lines are parsed and stays in the
                    // field for later calls.
                    this.key.setKey(str);
                 }
              }

                fileRecord.recordPointer = in.getFilePointer();
            }
             in.close();
            } catch (Exception e) {
            	logger.error("Exception occurred getting data: "+e);
            	// A read failure discards the records gathered so far and returns null.
            	closeQuietly(in);
            	return null;
            }

              Iterator it = nextFileName.iterator();
              // The first name was already read above; the later logs are read from their
              // beginning with no date check.
              it.next();
              while (it.hasNext()) {
                 fileName = (String)it.next();
                 // Later files are opened only while still under the limit; null names are passed
                 // over.
                 if (records.size()<limit && fileName != null  ) {
                   RandomAccessFile in2 = null;
                   try {
                      in2 = new RandomAccessFile (fileName, "r");
                      fileRecord.recordPointer = in2.getFilePointer();
                     while ((str = in2.readLine()) != null  && records.size()<limit && (str.trim()).length() != 0) {
                          record = new FtpW3cLogRecord(this.key, str, this.tz);
                       if (!record.skipRecord() && !record.isKey()) {
                          fileRecord.record = record;
                        // Passing the later file's name means lastFileName now points into this
                        // file, so the shortcut applies to it on the next call.
                        rememberCurrentFilePosition(records,fileRecord, fileName, fileFrequency);
                       } else {
                          if (record.isKey()) {
                             this.key.setKey(str);
                          }
                       }

                     fileRecord.recordPointer = in2.getFilePointer();
                     }

                    in2.close();
            } catch (Exception e) {
            	logger.error("Exception occurred getting data: "+e);
            	closeQuietly(in2);
            	return null;
        }


}


}

        }

        if (logger.isDebug()) { logger.debug("Returning this many records: "+(records == null ? "None" : String.valueOf(records.size())));}
        return records;

    }



    /**
     * Prints the throwable's full stack trace into an in-memory writer and returns it as one
     * string.
     */
    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        t.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }

    /**
     * Closes the file if it was opened, ignoring any error on close.
     */
    private static void closeQuietly(RandomAccessFile f) {
        if (f != null) {
            try {
                f.close();
            } catch (IOException ignored) {
            }
        }
    }


    /**
     * Add the record to the list and remember the current file position for use with getHistory() calls.
     * @param fileRecord
     */
    private void rememberCurrentFilePosition(List records,FileRecord fileRecord, String file, int fileFrequency) {
        if (fileRecord != null && fileRecord.record != null) {
            if (fileRecord.record.getDirection() != null){
                records.add(fileRecord.record);
            }
            if (logger.isDebug()) { logger.debug("LogFileScraperISSLogFast.rememberCurrentFilePosition adding record to List to be returned: " + fileRecord.record);}
            if (!fileRecord.record.getCurrentTime().equals(lastSecond)) {
                lastSecond = fileRecord.record.getCurrentTime();
                lastSecondFileOffset = fileRecord.recordPointer;
                lastFileName = file;
                lastFileFrequency = fileFrequency;
                if (logger.isDebug()) { logger.debug("LogFileScraperISSLogFast.rememberCurrentFilePosition remembering current file position, lastSecond="+lastSecond+", lastSecondFileOffset="+lastSecondFileOffset);}
            }
        } else {
            if (logger.isDebug()) { logger.debug("LogFileScraperISSLogFast.rememberCurrentFilePosition not doing anything because input was null");}
        }
    }




    /**
     * Scans forward from the current pointer to the first non-skip record whose time is not before
     * recordDate, and returns it with the offset where its line began. Records marked skip never
     * stop the scan, and key lines met on the way update key. At end of file the record is null.
     * skipCount only feeds the debug log.
     */
    private FileRecord skipToDate(RandomAccessFile in, Date recordDate) throws IOException {
        boolean done = false;
        FileRecord fileRecord = new FileRecord();
        if (logger.isDebug()) { logger.debug(">> Doing skipToDate - " + recordDate); }
        long skipCount = 0;
        do {
			fileRecord.recordPointer = in.getFilePointer();
            String s = in.readLine();
            if (s != null) {
                fileRecord.record = new FtpW3cLogRecord(key, s, tz);
                if (fileRecord.record.isKey()) {
                    key.setKey(s);
                }
                if (!fileRecord.record.skipRecord()) done = !fileRecord.record.getCurrentTime().before(recordDate);
            } else {
                fileRecord.record = null;
                done = true;
            }
            if (!done) skipCount++;
        } while (!done);

        if (logger.isDebug()) { logger.debug("<< Done skipping to date.  skipCount="+skipCount+", recordPointer="+fileRecord.recordPointer+", record="+fileRecord.record); }
        return fileRecord;
    }

    /**
     * Seeks to filePointer and parses the single line there with the current key. An IOException
     * is logged and swallowed, leaving record null, which getHistory treats as a miss and answers
     * with a scan.
     */
    private FileRecord skipToRecordPointer(RandomAccessFile in, long filePointer) throws IOException {
        String s=null;
        FileRecord fileRecord = new FileRecord();
        try {
          if (logger.isDebug()) { logger.debug(">> Doing skipToRecordPointer - " + filePointer ); }

		  in.seek(filePointer);
          s = in.readLine();
          fileRecord.record = new FtpW3cLogRecord(key, s, tz);

          fileRecord.recordPointer = filePointer;

          if (logger.isDebug()) { logger.debug("<< Done skipping to recordPointer, recordPointer="+fileRecord.recordPointer+", record="+fileRecord.record.toString()); }
        } catch (IOException ignored) {
          if (logger.isDebug()) { logger.debug("<< Done skipping to recordPointer. " + " IOException occurred: " + ignored); }
        }
        return fileRecord;
    }


    /**
     * Pairs a parsed record with the offset at which its line starts; that offset is what
     * rememberCurrentFilePosition stores for the seek shortcut.
     */
    class FileRecord {
        FtpLogRecord record;
        /** Nominal file pointer for easier seeks */
        long recordPointer;
    }

    /**
     * Manual run against a local log folder. It makes two getHistory calls on one instance, so the
     * position remembered by the first is in place for the second, and prints each returned
     * record.
     */
    public static void main(String[] args) throws NodeServiceException {

        Calendar now = Calendar.getInstance();
        String logDirectory = "C:\\Documents and Settings\\user1\\My Documents\\cc51\\ControlCenter\\Logtest\\UTC-LOCAL";
        String logName = "C:\\Documents and Settings\\user1\\My Documents\\cc51\\ControlCenter\\Logtest\\UTC-LOCAL\\ex090119.log";
        int logFreq = 2, logZone = 1, fromCnt = 3;
        String keyFile ="#Fields: date time c-ip cs-username s-sitename s-computername s-ip s-port cs-method cs-uri-stem cs-uri-query sc-status sc-win32-status sc-bytes cs-bytes time-taken cs-version cs-host cs(User-Agent) cs(Cookie) cs(Referer) ";
        TimeZone tz =TimeZone.getTimeZone("America/Los_Angeles");
        now = Calendar.getInstance();
        now.setTimeZone(tz);
        // Calendar months are zero-based, so 0 here is the first month; milliseconds are cleared
        // next so the Date compares equal to whole-second record times.
        now.set(2009, 0, 1, 5 , 0 , 0);
        now.set(Calendar.MILLISECOND,0);
        Date from = now.getTime();


        System.out.println("logFileScraperW3cLogFast Main Testcase from date: " + from);

        LogFileScraper lfs = new LogFileScraperW3cLogFastComplex(logDirectory, logName, keyFile, logFreq, logZone, tz);
		List records = lfs.getHistory(from, fromCnt);
        System.out.println("logFileScraperW3cLogFast Main Number of records processed :" + records.size());
		for (int i=0;i<records.size(); i++ ) {
          System.out.println(records.get(i));
        }


      	now.setTimeZone(tz);
        now.set(2009, 0, 19, 6 , 18 , 35);
        from = now.getTime();
		records = lfs.getHistory(from, 80);
        System.out.println("logFileScraperW3cLogFast Main Number of records processed :" + records.size());
		for (int i=0;i<records.size(); i++ ) {
          System.out.println(records.get(i));
        }




	    System.out.println("W3C Test end successfull");

    }

}
