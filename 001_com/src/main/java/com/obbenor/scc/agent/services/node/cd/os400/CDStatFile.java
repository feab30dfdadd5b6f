package com.obbenor.scc.agent.services.node.cd.os400;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.obbenor.scc.common.CCTimeZones;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class CDStatFile {
    private static final String STAT_FILE_PATH = "/QSYS.LIB/{0}.LIB/CDSTATFILE.FILE";
    // Millis for midnight 1-1-2000 GMT
    private static final long MILLENIUM = 946684800000L;
    private SimpleDateFormat dateFmt = new SimpleDateFormat("yyMMdd");
    private IFSFile ifsf;
    private String library;
    private String[] members;

    public CDStatFile(AS400 as400, String library, TimeZone monitoredServersTimeZone) {
        this.library = library;
        String file = MessageFormat.format(STAT_FILE_PATH, new Object[] { library });
        this.ifsf = new IFSFile(as400, file);
        as400.disconnectService(AS400.FILE);
        this.dateFmt.setTimeZone(monitoredServersTimeZone);
    }

    public CDStatFile(AS400 as400, String library) {
        this(as400, library, CCTimeZones.getDefault());
    }

    /**
     * Compute the name of the member based on the record creation time.
     * Note that it is NOT used to find the member because the format of
     * of the names could change and the date is in the member description.
     */
    protected String computeMemberName(Date date) {
        StringBuffer sb = new StringBuffer("S");
        sb.append(century(date.getTime()));
        sb.append(this.dateFmt.format(date));
        return sb.toString();
    }

    private char century(long millis) {
        return (millis < MILLENIUM) ? '0' : '1';
    }

    /**
     * Retrieve all the members in the CDSTATFILE and return the one
     * corresponding to the specified date.
     * 
     * @param date
     *            Specification of when you want the first record for
     * @return Returns the full name of the CDSTATFILE member containing the
     *         record for date
     * @throws IOException
     */
    protected String findMemberName(Date date) throws IOException {
        String[] memberList = memberList();
        if (memberList.length == 0)
            return null;
        int n = findMemberName(memberList, date);
        return memberList[n];
    }

    /**
     * Search the CDSTATFILE members, picking out those that might have records
     * from the specified start and end dates. Note that adjacent members may
     * contain records within the range because of the differences between the
     * system time used to create the name and the one stored in the statistics
     * records due to millenium, time zone, etc. (basically, the dates must be
     * expanded!)
     * 
     * @param start
     *            Specification of the earliest date for records to return
     * @param end
     *            Specification of the lastest date for records to return
     * @return The possible members which may contain records within the range
     *         or null if the directory is empty.
     * @throws IOException
     */
    protected String[] findMemberName(Date start, Date end)
            throws IOException {
        String[] memberList = memberList();
        if (memberList.length == 0)
            return null;
        int s = findMemberName(memberList, start);
        int e = findLastMemberName(memberList, end);
        // Inclusive range.
        int n = e - s + 1;
        String[] subset = new String[n];
        System.arraycopy(memberList, s, subset, 0, n);
        return subset;
    }

    protected int findMemberName(String[] memberList, Date date) {
        if (memberList == null || memberList.length == 0)
            return -1;
        if (date == null)
            return 0;
        String candidate = computeMemberName(date);
        // Find position of candidate in list
        int index = Arrays.binarySearch(memberList, candidate);
        // Resolve the "not found" possibility
        index = (index <= -memberList.length)
            ? memberList.length
            : -index;
        // Return position of the "next" member name after the candidate
        // unless it's the first one that is just after the specified date.
        return --index;
    }

    protected int findLastMemberName(String[] memberList, Date date) {
        int last = memberList.length - 1;
        if (date == null)
            return last;
        int s = findMemberName(memberList, date);
        String candidate = computeMemberName(date);
        for (int i = s; i < memberList.length; ++i) {
            String member = memberList[i].substring(0, 8);
            if (candidate.compareTo(member) < 0) {
                return i;
            }
        }
        return last;
    }

    protected String[] memberList() throws IOException {
        String[] memberList = this.ifsf.list();
        Arrays.sort(memberList);
        return memberList;
    }
}
