package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.ArrayList;
import java.util.regex.Pattern;

/*
 * Uses the Control Center API to view a list of users.
 */
public class CddUsersList {
  /**
   * Loads the full user list from the Control Center on every construction. userList keeps the IDs
   * in the same order and is what paging, counting and removal act on.
   */
  public CddUsersList (SCUIContext uiContext) {
    _uiContext = uiContext;
   // Get the interface to the list of users from the Control Center.
   ccpiUserList = ControlCenterProxy.getInstance().getUsers();
   // create a parallel list of user IDs
   userList = new ArrayList<String>();
   for (int i=0; i<ccpiUserList.getList().size(); i++)  {
      userList.add(ccpiUserList.get(i).getId());
   }
 }
  
  /**
   * The index is relative to the current page. With page size 10 and start page 3, index 2 reads
   * entry 22. Past the end it returns null.
   */
  public CCUser getUser(int index) {
    // convert index based on starting page and size of page
   int userIdx = index;
   if (_pageSize > 0 && _startPage > 0) {
     userIdx = userIdx + (_pageSize * (_startPage -1));
   }  
    if (userIdx+1 > userList.size() ) {
      return null;
    }
    return (CCUser) ccpiUserList.get(userList.get(userIdx));
  }
  
  /**
   * Filters a freshly loaded list, not this one, so earlier removals and paging settings here are
   * not carried over. A null search becomes the literal text "null".
   */
  public CddUsersList searchUsersList(String searchData) {
    CddUsersList filteredList = new CddUsersList(this._uiContext);
    // match the search text literally, case-insensitive
    String quotedSearch = Pattern.quote(String.valueOf(searchData));
    // loop through all the users to find matches
    for (int i=0; i<filteredList.getTotalCount(); i++) {
      // The new list has page size 0, so i is an absolute position here.
      CCUser cddUser = filteredList.getUser(i);
      if (cddUser.getId().matches("(?i).*" + quotedSearch + ".*") || cddUser.getName().matches("(?i).*" + quotedSearch + ".*")) {
        continue;  // this one stays
      } else {
        // remove this user
        filteredList.removeUser(i);
        // Only the ID list shrinks; the users are still looked up by ID.
        i--; // size of list has shrunk
      }
    }
    return filteredList;
  }

  public int getTotalCount()
  {
    return userList.size();
  }
  
  /**
   * With 25 users, page size 10 and start page 3, this gives 5. With page size 0 it gives all users.
   */
  public int getCountForPage() {
    int size = userList.size();
    
    if (_pageSize > 0 && _startPage > 0) {
      size = size - (_pageSize * (_startPage - 1));
    }
    
    if (_pageSize > 0 && size > _pageSize) {
      size = _pageSize;
    }
    return size;
  }
  
  public void setStartPage(int startPage)
  {
    _startPage = startPage;
  }
  
  public void setPageSize(int count)
  {
    _pageSize = count;
  }
  
  public int getPageSize()
  {
    return _pageSize;
  }
  
  /**
   * Rounds up: 25 users at 10 per page gives 3. It is at least 1, even with no users or no page
   * size.
   */
  public int getTotalPages()
  {
    int totalPages =1;
    if ( _pageSize > 0 && userList.size() > 0) {
      totalPages = userList.size() / _pageSize;
      int remainder = (userList.size() % _pageSize );
      if ( remainder > 0) {
        totalPages++;
      }
    }
    return totalPages;
  }

  private final CCOrderedList ccpiUserList;
  private ArrayList<String> userList;
  private SCUIContext _uiContext;
  private int _pageSize=0;
  private int _startPage=1;
  
  // Method to remove a user ID from the list
  private int removeUser(int index) {
    int nRet = 0;
    userList.remove(index);
    return nRet;
  }
}
