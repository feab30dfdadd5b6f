package com.obbenor.scc.agent.services.node;

import com.ibm.cc.model.Files;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.db.partition.PartitionHandler;
import com.obbenor.scc.agent.db.partition.PartitionHandlerFactory;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * The checkpoint class stores the time of the last poll for a particular node service as an XML
 * checkpoint file in the files table.
 */

public class CheckPoint implements Cloneable {

    // ============================================================
    // Fields
    // ============================================================
    public static final String CHECKPOINT_FILE_EXTENSION = ".ckpt";
    private Date lastPollDateTime = null;
    private String lastPollDateTimeString = null;

    /**
     * The datetime of the last record retrieved from the server.
     */
    private Date savedDateTime = null;
    /**
     * The earliest datetime to include in searches or delta record retrievals.
     * If not set, the saved datetime is used instead.
     */
    private Date earliestDateTime = null;

    private long checkPointCount = 0;
    private long batchCount = 0;

    private String serverType = null;
    private String serverId = null;

    // The nodeService is used to update the nodeService's fields when it is saved and to supply the UTC delta.
    // It may be null if this Checkpoint object is constructed directly.
    protected NodeService nodeService = null;

    /**
     * This stays empty until a load parses successfully. Neither a fallback to defaults nor save()
     * changes it.
     */
    public String savedXML = ""; // XML last read and parsed successfully

    /**
     * Neither pattern has a time zone set, so both format and parse in the JVM default zone. The Z
     * suffix, as in "03/09/2008, 01:02:03 -0500", still lets a written value be read back to the
     * same instant. SimpleDateFormat is not thread-safe, and getClone shares these instances with
     * the clone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss Z");
    // Old format without a time zone, used for checkpoints not written in UTC
    private SimpleDateFormat oldSdf = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");
    /**
     * Set on each parse. Output always uses the zoned pattern and buildXML always writes utc=true,
     * so one save converts an old-format file.
     */
    private boolean isOldDateFormat = false;

    private int utcDeltaSeconds;

    private FilesTableAdapter filesTableAdapter;
    
    public static final String SLASH = "/";

    public static final String LPDT = "checkPoint";
    private static final String LAST_POLL_DATE_TIME = "lastPollDateTime";
    private static final String SAVED_DATE_TIME = "savedDateTime";
    private static final String EARLIEST_DATE_TIME = "earliestDateTime";
    private static final String SEQUENCE_NUMBER = "sequenceNumber";
    private static final String BATCH_NUMBER = "batchNumber";
    private static final String UTC = "utc";
    private static final String UTC_DELTA_SECONDS = "utcDeltaSeconds";

    // Constant values of XML tags
    private static final String XMLTAG_LAST_POLL_DATE_TIME = SLASH + LPDT + SLASH + LAST_POLL_DATE_TIME;
    private static final String XMLTAG_SAVED_DATE_TIME = SLASH + LPDT + SLASH + SAVED_DATE_TIME;
    private static final String XMLTAG_EARLIEST_DATE_TIME = SLASH + LPDT + SLASH + EARLIEST_DATE_TIME;
    private static final String XMLTAG_SEQUENCE_NUMBER = SLASH + LPDT + SLASH + SEQUENCE_NUMBER;
    private static final String XMLTAG_BATCH_NUMBER = SLASH + LPDT + SLASH + BATCH_NUMBER;
    private static final String XMLTAG_UTC = SLASH + LPDT + SLASH + UTC;
    private static final String XMLTAG_UTC_DELTA_SECONDS = SLASH + LPDT + SLASH + UTC_DELTA_SECONDS;

    // ============================================================
    // Constructors
    // ============================================================
    public CheckPoint(String serviceType, String serviceId) {
        serverType = serviceType;
        serverId = serviceId;
        filesTableAdapter = FilesTableAdapter.getInstance();
        // This runs inside the constructor, so a subclass override of retrieveFileAndParseXML,
        // parseXML or handleRetrieveFileException executes before the subclass's own field
        // initializers.
        retrieveFileAndParseXML(serviceType, serviceId);
    }

    public CheckPoint(NodeService nodeService) {
        // This must be assigned before the load below, because setUtcDeltaSeconds() reads
        // nodeService. If assigned later, the delta would come from the default time zone instead.
        this.nodeService = nodeService;
        // The file name is the type followed directly by the id with no separator; for example,
        // type 7 and id "ALPHA" give "7ALPHA.ckpt".
        serverType = "" + nodeService.getNodeType();
        serverId = nodeService.getNodeId();
        filesTableAdapter = FilesTableAdapter.getInstance();
        retrieveFileAndParseXML(serverType, serverId);
    }

    // ============================================================
    // De-serialization related methods
    // ============================================================
    @Override
    public String toString() {
        return "Checkpoint " + serverId + ": " + "savedDateTime=" + getSavedDateTimeString() + ", earliestDateTime="
                + getEarliestDateTimeString() + ", count=" + getCheckPointCount() + ", batchCount="
                + getBatchCount() + ", utcDeltaSeconds=" + getUtcDeltaSeconds();
    }

    /**
     * Deleting an existing checkpoint file.
     * 
     * @param nodeService
     *            node service object
     */
    public boolean delete(NodeService nodeService) {
        return delete("" + nodeService.getNodeType(), nodeService.getNodeId());
    }

    /**
     * Deleting an existing checkpoint file.
     * 
     * @param serviceType
     *            service type
     * @param serviceId
     *            service id
     */
    public boolean delete(String serviceType, String serviceId) {
    	// Deletion takes the full path from getFileName, while lookups pass the directory and the
    	// bare name separately.
    	filesTableAdapter.delete(getFileName(serviceType, serviceId));
    	// Returns true whenever no checkpoint row is found afterwards, including when none
    	// existed.
    	return filesTableAdapter.findByPathAndName(ConfigMgr.getInstance().getNodeServicesDirectoryName(),
                serviceType + serviceId + CHECKPOINT_FILE_EXTENSION) == null;
    }

    /**
     * Checking to see whether a checkpoint file exists or not.
     * 
     * @param serviceType
     *            service type
     * @param serviceId
     *            service id
     */
    public boolean exists(String serviceType, String serviceId) {
        return filesTableAdapter.findByPathAndName(ConfigMgr.getInstance().getNodeServicesDirectoryName(),
                serviceType + serviceId + CHECKPOINT_FILE_EXTENSION) != null;
    }

    protected Date parseDate(String date) throws ParseException {
        // Parsing follows the format of the last file read; formatting never does.
        return isOldDateFormat ? oldSdf.parse(date) : sdf.parse(date);
    }

    protected String formatDate(Date date) {
        return (date == null) ? null : sdf.format(date);
    }

    /**
     * Retrieve the checkpoint file and parse it into this checkpoint; defaults are used if that fails.
     * 
     * @param serviceType
     *            server type, like statistic, etc.
     * @param serviceId
     *            server id
     */
    protected void retrieveFileAndParseXML(String serviceType, String serviceId) {
        // Get the file.
        try {
            // The catch below turns any exception from reading or parsing into default values, so
            // none of them leaves the constructor.
            String xml = retrieveFile(serviceType, serviceId);

            // Parsing fills this same object. If it fails part way, the defaults overwrite the
            // fields already set, except batchCount, which keeps its previous value.
            parseXML(this, xml);

            savedXML = xml;  // Kept only once it has been successfully parsed
        } catch (Exception e) {
            handleRetrieveFileException(serviceType, serviceId);
        }
    }

    /**
     * Saved and earliest both get the same current instant, so a new checkpoint starts from its
     * creation time.
     */
    protected void handleRetrieveFileException(String serviceType, String serviceId) {
        // New checkpoint, set default
        setLastPollDateTime(null);
        long now = System.currentTimeMillis();
        setSavedDateTime(new Date(now));
        setEarliestDateTime(new Date(now));
        setCheckPointCount(0);
        setUtcDeltaSeconds();
    }

    public void parseXML(CheckPoint ckpt, String xml) throws NumberFormatException, ParseException, SCCException {
        String data;
        Document configuration = null;

        try {
             configuration = XMLUtil.getDocument(xml);
         } catch (ComponentException ex) {
             throw new SCCException(ex);
         }
        CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
        // This must run before any parseDate call below. Unless the utc element reads as true,
        // dates are parsed with the zone-less pattern, that is, in the JVM default time zone.
        isOldDateFormat = !xpathHelper.getBooleanValue(XMLTAG_UTC);

        data = xpathHelper.getStringVal(XMLTAG_LAST_POLL_DATE_TIME);

        ckpt.setLastPollDateTime((null == data) ? null : parseDate(data));
        data = xpathHelper.getStringVal(XMLTAG_SAVED_DATE_TIME);
        ckpt.setSavedDateTime((null == data) ? null : parseDate(data));

        data = xpathHelper.getStringVal(XMLTAG_EARLIEST_DATE_TIME);
        ckpt.setEarliestDateTime((null == data) ? null : parseDate(data));

        // A sequence or batch number that is not a valid long throws NumberFormatException. When
        // called from retrieveFileAndParseXML, that sends the checkpoint to the defaults like any
        // other failure.
        ckpt.setCheckPointCount(new Long(xpathHelper.getStringVal(XMLTAG_SEQUENCE_NUMBER)).longValue());

        ckpt.setBatchCount(new Long(xpathHelper.getStringVal(XMLTAG_BATCH_NUMBER)).longValue());

        // The utcDeltaSeconds element in the file is never read. The delta is recomputed from the
        // node service, or from the current default zone, on every load.
        ckpt.setUtcDeltaSeconds();
    }

    /**
     * Read in a file and return the raw xml parameters for the file
     * 
     * @param serviceType
     *            service type
     */
    protected String retrieveFile(String serviceType, String serviceId) throws IOException {
        Files file = filesTableAdapter.findByPathAndName(ConfigMgr.getInstance().getNodeServicesDirectoryName(),
                getFileNameNoPath(serviceType, serviceId));
        return (file == null) ? null : file.getContent();
    }

    /**
     * Return the file name for the check point file associated this service type and service id
     * 
     * @param serviceType
     *            the service type
     * @param serviceId
     *            the service id
     * @return the constructed fileName for the checkpoint file
     */
    protected String getFileName(String serviceType, String serviceId) {
        String filePath = ConfigMgr.getInstance().getNodeServicesDirectoryName() + File.separator + serviceType + serviceId
                + CheckPoint.CHECKPOINT_FILE_EXTENSION;
        return filePath;
    }

    /**
     * Return the file name for the check point file associated this service type and service id
     * 
     * @param serviceType
     *            the service type
     * @param serviceId
     *            the service id
     * @return the constructed file name for the checkpoint file
     */
    protected String getFileNameNoPath(String serviceType, String serviceId) {
        String fileName = serviceType + serviceId + CheckPoint.CHECKPOINT_FILE_EXTENSION;
        return fileName;
    }

    // -------------------------------------------------------------------------------
    // Methods from java.lang.Object
    // -------------------------------------------------------------------------------
    /**
     * Compute the hash code value for this object.
     * 
     * @return the hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Equal checkpoints always have equal serverIds, so hashing only the id stays consistent
        // with equals.
        return serverId.hashCode();
    }

    /**
     * Return a flag indicating whether the provided object is equal to this object.
     * 
     * @param o
     *            the object used for comparison
     * @return a flag indicating whether the objects are equal
     */
    @Override
    public boolean equals(Object o) {
        // Check for self-reference.
        if (o == this) {
            return true;
        }

        // If the object is not of type CheckPoint, it can't be equal to
        // this Checkpoint.
        if (!(o instanceof CheckPoint)) {
            return false;
        }

        // Convert the object into a Checkpoint.
        CheckPoint checkPoint = (CheckPoint) o;

        // Compare fields.
        boolean isEqual = true;
        isEqual &= (this.checkPointCount == checkPoint.checkPointCount);
        isEqual &= (this.batchCount == checkPoint.batchCount);

        if (((this.serverId == null) && (checkPoint.serverId != null))
                || ((this.serverId != null) && (!this.serverId.equals(checkPoint.serverId)))) {
            isEqual = false;
        }
        // Saved and earliest values are compared after clamping, so the result can change as the
        // purge or partition dates move. serverType and utcDeltaSeconds are not compared.
        String savedDateTimeString = this.getSavedDateTimeString();
        String otherSavedDateTimeString = checkPoint.getSavedDateTimeString();
        if (((savedDateTimeString == null) && (otherSavedDateTimeString != null))
                || ((savedDateTimeString != null) && (!savedDateTimeString
                        .equals(otherSavedDateTimeString)))) {
            isEqual = false;
        }
        String earliestDateTimeString = this.getEarliestDateTimeString();
        String otherEarliestDateTimeString = checkPoint.getEarliestDateTimeString();
        if (((earliestDateTimeString == null) && (otherEarliestDateTimeString != null))
                || ((earliestDateTimeString != null)
                        && (!earliestDateTimeString
                                .equals(otherEarliestDateTimeString)))) {
            isEqual = false;
        }

        if (((this.lastPollDateTimeString == null) && (checkPoint.lastPollDateTimeString != null))
                || ((this.lastPollDateTimeString != null)
                        && (!this.lastPollDateTimeString.equals(checkPoint.lastPollDateTimeString)))) {
            isEqual = false;
        }

        return isEqual;
    }

    /**
     * Returns a shallow clone of the checkpoint.
     * 
     * @return a clone of the checkpoint, or null if cloning failed.
     */
    public CheckPoint getClone() {
        CheckPoint clone = null;

        // CheckPoint implements Cloneable, so clone() does not throw CloneNotSupportedException
        // here. The clone shares the Date objects, formatters and nodeService with this instance.
        try {
            // This will perform a shallow copy.
            clone = (CheckPoint) this.clone();
        } catch (Exception ex) {
            // Cloning failed; null is returned.
        }

        return clone;
    }

    // ============================================================
    // Getters and setters
    // ============================================================
    /**
     * ** Used for retrieving records.
     * <p>
     * Returns the last poll timestamp of the Checkpoint object
     * 
     * @return lastPollDateTime the last polling timestamp stored in a Date object
     */
    public final Date getLastPollDateTime() {
        return lastPollDateTime;
    }

    /**
     * ** Used for retrieving records.
     * <p>
     * Returns the last poll timestamp of the Checkpoint object
     * 
     * @return lastPollDateTime the last polling timestamp stored in a formatted string
     */
    public final String getLastPollDateTimeString() {
        return lastPollDateTimeString;
    }

    /**
     * ** Used for retrieving records.
     * <p>
     * Sets the last poll timestamp of the Checkpoint object
     * 
     * @param newDate
     *            the new poll timestamp.
     */
    public final void setLastPollDateTime(Date newDate) {
        if (null == newDate) {
            this.lastPollDateTime = null;
            this.lastPollDateTimeString = null;
        } else {
            this.lastPollDateTime = (Date) newDate.clone();
            // The string form is fixed when the date is set, and equals compares this string.
            this.lastPollDateTimeString = formatDate(this.lastPollDateTime);
        }

    }

    /**
     * ** Used for retrieving records.
     * <p>
     * Returns the saved timestamp of the Checkpoint object, moved no earlier than the staged and partition dates
     * 
     * @return savedDateTime the saved timestamp stored in a Date object
     */
    public final Date getSavedDateTime() {
        // Returns the clamped value, not the stored field. A null field stays null.
        return getEarliestPossibleDateTime(savedDateTime);
    }

    /**
     * ** Used for searches and delta statistics deletion.
     * <p>
     * Gets the earliest timestamp for this checkpoint, falling back to the saved timestamp if none is set.
     * The result is moved no earlier than the staged and partition dates.
     * 
     * @return the earliest timestamp
     */
    public final Date getEarliestDateTime() {
    	// The fallback is already clamped by getSavedDateTime.
    	return earliestDateTime != null ? getEarliestPossibleDateTime(earliestDateTime) :
    	    getSavedDateTime();
    }

    /**
     * Returns the latest of the input, the stats-purged-before date and the minimum partition
     * date. For example, an input of 01:00, a purge date of 03:00 and a partition date of 02:00
     * give 03:00. A null input yields null, and a null bound imposes nothing.
     */
    protected Date getEarliestPossibleDateTime(Date dateTime) {
        Date earliestPossibleDateTime = dateTime == null ? null : new Date(dateTime.getTime());

        // table & adapter services may not be available at the time a CheckPoint is created
        Date stagedDateTime = getStagedDate();
        if (stagedDateTime != null && earliestPossibleDateTime != null && stagedDateTime.after(earliestPossibleDateTime)) {
            earliestPossibleDateTime = stagedDateTime;
        }

        Date minPartitionDate = getMinPartitionDate();
        if (earliestPossibleDateTime != null && minPartitionDate != null && minPartitionDate.after(earliestPossibleDateTime)) {
            earliestPossibleDateTime = minPartitionDate;
        }

        return earliestPossibleDateTime;
    }

    public final String getSavedDateTimeString() {
        return formatDate(getSavedDateTime());
    }

    public final String getEarliestDateTimeString() {
        return formatDate(getEarliestDateTime());
    }

    protected Date getStagedDate() {
        Date date = null;
        if (SCCAgentContext.getSchedulerService() != null) {
            date = SCCAgentContext.getSchedulerService().getStatsPurgedBeforeDate();
        }
        return date;
    }

    protected Date getMinPartitionDate() {
        Date date = null;

        // here the message deletion and partitioning are closely coupled
        PartitionHandler ph = PartitionHandlerFactory.getPartitionHandler();
        // Only a partitioned store bounds the date.
        if (ph.isPartitioned()) {
            date = ph.getMinPartitionDate();
        }

        return date;
    }

    /**
     * ** Used for retrieving records to set actual polled time.
     * <p>
     * Sets the saved timestamp of the Checkpoint object
     * 
     * @param newDate
     *            the new saved timestamp.
     */
    public final void setSavedDateTime(Date newDate) {
        if (null == newDate) {
            this.savedDateTime = null;
        } else {
            this.savedDateTime = (Date) newDate.clone();
        }
    }

    /**
     * ** Used for searches and delta statistics deletion.
     * <p>
     * Sets the 'earliest' timestamp of the Checkpoint object
     * 
     * @param newDate
     *            the earliest timestamp.
     */
    public final void setEarliestDateTime(Date newDate) {
        if (null == newDate) {
            this.earliestDateTime = null;
        } else {
            this.earliestDateTime = (Date) newDate.clone();
        }
    }

    /**
     * Sets utcDeltaSeconds from the nodeService, or from the default time zone if no nodeService has been set.
     */
    public void setUtcDeltaSeconds() {
        int delta;
        if (nodeService != null) {
            delta = nodeService.getUtcDeltaSeconds();
        } else {
            // getOffset returns milliseconds; for example, -18000000 for UTC-5 gives -18000. The
            // offset is taken at the current instant, so it follows daylight saving at the time of
            // the call, not at the saved dates.
            delta = CCTimeZones.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        }
        setUtcDeltaSeconds(delta);
    }

    /**
     * Store the value for utcDeltaSeconds
     * 
     * @param utcDeltaSeconds
     */
    public final void setUtcDeltaSeconds(int utcDeltaSeconds) {
        this.utcDeltaSeconds = utcDeltaSeconds;
    }

    /**
     * Return the value of utcDeltaSeconds
     * 
     * @return utcDeltaSeconds
     */
    public final int getUtcDeltaSeconds() {
        return this.utcDeltaSeconds;
    }

    /**
     * Returns the check point count of the Checkpoint object
     * 
     * @return checkPointCount the check point count
     */
    public final long getCheckPointCount() {
        return checkPointCount;
    }

    /**
     * Sets the check point count of the Checkpoint object
     * 
     * @param checkPointCount
     *            the new check point count
     */
    public final void setCheckPointCount(long checkPointCount) {
        this.checkPointCount = checkPointCount;
    }

    /**
     * Returns the batch count of the Checkpoint object
     * 
     * @return batchCount the batch count
     */
    public final long getBatchCount() {
        return batchCount;
    }

    /**
     * Sets the batch count of this Checkpoint object
     * 
     * @param batchCount
     */
    public final void setBatchCount(long batchCount) {
        this.batchCount = batchCount;
    }

    public final String getServerId() {
        return serverId;
    }

    public final String getServerType() {
        return serverType;
    }

    // ============================================================
    // Serialization related methods
    // ============================================================

    /**
     * Save the check point to the files table.
     */
    public final void save() throws NodeServiceException {

        try {
            Document doc = buildXML(this);
            // Saving the file with the server type and ID in the file name
            CCFile configFile = new CCFileImpl(ConfigMgr.getInstance().getNodeServicesDirectoryName(),
                    getFileNameNoPath(serverType, serverId), XMLUtil.documentToString(doc));
            
            // Update is tried first. Create runs only when update returns null, and the save fails
            // only when both return null.
            if ( ( filesTableAdapter.update(configFile) == null ) && ( filesTableAdapter.create(configFile) == null ) ) {
                throw new Exception("Didn't create new checkpoint file.  Most likely because one already existed for server "
                        + serverId);
            }
            
            // Update the node service so it is accurate in the data table.
            if (this.nodeService != null) {
            	// This runs only after the row is written, and passes the clamped saved date
            	// rather than the raw field.
            	nodeService.setLastPollDateTime(this.getLastPollDateTime());
            	nodeService.setDateTimeInLastRecordRetrieved(this.getSavedDateTime());
            }
        } catch (Exception e) {
        	// Every failure, including the one thrown above, surfaces as NodeServiceException with
        	// message CNCD014E.
        	throw new NodeServiceException(new EngineMessage("CNCD014E"), e);
        }
    }

    /**
     * Element order does not matter when reading back, since parseXML looks up each element by
     * XPath.
     */
    public Document buildXML(CheckPoint ckpt) throws DOMException {
        Document doc = XMLUtil.createDomDocument();
        Element root = doc.createElement(LPDT);
        Element element;
        Text text;

        doc.appendChild(root);

        element = doc.createElement(LAST_POLL_DATE_TIME);
        text = doc.createTextNode(ckpt.getLastPollDateTimeString());
        element.appendChild(text);
        root.appendChild(element);

        // The earliest and saved values written here are the clamped ones, so a save moves the
        // stored dates forward to the purge or partition bound.
        element = doc.createElement(EARLIEST_DATE_TIME);
        text = doc.createTextNode(ckpt.getEarliestDateTimeString());
        element.appendChild(text);
        root.appendChild(element);

        element = doc.createElement(SAVED_DATE_TIME);
        text = doc.createTextNode(ckpt.getSavedDateTimeString());
        element.appendChild(text);
        root.appendChild(element);
        
        element = doc.createElement(SEQUENCE_NUMBER);
        text = doc.createTextNode((ckpt.getCheckPointCount()) + "");
        element.appendChild(text);
        root.appendChild(element);

        element = doc.createElement(BATCH_NUMBER);
        text = doc.createTextNode((ckpt.getBatchCount()) + "");
        element.appendChild(text);
        root.appendChild(element);

        element = doc.createElement(UTC);
        // Always true, so every file written here is read back with the zoned date pattern.
        text = doc.createTextNode(Boolean.toString(true));
        element.appendChild(text);
        root.appendChild(element);

        element = doc.createElement(UTC_DELTA_SECONDS);
        text = doc.createTextNode((ckpt.getUtcDeltaSeconds()) + "");
        element.appendChild(text);
        root.appendChild(element);

        return doc;
    }

    public static void main(String args[]) {
        new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");
        SimpleDateFormat ckptSdf = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss Z");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTimeZone(CCTimeZones.getTimeZone("EST"));
            // Calendar months are zero-based, so 2 is March. Milliseconds keep the value from
            // getInstance().
            cal.set(2008, 2, 9, 1, 2, 3);
            Date d = cal.getTime();

            // The formatter gets the same zone as the calendar, so it prints back the wall time
            // set above along with its offset.
            ckptSdf.setTimeZone(CCTimeZones.getTimeZone("EST"));
            String savedDateTimeString = ckptSdf.format(d);
            System.out.println(savedDateTimeString);

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss 'GMT' Z");
            String formatted = sdf2.format(new Date());
            System.out.println(formatted);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void showDate(SimpleDateFormat selstatSdf, SimpleDateFormat ckptSdf, Date d) {
        TimeZone tz = CCTimeZones.getDefault();
        selstatSdf.setTimeZone(tz);
        System.out.println(ckptSdf.format(d) + "  formatted with default tz=" + selstatSdf.getTimeZone().getDisplayName()
                + " gives us " + selstatSdf.format(d));

        tz = CCTimeZones.getTimeZoneByUtcOffset(-(4 * 3600 * 1000), true);
        selstatSdf.setTimeZone(tz);
        System.out.println(ckptSdf.format(d) + "  formatted with tz=" + selstatSdf.getTimeZone().getDisplayName()
                + " gives us " + selstatSdf.format(d));

        tz = CCTimeZones.getTimeZoneByUtcOffset(-(5 * 3600 * 1000), true);
        selstatSdf.setTimeZone(tz);
        System.out.println(ckptSdf.format(d) + "  formatted with tz=" + selstatSdf.getTimeZone().getDisplayName()
                + " gives us " + selstatSdf.format(d));

        tz = CCTimeZones.getTimeZoneByUtcOffset(-(6 * 3600 * 1000), true);
        selstatSdf.setTimeZone(tz);
        System.out.println(ckptSdf.format(d) + "  formatted with tz=" + selstatSdf.getTimeZone().getDisplayName()
                + " gives us " + selstatSdf.format(d));
    }

    private static void showDate(SimpleDateFormat selstatSdf, SimpleDateFormat ckptSdf, String d) {
        TimeZone tz = CCTimeZones.getDefault();
        selstatSdf.setTimeZone(tz);
        System.out.println(ckptSdf.format(d) + "  formatted with default tz=" + selstatSdf.getTimeZone().getDisplayName()
                + " gives us " + selstatSdf.format(d));

        tz = CCTimeZones.getTimeZoneByUtcOffset(-(4 * 3600 * 1000), true);
        selstatSdf.setTimeZone(tz);
        System.out.println(ckptSdf.format(d) + "  formatted with tz=" + selstatSdf.getTimeZone().getDisplayName()
                + " gives us " + selstatSdf.format(d));

        tz = CCTimeZones.getTimeZoneByUtcOffset(-(5 * 3600 * 1000), true);
        selstatSdf.setTimeZone(tz);
        System.out.println(ckptSdf.format(d) + "  formatted with tz=" + selstatSdf.getTimeZone().getDisplayName()
                + " gives us " + selstatSdf.format(d));

        tz = CCTimeZones.getTimeZoneByUtcOffset(-(6 * 3600 * 1000), true);
        selstatSdf.setTimeZone(tz);
        System.out.println(ckptSdf.format(d) + "  formatted with tz=" + selstatSdf.getTimeZone().getDisplayName()
                + " gives us " + selstatSdf.format(d));
    }

    private static void showTimes(Date d1, Date d2) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss Z");
        sdf.setTimeZone(CCTimeZones.getDefault());
        // Equal instants print with " > ".
        System.out.println(sdf.format(d1) + ((d1.getTime() < d2.getTime()) ? " < " : " > ") + sdf.format(d2));
    }

    private static void showTimes(String sd1, String sd2) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss Z");
        sdf.setTimeZone(CCTimeZones.getDefault());
        Date d1 = sdf.parse(sd1);
        Date d2 = sdf.parse(sd2);
        showTimes(d1, d2);
    }
}
