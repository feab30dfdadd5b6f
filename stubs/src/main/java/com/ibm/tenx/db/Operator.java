// Stand-in for the tenx persistence framework's aggregate operators (IBM, not served by any registry).
package com.ibm.tenx.db;

public enum Operator {
	COUNT, MAX, MIN, SUM
}
