/*
 * Holds the classification data for one named database type: three categories (recoverable,
 * ignored and duplicate), each split into a set of SQLState values and a set of error codes.
 * DatabaseDelegate consults these sets.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate;

import java.util.Set;

/**
 * Holds the Exception information for a specific Driver/Database combination
 **/
public class DatabaseProperties {

	/**
	 * Fixed at construction; there is no setter.
	 */
	private String dbName;
	/**
	 * Each set stays null until its setter runs. DatabasePropertiesMngr fills the state sets with
	 * Strings and the code sets with Integers, which are the types DatabaseDelegate looks up.
	 */
	private Set recoverableErrorStates;
	private Set recoverableErrorCodes;
	private Set duplicateErrorStates;
	private Set duplicateErrorCodes;
	private Set ignoredErrorStates;
	private Set ignoredErrorCodes;
	
	/**
	 * Package-private, so only classes in this package, such as DatabasePropertiesMngr, can create
	 * instances.
	 */
	DatabaseProperties(String dbName) {
		this.dbName = dbName;
	}
	
	public String getDbName() {
		return dbName;
	}

	public Set getDuplicateErrorCodes() {
		// Returns the stored set itself, so any change made through it affects later
		// classification.
		return duplicateErrorCodes;
	}

	public void setDuplicateErrorCodes(Set duplicateErrorCodes) {
		this.duplicateErrorCodes = duplicateErrorCodes;
	}

	public Set getDuplicateErrorStates() {
		return duplicateErrorStates;
	}

	public void setDuplicateErrorStates(Set duplicateErrorStates) {
		this.duplicateErrorStates = duplicateErrorStates;
	}

	public Set getIgnoredErrorCodes() {
		return ignoredErrorCodes;
	}

	public void setIgnoredErrorCodes(Set ignoredErrorCodes) {
		this.ignoredErrorCodes = ignoredErrorCodes;
	}

	public Set getIgnoredErrorStates() {
		return ignoredErrorStates;
	}

	public void setIgnoredErrorStates(Set ignoredErrorStates) {
		this.ignoredErrorStates = ignoredErrorStates;
	}

	public Set getRecoverableErrorCodes() {
		return recoverableErrorCodes;
	}

	public void setRecoverableErrorCodes(Set recoverableErrorCodes) {
		this.recoverableErrorCodes = recoverableErrorCodes;
	}

	public Set getRecoverableErrorStates() {
		return recoverableErrorStates;
	}

	public void setRecoverableErrorStates(Set recoverableErrorStates) {
		this.recoverableErrorStates = recoverableErrorStates;
	}
	
}
