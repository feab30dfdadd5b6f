package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

import java.util.HashMap;
import java.util.Map;

public class StatisticsProcessorLUT {

	/**
	 * Must stay above the static block: static initializers run in textual order, so init() would
	 * otherwise see a null singleton.
	 */
	private static StatisticsProcessorLUT singleton = new StatisticsProcessorLUT();

	// Static information for loading LUT with statistic record ID to statistic processors
	Map statsProcessorLUT;
	/**
	 * Each entry is one shared instance reused for every record with that ID, so processors must
	 * keep no per-record state.
	 */
	Object rcInitData[][] = {
			/* Transfer Records */ /* Transfer Final Files Received Records */
			{ "RECV", new RECV_StatisticsProcessor() },
			/* Transfer Final Files Sent Records */
			{ "SEND", new SEND_StatisticsProcessor() },
			/* Transfer Exchange Files Received Records */
			{ "EXT", new EXT_StatisticsProcessor() },
			/* Transfer and all Intermediate Files Sent Records */
			{ "T", new T_StatisticsProcessor() },
			/* Transfer Files Added (from all Connect:Command sources) Records */
			{ "ADD", new ADD_StatisticsProcessor() },
			/* Get Resume Past EOF Records */
			{ "C", new C_StatisticsProcessor() },
			/* Transfer Files Requested Records */
			{ "REQ", new REQ_StatisticsProcessor() },

			/* Commands Issued Records */
			{ "DIR", new CommandStatisticsProcessor() },
			{ "DEL", new CommandStatisticsProcessor() },
			{ "RNFR", new CommandStatisticsProcessor() },
			{ "RNTO", new CommandStatisticsProcessor() },
			{ "STA", new CommandStatisticsProcessor() },
			{ "SGON", new CommandStatisticsProcessor() },


			/* Connect Reason Records */
			{ "CONN", new ConnStartedStatisticsProcessor() }, // connect started
			{ "CON", new ConnStartedStatisticsProcessor() }, // same as CONN
			{ "DISC", new ConnShutdownStatisticsProcessor() }, // connect shut down
			{ "ERA", new CommandStatisticsProcessor() }

	};

	private StatisticsProcessorLUT() {
		statsProcessorLUT = new HashMap();
	}
	// Initialize statistics processor LUT from static data
	private void init()  {
		for (int idx = 0; idx < rcInitData.length; idx++) {
			// A repeated ID keeps its later entry, since put overwrites.
			statsProcessorLUT.put(rcInitData[idx][0], rcInitData[idx][1]);
		}
	}

	static {
		singleton.init();
	}

	//Get singleton statistics processor for wrapping around static init
	public static StatisticsProcessorLUT getSingleton() {
		return singleton;
	}

	// Lookup and return record ID CE statistic processor,
	// return NOOP handler if lookup fails
	public CEStatisticsRecordProcessor lookupStatisticProcessor(String recordID) {
		CEStatisticsRecordProcessor result;
		result = (CEStatisticsRecordProcessor)statsProcessorLUT.get(recordID);
		if (result == null) {
			// Unknown IDs get a fresh NOOP processor on every call; the map is written only during
			// init.
			result = new NOOP_StatisticsProcessor (recordID);
		}
		return result;
	}

}
