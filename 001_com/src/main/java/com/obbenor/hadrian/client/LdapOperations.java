/*
 * Contract for directory work: connect with environment Properties to get an AbstractAuthCtx, then
 * create, change, search and delete users, groups and entries, then disConnect. Most writes come
 * in pairs. One form takes targets as DN strings, and the other takes a base DN with SearchResult
 * objects.
 */
package com.obbenor.hadrian.client;

import com.obbenor.component.authentication.AbstractAuthCtx;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.directory.SearchResult;

/**
 * LdapOperations.java
 */
public interface LdapOperations {

    public AbstractAuthCtx connect ( Properties env );

    public void disConnect ();

    public void createUser ( Map attributes, boolean overwrite );

    public void addAttributeToUser ( Map attributes, List<String> users, boolean overwrite );

    /**
     * The base DN travels with the results because a JNDI SearchResult name may be relative to the
     * context that was searched.
     */
    public void addAttributeToUser( Map attributes , String baseDn, List<SearchResult> searchResults, boolean overwrite );
    
    public void addUsersToGroup ( Map attributes, List<String> members, boolean overwrite );

    public void addUsersToGroup ( Map attributes, String baseDn, List<SearchResult> searchResults, boolean overwrite );

    public void deleteUsers ( List<String> users );
    
    public void deleteUsers ( String baseDn, List<SearchResult> searchResults );

    public void removeUserFromGroup ( Map attributes, List<String> groups );

    public void removeUserFromGroup ( Map attributes, String baseDn, List<SearchResult> searchResults );

    public void removeAttributeFromUser ( Map attributes, String baseDn,  List<SearchResult> searchResults );

    public void removeAttributeFromUser ( Map attributes, List <String> users );

    public void createGroup ( Map attributes, boolean overwrite);

    public void deleteGroup ( List groups );

    public void createLdapEntry ( Map attributes, boolean overwrite);
    
	public List search(String baseDn, String[] attributeNames, String filters);
	
	public void isUserInLdap( Map user );

}
