/*
 * Declares the read view of an email list: its addresses, roles, a role check and its visibility.
 */
package com.obbenor.scc.agent.services.emailList;

import com.obbenor.scc.common.SCCObject;

import java.util.List;

public interface EmailList extends SCCObject
{
  String getEmailAddresses();

  List getRoles();

  boolean roleExists(String roleId);

  boolean isPublic();
}
