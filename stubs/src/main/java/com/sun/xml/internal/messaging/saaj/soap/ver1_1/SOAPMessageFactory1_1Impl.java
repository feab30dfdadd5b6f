// Stand-in for the Java 8 runtime's internal SAAJ message factory (gone from Java 11 on), which the engine names in
// javax.xml.soap.MessageFactory (ConfigMgr.setAdditionalProperties): it hands on to Axis 1.4's SAAJ implementation.
package com.sun.xml.internal.messaging.saaj.soap.ver1_1;

public class SOAPMessageFactory1_1Impl extends org.apache.axis.soap.MessageFactoryImpl {
}
