// Stand-in for the tenx framework's permission-checked thing (IBM, not served by any registry).
package com.ibm.tenx.core;

public interface Grantable {
}
