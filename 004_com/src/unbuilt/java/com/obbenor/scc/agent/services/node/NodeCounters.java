package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.util.StringUtil;

import java.io.Serializable;

/**
 * This class represents Node data residing in the FILE_COUNTS table.
 *
 */

public class NodeCounters  implements Serializable {
    /**
     * Counters are plain longs with no bounds checks. The add methods follow Java long arithmetic,
     * so a sum past Long.MAX_VALUE wraps to a negative value.
     */
    private long filesSent;
    private long filesReceived;
    private long fileBytes;
    private long bytesXmit;
    /**
     * The setters cut date, serverID, serverType and ccName to 7, 25, 19 and 10 characters. A
     * 30-character server id keeps only its first 25 characters.
     */
    private String date;
    private String serverID;
    private String serverType;
    private String ccName;
    private String dateTime;
    private long seqNum;

    /**
     * Access to the property filesSent
     *
     * @return property filesSent
     */
    public long getFilesSent() {
        return filesSent;
    }

    /**
     * Sets the property filesSent
     *
     * @param filesSent property filesSent
     */
    public void setFilesSent(long filesSent) {
        this.filesSent = filesSent;
    }

    /**
     * Increments the property filesSent by filesSent
     *
     * @param filesSent to increment to property filesSent
     */
    public void addFilesSent(long filesSent) {
        this.filesSent += filesSent;
    }

    /**
     * Access to the property filesReceived
     *
     * @return property filesReceived
     */
    public long getFilesReceived() {
        return filesReceived;
    }

    /**
     * Sets the property filesReceived
     *
     * @param filesReceived property filesReceived
     */
    public void setFilesReceived(long filesReceived) {
        this.filesReceived = filesReceived;
    }

    /**
     * Increments the property filesReceived by filesReceived
     *
     * @param filesReceived to increment to property filesReceived
     */
    public void addFilesReceived(long filesReceived) {
        this.filesReceived += filesReceived;
    }

    /**
     * Access to the property fileBytes
     *
     * @return property fileBytes
     */
    public long getFileBytes() {
        return fileBytes;
    }

    /**
     * Sets the property fileBytes
     *
     * @param fileBytes property fileBytes
     */
    public void setFileBytes(long fileBytes) {
        this.fileBytes = fileBytes;
    }

    /**
     * Increments the property fileBytes by fileBytes
     *
     * @param fileBytes to increment to property fileBytes
     */
    public void addFileBytes(long fileBytes) {
        this.fileBytes += fileBytes;
    }

    /**
     * Access to the property bytesXmit
     *
     * @return property bytesXmit
     */
    public long getBytesXmit() {
        return bytesXmit;
    }

    /**
     * Sets the property bytesXmit
     *
     * @param bytesXmit property bytesXmit
     */
    public void setBytesXmit(long bytesXmit) {
        this.bytesXmit = bytesXmit;
    }

    /**
     * Increments the property bytesXmit by bytesXmit
     *
     * @param bytesXmit to increment to property bytesXmit
     */
    public void addBytesXmit(long bytesXmit) {
        this.bytesXmit += bytesXmit;
    }

    /**
     * Access to the property date
     *
     * @return property date
     */
    public String getDate() {
        return date;
    }

    /**
     * Sets the property date
     *
     * @param date property date
     */
    public void setDate(String date) {
        // Kept to 7 characters, the width the DAO uses for the YYYY_MM key column.
        this.date = trunc(date, 7);
    }

    /**
     * Access to the property serverID
     *
     * @return property serverID
     */
    public String getServerID() {
        return serverID;
    }

    /**
     * Sets the property serverID
     *
     * @param serverID property serverID
     */
    public void setServerID(String serverID) {
        // The cut happens here, so two ids that differ only after the 25th character end up as the
        // same key.
        this.serverID = trunc(serverID, 25);
    }

    /**
     * Access to the property ccName
     *
     * @return property ccName
     */
    public String getCCName() {
        return ccName;
    }

    /**
     * Sets the property ccName
     *
     * @param ccName property ccName
     */
    public void setCCName(String ccName) {
        this.ccName = trunc(ccName, 10);
    }

    /**
     * Access to the property serverType
     *
     * @return property serverType
     */
    public String getServerType() {
        return serverType;
    }

    /**
     * Sets the property serverType
     *
     * @param serverType property serverType
     */
    public void setServerType(String serverType) {
        this.serverType = trunc(serverType, 19);
    }

    /**
     * Access to the property dateTime
     *
     * @return property dateTime
     */
    public String getDateTime() {
        return dateTime;
    }

    /**
     * Sets the property dateTime
     *
     * @param dateTime property dateTime
     */
    public void setDateTime(String dateTime) {
        // Stored as given, unlike the other string setters.
        this.dateTime = dateTime;
    }

    /**
     * Access to the property seqNum
     *
     * @return property seqNum
     */
    public long getSeqNum() {
        return seqNum;
    }

    /**
     * Sets the property seqNum
     *
     * @param seqNum property seqNum
     */
    public void setSeqNum(long seqNum) {
        this.seqNum = seqNum;
    }

    @Override
    public String toString() {
        // The output leaves out serverType and ccName.
        StringBuffer sb = new StringBuffer();
        sb.append("NodeCounters for: ");
        sb.append(this.serverID);
        sb.append(", date: ");
        sb.append(this.date);
        sb.append(", files sent: ");
        // Appending "" turns the long into a String. The text is the same as append(long) would
        // give.
        sb.append(this.filesSent + "");
        sb.append(", files received: ");
        sb.append(this.filesReceived + "");
        sb.append(", file bytes: ");
        sb.append(this.fileBytes + "");
        sb.append(", bytes xmit: ");
        sb.append(this.bytesXmit + "");
        sb.append(", date time: ");
        sb.append(this.dateTime + "");
        sb.append(", seq num: ");
        sb.append(this.seqNum + "");
        return sb.toString();
    }

    private String trunc(final String value, final int maxLength) {
        // All truncating setters route through here, so every field follows the same length rule.
        return StringUtil.truncateString(value, maxLength);
    }
}
