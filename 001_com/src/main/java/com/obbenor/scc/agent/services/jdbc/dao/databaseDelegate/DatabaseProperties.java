/*
 * Holds, for one database type, the SQL states and vendor error codes that an SQLException is
 * tested against in four groups: recoverable, duplicate, ignored and needing a restart. Each group
 * has a set of state strings and a set of Integer codes, filled through setters after
 * construction; DatabasePropertiesMngr fills all eight from its XML file.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate;

import java.util.Set;

/**
 * this class represents base information common to a database instance for the exception management mechanism
 */
	

	public class DatabaseProperties {

		/**
		 * Key under which DatabasePropertiesMngr stores this instance, taken from the name
		 * attribute of a dbType element.
		 */
		private String dbName;

		/**
		 * All sets start null; DatabaseDelegate calls contains on them, so each must be set before
		 * an exception is classified.
		 */
		private Set recoverableErrorStates;
		/**
		 * DatabaseDelegate looks codes up with an Integer built from getErrorCode, so entries must
		 * be Integer values to match.
		 */
		private Set recoverableErrorCodes;

		private Set duplicateErrorStates;
		private Set duplicateErrorCodes;
		private Set ignoredErrorStates;
		private Set ignoredErrorCodes;

		private Set needRestartErrorCodes;
		private Set needRestartErrorStates;

		/**
		 * Package-private, so only code in this package can create instances.
		 */
		DatabaseProperties(String dbName) {
			this.dbName = dbName;
		}

		public String getDbName() {
			return dbName;
		}

		public Set getNeedRestartErrorCodes() {
			return needRestartErrorCodes;
		}

		public void setNeedRestartErrorCodes(Set needRestartErrorCodes) {
			this.needRestartErrorCodes = needRestartErrorCodes;
		}

		public Set getNeedRestartErrorStates() {
			return needRestartErrorStates;
		}

		public void setNeedRestartErrorStates(Set needRestartErrorStates) {
			this.needRestartErrorStates = needRestartErrorStates;
		}

		public Set getDuplicateErrorCodes() {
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
