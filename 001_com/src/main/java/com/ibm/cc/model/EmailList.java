package com.ibm.cc.model;

import com.ibm.saas.core.xml.Element;

import java.util.HashSet;
import java.util.Set;

/** A named list of users and other email lists. */
public class EmailList extends com.ibm.cc.model.generated.EmailList {

	public EmailList() {
	}

	/** True when the list named name is reached again through the lists that this one holds. */
	public boolean isRecursive(String name) {
		return reaches(this, name, new HashSet<EmailList>());
	}

	private static boolean reaches(EmailList list, String name, Set<EmailList> seen) {
		for (EmailList child : list.getEmailLists()) {
			if (name.equals(child.getName()) || (seen.add(child) && reaches(child, name, seen))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The list in the form that EmailListBuilder reads: its name as id, the addresses of its users and the names
	 * of the lists it holds as one comma-separated text, its roles and its visibility (0 is public).
	 */
	@Override
	public Element toXML() {
		Element list = new Element("emailList");
		ControlCenterUser.add(list, "id", getName());
		ControlCenterUser.add(list, "desc", getDescription());
		StringBuilder addresses = new StringBuilder();
		for (ControlCenterUser user : getUsers()) {
			addresses.append(addresses.length() > 0 ? "," : "").append(user.getEmailAddress());
		}
		for (EmailList held : getEmailLists()) {
			addresses.append(addresses.length() > 0 ? "," : "").append(held.getName());
		}
		list.addChild("emailAddresses", addresses.toString());
		if (!getRoles().isEmpty()) {
			Element roles = list.addChild("roles");
			for (Role role : getRoles()) {
				roles.addChild("role", role.getName());
			}
		}
		list.addChild("vistype", Integer.valueOf(1).equals(getVisibility()) ? "private" : "public");
		return list;
	}
}
