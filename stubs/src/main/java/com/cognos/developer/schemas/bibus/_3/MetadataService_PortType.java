// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.MetadataService_PortType: only the members that the callers use.
package com.cognos.developer.schemas.bibus._3;

import java.rmi.RemoteException;

public interface MetadataService_PortType {
	XmlEncodedXML updateMetadata(XmlEncodedXML actionXml) throws RemoteException;
}
