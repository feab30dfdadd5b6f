/*
 * Common view of one parsed log line for an FTP-type node, so callers read timing, size, file,
 * direction, user and status the same way whatever the line format; each record also carries the
 * LogKey that says where its columns lie.
 */
package com.obbenor.scc.agent.services.node.ftp;

import java.util.Date;

public interface FtpLogRecord {

    public Date getCurrentTime();

    public Long getTransferTime();

    public Long getFileSize();

    public String getFileName();

    public String getTransferType();

    public String getDirection();

    public String getUserName();

    public String getServiceName();

    public String getCompletionStatus();

    @Override
    public String toString();

    public boolean skipRecord();

    public boolean isKey();

    public void setLogKey(LogKey logkey);

    public LogKey getLogKey();

    public String getLogType();

    public String getCommand();

    public Boolean isXferCommand();

}
