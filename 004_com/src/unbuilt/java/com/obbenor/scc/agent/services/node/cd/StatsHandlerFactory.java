/*
 * Maps a node's OS type string to the matching statistics handler. It keeps the handler passed in
 * when that handler is already the right class, and otherwise builds a new one for the node. An
 * unknown type raises a NodeServiceException carrying message CNCD026E with the type and the node
 * ID.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

public class StatsHandlerFactory {

	private StatsHandlerFactory() {}
	
	public static StatisticsHandler createStatsHandler(CDNodeService cd, StatisticsHandler statsHandler)
		throws NodeServiceException
	{
		String nodeOSType = cd.getNodeOSType();
		// OS390, WINDOWS and UNIX must match in exact case, while NONSTOP and OS400 match in any
		// case; a null OS type throws NullPointerException.
		if (nodeOSType.equals("OS390")) {
			if ((null == statsHandler) || !(statsHandler instanceof OS390StatisticsHandler)) {statsHandler = new OS390StatisticsHandler(cd);}
		}
		else if (nodeOSType.equals("WINDOWS")) {
			if ((null == statsHandler) || !(statsHandler instanceof WindowsStatisticsHandler)) {statsHandler = new WindowsStatisticsHandler(cd);}
		}
		else if (nodeOSType.equals("UNIX")) {
			if ((null == statsHandler) || !(statsHandler instanceof UnixStatisticsHandler)) {statsHandler = new UnixStatisticsHandler(cd);}
		}
		else if (nodeOSType.equalsIgnoreCase("NONSTOP")) {
			if ((null == statsHandler) || !(statsHandler instanceof TandemStatisticsHandler)) {statsHandler = new TandemStatisticsHandler(cd);}
		}
		else if (nodeOSType.equalsIgnoreCase("OS400")) {
			if ((null == statsHandler) || !(statsHandler instanceof StatisticsHandlerOS400)) {statsHandler = new StatisticsHandlerOS400(cd);}
		}
		else {
			throw new NodeServiceException(new EngineMessage("CNCD026E", nodeOSType, cd.getNodeId()));
		}
		
		return statsHandler;
	}
}
