/*
 * Getters and setters for a comment's text, its time as a String, and a user id.
 */
package com.obbenor.scc.common;

public interface Comment {

	public String getComment();

	public void setComment(String comment);

	public String getTime();

	public void setTime(String time);

	public String getUserId();

	public void setUserId(String userId);

}
