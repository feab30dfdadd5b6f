/*
 * Applies attribute updates from an input file to existing directory users. initialize reads
 * INPUT_LOCATION, ends the process if that file does not exist, and has InputFileHandler turn it
 * into a Vector of attribute maps. processLdapOperations passes each map to UpdateUserAttributes.
 * That method takes the user name from CN, then either adds the remaining attributes to that user
 * or creates a loginCredentials entry beneath it, and empties the map.
 */
package com.obbenor.hadrian.client;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.api.LdapOperations;
import com.obbenor.hadrian.api.SEASLdapToolInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class ExternalDataImport implements SEASLdapToolInterface{

	private static Logger log = Logger.Factory.getLogger(ExternalDataImport.class);
	private String infile = null;
	
	private Vector attrV = null;	
	private Properties gp;
	/**
	 * Only the value 1 makes processLdapOperations perform any updates.
	 */
	public int actionType = 1; // default action to update attributes

	private static int USER_BITMASK = 0x200;   //512

	public void initialize(Properties gp)throws Exception{
				
		this.gp = gp;
		infile = gp.getProperty("INPUT_LOCATION");

		File file = new File(infile);
		
		// A missing file stops the JVM with status -1 instead of throwing.
		if (! file.exists ()) {
	        System.out.println("Loading EXTERNAL Import file : "+infile+
					" failed, please check file name and path");
			System.exit(-1);
		}
		loadInputToObject();
	}

	public boolean processLdapOperations(LdapOperations loi) throws Exception {
		boolean rtn = false;
		Iterator iter1 = null;
		Map map1 = null;

		// Returns false when there are no entries; otherwise the result for the last map processed
		// is returned.
		if (attrV.size() == 0){
			log.trace("No update entries, nothing updated ");
			return false;
		}
			
		if(actionType == 1){
			log.trace("Update operation - User Attributes ");
			iter1 = attrV.iterator();
			while(iter1.hasNext()){
				map1 = (LinkedHashMap)iter1.next();
				rtn = UpdateUserAttributes(loi,map1);
			}
		}
		
		return rtn;
	}
	
	private void loadInputToObject(){
		if(infile != null){
			InputFileHandler inputhandler = new InputFileHandler();
			attrV = inputhandler.handleInput(infile);
		}
	}

	private boolean UpdateUserAttributes(LdapOperations loi, Map map) {
		
		if (map.isEmpty() )
			return false;

		String userlist = null;
		String userBaseDn = (String)gp.get("USER_BASE_DN"); 
		// CN is removed so it is not sent as an attribute; example: CN acct1 and USER_BASE_DN
		// ou=people,dc=ex give CN=acct1,ou=people,dc=ex.
		String accountName = (String)map.remove("CN");
		if (accountName == null){
			map.clear();
			log.trace("CN is not defined, skip the entry ");
			return false;
		}
		userlist = "CN="+accountName+","+userBaseDn;

		List<String> users = new ArrayList();
		users.add(userlist);  //userlist is user DN
		String overwrite = (String)gp.get("OVERWRITE");
		boolean ovw = false;
		
		String userCtrl = null;
		// The flag is always removed from the map; yes or y puts back 512, and any other value is
		// dropped.
		userCtrl = (String)map.remove("userAccountControl");
		if ((userCtrl != null) 
			&& (userCtrl.equalsIgnoreCase("yes")|| userCtrl.equalsIgnoreCase("y"))){
				map.put("userAccountControl", Integer.toString(USER_BITMASK)); //512 Normal user
		}
		if(overwrite != null && overwrite.equalsIgnoreCase("true")){
			ovw = true;
		}
		
		// check for loginCredentials object
		String loginCreds = (String)map.remove("loginCredentials");
		// With yes or y, the remaining attributes form a new child entry named by
		// LOGINCREDENTIALS_NAME instead of being added to the user.
		if ((loginCreds != null) 
				&& (loginCreds.equalsIgnoreCase("yes")|| loginCreds.equalsIgnoreCase("y")))
		{
			map.put("OBJECT_CLASSES", gp.getProperty("LOGINCREDENTIALS_OBJECT_CLASSES", "top,loginCredentials"));
			map.put("cn", gp.getProperty("LOGINCREDENTIALS_NAME", "loginCredentials"));
			String userDN = "cn=" + gp.getProperty("LOGINCREDENTIALS_NAME", "loginCredentials") + "," + userlist;
			loi.createLdapEntry(map, userDN, ovw);
		}
		else
		{
			// add attribute to user
			loi.addAttributeToUser(map, users,ovw);
		}

		// The maps are the ones held in attrV, so the removals and this clear leave them empty
		// after one run.
		map.clear();
		return true;
	}
	
	/**
	 * Builds one DN for each map that has a CN, empties every map, then deletes all collected
	 * users in a single call.
	 */
	private boolean deleteUsersFromList(LdapOperations loi) {
		if (attrV.isEmpty() )
			return false;
		
		System.out.println(" in deleteusersFromList");
		Iterator iter1 = null;
		Map map1 = null;
		
		List<String> users = new ArrayList();
		String user = null;	
		String userList = null;
		String userBaseDn = (String)gp.get("USER_BASE_DN"); 

		iter1 = attrV.iterator();
		while(iter1.hasNext()){
			map1 = (LinkedHashMap)iter1.next();
			user = (String) map1.get("CN");
			if (user != null) {
				userList = "CN="+user+","+userBaseDn;
				users.add(userList);
				System.out.println(" userList="+userList);
			}
			map1.clear();
		}
		loi.deleteUsers(users);  //userlist is user DN
		return true;
	}



}
