/*
 * Holds one comment as four strings: time, user id, text and an optional dvg name, each with a
 * getter and a setter. The three-argument constructor calls the four-argument one with a null dvg
 * name. toString turns the fields into nested tags and leaves out the dvg tag when the name is
 * null.
 */
package com.obbenor.scc.common;

import java.io.Serializable;

/**
 * This class descibes an {@code Comment}.
 *
 */
public class SCCComment implements Comment, Serializable {
	private String time;
	private String userId;
	private String comment;
	private String dvgName;


	public SCCComment(String time, String userId, String comment) {
		// A null dvgName here means toString emits no dvg tag.
		this (time, userId, comment, null);
	}


	public SCCComment(String time, String userId, String comment,
			String dvgName) {
		this.time = time;
		this.userId = userId;
		this.comment = comment;
		this.dvgName = dvgName;
	}


	@Override
	public String getComment() {
		return comment;
	}


	@Override
	public void setComment(String comment) {
		this.comment = comment;
	}


	/**
	 * Returns the dvgName.
	 *
	 * @return the dvgName.
	 */
	public String getDvgName() {
		return dvgName;
	}


	/**
	 * Sets the dvgName.
	 *
	 * @param dvgName
	 *            The dvgName to set.
	 */
	public void setDvgName(String dvgName) {
		this.dvgName = dvgName;
	}


	@Override
	public String getTime() {
		return time;
	}


	@Override
	public void setTime(String time) {
		this.time = time;
	}


	@Override
	public String getUserId() {
		return userId;
	}


	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}


	@Override
	public String toString() {
		// Example: ("t", "u", "hi") gives
		// "<comment><userId>u</userId><time>t</time><text>hi</text></comment>". A null user id,
		// time or text is written as the word null, but a null dvg name drops the tag altogether.
		String dvgName = getDvgName();

		return ("<comment><userId>" + getUserId()
				+ "</userId>"
				+ "<time>" + getTime() + "</time>" + "<text>" + getComment()
				+ "</text>" + (dvgName != null ? "<dvg>" + getDvgName() + "</dvg>"
						: "") + "</comment>");
	}

}
