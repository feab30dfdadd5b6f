/*
 * Builds the users-and-roles report. generateCSVData fetches one text block from the tier for the
 * preferred time zone. massage splits it on @@@ into three sections and keeps, from each, the
 * lines after that section's header line. Each section is sent to the tier under reportType plus a
 * suffix, which returns a table name. The returned query unions the user-roles and
 * role-authorities tables; the roles-users table is registered but is not read by the query.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.common.DateTimePreference;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class UserReportData extends CCReportData {

	
    /**
     * A header must match a whole line of its section exactly; that line and everything before it
     * are dropped.
     */
    private String USER_DATA_COL1 = "_User ID,_User Role,_Description,_Last Login Time,_Host,_IP Address,_Domain,_Active";
    private String USER_DATA_COL2 = "_User Role,_Assigned User IDs";
    private String USER_DATA_COL3 = "_User Role,_Role Authority";
    private String USER_DATA_END = "@@@";
    /**
     * Both SELECTs yield nine columns with USER_ROLE second, so the UNION lines up. The first has
     * eight user columns plus an empty USRL1. The second puts empty fillers around USER_ROLE and
     * ends with ROLE_AUTHORITY.
     */
    private String selectPart1 = "SELECT USER_ID, USER_ROLE  ,DESCRIPTION, LAST_LOGIN_TIME, HOST, IP_ADDRESS, DOMAIN, ACTIVE,'' as USRL1 FROM ";
    private String selectPart2 = " UNION SELECT '' as RLAUTH1 ,USER_ROLE, '' as RLAUTH2 ,'' as RLAUTH3 ,'' as RLAUTH4 ,'' as RLAUTH5 ,'' as RLAUTH6 ,'' as RLAUTH7 ,ROLE_AUTHORITY FROM ";
    private String selectPart3 = " ORDER BY USER_ROLE DESC ";

	@Override
	public String getJustFName() {
		return "UsersAndRolesReport.jrxml";
	}

	@Override
	public String generateCSVData(Map values) throws CCException {
		TimeZone tz = DateTimePreference.getInstance().getTimeZone();

		// The tier receives the preferred time zone's id, and a null reply becomes a CCException.
		String result = tierBehavior.getUserReport(tz.getID());
		
		if (result == null)
		{
			String msg = "Error when getting user report data.";
			throw new CCException(msg);
		}

		return result;
	}

	@Override
	public void initialize() {
	}
	
	@Override
	public String getCognosReportSpecificationFileName() {
		return "UsersAndRolesReport.xml";
	}
	
	
	@Override
	public String generateCognosQuery(Map values) {

		String reportType = (String) values.get("reporttype");
		// For reportType "users", the keys are users_usrl, users_rlusrs and users_rlauth.
		String fetchCriteriaUserRolesTable = reportType + "_usrl";
		String fetchCriteriaRolesUsersTable = reportType + "_rlusrs";
		String fetchCriteriaRolesAuthoritiesTable = reportType + "_rlauth";
		String userRolesTableReturnedByEngine = null;
		String rolesUsersTableReturnedByEngine = null;
		String rolesAuthoritiesTableReturnedByEngine = null;
		
		try {
			String csvData = generateCSVData(values);
			UserReportDataHelperObject reportObject = massage(csvData);
			String userRoles = reportObject.getUserRolesBuffer().toString();
			String rolesUsers = reportObject.getRolesUsersBuffer().toString();
			String rolesAuthorities = reportObject.getRolesAuthoritiesBuffer().toString();
			ControlCenterProxy.getInstance();
			userRolesTableReturnedByEngine = tierBehavior.executeNonDBbasedCognosReport(
																fetchCriteriaUserRolesTable,userRoles);
			// Each call overwrites the stored name, so after all three it holds the
			// role-authorities table, and the fallback below tests only that one.
			setTableNameReturnedbyEngine(userRolesTableReturnedByEngine);
			
			rolesUsersTableReturnedByEngine = tierBehavior.executeNonDBbasedCognosReport(fetchCriteriaRolesUsersTable,rolesUsers);
			setTableNameReturnedbyEngine(rolesUsersTableReturnedByEngine);
			
			rolesAuthoritiesTableReturnedByEngine = tierBehavior.executeNonDBbasedCognosReport(fetchCriteriaRolesAuthoritiesTable,rolesAuthorities);
			setTableNameReturnedbyEngine(rolesAuthoritiesTableReturnedByEngine);
			
		} catch (CCException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		if ((getTableNameReturnedbyEngine() == null) || (getTableNameReturnedbyEngine().length() <= 0)) {
			setTableNameReturnedbyEngine(reportType);
		}
		
		// The query is built from the local table names, not from the stored name the fallback may
		// have set.
		return getQuery(userRolesTableReturnedByEngine,rolesAuthoritiesTableReturnedByEngine);

	}
	private String getQuery(String userRolesTableReturnedByEngine,String rolesAuthoritiesTableReturnedByEngine){
		String q = selectPart1 + userRolesTableReturnedByEngine + selectPart2 + rolesAuthoritiesTableReturnedByEngine + selectPart3;
		return q;
	}

	/**
	 * Null or empty input, or text with fewer than three @@@ sections, gives three empty buffers;
	 * sections after the third are ignored.
	 */
	private UserReportDataHelperObject massage(String input){
		UserReportDataHelperObject reportObj = new UserReportDataHelperObject();
		if((input == null) || (input.length() == 0)){
			return reportObj;
		}
		String value[] = input.split(USER_DATA_END);
		StringBuffer userRolesBuffer = reportObj.getUserRolesBuffer();
		StringBuffer rolesUserBuffer = reportObj.getRolesUsersBuffer(); 
		StringBuffer rolesAuthoritiesBuffer = reportObj.getRolesAuthoritiesBuffer();
		// the three sections are read by index below
		if(value.length >= 3 ){
			List<String> userRolesList = Arrays.asList(value[0].split(LINE_FEED));
			List<String> rolesUsersList = Arrays.asList(value[1].split(LINE_FEED));
			List<String> rolesAuthoritiesList = Arrays.asList(value[2].split(LINE_FEED));
			
			createUserDataBuffers(userRolesList,userRolesBuffer,USER_DATA_COL1);
			createUserDataBuffers(rolesUsersList,rolesUserBuffer,USER_DATA_COL2);
			createUserDataBuffers(rolesAuthoritiesList,rolesAuthoritiesBuffer,USER_DATA_COL3);
			
		}
	
		return reportObj;
	}
	/**
	 * Finds the first line equal to the title and appends each later line followed by LINE_FEED.
	 * For example, [x, "_User Role,_Role Authority", "Admin,All"] adds only "Admin,All". If the
	 * title is missing, the buffer is left unchanged.
	 */
	private void createUserDataBuffers(List<String> list, StringBuffer buffer, String title){
		int index = list.indexOf(title);
		if(index >= 0){
			for(int i = index +1;i < list.size() ; i++){
				buffer.append(list.get(i)).append(LINE_FEED);
			}
		}
	}
	
	/**
	 * Holds the three section buffers. The constructor creates them empty, and massage fills them
	 * in place through the getters.
	 */
	public class UserReportDataHelperObject{
		private StringBuffer userRolesBuffer;
		private StringBuffer rolesUsersBuffer;
		private StringBuffer rolesAuthoritiesBuffer;
		
		public UserReportDataHelperObject(){
			setUserRolesBuffer(new StringBuffer());
			setRolesUsersBuffer(new StringBuffer());
			setRolesAuthoritiesBuffer(new StringBuffer());
			
		}
		public StringBuffer getUserRolesBuffer() {
			return userRolesBuffer;
		}
		public void setUserRolesBuffer(StringBuffer userRolesBuffer) {
			this.userRolesBuffer = userRolesBuffer;
		}
		public StringBuffer getRolesUsersBuffer() {
			return rolesUsersBuffer;
		}
		public void setRolesUsersBuffer(StringBuffer rolesUsersBuffer) {
			this.rolesUsersBuffer = rolesUsersBuffer;
		}
		public StringBuffer getRolesAuthoritiesBuffer() {
			return rolesAuthoritiesBuffer;
		}
		public void setRolesAuthoritiesBuffer(StringBuffer rolesAuthoritiesBuffer) {
			this.rolesAuthoritiesBuffer = rolesAuthoritiesBuffer;
		}
		
		
		
		
	}

}
