// Stand-in for the Java 8 runtime's internal SAAJ connection factory (gone from Java 11 on), which the engine names in
// javax.xml.soap.SOAPConnectionFactory (ConfigMgr.setAdditionalProperties): it hands on to Axis 1.4's SAAJ implementation.
package com.sun.xml.internal.messaging.saaj.client.p2p;

public class HttpSOAPConnectionFactory extends org.apache.axis.soap.SOAPConnectionFactoryImpl {
}
