/*
 * Bridges EmailList domain objects and the stored email-list entities. It reads entities by name
 * or key and renders them as XML, rebuilds domain objects from that XML for findAll, writes create
 * and update changes back, deletes lists and flips their validity status. The instance methods
 * wrap their persistence work in Tenx.setUp and Tenx.tearDown, and helpers such as findByName and
 * getOrCreateUserByEmailAddress call the pair themselves, so these calls nest. On create and
 * update, each entry of the comma-separated address string is resolved in turn. A matching user
 * becomes a member, an entry equal to a list name becomes a nested list, and an address matching
 * neither gets a new email-only user.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.Role;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.tenx.app.admin.user.model.User;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.scc.agent.services.emailList.EmailList;
import com.obbenor.scc.agent.services.emailList.EmailListBuilder;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

public class EmailListTableAdapter extends AbstractEntityTableAdapter<EmailList, com.ibm.cc.model.EmailList>{
	Logger logger = Logger.getLogger(EmailListTableAdapter.class.getName());
	
	public static EmailListTableAdapter instance = null;
	
	private EmailListTableAdapter() {
	}
	
	/**
	 * Creates the adapter on the first call and hands back that same object on every later call.
	 */
	public static EmailListTableAdapter getInstance() {
		if (instance == null) {
			instance = new EmailListTableAdapter();
		}
		
		return instance;
	}
	
	/**
	 * Returns null both when no list has the name and when several do; only a unique match is
	 * rendered to XML.
	 */
	public String buildEmailListXmlFromListName(String listName) throws SCCException {
		Tenx.setUp();
		try {
			List<com.ibm.cc.model.EmailList> emailLists = com.ibm.cc.model.EmailList.select().
					where(com.ibm.cc.model.EmailList.NAME.isEqualTo(listName)).execute();
			
			if (emailLists.size() != 1) {
				return null;
			}
			
			com.ibm.cc.model.EmailList emailList = emailLists.get(0);
			return toXML(emailList);
		} finally {
			Tenx.tearDown();
		}
	}

    /**
     * Looks up by key rather than by name, so a missing key surfaces as an SCCException wrapping
     * the NoSuchObjectException instead of a null result.
     */
    public String buildEmailListXmlFromId(String listId) throws SCCException {
        Tenx.setUp();
        try {
            com.ibm.cc.model.EmailList emailList =
                    com.ibm.cc.model.EmailList.findByKey(listId);
            return toXML(emailList);
        } catch (NoSuchObjectException ex) {
            throw new SCCException(ex);
        } finally {
            Tenx.tearDown();
        }
    }
	
	/**
	 * Collects user addresses first, then the names of nested lists, in the order the entity
	 * returns them. Users without an address and lists without a name are skipped, and one invalid
	 * address aborts the whole call with CEDL002E.
	 */
	public static List<String> getEmailAddressList(com.ibm.cc.model.EmailList emailList) throws SCCException{
		List<String> res = new ArrayList<String>();
		
		//Get the Email list from the users in this mail list
		for (ControlCenterUser user: emailList.getUsers()) {
			if (user.getEmailAddress() != null) {
				try {
					// Built only to validate the address: the trimmed form is checked, but the
					// untrimmed string is what gets added below.
					new InternetAddress(user.getEmailAddress().trim());
				} catch (AddressException e) {
					throw new SCCException (
							new EngineMessage("CEDL002E", emailList.toString()), e);
				}
				res.add(user.getEmailAddress());
			}
		}
		
		//Get the Email list from the email lists in this mail list
		for (com.ibm.cc.model.EmailList el : emailList.getEmailLists()) {
			if(el.getName() !=null){
				res.add(el.getName());
			}
		}
		
		return res;
	}
	
	public static String getEmailAddresses(com.ibm.cc.model.EmailList emailList) throws SCCException{
		StringBuffer buffer = new StringBuffer();
		List<String> list = getEmailAddressList(emailList);
		boolean isFirst = true;
		
		for (String user: list) {
			if(isFirst) {
				isFirst = false;
			} else {
				buffer.append(",");
			}
			buffer.append(user);
		}
		return buffer.toString();
	}

	@Override
	public com.ibm.cc.model.EmailList findByName(String name) {
		Tenx.setUp();
		try {
			List<com.ibm.cc.model.EmailList> lists = com.ibm.cc.model.EmailList.select()
					.where(com.ibm.cc.model.EmailList.NAME.isEqualTo(name)).execute();
			
			if (lists != null && lists.size() > 0) {
				return lists.get(0);
			} else {
				return null;
			}
		} finally {
			Tenx.tearDown();
		}
	}
	
	/**
	 * Runs the same query as findByName without its own setUp and tearDown, for callers that
	 * already hold one, such as markValid.
	 */
	private com.ibm.cc.model.EmailList findByNameInternal(String name) {
		List<com.ibm.cc.model.EmailList> lists = com.ibm.cc.model.EmailList.select()
				.where(com.ibm.cc.model.EmailList.NAME.isEqualTo(name)).execute();
		
		if (lists != null && lists.size() > 0) {
			return lists.get(0);
		} else {
			return null;
		}
	}
	
	private List<com.ibm.cc.model.EmailList> listTenxEntities() {
		List<com.ibm.cc.model.EmailList> emailLists = new ArrayList<com.ibm.cc.model.EmailList>();

		Tenx.setUp();

		try {
			emailLists = com.ibm.cc.model.EmailList.select().execute();
		} finally {
			Tenx.tearDown();
		}

		return emailLists;
	}

	@Override
	public List<EmailList> findAll() {
		Tenx.setUp();
		try {
			List<EmailList> emailLists = new ArrayList<EmailList>();
			List<com.ibm.cc.model.EmailList> entities = listTenxEntities();
			for (com.ibm.cc.model.EmailList entity:entities) {
				// If toXML itself throws, the log line carries no XML because this value is never
				// replaced.
				String xml = "";
				try {
					xml = toXML(entity);
					EmailList emailList = EmailListBuilder.buildEmailList(xml);
					emailLists.add(emailList);
				} catch (Exception e) {
					//Email lists that cannot be converted are skipped.
					logger.error("Cannot convert xml to Email List \n" + xml);
				}
				
			}
			return emailLists;
		} finally {
			Tenx.tearDown();
		}
	}
	
	@Override
	public com.ibm.cc.model.EmailList create(EmailList emailList) throws SCCException {
		Tenx.setUp();
		try {
			com.ibm.cc.model.EmailList newEl = com.ibm.cc.model.EmailList.newInstance();
			newEl.setName(emailList.getId());
			newEl.setCreatedBy(getLoginUser());
			newEl.setDescription(emailList.getDesc());
	        // Visibility 0 marks a public list and 1 a private one.
	        if (emailList.isPublic()) {
	        	newEl.setVisibility(0);
	        } else {
	        	newEl.setVisibility(1);
	        }
			
			String addrs = emailList.getEmailAddresses();
			Set<ControlCenterUser> users = new HashSet<ControlCenterUser>();
			Set<com.ibm.cc.model.EmailList> lists = new HashSet<com.ibm.cc.model.EmailList>();
			
			for (String s : addrs.split(",")) {
				//skip empty entries, e.g. from repeated commas
				if(s.trim().length()>0){
				// A null result means the entry matched no user but did match a list name, so it
				// is looked up again as a nested list.
				ControlCenterUser u = getOrCreateUserByEmailAddress(s);
                if (null != u) {
                    users.add(u);   
                }else{
                    if (null != findByName(s)) {
                        lists.add(findByName(s));
                    }
                }
			  }
			}
			
			newEl.setUsers(users);
			newEl.setEmailLists(lists);
			
			List<String> roleNames = emailList.getRoles();
			Set<Role> roleSet = new HashSet<Role>();
			
			// Role names that match no role or several roles are dropped without error.
			for (String roleName : roleNames) {
				List<com.ibm.tenx.app.admin.user.model.Role> roleTable = 
						Role.select().where(Role.NAME.isEqualTo(roleName)).execute();
				if (roleTable.size() == 1) {
					roleSet.add((Role) roleTable.get(0));
				}
			}
			newEl.setRoles(roleSet);
			// New lists start as VALID; update leaves an existing list's status as it is.
			newEl.setStatus(com.ibm.cc.model.generated.EmailList.Status.VALID);
			newEl.commit();
			return newEl;
		} finally {
			Tenx.tearDown();
		}
	}
	
	//An email address may belong to both an email-only user and an internal user.
	//The email-only user is preferred, then the internal user; an email-only user
	//is created when no user and no list matches the address.
	private ControlCenterUser getOrCreateUserByEmailAddress(String emailAddress) {
		Tenx.setUp();
		
		try {
		    if(emailAddress == null) {
		        return null;
		    }
	
			// Both queries turn off row-level security, so users and lists outside the caller's
			// visibility still count when deciding whether to create a new user.
			ObjectQuery<User> userQuery = ControlCenterUser.select().where(ControlCenterUser.EMAIL_ADDRESS.isEqualTo(emailAddress));
			userQuery.setApplyRowLevelSecurity(false);
			List<User> users = userQuery.execute();

			ObjectQuery<com.ibm.cc.model.EmailList> listQuery = com.ibm.cc.model.EmailList.select().where(com.ibm.cc.model.EmailList.NAME.isEqualTo(emailAddress));
			listQuery.setApplyRowLevelSecurity(false);
			List<com.ibm.cc.model.EmailList> lists = listQuery.execute();
			ControlCenterUser user = null;

			// Cases: no user and no list creates an email-only user; no user but a matching list
			// returns null; one user returns it; several users prefer the single email-only one,
			// else the first internal user.
			if(users.isEmpty()) {
			    if(lists.isEmpty()) {
                    //Email only user is not found, need to create an email only user based on the email address
    
                    user = (ControlCenterUser) ControlCenterUser.DEFINITION.newInstance();
                    // The address doubles as the username of the new email-only user.
                    user.setUsername(emailAddress);
                    user.setEmailAddress(emailAddress);
                    user.setEmailOnly(true);
                    user.commit();
			    }
			    //if a list name matches the passed in email address, we return null.
			} else if(users.size() > 1) {
			    //multiple users are found

			    ObjectQuery<User> emailOnlyQuery = ControlCenterUser.select().
			            where(ControlCenterUser.EMAIL_ADDRESS.isEqualTo(emailAddress).and(ControlCenterUser.EMAIL_ONLY.isTrue()));
	            emailOnlyQuery.setApplyRowLevelSecurity(false);
	            List<User> emailOnlyUsers = emailOnlyQuery.execute();
	            // Two email-only users sharing one address count as broken data and fail the call
	            // rather than picking one.
	            if(emailOnlyUsers.size() > 1) {
	                throw new BaseRuntimeException("Found more than one email-only user with username \"" + emailAddress + "\"!");
	            }
	            if(emailOnlyUsers.isEmpty()) {
	                ObjectQuery<User> sccUserOnlyQuery = ControlCenterUser.select().
	                        where(ControlCenterUser.EMAIL_ADDRESS.isEqualTo(emailAddress).and(ControlCenterUser.EMAIL_ONLY.isFalse()));
	                sccUserOnlyQuery.setApplyRowLevelSecurity(false);
	                List<User> sccUsers = sccUserOnlyQuery.execute();
	                if(sccUsers.isEmpty()) {
	                    // Reached only if several users matched the address and yet neither query
	                    // split found any of them.
	                    throw new BaseRuntimeException("Query should have found a CC User records for \"" + emailAddress + "\" but didn't!");
	                }
	                user = (ControlCenterUser)sccUsers.get(0);

	            } else {
	                user = (ControlCenterUser)emailOnlyUsers.get(0);
	            }
			} else {
	            user = (ControlCenterUser)users.get(0);
			}
			
			return user;
		} finally {
			Tenx.tearDown();
		}
	}

	@Override
	public com.ibm.cc.model.EmailList update(EmailList emailList) throws SCCException {
		Tenx.setUp();
		try {
			List<com.ibm.cc.model.EmailList> emailListTable = 
					com.ibm.cc.model.EmailList.select().
					where(com.ibm.cc.model.EmailList.NAME.isEqualTo(emailList.getId())).execute();
			if (emailListTable.size() != 1) {
				return null;
			}
			
			com.ibm.cc.model.EmailList oldEl = emailListTable.get(0);

			// Writes back the same name the list was found by, so this method cannot rename a
			// list.
			oldEl.setName(emailList.getId());
			oldEl.setModifiedBy(getLoginUser());
			oldEl.setDescription(emailList.getDesc());
	        if (emailList.isPublic()) {
	        	oldEl.setVisibility(0);
	        } else {
	        	oldEl.setVisibility(1);
	        }

			String addrs = emailList.getEmailAddresses();
			Set<ControlCenterUser> users = new HashSet<ControlCenterUser>();
			Set<com.ibm.cc.model.EmailList> lists = new HashSet<com.ibm.cc.model.EmailList>();
			
			// Resolves entries exactly as create does, including creating email-only users for
			// unknown addresses.
			for (String s : addrs.split(",")) {
				//skip empty entries, e.g. from repeated commas
				if(s.trim().length()==0){
					continue;
				}
				ControlCenterUser u = getOrCreateUserByEmailAddress(s);
                if (null != u) {
                    users.add(u);   
                }else{
                    if (null != findByName(s)) {
                        lists.add(findByName(s));
                    }
                }
			}
			
			oldEl.setUsers(users);
			oldEl.setEmailLists(lists);

			List<String> roleNames = emailList.getRoles();
			Set<Role> roleSet = new HashSet<Role>();
			
			for (String roleName : roleNames) {
				List<com.ibm.tenx.app.admin.user.model.Role> roleTable = 
						Role.select().where(Role.NAME.isEqualTo(roleName)).execute();
				if (roleTable.size() == 1) {
					roleSet.add((Role) roleTable.get(0));
				}
			}
			oldEl.setRoles(roleSet);
			
			oldEl.commit();
			return oldEl;
		} finally {
			Tenx.tearDown();
		}
	}
	
	@Override
	public void delete(String emailListId) {
		Tenx.setUp();
		try {
			List<com.ibm.cc.model.EmailList> emailListTable = 
					com.ibm.cc.model.EmailList.select().
					where(com.ibm.cc.model.EmailList.NAME.isEqualTo(emailListId)).execute();
			if (emailListTable.size() == 1) {
				com.ibm.cc.model.EmailList emailList = emailListTable.get(0);
				emailList.delete();
				PersistenceSession.currentSession().commit();
			}
		} finally {
			Tenx.tearDown();
		}
	}
	
	/**
	 * Uses findByNameInternal because this method already holds the Tenx setup. An unknown name or
	 * a list that is not invalid is left untouched.
	 */
	public void markValid(String emailListName) {
		Tenx.setUp();
		try {
			com.ibm.cc.model.EmailList emailList = findByNameInternal(emailListName);
	
			if (emailList != null) {
				if (emailList.isStatusInvalid()) {
					emailList.markValid();
				}
			}
		} finally {
			Tenx.tearDown();
		}
	}
	
	@Override
	public void markInvalid(com.ibm.cc.model.EmailList emailList) {
		Tenx.setUp();
		try {
			emailList.markInvalid();
		} finally {
			Tenx.tearDown();
		}
	}

}
