package com.obbenor.hadrian.api;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.directory.SearchResult;

/**
 * This interface represents the operations we perform on LDAP(User).
 *
 */
public interface LdapOperations
 {  
    /**
     * Initializes the <code>Properties</code> for this instance.
     * 
     * @param prop
     *           Properties with all the attributes necessary for performing the Ldap operations like hostname,port, is_ssl,serviceprincipal ect.
     */
    void initLdapOperationHandler( Properties prop )  ;
    
     /**
     * Runs perform tasks on a server entry(user).
     */
    void runLdapOperationHandler( ) ;
    
    /**
     * Creates a new <code>DirContext</code>.
     * 
     * @return Object the DirContext object will be returned 
     */
    Object connect( Properties prop );
    
    /**
     * Disconnects from the server. Safe to call even if not connected.
     */
    void disConnect();
    
    /**
     * Create a user
     * 
     * @params userAttrs map of attributes used to create the entry, objectClass attribute is required
     * @params userName entry name, used to construct the LDAP DN and POSIX UNIX cn=<cnName> 
     * @overwrite set to true if overwriting, if false, submit and exception if the entry already exists 
     * 
     * @throws an exception if the entry exists, if false is passed in for overwrite, and there was a problem in creating the entry
     * @throw an exception if the objectClass attribute is not present in the userAttrs map
     * 
     * NOTE: This is only for a single entry object i.e. NOT a group or container
     */
    public void createUser(Map userAttrs, String userName, boolean overwrite) throws Exception;
     
    /**
     * Enable/Disable a user, this is only valid for AD/ADLW - multiple users
     * 
     * @params userList list of DNs for NORMAL ACCOUNT/UF_DONT_EXPIRE_PASSWD
     * 
     * @throws an exception if the userAccountControl attribute is missing, error in modifying the password
	 * @throw an exception if RUN_MODE.equals(ConfigConstants.AD)
     */
    public void enableUsers(List userList);  
    
    /**
     * Enable/Disable a user, this is only valid for AD/ADLW - single user
     * 
     * @params dn user dn
     * @params userList search results for the users
     * 
     * @throws an exception if the userAccountControl attribute is missing, error in modifying the password
	 * @throw an exception if RUN_MODE.equals(ConfigConstants.AD)
     */
    public void enableUsers(String dn, List<SearchResult> userList);    
    
    /**
     * If password is blank, set on logon 
	 * Set user password on AD/ADLW to "" i.e. BLANK
     * 
     * @params users list of DNs for NORMAL ACCOUNT/UF_DONT_EXPIRE_PASSWD
     * 
     * @throws an exception if the userAccountControl attribute is missing, error in modifying the password
	 * @throw an exception if RUN_MODE.equals(ConfigConstants.AD)
     */
    public void passwordMustChange(List users);
    
    /**
     * If password is blank, set on logon 
     * For AD/ADLW it's set the password to "" i.e. BLANK
     * 
     * @params dn user dn
     * 
     * @throws an exception if the userAccountControl attribute is missing, error in modifying the password
	 * @throw an exception if RUN_MODE.equals(ConfigConstants.AD)
     */
    public void passwordMustChange(String dn, List<SearchResult> users);
    
    /**
     * Reset password for a user/user(s)
     * 
     * @params userNameAndPassword entry names of the users to reset the password for, with the new password
     * 
     * @throws an exception if the userPassword attribute is missing, error in modifying the password
     * @throw an exception if the user, it's password or atributes are missing
     * 
     * NOTE: THIS IS ONLY FOR SINGLE ENTRY OBJECT i.e. NOT A GROUP OR CONTAINER!
     */
    public void resetPassword(Map userNameAndPassword);
    
    /**
     * Reset password for a user/user(s)
     * 
     * @params attr the new password value
     * @params dn user dn that is to have the password reset
     * @params users search results for the users
     * 
     * @throws an exception if the userPassword attribute is missing, error in modifying the password
     * @throw an exception if the user, it's password or atributes are missing
     * 
     * NOTE: THIS IS ONLY FOR SINGLE ENTRY OBJECT i.e. NOT A GROUP OR CONTAINER!
     */
      public void resetPassword(byte[] attr, String dn, List<SearchResult> users);
    
    /**
     * Add an attribute(s) to a user
     * 
     * @params entryNameAttrs String containing the basic entry and it's attributes
     * @params users list of users DNs to add the attibutes to
     * @params overwrite set to true if forcibly overwriting 
     * @throws an exception if the entry is missing, if false is passed in for overwrite, and there was a problem in creating the entry
     */
    public void addAttributeToUser(Map entryNameAttrs, List<String> users, boolean overwrite);
    
    /**
     * Add an attribute(s) to a user
     * 
     * @params entryNameAttrs String containing the basic entry and it's attributes
     * @params dn user dn
     * @params keySet search results for the users to add the attributes to
     * @params overwrite set to true if forcibly overwriting 
     * @throws an exception if the entry is missing, if false is passed in for overwrite, and there was a problem in creating the entry
     */
    public void addAttributeToUser(Map entryNameAttrs, String dn, List<SearchResult> keySet, boolean overwrite);
    
    /**
     * Add a member to a Group. If the group has to be created, set the addCradentials to TRUE.
     * 
     * @params groupDN dn of the group
     * @params groupAttrs attibutes to add to the group
     * @params users list of users to add to the group
     * @params overwrite set to true if forcibly overwriting
     *  
     * @throws an exception if the groupDN, if false is passed in for overwrite, error in add user to the group
     *  
     */
    
    public void addUsersToGroup(Map groupAttrs,String groupDN, List<String> users, boolean overwrite);
    
    /**
     * Add a member to a Group. If the group has to be created, set the addCradentials to TRUE.
     * 
     * @params groupDN dn of the group
     * @params groupAttrs attibutes to add to the group
     * @params dn user dn
     * @params keySet search results for the users to add to the group
     * @params overwrite set to true if forcibly overwriting
     * 
     * NOTE: This is only for SINGLE entity objects - not a group or container
     *      
     */
    public void addUsersToGroup(Map groupAttrs,String groupDN, String dn, List<SearchResult> keySet, boolean overwrite);
    
    /**
     * Delete the users of given filter.
     * 
     * @params usersToRemove the users to delete
     * 
     * @throws an exception if the userNames are missing
     */
    void deleteUsers(List<String> usersToRemove) ;
    
    /**
     * Delete the users of given filter.
     * 
     * @params dn user dn
     * @params users search results for the users to delete
     * 
     * @throws an exception if the userNames are missing
     */
    void deleteUsers(String dn, List<SearchResult> users) ;
    
    /**
     * Delete the user from group.  We don't care to notify them whether or not a user is successfully deleted.
     * 
     * @params groupName - The group to delete the user(s) from.
     * @params filter - filter for the users lookup
     * @params u2g - The list of users to remove from the group.
     */
    public void removeUserFromGroup(Map groupName, String filter, List<String> u2g);
    
    /**
     * Remove users from the group
     * 
     * @params entryName
     * @params groupDN dn of the group
     * @params filter filter for the users lookup
     * 
     * NOTE: This is only for SINGLE entity objects - not a group or container     
     */
    public void removeUserFromGroup(Map entryName, String groupDN, String filter, List<SearchResult> keySet);
      
    /**
     * Delete the attr from the user(s)
     * 
     * @params attrs - User's attributes
     * @params filter to do the lookup with
     * @params keySet - The users from which their attributes are being removed.
     * 
     * @throws an exception if the userNames are missing
     * 
     * NOTE: This is only for SINGLE entity objects - not a group or container
     */
    public void removeAttributeFromUser(Map attrs, String filter, List<SearchResult> keySet);
    
    /**
     * Delete the attr from the given users.
     */
    public void removeAttributeFromUser(Map attrs, List<String> users);     
    
    /**
     *   The group to be added to the directory. 	
     * 
     * @throws an exception if the groupDn is missing
     */
    void createGroup(Map groupAttributes, String groupDn, boolean overwrite);
    
    
    /**
     * Delete the group and it's also members for the shared groups in the OU.
     * 
     * @params groupNames - The list of groups to delete
     */
    void deleteGroup(List groupNames) ;
    
    /**
     *   Created a generic entry in the directory.
     *   
     * @param attributes to add to the entry
     * @param the DN for the entry  
     * @param overwrite in boolean
     * 
     * @throws an exception if attributes or DN is missing,
     */
    
    void createLdapEntry(Map attributes,String dn, boolean overwrite);
    

    /**
     *   Performs a search   
     *   
     * @param the DN for the search base
     * @param  to Attr to match
     * @param filter to use
     * 
     * @throws an exception if attributes missing, if the dn is not found in the ldap server
     */
    public List search(String baseDn, String[] matchAttrs, String filter);
    
    /**
     * This method will check to see if a user is in Ldap.
     * 
     * @param the attributes to find the entry / used to construct the user dn
     *          
     */  
   void isUserInLdap(Map attributes);
    
    
 }
