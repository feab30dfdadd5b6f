// Stand-in for the IBM Cognos SDK type com.cognos.org.apache.axis.AxisFault: only the members the callers use.
package com.cognos.org.apache.axis;

public class AxisFault extends java.rmi.RemoteException {
}
