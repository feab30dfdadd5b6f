// Stand-in for the Base64 codec of IBM's XML encryption library (com.ibm.xml.enc.dom), which no
// registry serves: decode hands on to the JDK's java.util.Base64 and refuses text that is not Base64.
package com.ibm.xml.enc.dom;

public class Base64 {
	private Base64() {
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text);
	}
}
