/*
 * Gathers the field names found in W3C, IIS and transfer log header lines, the header prefix, the
 * names of the log kinds, and a default header line for each kind. The defaults are built from the
 * field constants, so renaming a constant changes the matching default header too. The three
 * methods state how an implementation receives a header line and the delimiter between its names;
 * the transfer-log scraper hands such a header line to its key's setKey.
 */
package com.obbenor.scc.agent.services.node.ftp;

public interface LogKey
{
    // constants representing names in W3C and IIS logs
    String CIP = "c-ip";
    String CSUSERNAME = "cs-username";
    String DATE = "date"; 
    String TIME = "time";
    String SSITENAME = "s-sitename";
    String SCOMPUTERNAME = "s-computername";
    String SIP = "s-ip";
    String CSBYTES = "cs-bytes";
    String SCBYTES = "sc-bytes";
    String SCSTATUS = "sc-status";
    String SCWIN32STATUS = "sc-win32-status";
    String CSMETHOD = "cs-method";
    String CSURISTEM = "cs-uri-stem";
    String SPORT = "s-port";
    String CSURIQUERY = "cs-uri-query";
    String CSVERSION = "cs-version";
    String CSHOST = "cs-host";
    String CSUSERAGENT = "cs(User-Agent)";
    String CSCOOKIE = "cs(Cookie)";
    String CSREFERER = "cs(Referer)";
    String TIMETAKEN = "time-taken";
    String IGNORED_FIELD = "ignored-field";
    String PARAMETER = "parameter";
    String BYTES = "bytes";
    String DATETIME = "datetime"; 

    // constants representing names in XFER logs
    String DATEX = "datex";
    String CURRENTTIME = "current-time";
    String TRANSFERTIME = "transfer-time";
    String REMOTEHOST = "remote-host";
    String FILESIZE = "file-size";
    String FILENAME = "file-name";
    String TRANSFERTYPE = "transfer-type";
    String SPECIALACTIONFLAG = "special-action-flag";
    String DIRECTION = "direction";
    String ACCESSMODE = "access-mode";
    String USERNAME = "username";
    String SERVICENAME = "service-name";
    String AUTHENTICATIONMETHOD = "authentication-method";
    String AUTHENTICATIONUSERID = "authentication-user-id";
    String COMPLETIONSTATUS = "completion-status";
    
    // key header prefix and kinds of FTP service log
    String FIELDS = "#Fields:";
    String IIS = "IIS";
    String W3C = "W3C";
    String XFER = "XFER";
    int UNKNOWN = -1;   // the kind of FTP service is unknown
    
    // default file keys
    String XFER_DEFAULT_KEY = FIELDS + " " + CURRENTTIME + " " + TRANSFERTIME + " " + REMOTEHOST + " " + FILESIZE + " " + FILENAME + " " + TRANSFERTYPE + " " + SPECIALACTIONFLAG + " " + DIRECTION + " " + ACCESSMODE + " " + USERNAME + " " + SERVICENAME + " " + AUTHENTICATIONMETHOD + " " + AUTHENTICATIONUSERID + " " + COMPLETIONSTATUS + " ";
    /**
     * Comma-separated with no trailing delimiter, so it begins "#Fields:,c-ip,cs-username"; here
     * TIMETAKEN comes before the byte counts, while the W3C key puts it after them.
     */
    String IIS_DEFAULT_KEY = FIELDS + "," + LogKey.CIP + "," + LogKey.CSUSERNAME + "," + LogKey.DATE  + "," + LogKey.TIME + "," + LogKey.SSITENAME + "," + LogKey.SCOMPUTERNAME + "," + LogKey.SIP + "," +             LogKey.TIMETAKEN + "," + LogKey.CSBYTES + "," + LogKey.SCBYTES + "," +     LogKey.SCSTATUS + "," + LogKey.SCWIN32STATUS + "," + LogKey.CSMETHOD + "," + LogKey.CSURISTEM + "," + LogKey.PARAMETER ;
    /**
     * Space-separated like the XFER key, with date and time as separate fields and a trailing
     * space after cs(Referer).
     */
    String W3C_DEFAULT_KEY = FIELDS + " " + DATE + " " + TIME + " " + CIP + " " + CSUSERNAME + " " + SSITENAME + " " + SCOMPUTERNAME + " " + SIP + " " + SPORT + " " + CSMETHOD + " " + CSURISTEM + " " + CSURIQUERY + " " + SCSTATUS + " " + SCWIN32STATUS + " " +    SCBYTES + " " +    CSBYTES + " " + TIMETAKEN + " " + CSVERSION + " " +   CSHOST + " " + CSUSERAGENT + " " +   CSCOOKIE + " " +  CSREFERER + " " ;
    
    /**
     * Receives a whole header line such as the defaults above; the scraper calls it once, in its
     * constructor.
     */
    void setKey(String key);
    /**
     * The defaults above use a space between names, or a comma for IIS.
     */
    void setKeyDelimiter(String keyDelimiter);
    String getKeyDelimiter();
}
