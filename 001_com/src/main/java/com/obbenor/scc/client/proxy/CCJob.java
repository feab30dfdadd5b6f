/*
 * Adapts a JobSummary into a CCObject holding string attributes for display. init, run from the
 * constructor, copies the job's id, name, description, id lists, codes, return code and times into
 * attributes. It turns lists into comma-separated strings and dates into UTC text, and it turns
 * numeric codes into labels looked up through NodeConfigUtils. The job stays referenced for
 * getJob, and setAttributes swaps both the map and the job and then notifies listeners.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.JobSummary;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CCJob extends CCObject {

    JobSummary job;
    DateTimePreference pref = DateTimePreference.getInstance();
    private String dateFormat = "yyyy/MM/dd";
    /**
     * Pattern yyyy/MM/dd HH:mm:ss.SSS. init sets it to UTC, so every time attribute is rendered in
     * UTC whatever the client's zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat(dateFormat + " HH:mm:ss.SSS");
    
    /**
     * Not filled by this class; handed out by getJobOperations.
     */
    CCOrderedList jobOperations = new CCOrderedList("jobOperation");
    

    public CCJob(JobSummary job) {
        super(null, new HashMap());
        this.job = job;
        init();
    }
    
    protected void init() {
        // Must run before any formatting below, or times would use the JVM default zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A null job leaves only the empty attribute map.
        if(job!=null) {
            setId(job.getJobID().toString());
            String jobname = job.getName();
            setAttribute("jobname", jobname);
            
            String jobdescription = job.getDescription();
            setAttribute("jobdescription", jobdescription);
            
            List<String> objectIds = job.getObjectIDs();
            StringBuffer objectsIds = new StringBuffer();
            Iterator iter = objectIds.iterator();
            while(iter.hasNext()) {
                String s = (String)iter.next();
                // Skips null entries and the literal text null. A comma follows an entry only when
                // more entries remain and the entry is non-empty, so [a, "", b] gives a,b.
                if(s!=null && !s.equals("null")) {
                    objectsIds.append(s);
                    if(iter.hasNext() && !s.equals("")) objectsIds.append(",");
                }
            }
            String ss = objectsIds.toString();
            // Removes a comma left behind when trailing entries were skipped, e.g. [a, null]
            // builds a, and becomes a.
            if(ss.endsWith(","))ss = ss.substring(0,ss.length() - 1);
            setAttribute("objectIds", ss);
            
            List<String> serverIds = job.getServerIDs();
            StringBuffer serversIds = new StringBuffer();
            Iterator serverIter = serverIds.iterator();
            while(serverIter.hasNext()) {
                String s = (String)serverIter.next();
                // Server ids are joined without filtering, so a null entry appears as the text
                // null.
                serversIds.append(s);
                if(serverIter.hasNext()) serversIds.append(",");
            }
            setAttribute("servers", serversIds.toString());
            
            int objectType = job.getObjectType();
            setAttribute("objectTypeID", objectType+"");
            Object o = NodeConfigUtils.get("OBJTYPE"+objectType);
            // The label is set only when the lookup finds a value; objectTypeID always holds the
            // raw code.
            if(o!=null)setAttribute("objectType",o.toString());
            
            int opType = job.getOperationType();
            setAttribute("operationType", opType+"");
            o = NodeConfigUtils.get("OPTYPE"+opType);
            if(o!=null)setAttribute("operation",o.toString());
            
            String msgId = job.getMessageID();
            setAttribute("messageId", msgId);
            
            Date d = job.getScheduledTime();
            // Time attributes exist only for non-null dates, so a job without a start time has no
            // startedTime attribute.
            if(d!=null)setAttribute("schedule",""+format.format(d));

            d = job.getSubmitTime();
            if(d!=null)setAttribute("submitTime",""+format.format(d));
            
            d = job.getStartedTime();
            if(d!=null)setAttribute("startedTime",""+format.format(d));
            
            d = job.getCompletedTime();
            if(d!=null)setAttribute("completedTime",""+format.format(d));
            
            String msg = job.getMessage();
            setAttribute("messageText", msg);

            int rc = job.getReturnCode();
            setAttribute("returnCode", rc+"");

            String user = job.getUserID();
            setAttribute("user",user);
            
            int status = job.getStatus();
            o = NodeConfigUtils.get("OPSTATUS"+status);
            // For status only the looked-up label is stored, not the raw code, and only when the
            // lookup succeeds.
            if(o!=null)setAttribute("_status",o.toString());

            int pc = job.getPercentComplete();
            setAttribute("percentComplete",pc+"");

            int disp = job.getDisposition();
            setAttribute("disposition",String.valueOf(disp));
            
            boolean complete = job.isComplete();
            setAttribute("completed",String.valueOf(complete));

        }
    }
    
    public CCOrderedList getJobOperations() {
        return jobOperations;
    }
    

    public JobSummary getJob() {
        return job;
    }
    /**
     * Replaces the attribute map and the job without re-running init, so the attributes come only
     * from attribs; listeners then get OBJECT_CHANGED.
     */
    public void setAttributes(Map attribs, JobSummary job) {
        super.setAttributes(attribs);
        this.job = job;
        broadcast(new CCEvent(this, CCEvent.OBJECT_CHANGED));
    }
}
