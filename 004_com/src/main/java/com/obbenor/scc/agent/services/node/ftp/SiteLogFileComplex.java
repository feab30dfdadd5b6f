/*
 * Works out which IIS-style ("in" prefix) or W3C-style ("ex" prefix) log file in a directory is
 * scraped first, and which existing logs follow it. The constructor does all the work. It fixes
 * the current time as a local clock and as a shifted UTC clock, and builds candidate names for
 * hourly, daily, weekly and monthly rollover plus sequence-numbered size logs. It picks the
 * current frequency and zone from which files exist and whose last record is newest. It then
 * compares that with the caller's last scraped log to fill firstLog and the ordered nextLog list,
 * read through getFirstLog and getNextLog.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.NodeServiceException;

import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * <p>
 * SiteLogFileComplex determines the first IIS or W3C log to scrape and the logs that follow it
 * </p>
 * 
 */
public class SiteLogFileComplex {
  /**
   * logger
   */
  protected Logger    logger = Logger.Factory.getLogger(SiteLogFileComplex.class);

  // class variables
  private String      directory;
  /**
   * Must be the IIS or W3C constant; isIis and isW3c test it with ==, so both return false for any
   * other object.
   */
  private String      type;
  /**
   * File-name prefix chosen in the constructor from type: "in" for IIS, "ex" for W3C; every dated
   * candidate name starts with it.
   */
  private String      logId;

  // log name variables
  private File        dir;
  /**
   * Full path of the log to scrape first; set in setFirstAndNextLog, and the constructor throws
   * unless that file exists.
   */
  private String      firstLogName;
  /**
   * Logs to scrape after the first, in the order the put methods add them; addNextLog keeps file
   * names unique and leaves out firstLogName.
   */
  private ArrayList<LogProperty> nextLog = new ArrayList<LogProperty>();
  /**
   * Wraps firstLogName with firstFrequency and a zone code taken from currUTC.
   */
  private LogProperty firstLog;

  /**
   * Names for the chosen zone. While the constructor runs they first hold the local names, then
   * the UTC names for W3C, because getCurrLogNameFrequency reads these fields; only after the zone
   * is picked do they settle on one set.
   */
  private String                 currHourlyLogName;
  private String                 currDailyLogName;
  private String                 currWeeklyLogName;
  private String                 currMonthlyLogName;

  /**
   * UTC-clock candidates; only filled for W3C, so they stay null for IIS.
   */
  private String                 currUtcHourlyLogName;
  private String                 currUtcDailyLogName;
  private String                 currUtcWeeklyLogName;
  private String                 currUtcMonthlyLogName;

  /**
   * Local-clock candidates, built for both log types.
   */
  private String                 currLocalHourlyLogName;
  private String                 currLocalDailyLogName;
  private String                 currLocalWeeklyLogName;
  private String                 currLocalMonthlyLogName;

  /**
   * Path of the size log (inetsv or extend prefix) whose last record is newest; stays null when no
   * such file parses.
   */
  private String                 currSizeLogName;
  /**
   * Only the one matching lastFrequency is set from the caller's last log; the others stay null.
   */
  private String                 lastHourlyLogName;
  private String                 lastDailyLogName;
  private String                 lastWeeklyLogName;
  private String                 lastMonthlyLogName;
  private String                 lastSizeLogName;
  /**
   * Last log scraped, as passed in; if that file no longer exists, setFirstAndNextLog starts from
   * the current log instead.
   */
  private String                 lastUsedLogName;
  /**
   * Week-of-month and day-of-month strings ("WW" and "dd"). getCurrLogNameFrequency compares them,
   * because equal values make the daily and weekly names identical.
   */
  private String                 currUtcWeek;
  private String                 currLocalWeek;
  private String                 currUtcDay;
  private String                 currLocalDay;

  // stuff needed for handling complexity
  private Boolean                currUTC              = false;
  /**
   * lastUTC comes from the caller's zone code and currUTC from the zone decision in the
   * constructor; setZoneChange compares the two.
   */
  private Boolean                lastUTC              = false;
  private Boolean                zoneChange           = false;
  private Boolean                frequencyChange      = false;
  /**
   * Frequency codes UNDETERMINED through SIZE; currFrequency belongs to the chosen zone and
   * firstFrequency is the one stored in firstLog.
   */
  private int                    currFrequency;
  private int                    currLocalFrequency;
  private int                    currUtcFrequency;
  private int                    lastFrequency;
  private int                    firstFrequency;
  /**
   * Count of current candidate names that exist; each countLogTypesExisting call resets and
   * recomputes it.
   */
  private int                    numberOfLogFrequenciesFound;
  /**
   * Sequence numbers parsed from size-log names, e.g. 12 from inetsv12.log; they bound the walks
   * in the size put methods.
   */
  private int                    currSizeLogSeqNbr;
  private int                    lastSizeLogSeqNbr;
  /**
   * Cast to IisLogKey or W3cLogKey, to match type, when records are parsed.
   */
  private LogKey                 logkey;
  /**
   * Zone handed to the record parsers for the time fields inside log lines, separate from the
   * zones used to format file names.
   */
  private TimeZone               tz;

  // constants
  public static final String     IIS                     = "IIS";
  public static final String     W3C                     = "W3C";
  /**
   * Prefixes for dated IIS and W3C log names.
   */
  private static final String    IN                   = "in";
  private static final String    EX                   = "ex";
  /**
   * Lines starting with this are passed over when looking for the last data record.
   */
  private static final String    POUND                = "#";
  /**
   * Frequency codes; UNDETERMINED means no candidate log was found.
   */
  public static final int        UNDETERMINED         = 0;
  public static final int        HOURLY               = 1;
  public static final int        DAILY                = 2;
  public static final int        WEEKLY               = 3;
  public static final int        MONTHLY              = 4;
  public static final int        SIZE                 = 5;
  /**
   * Zone codes for a log name: digits from the local clock or from the UTC clock.
   */
  public static final int        LOCAL_ZONE_NAME      = 1;
  public static final int        UTC_ZONE_NAME        = 2;
  public static final int        LOCALDATE         = 1;
  public static final int        TIMESTAMP         = 2;
  /**
   * Suffix and size-log prefixes; both prefixes are six characters long, which setLastSizeSeqNo
   * and setCurrSizeLogName rely on when cutting out the sequence number.
   */
  private static final String    LOG                  = ".log";
  private static final String    EXTEND               = "extend";
  private static final String    INETSV               = "inetsv";
  /**
   * Name patterns: a daily name is two-digit year, month and day, so day 14 of month 03 in year 25
   * gives 250314, hourly adds the hour, and monthly keeps only yyMM.
   */
  private static final String    DATE_FORMAT_DAILY    = "yyMMdd";
  private static final String    DATE_FORMAT_HOURLY   = "yyMMddHH";
  /**
   * WW is the week of the month, so a weekly name has the same length as a daily one and can match
   * it exactly.
   */
  private static final String    DATE_FORMAT_WEEKLY   = "yyMMWW";
  private static final String    DATE_FORMAT_MONTHLY  = "yyMM";
  private static final String    DATE_FORMAT_DAY      = "dd";
  private static final String    DATE_FORMAT_WEEK     = "WW";
  /**
   * Full timestamp pattern used to move an instant between zones as text in setNowDateFields and
   * getIisTimeStampUtc.
   */
  private static final String    DATE_FORMAT_NOW      = "yyMMddHHmmss";
  private static final TimeZone  UTC                  = TimeZone.getTimeZone("UTC");
  /**
   * Captured once when the class loads.
   */
  private static final TimeZone  LOCAL                = CCTimeZones.getDefault();

  /**
   * Current time, captured once in setNowDateFields; every candidate name derives from it.
   */
  private Calendar                now;
  /**
   * utcNowDate is the current UTC wall-clock time read back as if it were in the default zone, so
   * it differs from localNowDate by the zone offset; the UTC branches of the put methods measure
   * gaps against it.
   */
  private Date                    utcNowDate;
  private Date                    localNowDate;
  
  /**
   * constructor: get initial parameters, and determine first log and set array
   * 
   * @param type - valid types IIS and W3C
   * @param key - key for IIS or W3C log
   * @param directory - log directory
   * @param lastLog - last log used to scrape
   * @param lastFreq - frequency of last log used to scrape
   * @param lastFileNameZone - zone of the last log name (local or UTC)
   * @param tz - time zone used for parsing log records
   * @throws NodeServiceException
   */
  public SiteLogFileComplex( String type, LogKey key, String directory, String lastLog, int lastFreq,int lastFileNameZone, TimeZone tz) throws NodeServiceException {
    
    // Inputs are stored first because the name builders and record parsers called below read
    // directory, type, logkey and tz from fields.
    this.directory = directory;
    this.type = type;
    this.lastUsedLogName = lastLog;
    this.logkey = key;
    this.lastFrequency = lastFreq;
    this.tz = tz;

    // make sure directory is valid
    if( directory == null ) {
      throw new IllegalArgumentException( "IIS log directory not set" );

    }
    // The name builders join the directory string with File.separatorChar, so the path text is
    // kept as given.
    this.dir = new File( directory );
    if( !dir.isDirectory() || !dir.exists() ) {
      throw new IllegalArgumentException( "IIS log directory is invalid" );

    }

    if ( type != IIS && type != W3C ) {
      throw new IllegalArgumentException( "Type is invalid" );
    
    }
    
    // is directory has logs that matches IIS naming standards
    if ( type == IIS ) {
      FilenameFilter filterIis = new FilenameFilter() {
        public boolean accept( File dir, String name ) {
          return name.startsWith( IN );
        }
      };
      // list() returns null only when the directory cannot be listed; no matching names gives an
      // empty array, which passes this check.
      String logs[] = dir.list( filterIis );
      if( logs == null ) {
        throw new IllegalArgumentException( "IIS log directory has no IIS logs" );

      }
      logId = IN;
    
      // or W3C naming standards
    } else {
      FilenameFilter filterW3c = new FilenameFilter() {
        public boolean accept( File dir, String name ) {
          return name.startsWith( EX );
        }
      };
      String logs[] = dir.list( filterW3c );
      // Same rule as the IIS branch: only a null listing throws.
      if( logs == null ) {
        throw new IllegalArgumentException( "W3C log directory has no W3C logs" );

      }
      logId = EX;
    }

    // Any other value leaves lastUTC at false, which treats the last log as local.
    switch( lastFileNameZone){
      case LOCAL_ZONE_NAME:
        lastUTC = false;
        break;
      case UTC_ZONE_NAME:
        lastUTC = true;
        break;
    }
    
    // get date fields based on current day and time
    setNowDateFields();

    // get size log name with the current sequence nbr
    setCurrSizeLogName();

    // get week and day based on Local timezone and generate hourly, daily, weekly and monthly logs
    currLocalWeek = getWeek( now, LOCAL );
    currLocalDay = getDay( now, LOCAL );
    // The chained assignment puts the local names in both the local fields and the curr fields,
    // which getCurrLogNameFrequency reads on the next step.
    currHourlyLogName = currLocalHourlyLogName = getHourlyLogName( now, LOCAL );
    currDailyLogName = currLocalDailyLogName = getDailyLogName( now, LOCAL );
    currWeeklyLogName = currLocalWeeklyLogName = getWeeklyLogName( now, LOCAL );
    currMonthlyLogName = currLocalMonthlyLogName = getMonthlyLogName( now, LOCAL );
    
    // get Local frequency based on Local time
    currLocalFrequency = getCurrLogNameFrequency( currLocalDay, currLocalWeek );
    
    // get week and day based on UTC timezone and generate hourly, daily, weekly and monthly logs
    if( isW3c() ) {
      // The UTC names overwrite the curr fields so that the next getCurrLogNameFrequency call
      // tests them; the size log name is shared by both calls.
      currUtcWeek = getWeek( now, UTC );
      currUtcDay = getDay( now, UTC );
      currHourlyLogName = currUtcHourlyLogName = getHourlyLogName( now, UTC );
      currDailyLogName = currUtcDailyLogName = getDailyLogName( now, UTC );
      currWeeklyLogName = currUtcWeeklyLogName = getWeeklyLogName( now, UTC );
      currMonthlyLogName = currUtcMonthlyLogName = getMonthlyLogName( now, UTC );
      
      // get UTC frequency based on UTC time
      currUtcFrequency = getCurrLogNameFrequency( currUtcDay, currUtcWeek );

    // IIS log names are only generated in the Local zone
    } else {
      // IIS never tries UTC names, so currUtcFrequency keeps its default of 0 (UNDETERMINED).
      currUTC = false;
    }
 
    //================determine what zone to use based on frequency==================
    if( isW3c() ) {
      // W3C zone choice: an undetermined local frequency falls back to UTC; hourly and size stay
      // local; daily, weekly and monthly switch to UTC only when the UTC names also found a
      // frequency and the caller's last log was UTC-named. Example: local DAILY, UTC WEEKLY and
      // last zone UTC_ZONE_NAME give currUTC true and currFrequency WEEKLY.
      switch( currLocalFrequency ) {
      case UNDETERMINED:
        currUTC = true;
        break;
      case HOURLY:
        currUTC = false; 
        break;
      case DAILY:
        if(currUtcFrequency !=UNDETERMINED && lastFileNameZone == UTC_ZONE_NAME){
          currUTC = true;
          break;
        }
        currUTC = false;
        break;
      case WEEKLY:
        if(currUtcFrequency !=UNDETERMINED && lastFileNameZone == UTC_ZONE_NAME){
          currUTC = true;
          break;
        }
        currUTC = false;
        break;
      case MONTHLY:
        if(currUtcFrequency !=UNDETERMINED && lastFileNameZone == UTC_ZONE_NAME){
          currUTC = true;
          break;
        }
        currUTC = false;
        break;
      case SIZE:
        currUTC = false;
        break;
      default:
        currUTC = true;
      }
    } else {
      currUTC = false;
    }

    //=================================================================================

    // depending on zone, set up vars
    if( currUTC ) {
      // Copies the chosen zone's set into the curr fields that setFirstAndNextLog and the put
      // methods read.
      currFrequency=currUtcFrequency;
      currHourlyLogName=currUtcHourlyLogName;
      currDailyLogName=currUtcDailyLogName;
      currWeeklyLogName=currUtcWeeklyLogName;
      currMonthlyLogName=currUtcMonthlyLogName;
    } else {
      currFrequency=currLocalFrequency;
      currHourlyLogName=currLocalHourlyLogName;
      currDailyLogName=currLocalDailyLogName;
      currWeeklyLogName=currLocalWeeklyLogName;
      currMonthlyLogName=currLocalMonthlyLogName;
    }
    
    // log everything, if in debug mode
    if( logger.isDebug() ) {
      logger.debug( "============SiteLogFile Log Names Generated based on Local zone ==========" );

      logger.debug( "SiteLogFile Current Local week: " + this.currLocalWeek + " and Local day: " + this.currLocalDay );

      logger.debug( "SiteLogFile Current Local Hourlylog  : " + this.currLocalHourlyLogName );

      logger.debug( "SiteLogFile Current Local Dailylog   : " + this.currLocalDailyLogName );

      logger.debug( "SiteLogFile Current Local Wweklylog  : " + this.currLocalWeeklyLogName );

      logger.debug( "SiteLogFile Current Local Monthlylog : " + this.currLocalMonthlyLogName );
      
      logger.debug( "SiteLogFile Current Local frequency  : " + this.currLocalFrequency );

      logger.debug( "============SiteLogFile Log Names Generated base on UTC zone =============" );
      
      logger.debug( "SiteLogFile Current UTC week: " + this.currUtcWeek + " and UTC day: " + this.currUtcDay );

      logger.debug( "SiteLogFile Current UTC Hourlylog  : " + this.currUtcHourlyLogName );

      logger.debug( "SiteLogFile Current UTC Dailylog   : " + this.currUtcDailyLogName );

      logger.debug( "SiteLogFile Current UTC Weeklylog  : " + this.currUtcWeeklyLogName );

      logger.debug( "SiteLogFile Current UTC Monthlylog : " + this.currUtcMonthlyLogName );
      
      logger.debug( "SiteLogFile Current UTC frequency  : " + this.currUtcFrequency );

      if(currFrequency !=UNDETERMINED)
        logger.debug( "SiteLogFile Current Zone is " + (currUTC ? "UTC" : "LOCAL" ));

      logger.debug( "============SiteLogFile Log Names Choosen as Current Log in Use ==========" );

      logger.debug( "SiteLogFile Current Hourlylog  : " + this.currHourlyLogName );

      logger.debug( "SiteLogFile Current Dailylog   : " + this.currDailyLogName );

      logger.debug( "SiteLogFile Current Weeklylog  : " + this.currWeeklyLogName );

      logger.debug( "SiteLogFile Current Monthlylog : " + this.currMonthlyLogName );
      
      logger.debug( "SiteLogFile Current frequency  : " + this.currFrequency );
    }

    // Reached when no existing current log was found in the zone chosen; for IIS only the local
    // names were ever tried.
    if( currFrequency == UNDETERMINED ) {
      throw new IllegalArgumentException( "W3C log directory has no W3C logs matching naming standards" );

    }
    
    // set up last logs for check vs current log names
    switch( this.lastFrequency ) {
    // Only the slot matching lastFrequency receives lastLog; UNDETERMINED or an unknown code
    // leaves every last*LogName null.
    case HOURLY:
      this.lastHourlyLogName = lastLog;
      break;
    case DAILY:
      this.lastDailyLogName = lastLog;
      break;
    case WEEKLY:
      this.lastWeeklyLogName = lastLog;
      break;
    case MONTHLY:
      this.lastMonthlyLogName = lastLog;
      break;
    case SIZE:
      // setLastSizeSeqNo parses the sequence number out of lastUsedLogName and throws
      // IllegalArgumentException if it is not numeric.
      this.lastSizeLogName = lastLog;
      // need the sequence nbr
      setLastSizeSeqNo();
      break;
    }

    if( logger.isDebug() ) {
      logger.debug( "============ SiteLogFile setting the last log variables ===========" );

      logger.debug( "SiteLogFile Last Hourlylog : " + this.lastHourlyLogName );

      logger.debug( "SiteLogFile Last Dailylog  : " + this.lastDailyLogName );

      logger.debug( "SiteLogFile Last Weeklylog : " + this.lastWeeklyLogName );

      logger.debug( "SiteLogFile Last Montlylog : " + this.lastMonthlyLogName );

      logger.debug( "SiteLogFile Last Size      : " + this.lastSizeLogName );

      logger.debug( "SiteLogFile Last frequency : " + this.lastFrequency );
      
      logger.debug( "SiteLogFile Last Zone is " + (lastUTC ? "UTC" : "LOCAL" ));
    }
    
    // set zoneChange and frequencyChange
    setZoneChange();
    // Both flags must be set before setFirstAndNextLog, which reads zoneChange directly and,
    // through the size method, frequencyChange.
    setFrequencyChange();

    // set firstLog and nextlog array
    setFirstAndNextLog();

    // validate the first log
    if( this.firstLogName == null || !logExists( this.firstLogName ) ) {
      // Fires when no candidate exists or the chosen current name is missing; a resumed
      // lastUsedLogName has already passed logExists.
      throw new IllegalArgumentException( "No log found in directory that meets naming conventions" );
    }
    
    // log everything, if in debug mode
    if( logger.isDebug() ) {
      logger.debug( "=============================== SiteLogFile Log Mapping=======================================" );

      logger.debug( "SiteLogFile Last Log Scraped       : " + lastLog);

      logger.debug( "SiteLogFile Next Log to Scrape     : " + this.firstLogName);

      for(LogProperty s : nextLog)
      {
        logger.debug( "SiteLogFile Buffered Logs to Scrape: " + s.getFileName() + " " + s.getFileFrequency());

      }
      logger.debug( "=============================== SiteLogFile Log Mapping=======================================" );

    }    
  }

  /**
   * Fixes the current instant once and derives localNowDate and utcNowDate. The UTC value comes
   * from formatting the instant on a UTC clock and parsing that text in the default zone. With a
   * default zone two hours ahead and 14:00 local, the text reads 12:00, so utcNowDate is 12:00
   * local, two hours before localNowDate.
   */
  private void setNowDateFields()
  {
    SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_NOW );
    sdf.setTimeZone( SiteLogFileComplex.UTC );
    
    // set up local time information
    now = Calendar.getInstance();
    now.setTimeZone(LOCAL);

    //create local date and store for other methods
    localNowDate=now.getTime();

    // UTC wall clock time read back in the default zone
    String gd = sdf.format( now.getTime() );
    
    // Parsing in the default zone is what shifts the value; parsing with UTC would return the same
    // instant unchanged.
    sdf.setTimeZone(CCTimeZones.getDefault());
    
    try {
      utcNowDate = sdf.parse( gd );
    } catch( ParseException e ) {
      // The text comes from the same pattern, but parse declares the checked exception, so it is
      // rethrown unchecked.
      throw new IllegalArgumentException( "Current date in unexpected format", e );
    }

    if (logger.isDebug())
    {
      logger.debug( "SiteLogFile setNowDateFields utcNowDate  : " + utcNowDate );
      logger.debug( "SiteLogFile setNowDateFields localNowDate: " + localNowDate );
    }
  }

  /**
   * Decides which rollover scheme matches the names now in the curr fields. With exactly one
   * existing candidate it tests hourly, daily, weekly, monthly and size in that order. With none
   * it returns UNDETERMINED. With several it takes the one whose last record is newest, via
   * getLogWithLatestRecord.
   */
  private int getCurrLogNameFrequency( String currentDay, String currentWeek ) throws NodeServiceException {
    // if only one log frequency exists its that log,
    // if more than one exists its the one with the latest timestamp on the last line
    countLogTypesExisting();
    if( numberOfLogFrequenciesFound == 1 ) {

      if( logExists( currHourlyLogName ) ) {
        return HOURLY;

      }
      // When dd differs from WW the file is taken as daily. When they are equal, e.g. day 01 in
      // week 01 of the month, the daily and weekly names are the same string, so the day of the
      // file's last record is compared with today before accepting DAILY.
      if( logExists( currDailyLogName ) ) {
      
        // check if its last day of the week but could be 1st day of the month
        if (!currentDay.equals(currentWeek))
          return DAILY;
          
          // if this is true return DAILY
        if( isLastInternalDay( currDailyLogName, currentDay ) )
          return DAILY;

          // otherwise typically check for weekly or monthly
      }
      if( logExists( currWeeklyLogName ) ) {
        return WEEKLY;

      }
      if( logExists( currMonthlyLogName ) ) {
        return MONTHLY;

      }
      if( logExists( currSizeLogName ) ) {
        return SIZE;

      }
      // returns undetermined if no logs found
      return UNDETERMINED;

    } else if( numberOfLogFrequenciesFound == 0 ) {
      return UNDETERMINED;
    
      // frequencies found is greater than 1 - determine latest based on internal date
    } else {
      return getLogWithLatestRecord();
    }
  }

  /**
   * Compares the last record time of each existing candidate. The start value of 1 ms after the
   * epoch lets any parsed date win. The test uses after(), so on equal times the earlier-checked
   * frequency is kept (hourly, daily, weekly, monthly, then size).
   */
  private int getLogWithLatestRecord() {
    Date latestDate = new Date( 1 );
    Date checkDate = null;
    int latestLog = UNDETERMINED;

    if( logExists( currHourlyLogName ) ) {
      checkDate = this.getLastInternalDate( currHourlyLogName, LOCAL_ZONE_NAME );
      if( checkDate.after( latestDate ) ) {
        latestDate = checkDate;
        latestLog = HOURLY;
      }
    }

    if( logExists( currDailyLogName ) ) {
      checkDate = this.getLastInternalDate( currDailyLogName, LOCAL_ZONE_NAME );
      if( checkDate.after( latestDate ) ) {
        latestDate = checkDate;
        latestLog = DAILY;
      }
    }

    if( logExists( currWeeklyLogName ) ) {
      checkDate = this.getLastInternalDate( currWeeklyLogName, LOCAL_ZONE_NAME );
      if( checkDate.after( latestDate ) ) {
        latestDate = checkDate;
        latestLog = WEEKLY;
      }
    }

    if( logExists( currMonthlyLogName ) ) {
      checkDate = this.getLastInternalDate( currMonthlyLogName, LOCAL_ZONE_NAME );
      if( checkDate.after( latestDate ) ) {
        latestDate = checkDate;
        latestLog = MONTHLY;
      }
    }

    if( logExists( currSizeLogName ) ) {
      checkDate = this.getLastInternalDate( currSizeLogName, LOCAL_ZONE_NAME );
      if( checkDate.after( latestDate ) ) {
        latestDate = checkDate;
        latestLog = SIZE;
      }
    }
    if (logger.isDebug())
    {
      logger.debug( "SiteLogFile getLogWithLatestRecord Latest log frequency is " + latestLog + " with date of " + latestDate );
    }
    return latestLog;
  }

  /**
   * Reads the whole file line by line, keeping the last non-empty line that does not start with
   * "#", then parses just that line with the record class for type. Returns its time, or null when
   * the file has no data line or reading or parsing fails; failures are logged, not thrown.
   */
  private Date getLastInternalDate( String file, int type ) {

    boolean done = false;
    FtpLogRecord record = null;
    String s;
    String lastRecord = null;

    // try-with-resources closes the file on every path, including the logged failure.
    try( RandomAccessFile in = new RandomAccessFile( file, "r" ) ) {
      do {
        s = in.readLine();

        if( s == null ) {
          done = true;

        } else if( s.length() > 0 && !s.substring( 0, 1 ).equals( POUND ) ) {
          lastRecord=s;
        }

      } while( !done );
      
      if (lastRecord!=null)
      {
        if( isIis() ) {
          record = new FtpIisLogRecord( (IisLogKey) this.logkey, lastRecord, this.tz );
        }
  
        if( isW3c() ) {
          record = new FtpW3cLogRecord( (W3cLogKey) this.logkey, lastRecord, this.tz );
        }
      }

    } catch( Exception e ) {
      logger.error( "Exception occurred getting last data record: " + e );
      logger.error(getStackTrace( e ) );
    }

    return record == null ? null : record.getCurrentTime();
  }

  /**
   * Parses lines from the top until a record reports skipRecord() false, and returns that record's
   * time. Returns null when the end comes first or an exception is logged. The put methods use
   * this time as the start of the last log's period.
   */
  private Date getFirstInternalDate( String file, int type ) {
    FtpLogRecord record = null;
    String s;
    Boolean done = false;
    Boolean found = false;

    try( RandomAccessFile in = new RandomAccessFile( file, "r" ) ) {
      do {
        s = in.readLine();

        if( s == null ) {
          done = true;

        } else {
          if( isIis() ) {
            record = new FtpIisLogRecord( (IisLogKey) this.logkey, s, this.tz );
          } else {
            record = new FtpW3cLogRecord( (W3cLogKey) this.logkey, s, this.tz );
          }
          // Lines the parser marks as skippable are passed over; the first real record ends the
          // scan.
          if( !record.skipRecord() ) {
            done = true;
            found = true;
          }
        }

      } while( !done );

    } catch( Exception e ) {
      logger.error( "Exception occurred getting data: " + e );
      logger.error( getStackTrace( e ) );
    }
    // found keeps the time of a skipped record from being returned when no real record exists.
    return found ? record.getCurrentTime() : null;
  }

  /**
   * Counts how many of the five current candidate names exist; when the daily and weekly names are
   * the same existing file it counts twice.
   */
  private void countLogTypesExisting() {
    numberOfLogFrequenciesFound = 0;

    if( logExists( currHourlyLogName ) ) {
      numberOfLogFrequenciesFound++;

    }
    if( logExists( currDailyLogName ) ) {
      numberOfLogFrequenciesFound++;

    }
    if( logExists( currWeeklyLogName ) ) {
      numberOfLogFrequenciesFound++;

    }
    if( logExists( currMonthlyLogName ) ) {
      numberOfLogFrequenciesFound++;

    }
    if( logExists( currSizeLogName ) ) {
      numberOfLogFrequenciesFound++;

    }
  }

  /**
   * Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy" in the JVM default zone, so
   * characters 8 to 10 are the day of month; e.g. "Sat Mar 01 ..." yields "01", which is compared
   * with the dd string passed in.
   */
  private boolean isLastInternalDay( String file, String day ) throws NodeServiceException {
    return ( ( getLastInternalDate( file, LOCAL_ZONE_NAME ).toString().substring( 8, 10 ).equals( day ) ) ? true : false );
  }

  /**
   * Builds directory + separator + prefix + formatted time + ".log". For example, directory
   * C:\logs with IIS at hour 09 of day 14 of month 03 in year 25 gives C:\logs\in25031409.log. The
   * zone argument decides whose clock the digits show.
   */
  private String getHourlyLogName( Calendar cal, TimeZone tz ) {
    SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_HOURLY );
    sdf.setTimeZone( tz );
    return directory + File.separatorChar + this.logId + sdf.format( cal.getTime() ) + LOG;
  }

  /**
   * Same layout with yyMMdd digits.
   */
  private String getDailyLogName( Calendar cal, TimeZone tz ) {
    SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_DAILY );
    sdf.setTimeZone( tz );
    return directory + File.separatorChar + this.logId + sdf.format( cal.getTime() ) + LOG;
  }

  /**
   * Same layout with yyMMWW digits; since WW is a week of month, the result can equal a daily
   * name.
   */
  private String getWeeklyLogName( Calendar cal, TimeZone tz ) {
    SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_WEEKLY );
    sdf.setTimeZone( tz );
    return directory + File.separatorChar + this.logId + sdf.format( cal.getTime() ) + LOG;
  }

  /**
   * Same layout with yyMM digits.
   */
  private String getMonthlyLogName( Calendar cal, TimeZone tz ) {
    SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_MONTHLY );
    sdf.setTimeZone( tz );
    return directory + File.separatorChar + this.logId + sdf.format( cal.getTime() ) + LOG;
  }

  /**
   * Null names count as missing, so unset candidates never match.
   */
  private boolean logExists( String file ) {
    if( file != null ) {
      File f = new File( file );
      return f.exists();
    } else {
      return false;
    }
  }

  /**
   * Takes the text between the six-character prefix after the last backslash and the last dot, so
   * C:\logs\inetsv12.log gives 12. With no backslash, lastIndexOf returns -1 and the cut starts at
   * index 6 of a bare name. Throws IllegalArgumentException when the text is not an integer.
   */
  private void setLastSizeSeqNo() {
    String nbr = lastUsedLogName.substring( this.lastUsedLogName.lastIndexOf("\\")+7, this.lastUsedLogName.lastIndexOf( "." ) );

    try {
      lastSizeLogSeqNbr = Integer.parseInt( nbr );
      lastSizeLogName = lastUsedLogName;
    } catch( Exception e ) {
      throw new IllegalArgumentException( "Last log identified as size log has invalid sequence number" );
    }
  }

  /**
   * Lists the size-log files for the type and keeps the one whose last record is newest, storing
   * its path and sequence number. The number is the text between index 6 and the last dot, e.g.
   * extend7.log gives 7. Names that don't parse as integers, and files whose records can't be
   * read, are dropped by the catch.
   */
  private void setCurrSizeLogName() {
    int seqNbr = 0;
    String filename;
    String logs[] = null;
    Date latestDate = new Date( 1 );
    Date recDate = null;

    if( isIis() ) {
      FilenameFilter filterIisSize = new FilenameFilter() {
        public boolean accept( File dir, String name ) {
          return name.startsWith( INETSV );
        }
      };
      logs = this.dir.list( filterIisSize );

    } else {
      FilenameFilter filterW3cSize = new FilenameFilter() {
        public boolean accept( File dir, String name ) {
          return name.startsWith( EXTEND );
        }
      };
      logs = this.dir.list( filterW3cSize );
    }
    if( logs == null ) {
      this.currSizeLogName = null;
    }

    for( int i = 0; i < logs.length; i++ ) {
      filename = logs[i];
      String nbr = filename.substring( 6, filename.lastIndexOf( "." ) );
      try {
        seqNbr = Integer.parseInt( nbr );
        // check what the last record is
        recDate = getLastInternalDate( this.directory + File.separatorChar + logs[i], LOCAL_ZONE_NAME );
        if( recDate.after( latestDate ) ) {
          if( recDate != null ) {
            latestDate = recDate;
            this.currSizeLogName = this.directory + File.separatorChar + logs[i];
            this.currSizeLogSeqNbr = seqNbr;
          }
        }
      } catch( Exception e  ) {
        // ignore - just looking for properly formated log names
      }
    }
  }

  /**
   * Week of month ("WW"), e.g. "02", on the given zone's clock.
   */
  private String getWeek( Calendar cal, TimeZone tz ) {
    SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_WEEK );
    sdf.setTimeZone( tz );
    return sdf.format( cal.getTime() );
  }

  /**
   * Day of month ("dd"), e.g. "14", on the given zone's clock.
   */
  private String getDay( Calendar cal, TimeZone tz ) {
    SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_DAY );
    sdf.setTimeZone( tz );
    return sdf.format( cal.getTime() );
  }

  /**
   * Fills firstLogName, firstFrequency and nextLog. With no existing last log, scraping starts at
   * the current log of currFrequency and nothing is buffered. Otherwise the last log comes first
   * and later logs of its own frequency are buffered. If frequency or zone changed, logs of the
   * current frequency are buffered after them.
   */
  private void setFirstAndNextLog() throws NodeServiceException {
    if( logger.isDebug() ) {
      logger.debug( "SiteLogFile setFirstAndNextLog Set firstLog and nextlog array ==========" );
    }

    // no last log: start with the current log of the current frequency
    if( !logExists( lastUsedLogName ) ) {
      switch( this.currFrequency ) {
      case HOURLY:
        this.firstLogName = currHourlyLogName;
        this.firstFrequency = HOURLY;
        break;
      case DAILY:
        this.firstLogName = currDailyLogName;
        this.firstFrequency = DAILY;
        break;
      case WEEKLY:
        this.firstLogName = currWeeklyLogName;
        this.firstFrequency = WEEKLY;
        break;
      case MONTHLY:
        this.firstLogName = currMonthlyLogName;
        this.firstFrequency = MONTHLY;
        break;
      case SIZE:
        this.firstLogName = this.currSizeLogName;
        this.firstFrequency = SIZE;
        break;
      default:
        this.firstLogName = null;
        this.firstFrequency = UNDETERMINED;
      }
      // scrape last defined log -> nextlog does not contain the last defined log
    } else {

      // The last log itself becomes the first log to scrape, carrying the caller's frequency.
      this.firstLogName = lastUsedLogName;
      this.firstFrequency = lastFrequency;

      // set up last log first
      switch( this.lastFrequency ) {
      case HOURLY:
        putLastFreqHourlyLogsInNextLog();
        break;
      case DAILY:
        putLastFreqDailyLogsInNextLog();
        break;
      case WEEKLY:
        putLastFreqWeeklyLogsInNextLog();
        break;
      case MONTHLY:
        putLastFreqMonthlyLogsInNextLog();
        break;
      case SIZE:
        putLastFreqSizeLogsInNextLog();
        break;
      }

      // then if the frequencies do not match or there is a zone change
      // set up next set of logs
      if( currFrequency != this.lastFrequency || zoneChange ) {
        switch( this.currFrequency ) {
        case HOURLY:
          putCurrFreqHourlyLogsInNextLog();
          break;
        case DAILY:
          putCurrFreqDailyLogsInNextLog();
          break;
        case WEEKLY:
          putCurrFreqWeeklyLogsInNextLog();
          break;
        case MONTHLY:
          putCurrFreqMonthlyLogsInNextLog();
          break;
        case SIZE:
          // only load next logs if the last frequency was not a size log
          if( this.lastFrequency != SIZE ) {
            putCurrFreqSizeLogsInNextLog();
          }
          break;
        }
      }
    }
    this.firstLog = new LogProperty();
    this.firstLog.setFileName(firstLogName);
    this.firstLog.setFileFrequency(firstFrequency);

    // The zone code follows currUTC even when the first log is the resumed last log.
    if(this.currUTC)
      this.firstLog.setFileZone(UTC_ZONE_NAME);

    if(!this.currUTC)
      this.firstLog.setFileZone(LOCAL_ZONE_NAME);

  }

  /**
   * Buffers hourly logs after the last log. It counts whole hours from lastUsedLogName's first
   * record to now, caps them at 168 and checks hours + 2 names. It advances an hour before each
   * name, so the last log's own hour is skipped. Example: first record 10:05 and now 13:30 give 3
   * hours, checking the 11:00 to 15:00 names; only existing files are added.
   */
  private void putLastFreqHourlyLogsInNextLog() {
    String nextFile = null;
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone( LOCAL );
    LogProperty lp;
    Date dateLast;
    long hours;
    
    if( !lastUTC ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = cal.getTime();
      // Integer division drops the partial hour; with 3 whole hours the two extra iterations still
      // reach the current hour and one past it.
      hours = ( localNowDate.getTime() - dateLast.getTime() ) / ( 3600000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putLastFreqHourlyLogsInNextLog Local Diff Hours " + hours);
      
      // do not try and get more than a week of logs at a time
      if(hours > 24*7)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putLastFreqHourlyLogsInNextLog Local limited hours to 168 was " + hours);
        hours=24*7;
      }
      
      for( int i = 0; i < hours + 2; i++ ) {
        cal.add( Calendar.HOUR_OF_DAY, 1 );

        nextFile = getHourlyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putLastFreqHourlyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(LOCAL_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(HOURLY);
          addNextLog( lp );
        }
      }
    }
    // UTC branch for W3C: the gap is measured against utcNowDate, and each file found is tagged
    // UTC_ZONE_NAME.
    if( lastUTC && isW3c() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, UTC_ZONE_NAME ) );
      dateLast = cal.getTime();
      hours = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 3600000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putLastFreqHourlyLogsInNextLog W3C Utc Diff Hours " + hours);

      // do not try and get more than a week of logs at a time
      if(hours > 24*7)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putLastFreqHourlyLogsInNextLog W3C Utc limited hours to 168 was " + hours);
        hours=24*7;
      }
      
      for( int i = 0; i < hours + 2; i++ ) {
        cal.add( Calendar.HOUR_OF_DAY, 1 );
        nextFile = getHourlyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putLastFreqHourlyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(HOURLY);
          addNextLog( lp );
        }
      }
    }
    // IIS variant: only the gap uses the record time shifted by getIisTimeStampUtc, to match
    // utcNowDate; the names are formatted on the UTC clock from cal's unshifted time.
    if( lastUTC && isIis() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = getIisTimeStampUtc( cal );
      hours = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 3600000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putLastFreqHourlyLogsInNextLog IIS Utc Diff Hours " + hours);

      // do not try and get more than a week of logs at a time
      if(hours > 24*7)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putLastFreqHourlyLogsInNextLog IIS Utc limited hours to 168 was " + hours);
        hours=24*7;
      }

      for( int i = 0; i < hours + 2; i++ ) {
        cal.add( Calendar.HOUR_OF_DAY, 1 );
        nextFile = getHourlyLogName( cal, UTC );
        if(logger.isDebug())
          logger.debug("SiteLogFile putLastFreqHourlyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(HOURLY);
          addNextLog( lp );
        }
      }
    }
  }

  /**
   * Daily counterpart of putLastFreqHourlyLogsInNextLog: whole days since the last log's first
   * record, capped at 31, with days + 2 names checked, each one day later. Example: a first record
   * three and a half days ago gives 3 and checks the next five daily names.
   */
  private void putLastFreqDailyLogsInNextLog() {
    String nextFile = null;
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone( LOCAL );
    LogProperty lp;
    Date dateLast;
    long days;

    if( !lastUTC ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = cal.getTime();
      days = ( localNowDate.getTime() - dateLast.getTime() ) / ( 86400000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putLastFreqDailyLogsInNextLog Local Diff Days " + days);

      // do not try and get more than a months worth of logs at a time
      if(days > 31)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putLastFreqDaillyLogsInNextLog Local limited days to 31 was " + days);
        days=31;
      }
      
      for( int i = 0; i < days + 2; i++ ) {
        cal.add( Calendar.DAY_OF_MONTH, 1 );
        nextFile = getDailyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putLastFreqDailyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(LOCAL_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(DAILY);
          addNextLog( lp );
        }
      }
    }
    if( lastUTC && isW3c() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, UTC_ZONE_NAME ) );
      dateLast = cal.getTime();
      days = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 86400000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putLastFreqDailyLogsInNextLog W3C Utc Diff Days " + days);

      // do not try and get more than a months worth of logs at a time
      if(days > 31)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putLastFreqDaillyLogsInNextLog W3C Utc limited days to 31 was " + days);
        days=31;
      }

      for( int i = 0; i < days + 2; i++ ) {
        cal.add( Calendar.DAY_OF_MONTH, 1 );
        nextFile = getDailyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putLastFreqDailyLogsInNextLogg Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(DAILY);
          addNextLog( lp );
        }
      }
    }
    // As in the hourly method, only the gap uses the shifted IIS time; the names come from cal on
    // the UTC clock.
    if( lastUTC && isIis() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = getIisTimeStampUtc( cal );
      days = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 86400000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putLastFreqDailyLogsInNextLog IIS Utc Diff Days " + days);

      // do not try and get more than a months worth of logs at a time
      if(days > 31)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putLastFreqDaillyLogsInNextLog IIS Utc limited days to 31 was " + days);
        days=31;
      }
      
      for( int i = 0; i < days + 2; i++ ) {
        cal.add( Calendar.DAY_OF_MONTH, 1 );
        nextFile = getDailyLogName( cal, UTC );
        if(logger.isDebug())
          logger.debug("SiteLogFile putLastFreqDailyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(DAILY);
          addNextLog( lp );
        }
      }
    }
  }

  /**
   * Weekly counterpart: whole weeks since the first record, capped at 8, with weeks + 2 names,
   * stepping cal by WEEK_OF_MONTH. Names use yyMMWW, so a step into the next month restarts the WW
   * digits.
   */
  private void putLastFreqWeeklyLogsInNextLog() {
    String nextFile = null;
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone( LOCAL );
    LogProperty lp;
    Date dateLast;
    long weeks;

    if( !lastUTC ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = cal.getTime();
      weeks = ( localNowDate.getTime() - dateLast.getTime() ) / ( 604800000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putLastFreqWeeklyLogsInNextLog Local Diff Weeks " + weeks);

      // do not try and get more than 8 weeks of logs at a time
      if(weeks > 8)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putLastFreqWeeklyLogsInNextLog Local limited weeks to 8 was " + weeks);
        weeks=8;
      }
      
      for( int i = 0; i < weeks + 2; i++ ) {
        cal.add( Calendar.WEEK_OF_MONTH, 1 );
        nextFile = getWeeklyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putLastFreqWeeklyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(LOCAL_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(WEEKLY);
          addNextLog( lp );
        }
      }
    }
    if( lastUTC && isW3c() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, UTC_ZONE_NAME ) );
      dateLast = cal.getTime();
      weeks = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 604800000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putLastFreqWeeklyLogsInNextLog W3C Utc Diff Weeks " + weeks);
      
      // do not try and get more than 8 weeks of logs at a time
      if(weeks > 8)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putLastFreqWeeklyLogsInNextLog W3C Utc limited weeks to 8 was " + weeks);
        weeks=8;
      }
      
      for( int i = 0; i < weeks + 2; i++ ) {
        cal.add( Calendar.WEEK_OF_MONTH, 1 );
        nextFile = getWeeklyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putLastFreqWeeklyLogsInNextLogg Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(WEEKLY);
          addNextLog( lp );
        }
      }
    }
    if( lastUTC && isIis() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = getIisTimeStampUtc( cal );
      weeks = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 604800000 );

      if(logger.isDebug())
          logger.debug("SiteLogFile putLastFreqWeeklyLogsInNextLog IIS Utc Diff Weeks" + weeks);
      
      // do not try and get more than 8 weeks of logs at a time
      if(weeks > 8)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putLastFreqWeeklyLogsInNextLog IIS Utc limited weeks to 8 was " + weeks);
        weeks=8;
      }
      
      for( int i = 0; i < weeks + 2; i++ ) {
        cal.add( Calendar.WEEK_OF_MONTH, 1 );
        nextFile = getWeeklyLogName( cal, UTC );
        if(logger.isDebug())
          logger.debug("SiteLogFile putLastFreqWeeklyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(WEEKLY);
          addNextLog( lp );
        }
      }
    }
  }

  /**
   * Monthly counterpart: capped at 6 months, with months + 2 names, stepping cal by
   * Calendar.MONTH.
   */
  private void putLastFreqMonthlyLogsInNextLog() {
    String nextFile = null;
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone( LOCAL );
    LogProperty lp;
    Date dateLast;
    long months;

    if( !lastUTC ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = cal.getTime();
      // Counts calendar months between now and the first record, both read in the local zone;
      // MONTH is zero-based, but only the difference matters. Example: month index 10 of one year
      // to index 1 of the next gives 12 + 1 - 10 = 3.
      months = ( now.get( Calendar.YEAR ) - cal.get( Calendar.YEAR ) ) * 12 + now.get( Calendar.MONTH ) - cal.get( Calendar.MONTH );

      if(logger.isDebug())
          logger.debug("SiteLogFile putLastFreqMonthlyLogsInNextLog Local Diff Month " + months);

      // do not try and get more than a half years worth of logs at a time
      if(months > 6)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putLastFreqMonthlyLogsInNextLog Local limited months to 6 was " + months);
        months=6;
      }
      
      for( int i = 0; i < months + 2; i++ ) {
        cal.add( Calendar.MONTH, 1 );
        nextFile = getMonthlyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putLastFreqMonthlyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(LOCAL_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(MONTHLY);
          addNextLog( lp );
        }
      }
    }
    if( lastUTC && isW3c() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, UTC_ZONE_NAME ) );
      dateLast = cal.getTime();
      months = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 604800000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putLastFreqMonthlyLogsInNextLog W3C Utc Diff Month " + months);

      // do not try and get more than a half years worth of logs at a time
      if(months > 6)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putLastFreqMonthlyLogsInNextLog W3C Utc limited months to 6 was " + months);
        months=6;
      }
      
      for( int i = 0; i < months + 2; i++ ) {
        cal.add( Calendar.MONTH, 1 );
        nextFile = getMonthlyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putLastFreqMonnthlyLogsInNextLogg Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(MONTHLY);
          addNextLog( lp );
        }
      }
    }
    if( lastUTC && isIis() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = getIisTimeStampUtc( cal );
      // Elapsed months are counted in 30-day blocks of 2592000000 ms.
      months = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 2592000000L );

      if(logger.isDebug())
        logger.debug("SiteLogFile putLastFreqMonthlyLogsInNextLog IIS Utc Diff Months " + months);

      // do not try and get more than a half years worth of logs at a time
      if(months > 6)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putLastFreqMonthlyLogsInNextLog IIS Utc limited months to 6 was " + months);
        months=6;
      }
      
      for( int i = 0; i < months + 2; i++ ) {
        cal.add( Calendar.MONTH, 1 );
        nextFile = getMonthlyLogName( cal, UTC );
        if(logger.isDebug())
          logger.debug("SiteLogFile putLastFreqMonthlyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(MONTHLY);
          addNextLog( lp );
        }
      }
    }
  }

  /**
   * Buffers size logs after lastSizeLogSeqNbr. With no frequency change and a current number not
   * below the last one, it checks each number from last + 1 to currSizeLogSeqNbr and adds those
   * that exist, passing over missing ones: last 4 and current 7 check 5, 6 and 7. After a
   * frequency change it counts up from last + 1 and stops at the first missing file.
   */
  private void putLastFreqSizeLogsInNextLog() {
    // add the size logs following the last size log, by sequence nbr

    int testSeqNbr = 0;
    String nextFile = null;
    LogProperty lp;
    boolean noMoreFiles = false;
    
    if(logger.isDebug()){
      logger.debug("SiteLogFile putLastFreqSizeLogsInNextLog Last SeqNbr is " + this.lastSizeLogSeqNbr);
      logger.debug("SiteLogFile putLastFreqSizeLogsInNextLog Curr SeqNbr is " + this.currSizeLogSeqNbr);
    }

    if( !this.frequencyChange && this.currSizeLogSeqNbr >= this.lastSizeLogSeqNbr ) {
      testSeqNbr = this.lastSizeLogSeqNbr + 1 ;

      // note this assumes there is no skips in the sequence nbrs
      for( int i = testSeqNbr; i < this.currSizeLogSeqNbr + 1; i++ ) {

        if( isIis() ) {
          nextFile = this.directory + File.separatorChar + INETSV + testSeqNbr + LOG;
        }
        if( isW3c() ) {
          nextFile = this.directory + File.separatorChar + EXTEND + testSeqNbr + LOG;
        }
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(LOCAL_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(SIZE);
          addNextLog( lp );
        }
        // testSeqNbr advances alongside i, so it names the number being checked on each pass.
        testSeqNbr++;
      }
    }

    if( this.frequencyChange ) {
      testSeqNbr = this.lastSizeLogSeqNbr + 1;
      do {
        if( isIis() ) {
          nextFile = this.directory + File.separatorChar + INETSV + testSeqNbr + LOG;
        }
        if( isW3c() ) {
          nextFile = this.directory + File.separatorChar + EXTEND + testSeqNbr + LOG;
        }
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(LOCAL_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(SIZE);
          addNextLog( lp );
        } else {
          // once you find a file that isn't found, quit looking
          noMoreFiles = true;
        }

        testSeqNbr++;
      } while( !noMoreFiles );
    }
  }

  /**
   * Buffers hourly logs for the current frequency, starting from lastUsedLogName's first record
   * time. Unlike the put-last methods it builds each name before advancing, so the starting hour
   * itself is checked; addNextLog drops it if it equals firstLogName. The 168-hour cap and the
   * hours + 2 count match putLastFreqHourlyLogsInNextLog.
   */
  private void putCurrFreqHourlyLogsInNextLog() {
    String nextFile = null;
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone( LOCAL );
    LogProperty lp;
    Date dateLast;
    long hours;

    if( !currUTC ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = cal.getTime();
      hours = ( localNowDate.getTime() - dateLast.getTime() ) / ( 3600000 );
      
      if(logger.isDebug())
        logger.debug("SiteLogFile putCurrFreqHourlyLogsInNextLog Local Diff Hours " + hours);

      // do not try and get more than a week of logs at a time
      if(hours > 24*7)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putCurrFreqHourlyLogsInNextLog Local limited hours to 168 was " + hours);
        hours=24*7;
      }

      for( int i = 0; i < hours + 2; i++ ) {
        nextFile = getHourlyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putCurrFreqHourlyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(LOCAL_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(HOURLY);
          addNextLog( lp );
        }
        cal.add( Calendar.HOUR_OF_DAY, 1 );
      }
    }
    if( currUTC && isW3c() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, UTC_ZONE_NAME ) );
      dateLast = cal.getTime();
      hours = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 3600000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putCurrFreqHourlyLogsInNextLog W3C Utc Diff Hours " + hours);

      // do not try and get more than a week of logs at a time
      if(hours > 24*7)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putCurrFreqHourlyLogsInNextLog W3C Utc limited hours to 168 was " + hours);
        hours=24*7;
      }

      for( int i = 0; i < hours + 2; i++ ) {
        nextFile = getHourlyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putCurrFreqHourlyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(HOURLY);
          addNextLog( lp );
        }
        cal.add( Calendar.HOUR_OF_DAY, 1 );
      }
    }
    // IIS UTC branch: the gap comes from the shifted time, and the names from cal on the UTC
    // clock.
    if( currUTC && isIis() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = getIisTimeStampUtc( cal );
      hours = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 3600000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putCurrFreqHourlyLogsInNextLog IIS Utc Diff Hours " + hours);
      
      // do not try and get more than a week of logs at a time
      if(hours > 24*7)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putCurrFreqHourlyLogsInNextLog IIS Utc limited hours to 168 was " + hours);
        hours=24*7;
      }

      for( int i = 0; i < hours + 2; i++ ) {
        nextFile = getHourlyLogName( cal, UTC );
        if(logger.isDebug())
          logger.debug("SiteLogFile putCurrFreqHourlyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(HOURLY);
          addNextLog( lp );
        }
        cal.add( Calendar.HOUR_OF_DAY, 1 );
      }
    }
  }

  /**
   * Daily version of putCurrFreqHourlyLogsInNextLog: the starting day is included, and at most 31
   * + 2 names are checked.
   */
  private void putCurrFreqDailyLogsInNextLog() {
    String nextFile = null;
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone( LOCAL );
    LogProperty lp;
    long days;
    Date dateLast;

    if( !currUTC ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = cal.getTime();
      days = ( localNowDate.getTime() - dateLast.getTime() ) / ( 86400000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putCurrFreqDailyLogsInNextLog Local Diff Days " + days);

      // do not try and get more than a months worth of logs at a time
      if(days > 31)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putCurrFreqDailyLogsInNextLog Local limited days to 31 was " + days);
        days=31;
      }

      for( int i = 0; i < days + 2; i++ ) {
        nextFile = getDailyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putCurrFreqDailyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(LOCAL_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(DAILY);
          addNextLog( lp );
        }
        cal.add( Calendar.DAY_OF_MONTH, 1 );
      }
    }
    if( currUTC && isW3c() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, UTC_ZONE_NAME ) );
      dateLast = cal.getTime();
      days = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 86400000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putCurrFreqDailyLogsInNextLog W3C Utc Diff Days " + days);

      // do not try and get more than a months worth of logs at a time
      if(days > 31)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putCurrFreqDailyLogsInNextLog W3C Utc limited days to 31 was " + days);
        days=31;
      }

      for( int i = 0; i < days + 2; i++ ) {
        nextFile = getDailyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putCurrFreqDailyLogsInNextLogg Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(DAILY);
          addNextLog( lp );
        }
        cal.add( Calendar.DAY_OF_MONTH, 1 );
      }
    }
    if( currUTC && isIis() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = getIisTimeStampUtc( cal );
      days = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 86400000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putCurrFreqDailyLogsInNextLog IIS Utc Diff Days " + days);

      // do not try and get more than a months worth of logs at a time
      if(days > 31)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putCurrFreqDailyLogsInNextLog IIS Utc limited days to 31 was " + days);
        days=31;
      }
      
      for( int i = 0; i < days + 2; i++ ) {
        nextFile = getDailyLogName( cal, UTC );
        if(logger.isDebug())
          logger.debug("SiteLogFile putCurrFreqDailyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(DAILY);
          addNextLog( lp );
        }
        cal.add( Calendar.DAY_OF_MONTH, 1 );
      }
    }
  }

  /**
   * Weekly version: the starting week is included, the gap is capped at 8 weeks, and cal steps by
   * WEEK_OF_MONTH.
   */
  private void putCurrFreqWeeklyLogsInNextLog() {
    String nextFile = null;
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone( LOCAL );
    LogProperty lp;
    Date dateLast;
    long weeks;

    if( !currUTC ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = cal.getTime();
      weeks = ( localNowDate.getTime() - dateLast.getTime() ) / ( 604800000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putCurrFreqWeeklyLogsInNextLog Local Diff Weeks " + weeks);

      // do not try and get more than 8 weeks of logs at a time
      if(weeks > 8)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putCurrFreqWeeklyLogsInNextLog Local limited weeks to 8 was " + weeks);
        weeks=8;
      }

      for( int i = 0; i < weeks + 2; i++ ) {
        nextFile = getWeeklyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putCurrFreqWeeklyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(LOCAL_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(WEEKLY);
          addNextLog( lp );
        }
        cal.add( Calendar.WEEK_OF_MONTH, 1 );
      }
    }
    if( currUTC && isW3c() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, UTC_ZONE_NAME ) );
      dateLast = cal.getTime();
      weeks = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 604800000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putCurrFreqWeeklyLogsInNextLog W3C Utc Diff Weeks " + weeks);

      // do not try and get more than 8 weeks of logs at a time
      if(weeks > 8)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putCurrFreqWeeklyLogsInNextLog W3C Utc limited weeks to 8 was " + weeks);
        weeks=8;
      }
      
      for( int i = 0; i < weeks + 2; i++ ) {
        nextFile = getWeeklyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putLastFreqWeeklyLogsInNextLogg Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(WEEKLY);
          addNextLog( lp );
        }
        cal.add( Calendar.WEEK_OF_MONTH, 1 );
      }
    }
    if( currUTC && isIis() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = getIisTimeStampUtc( cal );
      weeks = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 604800000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putCurrFreqWeeklyLogsInNextLog IIS Utc Diff Weeks" + weeks);
      
      // do not try and get more than 8 weeks of logs at a time
      if(weeks > 8)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putCurrFreqWeeklyLogsInNextLog IIS Utc limited weeks to 8 was " + weeks);
        weeks=8;
      }
      
      for( int i = 0; i < weeks + 2; i++ ) {
        nextFile = getWeeklyLogName( cal, UTC );
        if(logger.isDebug())
          logger.debug("SiteLogFile putCurrFreqWeeklyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(WEEKLY);
          addNextLog( lp );
        }
        cal.add( Calendar.WEEK_OF_MONTH, 1 );
      }
    }
  }

  /**
   * Monthly version: the starting month is included and the gap is capped at 6.
   */
  private void putCurrFreqMonthlyLogsInNextLog() {
    String nextFile = null;
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone( LOCAL );
    LogProperty lp;
    Date dateLast;
    long months;

    if( !currUTC ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = cal.getTime();
      // Counted in 30-day blocks, so a 75-day gap gives 2 and four monthly names are checked.
      months = ( localNowDate.getTime() - dateLast.getTime() ) / ( 2592000000L );

      if(logger.isDebug())
        logger.debug("SiteLogFile putCurrFreqMonthlyLogsInNextLog Local Diff Month " + months);

      // do not try and get more than a half years worth of logs at a time
      if(months > 6)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putCurrFreqMonthlyLogsInNextLog Local limited weeks to 6 was " + months);
        months=6;
      }

      for( int i = 0; i < months + 2; i++ ) {
        nextFile = getMonthlyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putCurrFreqMonthlyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(LOCAL_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(MONTHLY);
          addNextLog( lp );
        }
        // increment must occur at the end
        cal.add( Calendar.MONTH, 1 );
      }
    }
    if( currUTC && isW3c() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, UTC_ZONE_NAME ) );
      dateLast = cal.getTime();
      months = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 604800000 );

      if(logger.isDebug())
        logger.debug("SiteLogFile putCurrFreqMonthlyLogsInNextLog W3C Utc Diff Month " + months);

      // do not try and get more than a half years worth of logs at a time
      if(months > 6)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putCurrFreqMonthlyLogsInNextLog W3C Utc limited weeks to 6 was " + months);
        months=6;
      }

      for( int i = 0; i < months + 2; i++ ) {
        nextFile = getMonthlyLogName( cal, LOCAL );
        if(logger.isDebug())
          logger.debug("SiteLogFile putCurrFreqMonnthlyLogsInNextLogg Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(MONTHLY);
          addNextLog( lp );
        }
        // increment must occur at the end
        cal.add( Calendar.MONTH, 1 );
      }
    }
    if( currUTC && isIis() ) {
      cal.setTime( getFirstInternalDate( lastUsedLogName, LOCAL_ZONE_NAME ) );
      dateLast = getIisTimeStampUtc( cal );
      months = ( utcNowDate.getTime() - dateLast.getTime() ) / ( 2592000000L );

      if(logger.isDebug())
        logger.debug("SiteLogFile putCurrFreqMonthlyLogsInNextLog IIS Utc Diff Months " + months);

      // do not try and get more than a half years worth of logs at a time
      if(months > 6)
      {
        if(logger.isWarn())
          logger.warn("SiteLogFile putCurrFreqMonthlyLogsInNextLog IIS Utc limited weeks to 6 was " + months);
        months=6;
      }

      for( int i = 0; i < months + 2; i++ ) {
        nextFile = getMonthlyLogName( cal, UTC );
        if(logger.isDebug())
          logger.debug("SiteLogFile putCurrFreqMonthlyLogsInNextLog Ck " + nextFile);
        if( logExists( nextFile ) ) {
          lp = new LogProperty();
          lp.setFileZone(UTC_ZONE_NAME);
          lp.setFileName(nextFile);
          lp.setFileFrequency(MONTHLY);
          addNextLog( lp );
        }
        // increment must occur at the end
        cal.add( Calendar.MONTH, 1 );
      }
    }
  }

  /**
   * Buffers size logs newer than a base log: the last entry in nextLog or, if empty,
   * lastUsedLogName. Walking down from currSizeLogSeqNbr, it collects each file whose first record
   * is after the base log's last record. It stops at the first missing or older file, then adds
   * them in reverse for ascending order. Example: current 9, base ends 08:00; extend9 starts
   * 10:00, extend8 09:00, extend7 07:30, so extend8 then extend9 are added.
   */
  private void putCurrFreqSizeLogsInNextLog() throws NodeServiceException {
    String nextFile = null;
    String log = null;
    LogProperty lp = null;
    Date testDate = null;
    boolean noMoreFiles = false;
    // go through directory and look for logs in size format
    // do it in reverse and stop on mismatch
    ArrayList<String> holdLog = new ArrayList<String>();

    // start from the last buffered log, or the last used log
    int testSeqNbr = 0;

    // Taking the base from the last buffered entry places these size logs after whatever the
    // put-last method already queued.
    if( nextLog.size() > 0 ) {
      lp = nextLog.get( nextLog.size() - 1 );
    }
    if( lp == null ) {
      log = this.lastUsedLogName;
    } else {
      log = lp.getFileName();
    }

    testDate = getLastInternalDate( log, LOCAL_ZONE_NAME );

    testSeqNbr = this.currSizeLogSeqNbr;
    do {
      if( isIis() ) {
        nextFile = directory + File.separatorChar + INETSV + testSeqNbr + LOG;
      }
      if( isW3c() ) {
        nextFile = directory + File.separatorChar + EXTEND + testSeqNbr + LOG;
      }
      if( logExists( nextFile ) ) {
        // check against the date of the interim log
        // if the date of this log is not greater than the log just used then we are done
        if( getFirstInternalDate( nextFile, LOCAL_ZONE_NAME ).after( testDate ) ) {
          holdLog.add( nextFile );
          // otherwise exit the loop
        } else {
          noMoreFiles = true;
        }
        
        // done if not exists as well
      } else {
        noMoreFiles = true;
      }
      testSeqNbr--;
    } while( !noMoreFiles );

    // need to reverse walk the held array
    for( int i = holdLog.size() - 1; i >= 0; i-- ) {
      lp = new LogProperty();
      lp.setFileName(holdLog.get( i ));
      lp.setFileFrequency(SIZE);
      lp.setFileZone(LOCAL_ZONE_NAME);
      addNextLog( lp );
    }
  }

  /**
   * Appends lp unless its file name is already buffered or equals firstLogName. On a duplicate, an
   * existing DAILY entry meeting a WEEKLY one is relabelled WEEKLY; that happens when dd equals WW
   * and both names are the same file. The whole list is scanned on each call.
   */
  private void addNextLog( LogProperty lp ) {
    Boolean add = true;
    String fn = lp.getFileName();
    
    for( LogProperty s : nextLog) {
      if( s.getFileName().equals( fn ) ) {

        add = false;

        // a log already buffered as daily is promoted to weekly
        if( s.getFileFrequency()== DAILY && lp.getFileFrequency()==WEEKLY ) {
          s.setFileFrequency(WEEKLY);
        }
      }
    }
    // do not add first log to the nextlog. It has its own variable
    if( fn.equals( firstLogName ) ) {
      add = false;
    }
    if( add ) {
      if(logger.isDebug()){
        logger.debug("SiteLogFile addNextLog add " + fn);
      }
      nextLog.add( lp );
    }
  }

  /**
   * The same text round trip as setNowDateFields: it formats cal's instant on the UTC clock and
   * parses the text in the default zone, so the result lines up with utcNowDate for gap
   * arithmetic. Only the IIS UTC branches call it.
   */
  private Date getIisTimeStampUtc( Calendar cal ) {
    SimpleDateFormat sdf = new SimpleDateFormat( DATE_FORMAT_NOW );
    sdf.setTimeZone( UTC );
    String gd = sdf.format( cal.getTime() );

    sdf.setTimeZone(CCTimeZones.getDefault());

    Date iisUtcDate;
    try {
      iisUtcDate = sdf.parse( gd );
    } catch( ParseException e ) {
      throw new IllegalArgumentException( "IIS log internal date in unexpected format", e );
    }
    
    if (logger.isDebug())
      logger.debug("SiteLogFile getIisTimeStampUtc iisUtcDate is " + iisUtcDate);

    return iisUtcDate;
  }

  /**
   * zoneChange ends up true exactly when currUTC and lastUTC differ.
   */
  private void setZoneChange() {
    zoneChange = true;
    if( currUTC && lastUTC ) {
      zoneChange = false;
    }
    if( !currUTC && !lastUTC ) {
      zoneChange = false;
    }
  }

  /**
   * frequencyChange is true whenever the detected frequency differs from the caller's
   * lastFrequency, including when lastFrequency was UNDETERMINED.
   */
  private void setFrequencyChange() {
    frequencyChange = true;
    
    // same frequency means there is no change
    if( this.currFrequency == this.lastFrequency ) {
      frequencyChange = false;
    }
  }

  /**
   * Gets ArrayList<LogProperty>. LogProperty will have log name and log frequency
   * 
   * @return the logs to scrape after the first log
   */
  public ArrayList<LogProperty> getNextLog() {
    // Returns the field itself, so changes a caller makes to the list show up in this object.
    return nextLog;
  }

  /**
   * Fetches first log and frequency
   * 
   * @return LogProperty 
   */
  public LogProperty getFirstLog() {
    // Built at the end of setFirstAndNextLog, so it is set on every instance whose constructor
    // returned.
    return firstLog;
  }

  public String getDirectory() {
    return directory;
  }

  public boolean isIis() {
    return (this.type == IIS);
  }

  public boolean isW3c() {
    return (this.type == W3C);
  }

  /**
   * Returns currFrequency, the frequency detected from the files present now; when the last log is
   * resumed, getFirstLog() can carry a different frequency.
   */
  public int getFirstFrequency() {
    return currFrequency;
  }


  /**
   * Renders a throwable's stack trace into a string for the error log.
   */
  public static String getStackTrace(final Throwable t) {
    final StringWriter sw = new StringWriter();
    final PrintWriter pw = new PrintWriter(sw, true);
    t.printStackTrace(pw);
    pw.flush();
    sw.flush();
    return sw.toString();
  } 
  public static void main( String args[] ) throws NodeServiceException {
    Calendar now = Calendar.getInstance();
    now.setTimeZone( CCTimeZones.getDefault() );

    now.set( 2008, 10, 26, 14, 24, 17 );
    now.set(Calendar.MILLISECOND,0);
  }

	
}
