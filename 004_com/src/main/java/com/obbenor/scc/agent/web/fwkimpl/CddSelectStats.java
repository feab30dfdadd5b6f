package com.obbenor.scc.agent.web.fwkimpl;

import com.ibm.icu.util.TimeZone;
import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * This class contains the methods for retrieving statistics from 
 * the CC server.
 */
public class CddSelectStats {
	private CCNode _ccNode = null;
	private String _users = "";
	private String _recids = "";
	private int _minutes = 0;
	
	/**
	 * A null connection is rejected here with CCException, so it does not fail later at the first
	 * command. The node is fixed for the life of the object.
	 */
	CddSelectStats(CddConnection conn) throws CCException {
		if (conn == null) {
			throw new CCException("CddSElectStats: Input CddConnection is null");
		} else {
			_ccNode = conn.getCCNode();
		}
	}
	
	public void setUsers(String users){
		_users = users;
	}
	
	public String getUsers() {
		return _users;
	}
	
	public void setRecids(String recids){
		_recids = recids;
	}
	
	public String getRecids(){
		return _recids;
	}
	
	public void setDuration(int minutes){
		_minutes = minutes;
	}
	
	public int getDuration(){
		return _minutes;
	}
	
	/**
	 * This method returns an arrayList of statistics.  The information
	 * contained in the list of statistics is based on the filter:
	 * username, record ids and/or time length (in minutes).  The time
	 * length indicates how far back to retrieve statistics starting from
	 * the current time.
	 * @param users, A list of user names
	 * @param recids, A list of record ids
	 * @param duration, How many minutes to for statistics history
	 * @return ArrayList of statistical information
	 * @throws CCException 
	 */
	public ArrayList<KQVString> getStatsByUsersRecidsDuration(String users, String recids, String duration) throws CCException {
		CDStatistic[] cdStat = null;
		ArrayList<KQVString> statKQVList = new ArrayList();
		
		// If there are no record id's then throw an exception because
		// we have no idea on how much information to retrieve
		if( recids.length() == 0) {
			throw new CCException("CddSElectStats: No recids set");
		} 
		
		// If no time length is set then default to 60 minutes
		if ( duration.length() == 0 ) setDuration(60); else setDuration(new Integer(duration));
		
		// This must come before the command is built. getSubmitterString reads the users back
		// through getUsers, not from the parameter.
		setUsers(users);
		setRecids(recids);
		
		StringBuilder selStatCmd = new StringBuilder();
		ArrayList<?> statList = new ArrayList();
		
		// Connect to the Control Center
		ControlCenterProxy ccpi = ControlCenterProxy.getInstance();

		// Get the GMT Delta of the server
		String utcDelta = "";
		// The value is read as a sign character followed by milliseconds. For example, "-18000000"
		// gives -18000 seconds.
		utcDelta = this.getCCNode().getAttribute("gmtDelta");
		
		// The command is "select statistics", then the submitter clause if any (it carries its own
		// leading space), then " recids=...", then " startt=(...)".
		selStatCmd.append("select statistics "); 
		selStatCmd.append(getSubmitterString());
		selStatCmd.append(" recids=");
		selStatCmd.append(recids);
		selStatCmd.append(" startt=(");
		Calendar calendar = Calendar.getInstance();
		int serverUTCDelta = 0;
		
		if(utcDelta.length() > 0) {
			if (utcDelta.length() > 0) {
				String secStr = utcDelta.substring(1);
				String signStr = utcDelta.substring(0, 1);
				Integer sec = new Integer(secStr);
				if(sec != 0) {
					sec /= 1000;
				}
				if(signStr.equals("-")) {
					serverUTCDelta = (0 - sec);
				} else {
					serverUTCDelta = sec; 
				}
			}
			// This is the offset of the client's default zone at this instant, so daylight saving
			// is included.
			int clientUTCDelta = ( TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 );  // Convert from milli to seconds
			// This shifts the client clock to server wall time. With a server delta of -18000 s
			// and a client offset of 3600 s, the calendar moves back 21600 s (6 hours).
			calendar.add(Calendar.SECOND, (serverUTCDelta - clientUTCDelta));
		}
		
		// The window starts this many minutes before server time: 60 when no duration was given,
		// otherwise the parsed value.
		calendar.add(Calendar.MINUTE, -getDuration());
		// Month comes first and hours run 0-23, with a comma and space between date and time.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");
		String startTime = sdf.format(calendar.getTime());

		selStatCmd.append(startTime);
		selStatCmd.append(")");
		// Every element must be a CDStatistic, because toArray with a CDStatistic array throws
		// ArrayStoreException for any other element type.
		statList = (ArrayList<?>) ccpi.getAgent().executeNodeCommand(getCCNode(), selStatCmd.toString());
		if ( ! statList.isEmpty() ) {
			cdStat = statList.toArray(new CDStatistic[] {});
			for(int i=0;i<statList.size();i++) {
				// Only the KQV form of each statistic is kept.
				statKQVList.add(cdStat[i].kqv);
			}
		}
		return statKQVList;
	}
	
	/**
	 * This method returns an arrayList of statistics.  The information
	 * contained in the list of statistics is based on the filters:
	 * pnumber, pnode, username and/or recid
	 * @param pnode, A primary node
	 * @param pnum, A process number
	 * @param recids, A list of record ids
	 * @param id, A user id
	 * @return ArrayList of statistical information
	 * @throws CCException 
	 */
	public ArrayList<KQVString> getStatsByPnodePnumRecidsUser(String pnode, String pnum, String recids, String id) throws CCException {
		ArrayList<KQVString> returnList = new ArrayList();
		KQVString kqv = null;
		StringBuilder selStatCmd = new StringBuilder();
		
		// Connect to the Control Center
		ControlCenterProxy ccpi = ControlCenterProxy.getInstance();
		
		CDStatistic[] cdStat = null;
		ArrayList<?> statList = new ArrayList();

		// There is no startt clause, so no time window applies. The submitter clause pairs pnode
		// with id.
		selStatCmd.append("select statistics "); 
		selStatCmd.append("pnum=");
		selStatCmd.append(pnum);
		selStatCmd.append(" submitter=(");
		selStatCmd.append(pnode);
		selStatCmd.append(",");
		selStatCmd.append(id);
		selStatCmd.append(")");
		selStatCmd.append(" recids=");
		selStatCmd.append(recids);
		
		statList = (ArrayList<?>) ccpi.getAgent().executeNodeCommand(getCCNode(), selStatCmd.toString());
		if ( ! statList.isEmpty() ) {				
			cdStat = statList.toArray(new CDStatistic[] {});
			for(int i=0;i<statList.size();i++) {
				kqv = cdStat[i].kqv;
				returnList.add(kqv);
			}
		}
		
		return returnList;
	}

	/**
	 * These are the same records as getKQVProcessStat, each turned into its string form. The list
	 * is empty when nothing matches.
	 */
	public ArrayList<String> getProcessStat(String pnum, String pname, String pnode, String id) throws CCException {
		ArrayList<String> returnList = new ArrayList();
		ArrayList<KQVString> kqvList = getKQVProcessStat(pnum, pname, pnode, id);
		if ( ! kqvList.isEmpty() ) {
			for(int i=0;i<kqvList.size();i++) {
				returnList.add(kqvList.get(i).toString());
			}
		}		
		return returnList;		
	}
	
	
	public ArrayList<KQVString> getKQVProcessStat(String pnum, String pname, String pnode, String id) throws CCException {
		ArrayList<KQVString> returnList = new ArrayList();
		KQVString kqv = null;
    	final StringBuilder selStatCmd = new StringBuilder();
    	ArrayList<?> statList = new ArrayList();
    	
    	// Connect to the Control Center
		ControlCenterProxy ccpi = ControlCenterProxy.getInstance();

		CDStatistic[] cdStat = null;

		// This filters by process number, process name and submitter only, with no recids and no
		// time window.
		selStatCmd.append("select statistics "); 
		selStatCmd.append("pnum=");
		selStatCmd.append(pnum);
		selStatCmd.append(" pname=");
		selStatCmd.append(pname);
		selStatCmd.append(" submitter=(");
		selStatCmd.append(pnode);
		selStatCmd.append(",");
		selStatCmd.append(id);
		selStatCmd.append(")");
		
		statList = (ArrayList<?>) ccpi.getAgent().executeNodeCommand(getCCNode(), selStatCmd.toString());
		if ( ! statList.isEmpty() ) {				
			cdStat = statList.toArray(new CDStatistic[] {});
			for(int i=0;i<statList.size();i++) {
				kqv = cdStat[i].kqv;
				returnList.add(kqv);
			}
		}
		
		return returnList;		
	}

	
	/**
	 * This method is used for creating a select-statement format in order
	 * to retrieve the users statistics for that user.  In this format, the
	 * user specified in the users list is listed along with the current
	 * server.
	 * @return the submitter clause, or an empty string if no users are set
	 */
	private String getSubmitterString(){
		String users = getUsers();
		String server = this.getCCNode().getId();
		
		// With no users there is no submitter clause, so the select is not narrowed by submitter.
		if ( users.length() == 0 ) return "";
		
		StringBuilder submitter = new StringBuilder();
		String oneUser = "";
		String workStr = users;
		int endIndex1 = 0;
		int endIndex2 = 0;
		int startIndex = 0;
		boolean multipleUsers = false;
		
		// A comma at index 0 does not count. Only a comma after the first character turns on the
		// outer parentheses.
		if ( users.indexOf(',') > 0 ) {
			multipleUsers = true;
		}
	    
		/* Start off building the select submitter command */
		submitter.append(" submitter=(");
		// With server "S", users "a" give " submitter=(S,a)" and users "a,b" give "
		// submitter=((S,a),(S,b))".
		if(multipleUsers) submitter.append("("); 
		submitter.append(server);
		submitter.append(",");

		/*
		 * This loop goes through each user in the list and appends
		 * the user with '(server,' in front.
		 */
		while(true){
			// Each pass takes the user before the first comma and keeps the rest. The last user
			// closes its pair with ")".
			if ( workStr.indexOf(',') > 0) {
				endIndex1 = workStr.indexOf(',');
				oneUser = workStr.substring(startIndex, endIndex1);
				submitter.append(oneUser);
				submitter.append("),(");
				submitter.append(server);
				submitter.append(",");
				users = workStr;
				workStr = users.substring(endIndex1+1);
			} else {
				oneUser = workStr;
				submitter.append(oneUser);
				submitter.append(")");
				workStr = "";
			}
			if (!(workStr.length() > 0)) break;
		}
		if(multipleUsers) submitter.append(")");
		return submitter.toString();
	}
	
	private CCNode getCCNode(){
		return _ccNode;
	}

}
