package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.XMLProcessor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * One process built from its statistics records. The KQVString is transient and is carried as
 * stringProcInfo; counters, times, status and the secure-plus value are serialized directly.
 * Getters that read the record need setProcInfo to have run first, or getProcInfo returns null.
 */
public class CddProcessInfo implements Serializable {
    private transient KQVString procInfo = null;
    private String stringProcInfo = "";
    private String processQueue = "";
    private String status = "";
    private String startTime = "";
    private String stopTime = "";
    private String securePlusInd = "";
    private int numberOfTimesRun = 0;
    private long byteSent = 0l;
    private long byteReceived = 0l;
    private Date startDate = null;

    /**
     * Match by Submitter ID and Pnode Name
     *
     * @param sbidId  - string
     * @param pnodeId - string
     * @return true or false
     */
    public boolean match(String sbidId, String pnodeId) {
        // Both comparisons ignore case. A null sbidId or pnodeId throws NullPointerException
        // because the call is made on the argument.
        if (sbidId.equalsIgnoreCase(this.getSubmitter()) &&
                pnodeId.equalsIgnoreCase(this.getPnodeName())) {
            return true;
        }
        return false;
    }

    /**
     * Archive procInfo and add first procInfo's statistics data
     *
     * @param procInfo - KQV string
     */
    public void setProcInfo(KQVString procInfo) throws Exception {
        // The first record, when no prior procInfo exists, sets start time, start date and queue
        // and always counts one run, whatever its type. Later records count a run only when RCID
        // is PSTR.
        boolean procExist = true;
        if (this.procInfo == null) {
            procExist = false;
        }

        // The latest record replaces the stored one before its type is checked. Record getters
        // then read the newest record, even when setStatus goes on to throw.
        this.procInfo = procInfo;
        this.stringProcInfo = procInfo.toString();
        if (procExist) {
            if (procInfo.stringFromKey("RCID").equalsIgnoreCase("CTRC")) {
                securePlusInd = procInfo.stringFromKey("CSPE");
                addByteSentRecv(procInfo);
            } else if (procInfo.stringFromKey("RCID").equalsIgnoreCase("PSTR")) {
                addNumberOfTimesRun();
            }
            // Stop time follows each later record, so with several records it ends up as the last
            // one's STPT.
            setStopTime(procInfo.stringFromKey("STPT"));
            setStatus(procInfo);
        } else {
            if (procInfo.stringFromKey("RCID").equalsIgnoreCase("CTRC")) {
                securePlusInd = procInfo.stringFromKey("CSPE");
                addByteSentRecv(procInfo);
            }
            addNumberOfTimesRun();
            setStatus(procInfo);
            setStartTime(procInfo.stringFromKey("STRT"));
            setStartDate(procInfo.dateFromKey("STRT"));
            setStopTime(procInfo.stringFromKey("STPT"));
            setQueue(procInfo.stringFromKey("QUEU"));
        }
    }

    /**
     * Set status from the statistics record type
     *
     * @param procInfo - KQV string
     */
    public void setStatus(KQVString procInfo) throws Exception {
        // Each record overwrites the status, so the last record applied decides it. Only CTRC,
        // PRIN, PRED and PSTR are accepted; any other RCID throws.
        if (procInfo.stringFromKey("RCID").equalsIgnoreCase("CTRC")) {
            this.setStatus(WebConstants.STATUS_ACTIVE);
        } else if (procInfo.stringFromKey("RCID").equalsIgnoreCase("PRIN")) {
            this.setStatus(WebConstants.STATUS_FAILED);
        } else if (procInfo.stringFromKey("RCID").equalsIgnoreCase("PRED")) {
            // A CCOD above 4 counts as failed and 0 through 4 as succeeded. For example, 4 gives
            // succeed and 8 gives failed.
            if (procInfo.intFromKey("CCOD") > 4) {
                this.setStatus(WebConstants.STATUS_FAILED);
            } else {
                this.setStatus(WebConstants.STATUS_SUCCEED);
            }
        } else if (procInfo.stringFromKey("RCID").equalsIgnoreCase("PSTR")) {
            // If the stats record is PSTR we will assume the process is running.
            // This will be overwritten if there are other stats records. If this is
            // the only stats record, then the process started but hasn't
            // ended yet.
            this.setStatus(WebConstants.STATUS_ACTIVE);
        } else {
            String msg = "CddProcessInfo setStatus statistics record not supported: " + procInfo.stringFromKey("RCID");
            throw new Exception(msg);
        }
    }

    /**
     * Set process final destination queue
     *
     * @param queue - string queue name
     */
    public void setQueue(String queue) {
        this.processQueue = queue;
    }

    /**
     * Get process final queue name
     *
     * @return - string queue name
     */
    public String getQueue() {
        return this.processQueue;
    }

    /**
     * Set process start time string
     *
     * @param time - string
     */
    public void setStartTime(String time) {
        this.startTime = time;
    }

    /**
     * Get process start time
     *
     * @return - string
     */
    public String getStartTime() {
        return this.startTime;
    }

    /**
     * Set process stop time string
     *
     * @param time - string
     */
    public void setStopTime(String time) {
        this.stopTime = time;
    }

    /**
     * Get process stop time
     *
     * @return - string
     */
    public String getStopTime() {
        return this.stopTime;
    }

    /**
     * Get process status
     *
     * @return - string
     */
    public String getStatus() {
        return this.status;
    }

    /**
     * Get process numbers
     *
     * @return - string
     */
    public String getProcNumber() {
        return this.getProcInfo().stringFromKey("PNUM");
    }

    /**
     * Get process pnode name
     *
     * @return - string
     */
    public String getPnodeName() {
        return this.getProcInfo().stringFromKey("PNOD");
    }

    /**
     * Get process snode name
     *
     * @return - string
     */
    public String getSnodeName() {
        return this.getProcInfo().stringFromKey("SNOD");
    }


    /**
     * Get process name
     *
     * @return - string
     */
    public String getProcName() {
        return this.getProcInfo().stringFromKey("PNAM");
    }

    /**
     * Get process submitter ID
     *
     * @return - string
     */
    public String getSubmitter() {
        return this.getProcInfo().stringFromKey("SBID");
    }

    /**
     * Get process condition code
     *
     * @return - string
     */
    public String getReturnCode() {
        return this.getProcInfo().stringFromKey("CCOD");
    }

    /**
     * Get process feedback code
     *
     * @return - string
     */
    public String getConditionCode() {
        return this.getProcInfo().stringFromKey("FDBK");
    }

    /**
     * Get the process elapsed time
     *
     * @return -string
     * @throws Exception
     */
    public String getElapsedTime() throws Exception {
        // A non-empty SELA wins. Otherwise the time runs from the first record's start date to the
        // latest record's STPT.
        if (this.getProcInfo().stringFromKey("SELA").length() > 0) {
            return this.getProcInfo().stringFromKey("SELA");
        } else {
            return this.calculateElapsedTime(this.getStartDate(), this.getProcInfo().dateFromKey("STPT"));
        }
    }

    /**
     * Get step name
     *
     * @return - string
     */
    public String getStepName() {
        return this.getProcInfo().stringFromKey("SNAM");
    }

    /**
     * Get secure plus indicator
     *
     * @return - string
     */
    public String getSecurePlusInd() {
        return this.securePlusInd;
    }

    /**
     * Get process message
     *
     * @return - string
     */
    public String getMsgText() {
        String message = XMLProcessor.substituteEntityValues(this.getProcInfo().stringFromKey("MSST"));
        return message.trim();
    }

    /**
     * Get process message id
     *
     * @return - string
     */
    public String getMsgId() {
        return this.getProcInfo().stringFromKey("MSGI");
    }


    /**
     * Get process sent byte string value
     *
     * @return - string
     */
    public String getByteSent() {
        String sent = Long.toString(this.byteSent);
        return sent;
    }

    /**
     * Get process received byte string values
     *
     * @return - string
     */
    public String getByteRecv() {
        String received = Long.toString(this.byteReceived);
        return received;
    }

    /**
     * Get number of time a process has been run
     *
     * @return - int
     */
    public int getNumberOfTimesRun() {
        return this.numberOfTimesRun;
    }

    public ArrayList<KQVString> getKQVProcessStat(CddConnection conn) throws CCException {
        ArrayList<KQVString> returnList = new ArrayList<KQVString>();

        String procNum = this.getProcNumber();
        String procName = this.getProcName();
        String pnodeName = this.getPnodeName();
        String submitterId = this.getSubmitter();

        CddSelectStats selStat = new CddSelectStats(conn);
        returnList = selStat.getKQVProcessStat(procNum, procName, pnodeName, submitterId);

        return returnList;
    }

    public ArrayList<String> getProcessStat(CddConnection conn) throws CCException {
        ArrayList<KQVString> statList = null;
        ArrayList<String> returnList = new ArrayList<String>();

        statList = this.getKQVProcessStat(conn);

        for (int i = 0; i < statList.size(); i++) {
            // Each record becomes a string with entity values substituted, in the order the stats
            // query returned them.
            returnList.add(XMLProcessor.substituteEntityValues(statList.get(i).toString()));
        }

        return returnList;
    }

    private void setStartDate(Date date) {
        this.startDate = date;
    }

    private Date getStartDate() {
        return this.startDate;
    }

    /**
     * Returns "" when either date is null. Example: 3,725,000 ms gives 3725 s, which is 62 min 5
     * s, which is 1 h 2 min 5 s, so "1:2:5". Non-zero fields are not zero-padded; zero fields show
     * as "00". A stop before the start gives no positive field, so "00:00:00".
     */
    protected String calculateElapsedTime(Date startTime, Date stopTime) {
        if ((startTime != null) && (stopTime != null)) {
            long startTimeLong = startTime.getTime();
            long stopTimeLong = stopTime.getTime();

            long duration = (stopTimeLong - startTimeLong);

            int secondsInt = 0;
            int minutesInt = 0;
            int hoursInt = 0;

            //duration is in milliseconds, therefore convert to seconds
            secondsInt = (int) (duration / 1000);

            //now convert to minutes and seconds if at least 60 sec
            if (secondsInt >= 60) {
                minutesInt = secondsInt / 60;
                secondsInt = secondsInt % 60;
                if (minutesInt >= 60) {
                    hoursInt = minutesInt / 60;
                    minutesInt = minutesInt % 60;
                }
            }

            String secondsString = "00";
            String minutesString = "00";
            String hoursString = "00";

            if (secondsInt > 0) {
                secondsString = Integer.toString(secondsInt);
            }

            if (minutesInt > 0) {
                minutesString = Integer.toString(minutesInt);
            }

            if (hoursInt > 0) {
                hoursString = Integer.toString(hoursInt);
            }

            String elapsedTime = hoursString + ":" + minutesString + ":" + secondsString;
            return elapsedTime;
        } else {
            return ("");
        }
    }

    private void addByteSentRecv(KQVString procInfo) throws Exception {
        // Direction depends on LNOD and FROM together. When both are "P" or neither is, SBYX is
        // added to sent; otherwise DBYX is added to received.
        if (procInfo.stringFromKey("LNOD").equalsIgnoreCase("P")) {
            if (procInfo.stringFromKey("FROM").equalsIgnoreCase("P")) {
                this.addByteSent(procInfo.longFromKey("SBYX"));
            } else {
                this.addByteReceived(procInfo.longFromKey("DBYX"));
            }
        } else {
            if (procInfo.stringFromKey("FROM").equalsIgnoreCase("P")) {
                this.addByteReceived(procInfo.longFromKey("DBYX"));
            } else {
                this.addByteSent(procInfo.longFromKey("SBYX"));
            }
        }
    }

    protected KQVString getProcInfo() {
        return this.procInfo;
    }

    /**
     * Byte counters accumulate across CTRC records and are never reset within an instance.
     */
    private void addByteSent(long byteValue) {
        this.byteSent += byteValue;
    }

    private void addByteReceived(long byteValue) {
        this.byteReceived += byteValue;
    }

    private void setStatus(String inStatus) {
        this.status = inStatus;
    }

    private void addNumberOfTimesRun() {
        this.numberOfTimesRun++;
    }

    /**
     * An empty string means no record was ever set, so procInfo stays null. A parse failure only
     * prints the trace and also leaves procInfo null.
     */
    private void restoreKQVprocInfo() {
        if (this.stringProcInfo.length() > 0) {
            try {
                this.procInfo = new KQVString(this.stringProcInfo);
            } catch (KQVException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Serialize this object; procInfo is kept in its string form
     *
     * @param out
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException {
        // The default write is enough because procInfo is transient and stringProcInfo already
        // holds its text.
        out.defaultWriteObject();
    }

    /**
     * Restore procInfo object
     *
     * @param in
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        // Default fields must be read first so stringProcInfo is available to rebuild procInfo.
        in.defaultReadObject();
        this.restoreKQVprocInfo();
    }

}
