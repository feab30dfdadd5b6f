/*
 * Turns maps of SNMP-style PDU variables from a node into CDStatistic records. getKQV first
 * applies node-level data from the PDU, namely node name, time zone offset and server license. It
 * then rebuilds the remaining variables as a KQV string through the static name-to-key table,
 * parses it, tracks running processes from PSTR and PRED records, and broadcasts a simulated
 * process status notification. processPDU hands parsed records to the inherited statistics
 * processing. processQueue persists between calls, so the concurrency count and queued activity
 * reflect every PSTR and PRED record seen so far.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDProcess;
import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.ConnectionInformation;
import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.agent.services.node.cd.select.CD_SelectNodeService;
import com.obbenor.scc.agent.services.node.cd.select.PduVariablesMap;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.NodeServiceException;
import com.sun.management.snmp.SnmpValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CD_SelectStatisticsHandler extends StatisticsHandler
{
	private static final String COMMA = ",";
	
	/**
	 * Holds the size of processQueue after the most recent PSTR or PRED record.
	 */
	private int concurrentProcesses = 0;

	private CDNodeService cdns = null; // Used to broadcast notifications.

	// Running processes, keyed by process name, number and snode.
	private Map<String,CDStatistic> processQueue = new HashMap<String,CDStatistic>();

	public CD_SelectStatisticsHandler(CDNodeService cd)
	{
		super(cd);
		this.cdns = cd;
	}

	@Override
	String getSelStatCommand()
	{
		// This handler supplies no select statistics command; its records come in through getKQV
		// and processPDU.
		return "";
	}

	public void processPDU(CDStatistic cds, long seqNum) throws NodeServiceException
	{
		super.processStatRecord(cds, seqNum);
	}

	public CDStatistic getKQV(PduVariablesMap pduMap)
	{
		// Set the node name from the PDU
		SnmpValue localNode = pduMap.get("c_localNode");
		if (localNode != null)
		{
			// The cast requires the node service given to the constructor to be a
			// CD_SelectNodeService; any other type throws ClassCastException here.
			CD_SelectNodeService temp = (CD_SelectNodeService) cdns;
			temp.setNodeName(localNode.toString());
		}

		// When the node ignores server provided time zones, c_timezoneDiff is not applied to the
		// service, though it is still copied into the KQV string below as TZDI.
		if (!cd.cdNode.getNodeAttributes().isIgnoreServerProvidedTZ())
		{
			SnmpValue tzValue = pduMap.get("c_timezoneDiff");
			String tz = null;
			if (tzValue != null)
			{
				tz = tzValue.toString();
			}
			if(null != tz && !tz.equals(""))
			{
				// A non-numeric value throws NumberFormatException, which this method does not
				// catch.
				int i = Integer.parseInt(tz);
				cd.setUtcDeltaSecs(i);
			}
		}

		SnmpValue licValue = pduMap.get("c_license");
		String lic = null;
		if (licValue != null)
			lic = licValue.toString();

		if (null != lic && !lic.equals(""))
		{
			ConnectServerLicense sl = new ConnectServerLicense();
			sl.setRawKey(lic, "SELECT");
			ConnectServerLicense slold = (ConnectServerLicense) cd.getServerLicense();
			// The stored license is replaced only when none exists or the new key differs, so
			// repeated PDUs with the same key leave it in place.
			if ((slold == null) || !slold.isSameLicense(sl))
			{
				cd.setServerLicense(sl);
			}
			// With a license value present but no slot, no statistic is produced and null is
			// returned; a PDU without a license value skips this check.
			if (null == cd.getSlot())
			{
				return null;
			}
		}

		// Each variable whose name maps to a non-empty key becomes a KEY=value| pair; unlisted
		// names and c_nodeId, whose mapping is empty, are dropped. Example: c_procName=P1 and
		// c_procId=7 give BEGN=STRS|PNAM=P1|PNUM=7|END =STRS|, with pair order following the map's
		// key set.
		Set k = pduMap.keys();
		Iterator it = k.iterator();
		StringBuffer sb = new StringBuffer("BEGN=STRS|");
		while (it.hasNext())
		{
			String key = (String) it.next();
			String kqv = oidKQVTable.getProperty(key);
			if (kqv == null || kqv.equals(""))
			{
				continue;
			}
			String value = (pduMap.get(key)).toString();
			sb.append(kqv);
			sb.append("=");
			sb.append(value);
			sb.append("|");
		}

		sb.append("END =STRS|");
		try
		{
			KQVString kqvs = new KQVString(sb.toString());
			// The node's UTC delta is divided by 1000 before it is passed on, so 3600000 becomes
			// 3600.
			CDStatistic cds = new CDStatistic(kqvs, cd.getUtcDelta() / 1000);

			// Track running processes: PSTR adds a process, PRED removes it
			if (cds.getRecId().equals("PSTR"))
			{
				// Removing before adding makes a repeated PSTR for the same name, number and snode
				// replace the old entry instead of being counted twice.
				removeSameProc(cds);
				addNewProc(cds);
				// The value set is the number of processes tracked in processQueue.
				concurrentProcesses = processQueue.size();
				// The current map size is passed, so the value can fall after PRED records as well
				// as rise.
				cd.setMaxConcurrentProcesses(concurrentProcesses);
				updateQueuedActivityData();
			}
			else if (cds.getRecId().equals("PRED"))
			{
				// A PRED for a process never seen in a PSTR leaves the map unchanged, but the
				// count and queue data are still republished.
				removeSameProc(cds);
				concurrentProcesses = processQueue.size();
				cd.setMaxConcurrentProcesses(concurrentProcesses);
				updateQueuedActivityData();
			}

			// Generate a simulated status event to update monitors
			ConnectionInformation c = null;
			CDProcess cdp = new CDProcess(c,kqvs);
			CDProcessStatusNotification cdpsn = new CDProcessStatusNotification(cdns, cdp);
			// Every parsed record is broadcast as event type 9 on the EXEC queue, whatever its
			// record ID.
			cdpsn.setEventType("9");
			cdpsn.setProcessQueue("EXEC");
			cdns.broadcast(cdpsn);
			return cds;
		} catch (KQVException ex)
		{
			// An unparseable KQV string yields null, and no notification is broadcast.
			return null;
		}
	}
	
	private void removeSameProc(CDStatistic cds)
	{
		processQueue.remove(generateKey(cds));
	}

	private void addNewProc(CDStatistic cds)
	{
		processQueue.put(generateKey(cds), cds);
	}

	private void updateQueuedActivityData()
	{
		// Queued activity is rebuilt from scratch on each call, listing every tracked process as
		// EXEC with an unknown remote node.
		ProcessQueueData processQueueData = new ProcessQueueData(cd.getNodeId(), cd.getNodeType(), cd.getMaxProcessQueueEventSize(), logger);

		Iterator<CDStatistic> i = processQueue.values().iterator();

		while (i.hasNext())
		{
			CDStatistic cds = (CDStatistic) i.next();
			ProcessInfoCd procInfo = new ProcessInfoCd();
			procInfo.setId(Integer.toString(cds.getProcessNumber()));
			procInfo.setName(cds.getProcessName());
			procInfo.setQueue("EXEC");
			procInfo.setRemoteNode("Unknown");
			procInfo.setOrigNode(cds.getSubmitNode());
			String submitter = cds.getSubmitter();
			// Null or empty submitters are reported as Unknown.
			if (submitter == null || submitter.length() == 0)
				procInfo.setSubmitter("Unknown");
			else
				procInfo.setSubmitter(cds.getSubmitter());
			procInfo.setStepName(cds.getStepName());
			procInfo.setSourceFile(cds.getSourceFile());
			procInfo.setDestFile(cds.getDestinationFile());
			procInfo.setBP(false); // Default
			processQueueData.update(procInfo);
		}
		cd.setQueuedActivity(processQueueData);
	}
	
	/**
	 * Example: process P1, number 12, snode NODEB gives the key P1,12,NODEB; a null name or snode
	 * is appended as the text null.
	 */
	private String generateKey(CDStatistic cds)
	{
		// Key will be procName+procNum+sNode
		StringBuffer key = new StringBuffer();
		key.append(cds.getProcessName());
		key.append(COMMA);
		key.append(cds.getProcessNumber());
		key.append(COMMA);
		key.append(cds.getSNode());
		return key.toString();
	}

	/**
	 * Maps PDU variable names to the KQV keys used by getKQV; getProperty returns null for names
	 * not listed, and getKQV skips those.
	 */
	private static Properties oidKQVTable = new Properties();

	/**
	 * Some names share a key, such as c_schedDateTime and c_subDateTime, which both map to SCHD,
	 * so a PDU carrying both yields two SCHD pairs.
	 */
	static
	{
		oidKQVTable.setProperty("c_recordsWritten", "DRCW");
		oidKQVTable.setProperty("c_bytesWritten", "DBYW");
		oidKQVTable.setProperty("c_rusSent", "SRUX");
		oidKQVTable.setProperty("c_bytesSent", "SBYX");
		oidKQVTable.setProperty("c_recordsRead", "SRCR");
		oidKQVTable.setProperty("c_bytesRead", "SBYR");
		oidKQVTable.setProperty("c_sysopts", "SOPT");
		oidKQVTable.setProperty("c_aliasMember", "MEMA");
		oidKQVTable.setProperty("c_targetMember", "MEMB");
		oidKQVTable.setProperty("c_sourceMember", "SMEM");
		oidKQVTable.setProperty("c_member", "MEMB");
		oidKQVTable.setProperty("c_destDisp3", "DDS3");
		oidKQVTable.setProperty("c_destDisp2", "DDS2");
		oidKQVTable.setProperty("c_destDisp1", "DDS1");
		oidKQVTable.setProperty("c_destFile", "DFIL");
		oidKQVTable.setProperty("c_srcDisp3", "SDS3");
		oidKQVTable.setProperty("c_srcDisp2", "SDS2");
		oidKQVTable.setProperty("c_srcDisp1", "SDS1");
		oidKQVTable.setProperty("c_srcFile", "SFIL");
		oidKQVTable.setProperty("c_debug", "DBUG");
		oidKQVTable.setProperty("c_snodePlexClass", "SPLX");
		oidKQVTable.setProperty("c_pnodePlexClass", "PPLX");
		oidKQVTable.setProperty("c_status", "STAT");
		oidKQVTable.setProperty("c_restart", "RSTR");
		oidKQVTable.setProperty("c_queued", "QUEU");
		oidKQVTable.setProperty("c_fromNode", "FROM");
		oidKQVTable.setProperty("c_localNode", "LNOD");
		oidKQVTable.setProperty("c_schedDateTime", "SCHD");
		oidKQVTable.setProperty("c_subDateTime", "SCHD");
		oidKQVTable.setProperty("c_translation", "XLAT");
		oidKQVTable.setProperty("c_mergeSign", "MCSI");
		oidKQVTable.setProperty("c_class", "CLAS");
		oidKQVTable.setProperty("c_stdCompression", "SCMP");
		oidKQVTable.setProperty("c_linkFail", "LKFL");
		oidKQVTable.setProperty("c_checkpoint", "CKPT");
		oidKQVTable.setProperty("c_extendedCompression", "ECMP");
		oidKQVTable.setProperty("c_execPriority", "EPRT");
		oidKQVTable.setProperty("c_priority", "PRTY");
		oidKQVTable.setProperty("c_retain", "RETN");
		oidKQVTable.setProperty("c_timezoneDiff", "TZDI");
		oidKQVTable.setProperty("c_snode", "SNOD");
		oidKQVTable.setProperty("c_pnode", "PNOD");
		oidKQVTable.setProperty("c_submitterNode", "SBND");
		oidKQVTable.setProperty("c_feedback", "FDBK");
		oidKQVTable.setProperty("c_functionInfo", "FUNC");
		oidKQVTable.setProperty("c_stopTime", "STPT");
		oidKQVTable.setProperty("c_startTime", "STRT");
		oidKQVTable.setProperty("c_serverName", "SRVR");
		oidKQVTable.setProperty("c_prevSignVer", "PSIN");
		oidKQVTable.setProperty("c_submitter", "SBID");
		oidKQVTable.setProperty("c_stepName", "SNAM");
		oidKQVTable.setProperty("c_procName", "PNAM");
		oidKQVTable.setProperty("c_procId", "PNUM");
		oidKQVTable.setProperty("c_returnCode", "CCOD");
		oidKQVTable.setProperty("c_msgId", "MSGI");
		oidKQVTable.setProperty("c_nodeId", "");
		oidKQVTable.setProperty("c_recId", "RCID");
		oidKQVTable.setProperty("c_dateTime", "STDL");
		oidKQVTable.setProperty("c_surSignVer", "CSIN");
		oidKQVTable.setProperty("c_snodeSign", "SCSI");
		oidKQVTable.setProperty("c_pnodeSign", "PCSI");
		oidKQVTable.setProperty("c_shortMsg", "MSST");
		oidKQVTable.setProperty("c_mergeEA", "MPEA");
		oidKQVTable.setProperty("c_cbEncAlg", "CBEA");
		oidKQVTable.setProperty("c_snodeEncData", "SPEA");
		oidKQVTable.setProperty("c_snodeEncList", "SEAL");
		oidKQVTable.setProperty("c_pnodeEncData", "PPEA");
		oidKQVTable.setProperty("c_pnodeEncList", "PEAL");
		oidKQVTable.setProperty("c_secEnabled", "CSPE");
		oidKQVTable.setProperty("c_hold", "HOLD");
		oidKQVTable.setProperty("c_snodeAcct", "SACT");
		oidKQVTable.setProperty("c_pnodeAcct", "PACT");
		oidKQVTable.setProperty("c_otherMsgId", "OMSG");
		oidKQVTable.setProperty("c_otherCC", "OCCD");
		oidKQVTable.setProperty("c_localMsgId", "LMSG");
		oidKQVTable.setProperty("c_localCC", "LCCD");
		oidKQVTable.setProperty("c_ruSize", "RUSZ");
		oidKQVTable.setProperty("c_rusReceived", "DRUX");
		oidKQVTable.setProperty("c_bytesReceived", "DBYX");
	}
}
