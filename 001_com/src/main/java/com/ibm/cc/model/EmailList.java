package com.ibm.cc.model;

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
}
