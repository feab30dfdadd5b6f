/*
 * Wraps an existing CDStatistic and supplies its message text. When the wrapped record has a
 * message ID but empty text, the text is looked up through the agent. The resolved text is
 * computed on first request and cached.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.scc.agent.SCCAgent;

public class ControlCenterCDStatistic extends CDStatistic {
	private String msgText;	
	private CDStatistic cdStat;
	 

	public ControlCenterCDStatistic(CDStatistic cdStat) {
		super(cdStat.kqv, cdStat.getTzdi());
		this.cdStat = cdStat;
	}

	@Override
	public String getMsgText() {
		if (msgText == null) {
			msgText = getNewMsgText(cdStat.getMsgId(),cdStat.getMsgText());
		}
		
		return msgText;
	}
	
	public static String getNewMsgText(String msgId, String msgTextVal)
	{
		String msgText = msgTextVal;
		if (msgId != null && msgId.length()>0 && (msgText==null || msgText.length()<1))
		{
			msgText = SCCAgent.getInstance().getCDMessage(msgId);
		}
		
		return msgText;
	}
}
