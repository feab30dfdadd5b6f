/*
 * Returns records from a transfer log starting at a given instant, parsing each line with
 * FtpXferLogRecord using the header key and time zone fixed at construction. getHistory opens the
 * file with RandomAccessFile, positions it with skipToDate or skipToRecordPointer, then collects
 * records through rememberCurrentFilePosition until the limit or the end of file.
 * rememberCurrentFilePosition also keeps lastSecond and lastSecondFileOffset, the newest distinct
 * record time returned and the byte offset of its first line, so a later call for the same or a
 * later instant can seek there instead of scanning from the start. This cache lives in the
 * instance and is shared by every call, which are not synchronized; main is a timing harness.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.NodeServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LogFileScraperXferLogFastest
    implements LogFileScraper
{
    private Logger logger = Logger.Factory.getLogger(LogFileScraperXferLogFastest.class);

    /**
     * Zone handed to every FtpXferLogRecord for reading the times in each line.
     */
    private TimeZone tz;
    /**
     * Holds the field layout loaded from the header line passed as fileKey; every parsed record
     * receives this same instance.
     */
    private XferLogKey key = new XferLogKey();
    /**
     * Path reopened on every getHistory call, so its length is read fresh each time and lines
     * appended between calls are seen by the next one.
     */
    private String fileName;
    
    
    /**
     * Only stores its arguments and loads the header into key; the file is not opened until
     * getHistory.
     */
    public LogFileScraperXferLogFastest(String fileName, String fileKey, TimeZone tz)
    {
        this.fileName = fileName;
        this.tz = tz;
        
        key.setKey(fileKey);
    }
    
    
    /**
     * Pairs a parsed record with the byte offset at which its line starts, so that offset can be
     * cached once the record is accepted; record is null when a scan ran off the end of the file.
     */
    class FileRecord
    {
        FtpLogRecord record;
        long recordPointer;
    }
    
    /**
     * Newest distinct record time returned by an earlier call; null until a record has been
     * returned, which sends the first call to a scan from the start.
     */
    private Date lastSecond = null;
    /**
     * Byte offset of the first line carrying lastSecond in the scan that set it; callers check it
     * against the current file length, so an offset past the end falls back to a full scan.
     */
    private long lastSecondFileOffset = 0;
    
    /**
     * Returns up to limit records in file order, starting at the first whose time is not before
     * from; a limit of zero or less returns an empty list without opening the file, and any
     * exception, including one from a null from, returns null. Example with limit 3 and lines
     * timed 10:00:00, 10:00:05, 10:00:05, 10:00:09: from 10:00:02 skips one line and returns the
     * last three.
     */
    public List getHistory(Date from, int limit)
    {
    	if (logger.isDebug())
    	{
    		logger.debug("LogFileScraperXferLogFastest.getHistory() invoked.  From=" + from + "  limit=" + limit);
    	}

    	System.out.println("LogFileScraperXferLogFastest.getHistory() invoked.  From=" + from + ", limit=" + limit);
    	
        List records = new ArrayList();
        
        if (limit > 0)
        {
        
            RandomAccessFile in = null;
            try
            {
                in = new RandomAccessFile(fileName, "r");
                
                FileRecord fileRecord;
                FtpLogRecord record = null;
                
                if (logger.isDebug())
                {
    	            logger.debug("LogFileScraperXferLogFastest.getHistory() skipping over records ....");
                }

    	        System.out.println("LogFileScraperXferLogFastest.getHistory() skipping over records ....");

                // Exact-match path: lastSecond can equal from only after an earlier call returned
                // a record with that very time, and the offset must still lie inside the file.
                if (from.equals(lastSecond) && (lastSecondFileOffset < in.length()))
                {
                    // easiest - dates match exactly so use cached offset, then fallback to read until date
                    fileRecord = skipToRecordPointer(in, lastSecondFileOffset);

                    // The line at the cached offset must still parse to the requested time;
                    // otherwise the offset is distrusted and the whole file is scanned.
                    if (fileRecord.record == null || !fileRecord.record.getCurrentTime().equals(from))
                    {
                        if (logger.isDebug())
                        {
            	            logger.debug("LogFileScraperXferLogFastest.getHistory() did skipToRecordPointer but didn't get where it thought it should so about to invoke skipToDate()");
                        }

                        System.out.println("LogFileScraperXferLogFastest.getHistory() did skipToRecordPointer but didn't get where it thought it should so about to invoke skipToDate()");

                        // Rewind because skipToRecordPointer left the pointer after the line it
                        // read, and skipToDate scans forward from wherever the pointer is.
                        in.seek(0);
                        fileRecord = skipToDate(in, from);
                    }
                }
                else if (lastSecond != null && from.after(lastSecond) && (lastSecondFileOffset < in.length()))
                {
                    // not as easy - dates don't match but we can still start from where we left off
                    fileRecord = skipToRecordPointer(in, lastSecondFileOffset);

                    // Only when the cached line still carries lastSecond does the scan continue
                    // from just after it; that line itself is earlier than from and is not
                    // returned.
                    if (fileRecord.record != null && fileRecord.record.getCurrentTime().equals(lastSecond))
                    {
                        fileRecord = skipToDate(in, from);
                    }
                    else
                    {
                        if (logger.isDebug())
                        {
            	            logger.debug("LogFileScraperXferLogFastest.getHistory() did skipToRecordPointer but didn't get where it thought it should so about to invoke skipToDate()");
                        }

                        System.out.println("LogFileScraperXferLogFastest.getHistory() did skipToRecordPointer but didn't get where it thought it should so about to invoke skipToDate()");

                        in.seek(0);
                        fileRecord = skipToDate(in, from);
                    }
                }
                else
                {
                    // no usable cached position, so start at beginning of file
                    fileRecord = skipToDate(in, from);
                }
           
                // Adds the located record, if any, and may move the cache to its start offset; a
                // null record at end of file adds nothing and the loop below then reads nothing.
                rememberCurrentFilePosition(records, fileRecord);
                // From here recordPointer holds the start of the next line to be read, so each
                // record added in the loop carries its own line's offset.
                fileRecord.recordPointer = in.getFilePointer();
                
                String str;
                // readLine runs before the size test, so reaching the limit costs one extra read
                // whose line is discarded from this result.
                while ((str = in.readLine()) != null && records.size() < limit)
                {
                    // Parsed with the same key and zone as in skipToDate; its time is what
                    // rememberCurrentFilePosition compares to move the cache forward.
                    record = new FtpXferLogRecord(key, str, tz);
    
                    fileRecord.record = record;
                    rememberCurrentFilePosition(records, fileRecord);
                    fileRecord.recordPointer = in.getFilePointer();
                }
                
                in.close();
            }
            catch (Exception e)
            {
                // Any exception thrown here discards the records gathered so far and yields null
                // instead of a partial list.
                logger.error("Exception occurred getting data: " + e);
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException closeFailure)
                    {
                    }
                }
                e.printStackTrace();
                return null;
            }

        }

        if (logger.isDebug())
        {
            logger.debug("Returning this many records: " + ((records == null) ? "None" : records.size() + ""));
        }

        System.out.println("Returning this many records: " + ((records == null) ? "None" : records.size() + ""));

        return records;
    }
    
    
    /**
     * Appends the record and moves the cache only when its time differs from lastSecond, so
     * lastSecondFileOffset keeps pointing at the first line of a run of equal times. Example:
     * lines at offsets 0, 80, 160 timed 12:00:01, 12:00:01, 12:00:02 leave lastSecond 12:00:02 and
     * offset 160 after a full read.
     */
    private void rememberCurrentFilePosition(List records, FileRecord fileRecord)
    {
        if (fileRecord != null && fileRecord.record != null)
        {
            records.add(fileRecord.record);
            
            if (logger.isDebug())
            {
	            logger.debug("LogFileScraperXferLogFastest.rememberCurrentFilePosition adding record to List to be returned: " + fileRecord.record);
            }

	        System.out.println("LogFileScraperXferLogFastest.rememberCurrentFilePosition adding record to List to be returned: " + fileRecord.record);

	        // Date.equals returns false for a null lastSecond, so the first record returned by a
	        // new instance seeds the cache.
	        if (!fileRecord.record.getCurrentTime().equals(lastSecond))
            {
                lastSecond = fileRecord.record.getCurrentTime();
                lastSecondFileOffset = fileRecord.recordPointer;

	            if (logger.isDebug())
	            {
	            	logger.debug("LogFileScraperXferLogFastest.rememberCurrentFilePosition remembering current file position, lastSecond=" + lastSecond +
	            			", lastSecondFileOffset=" + lastSecondFileOffset);
	            }

            	System.out.println("LogFileScraperXferLogFastest.rememberCurrentFilePosition remembering current file position, lastSecond=" + lastSecond +
            			", lastSecondFileOffset=" + lastSecondFileOffset);
            }
        }
        else
        {
    		if (logger.isDebug())
    		{
    			logger.debug("LogFileScraperXferLogFastest.rememberCurrentFilePosition not doing anything because input was null");
    		}

        	System.out.println("LogFileScraperXferLogFastest.rememberCurrentFilePosition not doing anything because input was null");
        }
    }
    
    
	/**
	 * Reads forward from the current pointer and stops at the first line whose time is not before
	 * recordDate, returning it with the offset where it starts; at end of file it returns a null
	 * record with the end offset. Lines passed over are never revisited. Example: lines at
	 * 10:00:00, 10:00:00, 10:00:05 with recordDate 10:00:03 give skipCount 2 and the third line.
	 */
	private FileRecord skipToDate(RandomAccessFile in, Date recordDate)
    throws IOException
    {
	    FileRecord fileRecord = new FileRecord();
	    String s;
	    boolean done = false;
	    long skipCount = 0;

		if (logger.isDebug())
		{
			logger.debug(">> Doing skipToDate - " + recordDate);
		}
	
	    do {
	        // Taken before readLine so the offset is the start of the line about to be parsed.
	        fileRecord.recordPointer = in.getFilePointer();
	        s = in.readLine();
	        
	        if (s != null)
	        {
	            fileRecord.record = new FtpXferLogRecord(key, s, tz);
	            // A record at exactly recordDate ends the scan, so the start instant is inclusive.
	            done = !fileRecord.record.getCurrentTime().before(recordDate);
	        }
	        else
	        {
	            fileRecord.record = null;
	            done = true;
	        }
	        
	        if (!done)
	        {
	            skipCount++;
	        }
	    } while (!done);

		if (logger.isDebug())
		{
			logger.debug("<< Done skipping to date.  skipCount=" + skipCount + ", recordPointer=" + fileRecord.recordPointer + ", record=" + fileRecord.record);
		}
	    
	    return fileRecord;
	}
	

	/**
	 * Seeks to filePointer and parses the single line there; an IOException is swallowed and
	 * leaves record null, which both callers treat as a miss and answer with a rescan from the
	 * start. The pointer is left after the line read, or wherever the failure left it.
	 */
	private FileRecord skipToRecordPointer(RandomAccessFile in, long filePointer)
    throws IOException
    {
		String s = null;
		FileRecord fileRecord = new FileRecord();
	    
		try {
	
			if (logger.isDebug())
			{
				logger.debug(">> Doing skipToRecordPointer - " + filePointer);
			}

			System.out.println(">> Doing skipToRecordPointer - " + filePointer);

			in.seek(filePointer);
			s = in.readLine();
		    fileRecord.record = new FtpXferLogRecord(key, s, tz);
		    fileRecord.recordPointer = filePointer;
	
		    if (logger.isDebug())
		    {
		    	logger.debug("<< Done skipping to recordPointer, recordPointer=" + fileRecord.recordPointer + ", record=" + fileRecord.record.toString());
		    }
	
			System.out.println("<< Done skipping to recordPointer, recordPointer=" + fileRecord.recordPointer + ", record=" + fileRecord.record.toString());
		}
		catch (IOException ignored)
		{
		    if (logger.isDebug())
		    {
		    	logger.debug("<< Done skipping to recordPointer.  IOException occurred: " + ignored);
		    }
	
			System.out.println("<< Done skipping to recordPointer.  IOException occurred: " + ignored);
		}
	    
	    return fileRecord;
	}


    
	/**
	 * Times getHistory several times on one scraper so repeated calls use the cached offset, then
	 * times a plain BufferedReader line count of the same file as a baseline for raw read speed.
	 */
	public static void main(String[] args)
    throws NodeServiceException
    {
        File f = new File("c:\\temp\\bigxferlog.txt");
        Calendar now = Calendar.getInstance();
        // Header line in the same field order as LogKey.XFER_DEFAULT_KEY, loaded into the
        // scraper's key.
        String keyfile = "#Fields: current-time transfer-time remote-host file-size file-name transfer-type special-action-flag direction access-mode username service-name authentication-method authentication-user-id completion-status";

        now = Calendar.getInstance();
        now.setTimeZone(CCTimeZones.getDefault());
        now.set(Calendar.YEAR, 2007);
        now.set(Calendar.MONTH, Calendar.APRIL);
        now.set(Calendar.DATE, 13);
        now.set(Calendar.HOUR_OF_DAY, 11);
        now.set(Calendar.MINUTE, 32);
        now.set(Calendar.SECOND, 9);
        now.set(Calendar.MILLISECOND, 0);
        Date from = now.getTime();
        
        LogFileScraper lfs = new LogFileScraperXferLogFastest("c:\\temp\\bigxferlog.txt", keyfile, CCTimeZones.getDefault());
        List records;
        long start, stop;
        
        start = System.currentTimeMillis();
        // The same instant is queried four times; only this first call starts with an empty cache.
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("Time to process " + records.size() + " records = " + (stop - start) + " milliseconds");
        // Rate is records times 1000 over elapsed milliseconds, e.g. 5000 records in 250 ms give
        // 20000 records/sec; under floating-point division a zero elapsed time gives Infinity, or
        // NaN for zero records.
        System.out.println("  " + (records.size() * 1000.0 / (stop-start)) + " records/sec");
        records = null;

        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("Time to process " + records.size() + " records = " + (stop - start) + " milliseconds");
        System.out.println("  " + (records.size() * 1000.0 / (stop-start)) + " records/sec");
        records = null;

        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("Time to process " + records.size() + " records = " + (stop - start) + " milliseconds");
        System.out.println("  " + (records.size() * 1000.0 / (stop-start)) + " records/sec");
        records = null;

        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("Time to process " + records.size() + " records = " + (stop - start) + " milliseconds");
        System.out.println("  " + (records.size() * 1000.0 / (stop-start)) + " records/sec");
        records = null;

        // A later instant, queried three times: the first call can resume from the cached offset,
        // and the repeats take the exact-match path only if the newest returned time equals this
        // instant.
        now.set(Calendar.YEAR, 2007);
        now.set(Calendar.MONTH, Calendar.MAY);
        now.set(Calendar.DATE, 13);
        now.set(Calendar.HOUR_OF_DAY, 11);
        now.set(Calendar.MINUTE, 32);
        now.set(Calendar.SECOND, 9);
        now.set(Calendar.MILLISECOND, 0);
        from = now.getTime();
        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("Time to process " + records.size() + " records = " + (stop - start) + " milliseconds");
        System.out.println("  " + (records.size() * 1000.0 / (stop-start)) + " records/sec");
        records = null;

        now.set(Calendar.YEAR, 2007);
        now.set(Calendar.MONTH, Calendar.MAY);
        now.set(Calendar.DATE, 13);
        now.set(Calendar.HOUR_OF_DAY, 11);
        now.set(Calendar.MINUTE, 32);
        now.set(Calendar.SECOND, 9);
        now.set(Calendar.MILLISECOND, 0);
        from = now.getTime();
        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("Time to process " + records.size() + " records = " + (stop - start) + " milliseconds");
        System.out.println("  " + (records.size() * 1000.0 / (stop-start)) + " records/sec");
        records = null;

        now.set(Calendar.YEAR, 2007);
        now.set(Calendar.MONTH, Calendar.MAY);
        now.set(Calendar.DATE, 13);
        now.set(Calendar.HOUR_OF_DAY, 11);
        now.set(Calendar.MINUTE, 32);
        now.set(Calendar.SECOND, 9);
        now.set(Calendar.MILLISECOND, 0);
        from = now.getTime();
        start = System.currentTimeMillis();
        records = lfs.getHistory(from, 10000);
        stop = System.currentTimeMillis();
        System.out.println("Time to process " + records.size() + " records = " + (stop - start) + " milliseconds");
        System.out.println("  " + (records.size() * 1000.0 / (stop-start)) + " records/sec");
        records = null;

        
        try
        {
            // Counts lines without parsing, three times over, for comparison with the scraper's
            // rate.
            BufferedReader in = new BufferedReader(new FileReader(f));
            long recordsRead = 0;
            start = System.currentTimeMillis();
            while (in.readLine() != null)
            {
                recordsRead++;
            }
            stop = System.currentTimeMillis();
            System.out.println("Time to read " + recordsRead + " records = " + (stop - start) + " milliseconds");
            System.out.println("  " + (recordsRead * 1000.0 / (stop-start)) + " records/sec");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            BufferedReader in = new BufferedReader(new FileReader(f));
            long recordsRead = 0;
            start = System.currentTimeMillis();
            while (in.readLine() != null)
            {
                recordsRead++;
            }
            stop = System.currentTimeMillis();
            System.out.println("Time to read " + recordsRead + " records = " + (stop - start) + " milliseconds");
            System.out.println("  " + (recordsRead * 1000.0 / (stop-start)) + " records/sec");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            BufferedReader in = new BufferedReader(new FileReader(f));
            long recordsRead = 0;
            start = System.currentTimeMillis();
            while (in.readLine() != null)
            {
                recordsRead++;
            }
            stop = System.currentTimeMillis();
            System.out.println("Time to read " + recordsRead + " records = " + (stop - start) + " milliseconds");
            System.out.println("  " + (recordsRead * 1000.0 / (stop-start)) + " records/sec");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
