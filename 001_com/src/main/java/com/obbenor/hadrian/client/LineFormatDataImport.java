/*
 * Deletes the users named in an input file. initialize stores the Properties and loads the file
 * through LineFormatInputFileHandler into a Vector of strings. processLdapOperations then turns
 * each string into a DN and issues a single delete. initialize must run first, since attrV and gp
 * are set only there.
 */
package com.obbenor.hadrian.client;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.api.SEASLdapToolInterface;

import java.io.File;
import javax.naming.ldap.Rdn;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class LineFormatDataImport implements SEASLdapToolInterface {

    private static Logger           log          = Logger.Factory.getLogger( LineFormatDataImport.class );
    private String infile = null;
    private Vector attrV = null;
    private Properties gp ;
    public int actionType = 1;
	private static int USER_BITMASK = LdapConstants.UF_NORMAL_ACCOUNT;
    
	public void initialize(Properties gp) throws Exception {
		this.gp = gp;
		infile = gp.getProperty(LdapConstants.INPUT_LOCATION) ;
		File file = new File (infile);
		if (!file.exists()) {
			System.out.println("Loading EXTERNAL Import file : " + infile +
					" failed, please check file name and path");
			// Ends the whole JVM with status -1 when the file is absent, so no exception reaches
			// the caller.
			System.exit(-1); 
		}
		loadInputToObject();
	}


	/**
	 * actionType is not checked here: any non-empty input leads to deletion.
	 */
	public boolean processLdapOperations(com.obbenor.hadrian.api.LdapOperations loi)throws Exception {
		boolean rtn = false;
	    if (attrV.size() == 0 )
	        {
	           log.trace("No update entries, nothing updated ");
	           return false;
	        }
	    rtn = deleteUsersFromList(loi);
		return rtn;
	}
	
	private void loadInputToObject(){
		 if (infile != null )
		  {
		   // load input file 
		   LineFormatInputFileHandler inputhandler = new LineFormatInputFileHandler();
		   attrV = inputhandler.handleInput(infile);
		  }
	}
	

	/**
	 * Each line becomes "CN=<line>,<USER_BASE_DN>", the line escaped as a DN value. For example,
	 * "jdoe" gives "CN=jdoe,ou=people". All DNs go in one deleteUsers call.
	 */
	private boolean deleteUsersFromList(com.obbenor.hadrian.api.LdapOperations loi)
    { 
        if (attrV.isEmpty()) {
           return false;
        }
        System.out.println(" in deleteusersFromList");
    	List <String> users = new ArrayList<String> ();
    	String user = null;

    	String userBaseDn = (String)gp.get(LdapConstants.USER_BASE_DN);
    	for (Iterator iter1 = attrV.iterator(); iter1.hasNext();) {
    		// Each entry is cast to String, so the handler's Vector must hold strings. A null
    		// entry is skipped.
    		user = (String)iter1.next();
    		if(user != null ){
    			// escapeValue backslash-escapes characters that are special in DNs, so "Doe, John"
    			// becomes "Doe\, John" and stays one RDN value.
    			String userDN = LdapConstants.CN + "=" + Rdn.escapeValue(user) + "," + userBaseDn;
    			users.add(userDN);
    		}
    	}
    	System.out.println("deleting .....");
    	// One call gets every DN, even when all entries were null and the list is empty.
    	loi.deleteUsers(users);
    	return true;
    }
}
