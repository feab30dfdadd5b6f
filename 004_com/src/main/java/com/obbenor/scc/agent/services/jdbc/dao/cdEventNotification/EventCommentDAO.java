/*
 * Declares reading, adding and clearing of event comments. Each comment is keyed by event id, DVG
 * name and CC name. Every method may throw.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The event comment data access object.
 */
public interface EventCommentDAO
{
	public ArrayList retrieveComments(long eventId, String dvgName, String ccName) throws Exception;

	public boolean addComment(long eventId, String dvgName, String comment, String userId, String ccName) throws Exception;

	/**
	 * Takes an explicit timestamp, where the five-argument form supplies none.
	 */
	public boolean addComment(long eventId, String dvgName, String comment, String userId, String ccName, Date dt) throws Exception;

	public boolean addComments(List data, String comment, String userId, String ccName, Date dt) throws Exception;

	public void clearTable()  throws Exception;
}
