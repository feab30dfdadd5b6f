package com.obbenor.hadrian.common.xml;

import com.obbenor.hadrian.common.net.SslInfo;

/**
 * Converts the SSL settings of a connection ({@code <sslInfo>}).
 */
public class SslInfoConverter extends DefaultConverter {
	public SslInfoConverter() {
		addSupportedClass(SslInfo.class);
		addSupportedElement("sslInfo");
	}
}
