/*
 * Holds one user comment, made up of a time, a user id, the text and an optional DVG name, as a
 * mutable bean, and renders it as an XML fragment in toString.
 */
package com.obbenor.scc.common;

import java.io.Serializable;

import org.apache.commons.lang.StringEscapeUtils;

public class SCCComment implements Comment, Serializable {
	
  private String time;
  private String userId;
  private String comment;
  private String dvgName;

  /**
   * Leaves dvgName null, so toString emits no dvg element.
   */
  public SCCComment(String time, String userId, String comment) {
      this(time, userId, comment, null);
  }
  
	public SCCComment(String time, String userId, String comment, String dvgName) {
		this.time = time;
		this.userId = userId;
		this.comment = comment;
		this.dvgName = dvgName;
	}

  public String getComment() {
		return comment;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDvgName() {
		return dvgName;
	}
	
	public void setDvgName(String dvgName) {
		this.dvgName = dvgName;
	}

	public String getTime() {
    return time;
  }
  public void setTime(String time) {
    this.time = time;
  }
  public String getUserId() {
    return userId;
  }
  public void setUserId(String userId) {
    this.userId = userId;
  }
  
	/**
	 * Escapes the user id, text and DVG name with StringEscapeUtils.escapeXml, while the time is
	 * inserted as is; for example userId a<b renders as <userId>a&lt;b</userId>.
	 */
	public String toString() {
		// A null name drops the dvg element entirely instead of writing empty tags.
		String dvgName = getDvgName();
		return "<comment>" +
        "<userId>" + StringEscapeUtils.escapeXml(getUserId()) + "</userId>" +
        "<time>" + getTime() + "</time>" +
        "<text>" + StringEscapeUtils.escapeXml(getComment()) + "</text>" +
        (dvgName != null ? "<dvg>" + StringEscapeUtils.escapeXml(getDvgName()) + "</dvg>" : "") +
        "</comment>";
	}
}
