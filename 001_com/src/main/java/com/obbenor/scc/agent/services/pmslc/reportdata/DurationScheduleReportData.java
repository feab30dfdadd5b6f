/*
 * Maps a durationSchedule XML element onto string fields through JAXB field access and flattens it
 * into eleven comma-terminated report columns. The id, enabled, dMin and dMax getters turn null
 * into an empty string through SlcGroupReportDataUtil, while desc, vistype and roles are returned
 * as stored.
 */
package com.obbenor.scc.agent.services.pmslc.reportdata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"id",  // Identifier
		"desc",
		"enabled",
		"dMin",
		"dMax",
		"vistype",
		"roles"
})
@XmlRootElement(name = "durationSchedule")
public class DurationScheduleReportData {
	 protected String id;
	 protected String desc;
	 protected String enabled;
	 protected String dMin;
	 protected String dMax;
	 protected String vistype;
	 protected String roles;
	 
	 public String getId() { return SlcGroupReportDataUtil.returnEmptyStringifNull(id); }
	 public String getDesc() { return desc; }
	 public String getEnabled() { return SlcGroupReportDataUtil.returnEmptyStringifNull(enabled); }
	 public String getDMin() { return SlcGroupReportDataUtil.returnEmptyStringifNull(dMin); }
	 public String getDMax() { return SlcGroupReportDataUtil.returnEmptyStringifNull(dMax); }
	 public String getVistype() { return vistype; }
	 public String getRoles() { return roles; }
	 
	 @Override
	 public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append(id).append(",");
		sb.append(enabled).append(",");
		sb.append(dMin).append(",");
		sb.append(dMax).append(",");
		// These seven empty columns keep the row the same width as a calendar schedule row, whose
		// Nsr, Ner, time zone and calendar id columns have no counterpart here.
		sb.append(",");
		sb.append(",");
		sb.append(",");
		sb.append(",");
		sb.append(",");
		sb.append(",");
		sb.append(",");
		
		return sb.toString();
	}
}
