// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.PropEnum: only the members that the callers use.
package com.cognos.developer.schemas.bibus._3;

public enum PropEnum {
	advancedSettings, asAuditLevel, brsMaximumProcesses, consumers, creationTime, credentials, defaultName, dispatcherPath, members, modificationTime, name, objectClass, paths, policies, qsAdditionalJVMArguments, qsInitialJVMHeapSize, qsJVMHeapSizeLimit, rsAffineConnections, rsMaximumProcesses, rsNonAffineConnections, rsPeakAffineConnections, rsPeakMaximumProcesses, rsPeakNonAffineConnections, searchPath, specification, user, version
}
