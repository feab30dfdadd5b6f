/*
 * Mutable holder that pairs an alert color and a flag with a message id.
 */
package com.obbenor.component.slc.monitor;

public class FiringInfo
{
	public int alertColor;
	public int flag;
	public String messageId;
	
	public FiringInfo(int alertColor, int flag, String messageId)
	{
		this.alertColor = alertColor;
		this.flag = flag;
		this.messageId = messageId;
	}
}
