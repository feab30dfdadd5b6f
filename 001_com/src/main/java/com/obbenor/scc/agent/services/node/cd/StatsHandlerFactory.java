package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

/**
 * Factory to handle the retrieval of statistics based upon the platform the server is running on.
 *
 */
public class StatsHandlerFactory {
	
	private StatsHandlerFactory(){
	}

	/**
	 * Returns a statistics handler matching the node's OS type, reusing the given
	 * handler when it already has the right type.
	 */
	public static StatisticsHandler createStatsHandler(CDNodeService cd, StatisticsHandler statsHandler) throws NodeServiceException {

		String osType = cd.getNodeOSType();
		// A missing OS type becomes the text "null", so the comparisons below cannot throw and the
		// error message still names the value.
		if( osType == null ) osType = "null";
		if( osType.equals("OS390") ) {
			// An existing handler is reused only when it is already of the matching class;
			// otherwise a new one is built for this node.
			if( null == statsHandler || !(statsHandler instanceof OS390StatisticsHandler) ) 
				statsHandler = new OS390StatisticsHandler(cd);
		} else if( osType.equals("WINDOWS") ) {
			if( null == statsHandler || !(statsHandler instanceof WindowsStatisticsHandler) ) 
				statsHandler = new WindowsStatisticsHandler(cd);
		} else if( osType.equals("UNIX") ) {
			if( null == statsHandler || !(statsHandler instanceof UnixStatisticsHandler) ) 
				statsHandler = new UnixStatisticsHandler(cd);
		} else if( osType.equalsIgnoreCase("NONSTOP") ) {
			if( null == statsHandler || !(statsHandler instanceof TandemStatisticsHandler) ) 
				statsHandler = new TandemStatisticsHandler(cd);
		} else if( osType.equalsIgnoreCase("OS400") ) {
			if( null == statsHandler || !(statsHandler instanceof StatisticsHandlerOS400) ) 
				statsHandler = new StatisticsHandlerOS400(cd);
		} else {
			// Any other OS type, including a missing one, is rejected.
			throw new NodeServiceException(new EngineMessage("CNCD026E",osType,cd.getNodeId()));
		}
		return statsHandler;
	}
}
