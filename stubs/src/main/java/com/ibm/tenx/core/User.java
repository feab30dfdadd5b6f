// Stand-in for the tenx framework's user of a context (IBM, not served by any registry).
package com.ibm.tenx.core;

public interface User {

	String getUsername();
}
