/*
 * Stand-in for com.ibm.jvm.Dump of the IBM Java runtime, which no registry serves and which other
 * JVMs lack. Only the member the project calls: HeapDump writes a heap dump of this JVM, here
 * through the HotSpot diagnostic bean, into the working directory.
 */
package com.ibm.jvm;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.lang.management.ManagementFactory;

public class Dump {

    private Dump() {
    }

    /** Writes heapdump.&lt;time&gt;.hprof in the working directory. */
    public static void HeapDump() {
        try {
            ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class)
                    .dumpHeap("heapdump." + System.currentTimeMillis() + ".hprof", true);
        } catch (Exception e) {
            throw new RuntimeException("Unable to write the heap dump", e);
        }
    }
}
