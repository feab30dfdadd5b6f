// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.XmlEncodedXML: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class XmlEncodedXML {
	private String _value;

	public XmlEncodedXML() {
	}

	public XmlEncodedXML(String _value) {
		this._value = _value;
	}

	public String get_value() {
		return _value;
	}

	public void set_value(String _value) {
		this._value = _value;
	}

	public String toString() {
		return _value;
	}
}
