/*
 * Holds a single id string, bound by JAXB to an id element.
 */
package com.obbenor.scc.agent.services.pmslc.reportdata;

import javax.xml.bind.annotation.XmlElement;

public class SlcGroupReportData {
	@XmlElement
	String id;

	public SlcGroupReportData() {}
}
