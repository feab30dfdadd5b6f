/*
 * Holds a node's initialization parameters as an ordered list of Parameter entries for one of
 * three platforms: UNIX, WINDOWS or OS390. The entries are parsed from a CDInit, either one passed
 * in directly or one built from raw text wrapped in KQV markers. After parsing, getValidParms
 * looks at the first named entry and sets one of the zOS, unix or windows flags; that flag then
 * steers section lookup, the choice of validator and text output. For OS390 data the overridden
 * getParms also rebuilds the static OS390 name lists and rule table from the entries that come
 * before the [GLOBAL] section, so those statics are shared by every instance and change on each
 * such call. updateParms merges edits back into the list, adds sections when needed and reapplies
 * the UNIX line suffixes.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.CDInit;
import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.KQVString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Class to model initparms
 *
 *
 */
public class Initparms extends ConfigObject {

	private static final long serialVersionUID = 2140194612017731574L;
	/**
	 * Line terminator appended after every line by buildInitparm and getText.
	 */
	public final static String CRLF = "\r\n";
	/**
	 * Prefix, paired with kqvEnd, that the StringBuffer constructor wraps around raw text so it
	 * can be read as a KQVString; both are public and not final, so changing them alters how every
	 * later instance parses text.
	 */
	public static String kqvStart = "BEGN=SIPR|DATA=\"";
	public static String kqvEnd = "\"|END =SIPR|";

	/**
	 * Platform flags, set to true only by getValidParms; getOSType checks windows, then unix, then
	 * zOS, and the validator choice checks zOS first.
	 */
	boolean zOS = false;
	boolean unix = false;
	boolean windows = false;
	/**
	 * Created lazily by the first validateValue or validateUNIXNameSuffix call from whichever flag
	 * is set, then reused even if the flags change later.
	 */
	InitparmValidator ipv = null;
	/**
	 * Stays null until getParms fills it from an OS390 leading table; keyed by the trimmed
	 * parameter name, with the text that follows the first backslash in that entry's full line.
	 */
	public static Properties OS390_RULES;
	/**
	 * Flat list of headers and names in order; getValidSection treats each bracketed entry as the
	 * start of a section, so the names between [GLOBAL] and [LOCAL] are the ones valid in
	 * [GLOBAL]. It is not final, and getParms may replace it with names read from the data.
	 */
	public static List<String> OS390_PARMS = Arrays.asList(
		"[GLOBAL]",
		"ABEND.CODES.NODUMP",
		"ABEND.RUNTASK", 
		"ALLOC.CODES", 
		"ALLOC.MSG.LEVEL", 
		"ALLOC.RETRIES",
		"ALLOC.STORAGE",
		"ALLOC.WAIT", 
		"ALLOCATION.EXIT", 
		"APCTHRSH",
		"APDSN", 
		"AUTHDSN",
		"CDPLEX",
		"CDPLEX.TIMER",
		"CDPLEX.WLM.GOAL",
		"CHECK.CERT.EXPIRE", 
		"CHECK.CERT.EXPIRE.WARN.DAYS",
		"CHECK.CERT.EXPIRE.TIME", 
		"CKPT",
		"CKPT.DAYS",
		"CKPT.MODE",
		"CKPTDSN", 
		"COMPRESS.EXT", 
		"COMPRESS.NEGO.FAIL", 
		"COMPRESS.NETMAP.OVERRIDE",
		"COMPRESS.STD", 
		"CONFIRM.COLD.START", 
		"CRC",
		"CTCA", 
		"CTCA.TIMER", 
		"DATEFORM", 
		"DEFAULT.PERMISS",
		"DEBUG", 
		"DESC.CRIT", 
		"DESC.NORM", 
		"DESC.TAPE", 
		"DSNTYPE", 
		"ECZ.COMPRESSION.LEVEL", 
		"ECZ.MEMORY.LEVEL", 
		"ECZ.WINDOWSIZE",
		"ESF.WAIT", 
		"ESTAE", 
		"EXPDT", 
		"EXT.COMPRESS.DEFAULT", 
		"EXTENDED.RECOVERY",
		"FASP", 
		"FASP.BANDWIDTH", 
		"FASP.FILESIZE.THRESHOLD", 
		"FASP.POLICY", 
		"FIPS",
 		"GDGALLOC", 
		"GDGENQ", 
		"IMMEDIATE.SHUTDOWN",
		"INITPARM.BACKUP",
		"INVOKE.ALLOC.EXIT",
		"INVOKE.ALLOC.EXIT.ON.RESTART",
		"INVOKE.SPOE.ON.SNODEID",
		"MAX.AGE", 
		"MAX.AGE.TOD", 
		"MAX.TAPE", 
		"MAXBATCH", 
		"MAXPRIMARY", 
		"MAXPROCESS", 
		"MAXRETRIES",
 		"MAXSECONDARY",
		"MAXSTGIO",
		"MAXUSERS",
		"MCS.CLIST", 
		"MCS.SIGNON", 
		"MSGDSN",
		"MULTI.COPY.STAT.RCD",
		"NETDSN", 
		"NETMAP.CHECK", 
		"NETMAP.CHECK.ON.CALL", 
		"NODE.TRACE.ON", 
		"NON.SWAPABLE",
		"PDSE.SHARING", 
		"PDSENQ", 
		"PROCESS.RETENTION", 
		"PRTYDEF", 
		"QUIESCE", 
		"QUIESCE.NODE",
		"REMOTE.DUMMY.PASSWORD",
		"REQUEUE", 
		"RESET.ORIGIN.ON.SUBMIT", 
		"REUSE.SESSIONS", 
		"ROUTCDE.CRIT", 
		"ROUTCDE.NORM", 
		"ROUTCDE.TAPE",
		"RUN.JOB.EXIT", 
		"RUN.TASK.EXIT", 
		"RUNJOBID", 
		"S+CMD.ENFORCE.SECURE.CONNECTION", 
		"RUNTASK.RESTART", 
		"SECURE.DSN",
		"SECURE.SSL.PATH.PREFIX", 
		"SECURITY", 
		"SECURITY.EXIT", 
		"SECURITY.NOTIFY", 
		"SESSION.HIGHWATER.SMF", 
		"SNA",
		"SNMP",
		"SNMP.DSN",
		"SNMP.MANAGER.ADDR",
		"SNMP.MANAGER.PORTNUM",
		"SNODE.ARCH.RECALL.WAIT",
		"STAT.ARCH.DIR", 
		"STAT.ARCH.CONFIRM", 
		"STAT.BUFFER.ESDSDATA", 
		"STAT.BUFFER.KSDSDATA", 
		"STAT.BUFFER.KSDSINDX", 
		"STAT.DSN.BASE",
		"STAT.ERROR", 
		"STAT.EXCLUDE",
		"STAT.FILE.PAIRS",
		"STAT.INIT", 
		"STAT.QUEUE.ELEMENTS",
		"STAT.SNODEID",   
		"STAT.SWITCH.SUBMIT", 
		"STAT.SWITCH.TIME", 
		"STAT.TPREC", 
		"STAT.USER", 
		"STATISTICS",
		"STATISTICS.EXIT",
		"STRNO.MSG",
		"SUBMIT.EXIT", 
		"SYSOUT",
		"TAPE.PREMOUNT", 
		"TAPEIO", 
		"TAPEMOUNT.EXIT", 
		"TCP", 
		"TCP.API.DISCONNECT.ERROR.MESSAGE",
		"TCP.API.LISTEN", 
		"TCP.API.TIMER", 
		"TCP.CONNECT.TIMEOUT", 
		"TCP.FMH.TIMER", 
		"TCP.LISTEN", 
		"TCP.RUNTASK.TIMER", 
		"TCP.SOURCEIP", 
		"TCP.SRC.PORTS", 
		"TCP.SRC.PORTS.LIST.ITERATIONS", 
		"TCP.TIMER", 
		"TCQ",  
		"TCQ.THRESHOLD",
		"THIRD.DISP.DELETE",
		"THIRD.DISP.DELETE.X37",
		"TRACE.BUFFER",
		"TRANS.SUBPAS",
		"TYPEDSN",
		"UDP.SRC.PORTS", 
		"UDP.SRC.PORTS.LIST.ITERATIONS", 
		"UDT", 
		"UDT.MAXPROCESS", 
		"UDT33.LISTEN", 
		"UPPER.CASE", 
		"V2.BUFSIZE",
		"WTMESSAGE", 
		"WTRETRIES", 
		"XLU1.ASYNC", 
		"XLU1.SCRIPT.DSN", 
		"XCF.NAME", 
		"ZEDC", 
		"ZEDC.EXCLUDE", 
		"ZFBA", 
		"ZIIP", 
		"ZIIP.EXTCOMP.DATASIZE.THRESHOLD", 
		"[LOCAL]", 
		"CDPLEX.INITPARM.BACKUP",
		"CDPLEX.MANAGER",
		"CDPLEX.MSGID",
		"CDPLEX.PLEXCLASSES", 
		"CDPLEX.REDIRECT", 
		"CDPLEX.REDIRECT.EXCEPTION",
		"CDPLEX.SERVER", 
		"CDPLEX.SERVER.JOBDSN",
		"CDPLEX.SERVER.JOBMEM",
		"CDPLEX.SERVER.NODE",
		"CDPLEX.TIMER",
		"CDPLEX.VTAM",
		"CDPLEX.WLM.GOAL", 
		"CTCA", 
		"CTCA.TIMER", 
		"DEBUG", 
		"ESTAE", 
		"FIPS", 
		"INITPARM.BACKUP", 
		"LOG", 
		"MAX.TAPE", 
		"MAXBATCH", 
		"MAXPRIMARY", 
		"MAXPROCESS", 
		"MAXSECONDARY", 
		"QUIESCE", 
		"REMOTE.DUMMY.PASSWORD",
		"SECURE.SSL.PATH.PREFIX", 
		"SECURITY", 
		"SECURITY.EXIT", 
		"SNA", 
		"STAT.INIT", 
		"STATISTICS",
		"STATISTICS.EXIT",
		"TCP", 
		"TCP.API.LISTEN", 
		"TCP.API.TIMER", 
		"TCP.CONNECT.TIMEOUT", 
		"TCP.FMH.TIMER", 
		"TCP.LISTEN", 
		"TCP.RUNTASK.TIMER", 
		"TCP.SOURCEIP", 
		"TCP.SRC.PORTS", 
		"TCP.SRC.PORTS.LIST.ITERATIONS", 
		"TCP.TIMER", 
		"TCQ", 
		"TRACE.BUFFER", 
		"UDT",
		"UDT.MAXPROCESS",
		"UDT33.LISTEN", 
		"UPPER.CASE", 
		"V2.BUFSIZE", 
		"ZFBA", 
		"ZIIP",
		"[END]");

	/**
	 * Same flat layout for UNIX: each bracketed header is followed by the names it allows, and
	 * some names, such as max.age and name, appear under more than one header.
	 */
	public static final List<String> UNIX_PARMS = Arrays.asList(
		"[ndm.env_vars]",
		"sanitize",
		"[ndm.path]",
		"path",
		"snode.work.path",
		"[ndm.node]",
		"name",
		"[ndm.fips]",
		"fips",
		"[ndm.pam]",
		"service",
		"[ndm.quiesce]",
		"quiesce.resume",
		"[proc.prio]",
		"default",
		"[asset.protection]",
		"keyfile",
		"[restrict]",
		"cmd",
		"[rnode.listen]",
		"recid",
		"comm.info",
		"comm.transport",
		"[tcq]",
		"max.age",
		"ckpt.max.age",
		"[copy.parms]",
		"ckpt.interval",
		"ulimit",
		"insert.newline",
		"xlate.dir",
		"xlate.send",
		"xlate.recv",
		"continue.on.exception",
		"ecz.compression.level",
		"ecz.memory.level",
		"ecz.windowsize",
		"retry.codes",
		"retry.msgids",
		"tcp.crc",
		"tcp.crc.override",
		"strip.blanks",
		"[runtask.parms]",
		"restart",
		"[stats]",
		"file.size",
		"log.commands",
		"log.select",
		"snmp.agent.port",
		"snmp.agent.activated",
		"syslog.logd",
		"max.age",
		"[authentication]",
		"server.program",
		"server.keyfile",
		"[user.exits]",
		"stats.exit.program",
		"file.open.exit.program",
		"security.exit.program",
		"security.exit.flag",
		"[firewall.parms]",
		"tcp.src.ports",
		"tcp.src.ports.list.iterations",
		"udp.src.ports",
		"udp.src.ports.list.iterations",
		"[secure+]",
		"certificate.directory",
		"s+cmd.enforce.secure.connection",
		"[file.ioexit]",
		"name",
		"library", 
		"library.path",
		"home.dir",
		"options",
		"[fasp]",
		"listen.ports"
	);

	/**
	 * Section:name pairs read by getAllParmDescriptions for OS390; each section also lists itself,
	 * as in "[GLOBAL]:[GLOBAL]". getParms may replace this list as well.
	 */
	public static List<String> OS390_PARMS_ALL = Arrays.asList(
			"[GLOBAL]:[GLOBAL]",
			"[GLOBAL]:ABEND.CODES.NODUMP",
			"[GLOBAL]:ABEND.RUNTASK", 
			"[GLOBAL]:ALLOC.CODES", 
			"[GLOBAL]:ALLOC.MSG.LEVEL", 
			"[GLOBAL]:ALLOC.RETRIES",
			"[GLOBAL]:ALLOC.WAIT", 
			"[GLOBAL]:ALLOCATION.EXIT", 
			"[GLOBAL]:APDSN", 
			"[GLOBAL]:AUTHDSN", 
			"[GLOBAL]:CDPLEX",
			"[GLOBAL]:CDPLEX.TIMER",
			"[GLOBAL]:CDPLEX.WLM.GOAL",
			"[GLOBAL]:CHECK.CERT.EXPIRE", 
			"[GLOBAL]:CHECK.CERT.EXPIRE.WARN.DAYS",
			"[GLOBAL]:CHECK.CERT.EXPIRE.TIME", 
			"[GLOBAL]:CKPT", 
			"[GLOBAL]:CKPT.DAYS", 
			"[GLOBAL]:CKPT.MODE", 
			"[GLOBAL]:CKPTDSN", 
			"[GLOBAL]:COMPRESS.EXT", 
			"[GLOBAL]:COMPRESS.NEGO.FAIL", 
			"[GLOBAL]:COMPRESS.NETMAP.OVERRIDE",
			"[GLOBAL]:COMPRESS.STD", 
			"[GLOBAL]:CONFIRM.COLD.START", 
			"[GLOBAL]:CRC", 
			"[GLOBAL]:CTCA", 
			"[GLOBAL]:CTCA.TIMER", 
			"[GLOBAL]:DATEFORM", 
			"[GLOBAL]:DEBUG", 
			"[GLOBAL]:DEFAULT.PERMISS",
			"[GLOBAL]:DESC.CRIT", 
			"[GLOBAL]:DESC.NORM", 
			"[GLOBAL]:DESC.TAPE", 
			"[GLOBAL]:DSNTYPE", 
			"[GLOBAL]:ECZ.COMPRESSION.LEVEL", 
			"[GLOBAL]:ECZ.MEMORY.LEVEL", 
			"[GLOBAL]:ECZ.WINDOWSIZE",
			"[GLOBAL]:ESF.WAIT", 
			"[GLOBAL]:ESTAE", 
			"[GLOBAL]:EXPDT", 
			"[GLOBAL]:EXT.COMPRESS.DEFAULT", 
			"[GLOBAL]:EXTENDED.RECOVERY", 
			"[GLOBAL]:FASP", 
			"[GLOBAL]:FASP.BANDWIDTH", 
			"[GLOBAL]:FASP.FILESIZE.THRESHOLD", 
			"[GLOBAL]:FASP.POLICY", 
			"[GLOBAL]:FIPS",
	 		"[GLOBAL]:GDGALLOC", 
			"[GLOBAL]:GDGENQ", 
			"[GLOBAL]:IMMEDIATE.SHUTDOWN", 
			"[GLOBAL]:INITPARM.BACKUP", 
			"[GLOBAL]:INVOKE.ALLOC.EXIT",
			"[GLOBAL]:INVOKE.ALLOC.EXIT.ON.RESTART",
			"[GLOBAL]:INVOKE.SPOE.ON.SNODEID",
			"[GLOBAL]:MAX.AGE", 
			"[GLOBAL]:MAX.AGE.TOD", 
			"[GLOBAL]:MAX.TAPE", 
			"[GLOBAL]:MAXBATCH", 
			"[GLOBAL]:MAXPRIMARY", 
			"[GLOBAL]:MAXPROCESS", 
			"[GLOBAL]:MAXRETRIES",
	 		"[GLOBAL]:MAXSECONDARY",
			"[GLOBAL]:MAXSTGIO", 
			"[GLOBAL]:MAXUSERS",
			"[GLOBAL]:MCS.CLIST", 
			"[GLOBAL]:MCS.SIGNON", 
			"[GLOBAL]:MSGDSN", 
			"[GLOBAL]:MULTI.COPY.STAT.RCD",
			"[GLOBAL]:NETDSN", 
			"[GLOBAL]:NETMAP.CHECK", 
			"[GLOBAL]:NETMAP.CHECK.ON.CALL", 
			"[GLOBAL]:NODE.TRACE.ON", 
			"[GLOBAL]:NON.SWAPABLE",
			"[GLOBAL]:PDSE.SHARING", 
			"[GLOBAL]:PDSENQ", 
			"[GLOBAL]:PROCESS.RETENTION", 
			"[GLOBAL]:PRTYDEF", 
			"[GLOBAL]:QUIESCE", 
			"[GLOBAL]:QUIESCE.NODE",
			"[GLOBAL]:REMOTE.DUMMY.PASSWORD",
			"[GLOBAL]:REQUEUE", 
			"[GLOBAL]:RESET.ORIGIN.ON.SUBMIT", 
			"[GLOBAL]:REUSE.SESSIONS", 
			"[GLOBAL]:ROUTCDE.CRIT", 
			"[GLOBAL]:ROUTCDE.NORM", 
			"[GLOBAL]:ROUTCDE.TAPE",
			"[GLOBAL]:RUN.JOB.EXIT", 
			"[GLOBAL]:RUN.TASK.EXIT", 
			"[GLOBAL]:RUNJOBID", 
			"[GLOBAL]:S+CMD.ENFORCE.SECURE.CONNECTION", 
			"[GLOBAL]:RUNTASK.RESTART", 
			"[GLOBAL]:SECURE.DSN",
			"[GLOBAL]:SECURE.SSL.PATH.PREFIX", 
			"[GLOBAL]:SECURITY", 
			"[GLOBAL]:SECURITY.EXIT", 
			"[GLOBAL]:SECURITY.NOTIFY", 
			"[GLOBAL]:SESSION.HIGHWATER.SMF", 
			"[GLOBAL]:SNA",
			"[GLOBAL]:SNMP",
			"[GLOBAL]:SNMP.DSN",
			"[GLOBAL]:SNMP.MANAGER.ADDR",
			"[GLOBAL]:SNMP.MANAGER.PORTNUM",
			"[GLOBAL]:SNODE.ARCH.RECALL.WAIT",
			"[GLOBAL]:STAT.ARCH.DIR", 
			"[GLOBAL]:STAT.ARCH.CONFIRM", 
			"[GLOBAL]:STAT.BUFFER.ESDSDATA", 
			"[GLOBAL]:STAT.BUFFER.KSDSDATA", 
			"[GLOBAL]:STAT.BUFFER.KSDSINDX", 
			"[GLOBAL]:STAT.DSN.BASE",
			"[GLOBAL]:STAT.ERROR", 
			"[GLOBAL]:STAT.EXCLUDE",
			"[GLOBAL]:STAT.FILE.PAIRS",
			"[GLOBAL]:STAT.INIT", 
			"[GLOBAL]:STAT.QUEUE.ELEMENTS",
			"[GLOBAL]:STAT.SNODEID",   
			"[GLOBAL]:STAT.SWITCH.SUBMIT", 
			"[GLOBAL]:STAT.SWITCH.TIME", 
			"[GLOBAL]:STAT.TPREC", 
			"[GLOBAL]:STAT.USER", 
			"[GLOBAL]:STATISTICS", 
			"[GLOBAL]:STATISTICS.EXIT",
			"[GLOBAL]:STRNO.MSG",
			"[GLOBAL]:SUBMIT.EXIT", 
			"[GLOBAL]:SYSOUT", 
			"[GLOBAL]:TAPE.PREMOUNT", 
			"[GLOBAL]:TAPEIO", 
			"[GLOBAL]:TAPEMOUNT.EXIT", 
			"[GLOBAL]:TCP", 
			"[GLOBAL]:TCP.API.DISCONNECT.ERROR.MESSAGE", 
			"[GLOBAL]:TCP.API.LISTEN", 
			"[GLOBAL]:TCP.API.TIMER", 
			"[GLOBAL]:TCP.CONNECT.TIMEOUT", 
			"[GLOBAL]:TCP.FMH.TIMER", 
			"[GLOBAL]:TCP.LISTEN", 
			"[GLOBAL]:TCP.RUNTASK.TIMER", 
			"[GLOBAL]:TCP.SOURCEIP", 
			"[GLOBAL]:TCP.SRC.PORTS", 
			"[GLOBAL]:TCP.SRC.PORTS.LIST.ITERATIONS", 
			"[GLOBAL]:TCP.TIMER", 
			"[GLOBAL]:TCQ",  
			"[GLOBAL]:TCQ.THRESHOLD",
			"[GLOBAL]:THIRD.DISP.DELETE",
			"[GLOBAL]:THIRD.DISP.DELETE.X37",
			"[GLOBAL]:TRACE.BUFFER", 
			"[GLOBAL]:TRANS.SUBPAS",
			"[GLOBAL]:TYPEDSN",
			"[GLOBAL]:UPPER.CASE", 
			"[GLOBAL]:V2.BUFSIZE",
			"[GLOBAL]:WTMESSAGE", 
			"[GLOBAL]:WTRETRIES", 
			"[GLOBAL]:UDP.SRC.PORTS", 
			"[GLOBAL]:UDP.SRC.PORTS.LIST.ITERATIONS", 
			"[GLOBAL]:UDT", 
			"[GLOBAL]:UDT.MAXPROCESS", 
			"[GLOBAL]:UDT33.LISTEN", 
			"[GLOBAL]:XCF.NAME", 
			"[GLOBAL]:ZEDC", 
			"[GLOBAL]:ZEDC.EXCLUDE", 
			"[GLOBAL]:ZFBA", 
			"[GLOBAL]:ZIIP", 
			"[GLOBAL]:ZIIP.EXTCOMP.DATASIZE.THRESHOLD", 
			"[LOCAL]:[LOCAL]", 
			"[LOCAL]:CDPLEX.INITPARM.BACKUP",
			"[LOCAL]:CDPLEX.MANAGER",
			"[LOCAL]:CDPLEX.MSGID",
			"[LOCAL]:CDPLEX.PLEXCLASSES", 
			"[LOCAL]:CDPLEX.REDIRECT", 
			"[LOCAL]:CDPLEX.REDIRECT.EXCEPTION",
			"[LOCAL]:CDPLEX.SERVER", 
			"[LOCAL]:CDPLEX.SERVER.JOBDSN",
			"[LOCAL]:CDPLEX.SERVER.JOBMEM",
			"[LOCAL]:CDPLEX.SERVER.NODE",
			"[LOCAL]:CDPLEX.TIMER",
			"[LOCAL]:CDPLEX.VTAM",
			"[LOCAL]:CDPLEX.WLM.GOAL", 
			"[LOCAL]:CTCA", 
			"[LOCAL]:CTCA.TIMER", 
			"[LOCAL]:DEBUG", 
			"[LOCAL]:ESTAE", 
			"[LOCAL]:FASP", 
			"[LOCAL]:FASP.BANDWIDTH", 
			"[LOCAL]:FASP.FILESIZE.THRESHOLD", 
			"[LOCAL]:FASP.POLICY", 
			"[LOCAL]:FIPS", 
			"[LOCAL]:INITPARM.BACKUP", 
			"[LOCAL]:LOG", 
			"[LOCAL]:MAX.TAPE", 
			"[LOCAL]:MAXBATCH", 
			"[LOCAL]:MAXPRIMARY", 
			"[LOCAL]:MAXPROCESS", 
			"[LOCAL]:MAXSECONDARY", 
			"[LOCAL]:QUIESCE", 
			"[LOCAL]:REMOTE.DUMMY.PASSWORD",
			"[LOCAL]:SECURE.SSL.PATH.PREFIX", 
			"[LOCAL]:SECURITY", 
			"[LOCAL]:SECURITY.EXIT", 
			"[LOCAL]:SNA", 
			"[LOCAL]:STAT.INIT", 
			"[LOCAL]:STATISTICS", 
			"[LOCAL]:STATISTICS.EXIT", 
			"[LOCAL]:TCP", 
			"[LOCAL]:TCP.API.LISTEN", 
			"[LOCAL]:TCP.API.TIMER", 
			"[LOCAL]:TCP.CONNECT.TIMEOUT", 
			"[LOCAL]:TCP.FMH.TIMER", 
			"[LOCAL]:TCP.LISTEN", 
			"[LOCAL]:TCP.RUNTASK.TIMER", 
			"[LOCAL]:TCP.SOURCEIP", 
			"[LOCAL]:TCP.SRC.PORTS", 
			"[LOCAL]:TCP.SRC.PORTS.LIST.ITERATIONS", 
			"[LOCAL]:TCP.TIMER", 
			"[LOCAL]:TCQ", 
			"[LOCAL]:TRACE.BUFFER", 
			"[LOCAL]:UDT",
			"[LOCAL]:UDT.MAXPROCESS",
			"[LOCAL]:UDT33.LISTEN", 
			"[LOCAL]:UPPER.CASE", 
			"[LOCAL]:V2.BUFSIZE", 
			"[LOCAL]:ZFBA", 
			"[LOCAL]:ZIIP",
			"[END]:[END]"
		);

	/**
	 * UNIX pairs carry no brackets and may end in '=default'; getAllParmDescriptions splits only
	 * at the first colon, so "tcq:max.age=8" gives section "tcq" and parm name "max.age=8".
	 */
	public static final List<String> UNIX_PARMS_ALL = Arrays.asList(
		"ndm.env_vars:sanitize=y",
		"ndm.path:path",
		"ndm.path:snode.work.path",
		"ndm.node:name",
		"ndm.fips:fips=n",
		"ndm.pam:service",
		"ndm.quiesce:quiesce.resume=n",
		"proc.prio:default",
		"asset.protection:keyfile",
		"restrict:cmd=n",
		"rnode.listen:recid",
		"rnode.listen:comm.info",
		"rnode.listen:comm.transport",
		"tcq:max.age=8",
		"tcq:ckpt.max.age=8",
		"copy.parms:ckpt.interval=64M",
		"copy.parms:ulimit=n",
		"copy.parms:insert.newline=n",
		"copy.parms:xlate.dir",
		"copy.parms:xlate.send",
		"copy.parms:xlate.recv",
		"copy.parms:continue.on.exception=n",
		"copy.parms:ecz.compression.level=1",
		"copy.parms:ecz.memory.level=4",
		"copy.parms:ecz.windowsize=13",
		"copy.parms:retry.codes",
		"copy.parms:retry.msgids",
		"copy.parms:tcp.crc=n",
		"copy.parms:tcp.crc.override=n",
		"copy.parms:strip.blanks=i",
		"runtask.parms:restart=y",
		"stats:file.size",
		"stats:log.commands=n",
		"stats:log.select=n",
		"stats:snmp.agent.port=1365",
		"stats:snmp.agent.activated=n",
		"stats:syslog.logd=daemon",
		"stats:max.age=8",
		"authentication:server.program=ndmauths",
		"authentication:server.keyfile=key.server",
		"user.exits:stats.exit.program",
		"user.exits:file.open.exit.program",
		"user.exits:security.exit.program",
		"user.exits:security.exit.flag",
		"firewall.parms:tcp.src.ports",
		"firewall.parms:tcp.src.ports.list.iterations=2",
		"firewall.parms:udp.src.ports",
		"firewall.parms:udp.src.ports.list.iterations=2",
		"secure+:certificate.directory",
		"secure+:s+cmd.enforce.secure.connection=y",
		"file.ioexit:name",
		"file.ioexit:library",
		"file.ioexit:library.path",
		"file.ioexit:home.dir",
		"file.ioexit:options",
		"fasp:listen.ports"
		
	);
	
	/**
	 * Windows pairs keep the brackets on the section name and carry no '=' defaults.
	 */
	public static final List<String> WINDOWS_PARMS_ALL = Arrays.asList(
		"[Miscellaneous Commands]:server.path",
		"[Miscellaneous Commands]:proc.prio.default",
		"[Miscellaneous Commands]:exec.prio.default",
		"[Miscellaneous Commands]:license.management.key",
		"[Miscellaneous Commands]:download.dir",
		"[Miscellaneous Commands]:upload.dir",
		"[Miscellaneous Commands]:program.dir",
		"[Miscellaneous Commands]:restrict.cmd",
		"[Miscellaneous Commands]:security.exit",
		"[Miscellaneous Commands]:notify.level",
		"[Miscellaneous Commands]:file.exit",
		"[Miscellaneous Commands]:event.log",
		"[Miscellaneous Commands]:snmp",
		"[Miscellaneous Commands]:snmp.eventlog",
		"[Miscellaneous Commands]:snmp.dsn",
		"[Miscellaneous Commands]:snmp.trapstat",
		"[Miscellaneous Commands]:certificate.directory",
		"[Miscellaneous Commands]:s+cmd.enforce.secure.connection",
		"[Miscellaneous Commands]:disable.proxy.password.security",
		"[Local Node Characteristics]:max.api.connects",
		"[Local Node Characteristics]:tcp.api.inactivity.timeout",
		"[Local Node Characteristics]:conn.retry.stwait",
		"[Local Node Characteristics]:conn.retry.stattempts",
		"[Local Node Characteristics]:conn.retry.ltwait",
		"[Local Node Characteristics]:conn.retry.ltattempts",
		"[Local Node Characteristics]:contact.name",
		"[Local Node Characteristics]:contact.phone",
		"[Local Node Characteristics]:descrip",
		"[Local Node Characteristics]:name",
		"[Local Node Characteristics]:sess.pnode.max",
		"[Local Node Characteristics]:sess.snode.max",
		"[Local Node Characteristics]:sess.total",
		"[Local Node Characteristics]:sess.default",
		"[Local Node Characteristics]:netmap.check",
		"[Local Node Characteristics]:node.check",
		"[Local Node Characteristics]:proxy.attempt",
		"[Local Node Characteristics]:protocol",
		"[Local Node Characteristics]:tcp.api.port",
		"[Local Node Characteristics]:tcp.host.port",
		"[Local Node Characteristics]:outgoing.address",
		"[Local Node Characteristics]:tcp.src.ports",
		"[Local Node Characteristics]:tcp.src.ports.list.iterations",
		"[Local Node Characteristics]:comm.bufsize",
		"[Local Node Characteristics]:udt33.bufsize",
		"[Local Node Characteristics]:pacing.send.delay",
		"[Local Node Characteristics]:pacing.send.count",
		"[Local Node Characteristics]:tcp.crc",
		"[Local Node Characteristics]:tcp.crc.override",
		"[Local Node Characteristics]:tcp.max.time.to.wait",
		"[Local Node Characteristics]:udt33.max.time.to.wait",
		"[Local Node Characteristics]:tcp.window.size",
		"[Local Node Characteristics]:runstep.max.time.to.wait",
		"[Local Node Characteristics]:active.directory.enabled",
		"[Local Node Characteristics]:quiesce.resume",
		"[Local Node Characteristics]:fasp",
		"[Local Node Characteristics]:fasp.bandwidth",
		"[Local Node Characteristics]:fasp.policy",
		"[Local Node Characteristics]:fasp.filesize.threshold",
		"[Local Node Characteristics]:fasp.listen.ports",
		"[TCQ Information]:tcq.max.age",
		"[TCQ Information]:tcq.start",
		"[TCQ Information]:process.dir",
		"[TCQ Information]:runtask.restart",
		"[Global Copy Parameters]:ckpt.interval",
		"[Global Copy Parameters]:xlate.dir",
		"[Global Copy Parameters]:xlate.send",
		"[Global Copy Parameters]:xlate.recv",
		"[Global Copy Parameters]:disable.cache",
		"[Global Copy Parameters]:continue.on.exception",
		"[Global Copy Parameters]:ecz.cmprlevel",
		"[Global Copy Parameters]:ecz.windowsize",
		"[Global Copy Parameters]:ecz.memlevel",
		"[Global Copy Parameters]:strip.blanks",
		"[Global Copy Parameters]:record.wrap",
		"[Global Copy Parameters]:retry.msgids",
		"[Global Copy Parameters]:retry.codes",
		"[Statistics Information]:stat.max.age",
		"[Statistics Information]:log.select",
		"[Statistics Information]:stat.sort",
		"[Statistics Information]:log.commands"

	);

	/**
	 * Flat Windows list for getValidSection; its first header sits on the same line as the list
	 * start.
	 */
	public static final List<String> WINDOWS_PARMS = Arrays.asList("[Miscellaneous Commands]",
		"server.path",
		"proc.prio.default",
		"exec.prio.default",
		"license.management.key",
		"download.dir",
		"upload.dir",
		"program.dir",
		"restrict.cmd",
		"security.exit",
		"notify.level",
		"file.exit",
		"event.log",
		"snmp",
		"snmp.eventlog",
		"snmp.dsn",
		"snmp.trapstat",
		"certificate.directory",
		"s+cmd.enforce.secure.connection",
		"disable.proxy.password.security",
		"[Local Node Characteristics]",
		"max.api.connects",
		"tcp.api.inactivity.timeout",
		"conn.retry.stwait",
		"conn.retry.stattempts",
		"conn.retry.ltwait",
		"conn.retry.ltattempts",
		"contact.name",
		"contact.phone",
		"descrip",
		"name",
		"sess.pnode.max",
		"sess.snode.max", 
		"sess.total",
		"sess.default",
		"netmap.check",
		"node.check",
		"proxy.attempt",
		"protocol",
		"tcp.api.port",
		"tcp.host.port",
		"outgoing.address",
		"tcp.src.ports",
		"tcp.src.ports.list.iterations",
		"comm.bufsize",
		"udt33.bufsize",
		"pacing.send.delay",
		"pacing.send.count",
		"tcp.crc",
		"tcp.crc.override",
		"udt33.max.time.to.wait",
		"tcp.max.time.to.wait",
		"tcp.window.size",
		"runstep.max.time.to.wait",
		"active.directory.enabled",
		"quiesce.resume",
		"[TCQ Information]",
		"tcq.max.age",
		"tcq.start",
		"process.dir",
		"runtask.restart",
		"[Global Copy Parameters]",
		"ckpt.interval",
		"xlate.dir",
		"xlate.send",
		"xlate.recv",
		"disable.cache",
		"continue.on.exception",
		"ecz.cmprlevel",
		"ecz.windowsize",
		"ecz.memlevel",
		"strip.blanks",
		"record.wrap",
		"retry.msgids",
		"retry.codes",
		"[Statistics Information]",
		"stat.max.age",
		"log.select",
		"stat.sort",
		"log.commands"
	);
	
	/**
	 * Passes 3 to the superclass and points the three inherited per-platform name fields at the
	 * static flat lists; the OS390 field takes OS390_PARMS as it stands at this moment.
	 */
	public Initparms(String id) {
		super(id, 3);
		unix_parms = UNIX_PARMS;
		windows_parms = WINDOWS_PARMS;
		os390_parms = OS390_PARMS;
	}

	/**
	 * Parses straight away, so the platform flags are already set when construction returns.
	 */
	public Initparms(CDInit cdInit) {
		this("Initparms");
		parseCDInit(cdInit);
	}

	/**
	 * Wraps the text between kqvStart and kqvEnd, encodes it with the platform default charset via
	 * getBytes, and builds a CDInit whose first argument is null.
	 */
	public Initparms(StringBuffer sb) {
		this("Initparms");
		CDInit cdInit = null;
		try {
			cdInit = new CDInit(null, new KQVString(
					(kqvStart + sb.toString() + kqvEnd).getBytes()));
		} catch (KQVException e) {
			// A KQVException becomes an IllegalArgumentException, so text that cannot be read
			// makes construction fail.
			throw new IllegalArgumentException(e);
		} //end catch
		parseCDInit(cdInit);
	}

	/**
	 * Turns the chosen pair list into ParmDescription objects in list order; osType must be
	 * exactly "UNIX", "WINDOWS" or "OS390" (case-sensitive), and any other value, including null,
	 * throws IllegalArgumentException.
	 */
	public static List<ParmDescription> getAllParmDescriptions(String osType) {
		List<String> values;
		if ("UNIX".equals(osType)) {
			values = UNIX_PARMS_ALL;
		} else if ("WINDOWS".equals(osType)) {
			values = WINDOWS_PARMS_ALL;
		} else if ("OS390".equals(osType)) {
			values = OS390_PARMS_ALL;
		} else {
			throw new IllegalArgumentException
			("Value specified for osType unsupported: " + osType);
		}
		List<ParmDescription> returnData = new ArrayList<ParmDescription>(values.size());
		for (String data : values) {
			ParmDescription pd = new ParmDescription();
			// The limit of 2 makes only the first colon a separator: "[GLOBAL]:CKPT" gives section
			// "[GLOBAL]" and name "CKPT".
			String[] stuff = data.split(":", 2);
			// An entry with no colon becomes a section with an empty parm name, so stuff[1] can
			// still be read.
			if (stuff.length == 1) {
				stuff = new String[]{stuff[0], ""};
			}
			pd.setSectionName(stuff[0]);
			pd.setParmName(stuff[1]);
			returnData.add(pd);
		}
		return returnData;
	}
	
	/**
	 * Appends every parsed Parameter through addParm and only then detects the platform, because
	 * getValidParms reads the list built here.
	 */
	void parseCDInit(CDInit cdInit) {
		InitparmParser ip = new InitparmParser();
		List<Parameter> l = ip.parseInitparms(cdInit);
		for (Parameter p : l) {
			addParm(p);
		} //end for
		// This calls the overridden getParms, so on OS390 data it also rebuilds the static OS390
		// lists and rules.
		getValidParms(getParms());
	}

	/**
	 * @return List of Section
	 */
	public List<String> getSections() {
		// Keeps the headers in list order, including repeats.
		List<String> sectionsList = new ArrayList<String>();
		for (Parameter p : getParms()) {
			// type 2 marks a section header
			if (p.getType() == 2) {
				sectionsList.add(p.getName());
			} //end if
		} // end for
		return sectionsList;
	}

	/**
	 * @return Parameters in all sections
	 */
	public List<Parameter> getAllSectionsParms() {
		if (!zOS) {
			// on Windows & UNIX all parameters are specific parameters
			return getParms();
		} // end if
		// On OS390, the entries in front of the first type-2 entry named exactly [GLOBAL] are
		// dropped, and that header plus everything after it are kept.
		List<Parameter> retParms = getParms();
		// start removing parms until we find the [GLOBAL] section
		List<Parameter> l = getParms();
		for (Parameter p : l) {
			if ((p.getType() == 2) && 
				p.getName().equals("[GLOBAL]") ) {
				break;
			} //end if
			retParms.remove(p);
		} //end for
		// Returns a new ArrayList, so callers cannot change the stored list through the result.
		return new ArrayList<Parameter>(retParms);
	}

	/**
	 * @param section
	 * @return Parameters in this section
	 */
	public List<Parameter> getSection(String section) {
		boolean found = false;
		boolean last = false;
		List<String> sec = getSections();
		// Reads the last element of getSections, so the list needs at least one header. When the
		// requested section is the last one, UNIX type-1 entries stop acting as boundaries and any
		// trailing ones stay in its result.
		if (sec.get(sec.size() - 1).equals(section)) {
			last = true;
		} // end if
		List<Parameter> sectionList = new ArrayList<Parameter>();
		List<Parameter> ourParms = getParms();

		// Walk: a header opens a collection, and a boundary either ends it on a match or restarts
		// it. Example: for entries [A], a1, [B], b1, asking for "[B]" gives [[B], b1]; entries
		// before the first header sit at the front of the first section's result.
		String sectionAdded = "";
		for (Parameter p : ourParms) {
			if (!found && (p.getType() == 2)) {
				found = true;
				sectionList.add(p);
				sectionAdded = p.getName();
				continue;
			} else if (found
					&& ((p.getType() == 2) || (unix && !last && (p.getType() == 1)))) {
				if (sectionAdded.equals(section)) {
					break;
				} else {
					found = false;
					sectionList = new ArrayList<Parameter>();
					sectionList.add(p);
					sectionAdded = "";
					if (p.getType() == 2) {
						found = true;
						sectionAdded = p.getName();
					} // end if
				} // end if
			} else {
				sectionList.add(p);
			} // end if
		} // end for
		// Returns an empty list when no header matches; a match on the final section is returned
		// because the loop ends while it is still being collected.
		if (found && sectionAdded.equals(section)) {
			return sectionList;
		} else {
			return new ArrayList<Parameter>();
		} // end if
	}

	/**
	 * getParmsValid is inherited; its list is cut down to the names under the section's header.
	 * When no flag is set, the OS390 list is used.
	 */
	public boolean isValidForSection(Parameter p, String section) {
		List<String> l = null;
		if (unix) {
			l = getParmsValid("UNIX", 0);
		} else if (windows) {
			l = getParmsValid("WINDOWS", 0);
		} else {
			l = getParmsValid("OS390", 0);
		} //end else if
		List<String> vl = getValidSection(l, section);
		// Compares the exact name, so a name with stray spaces does not match.
		return vl.contains(p.getName());
	}

	/**
	 * @param list
	 * @param sectionToFind
	 * @return Sanitized List of valid parameter names
	 */

	List<String> getValidSection(List<String> list, String sectionToFind) {
		// Example: "tcq" becomes "[tcq]" and yields [max.age, ckpt.max.age] from UNIX_PARMS; any
		// value starting with "[LOCAL", such as "[LOCAL NODE1]", is folded into "[LOCAL]".
		List<String> sectionList = new ArrayList<String>();
		boolean found = false;
		String section = sectionToFind.trim();
		if (!section.startsWith("[")) {
			section = "[" + section + "]";
		} // end if
		if (section.startsWith("[LOCAL")) {
			section = "[LOCAL]";
		} // end if
		// Collects the entries after the first exact header match up to the next bracketed entry;
		// an unknown section gives an empty list.
		for (int i = 0; i < list.size(); i++) {
			String s = list.get(i);
			if (s.equals(section)) {
				found = true;
			} else if (found && s.startsWith("[")) {
				return sectionList;
			} else if (found) {
				sectionList.add(s);
			} // end if
		} // end for
		return sectionList;
	}

	public String getOSType() {
		// When more than one flag has been set, WINDOWS wins; with none set this throws.
		if (windows) {
			return "WINDOWS";
		} else if (unix) {
			return "UNIX";
		} else if (zOS) {
			return "OS390";
		} else {
			throw new RuntimeException("Unknown OS Type");
		}
	}

	/**
	 * Treats the data as OS390 when the first entry's section is "[PARMTAB GLOBAL]" or "[GLOBAL]",
	 * judged from that entry rather than from the flags, and keeps the entries from the first one
	 * whose section is [GLOBAL] onward. It leaves the static lists untouched.
	 */
	public List<Parameter> getUserParms() {
		List<Parameter> temp = super.getParms();
		if (temp.size() == 0) {
			return temp;
		} // end if
		Parameter pp = temp.get(0);
		boolean zos = false;
		if ((pp != null) && (pp.getSectionName() != null)
				&& (pp.getSectionName().equals("[PARMTAB GLOBAL]") || pp.getSectionName().equals("[GLOBAL]"))) {
			zos = true;
		}
		if (zos) {
			List<Parameter> list = new ArrayList<Parameter>();
			boolean global = false;
			for (Parameter p : temp) {
				if (!global) {
					if (p.getSectionName().equals("[GLOBAL]")) {
						global = true;
					} // end if
				} // end if
				if (global) {
					list.add(p);
				} // end if
			} // end for
			temp = list;
		} // end if zos
		return temp;
	}

	@Override
	public List<Parameter> getParms() {
		// Uses the same first-entry check as getUserParms; any other data is returned as the
		// superclass list itself.
		List<Parameter> temp = super.getParms();
		if (temp.size() == 0) {
			return temp;
		} // end if

		Parameter pp = temp.get(0);
		boolean zos = false;
		if ((pp != null) && (pp.getSectionName() != null)
				&& (pp.getSectionName().equals("[PARMTAB GLOBAL]") || pp.getSectionName().equals("[GLOBAL]"))) {
			zos = true;
		}

		if (zos) {
			List<Parameter> list = new ArrayList<Parameter>();
			List<Parameter> validParms = new ArrayList<Parameter>();
			boolean global = false;
			for (Parameter p : temp) {
				if (!global) {
					if (p.getSectionName().equals("[GLOBAL]")) {
						global = true;
					} // end if
				} // end if
				// validParms gathers the leading table before [GLOBAL], while list receives every
				// entry, so the OS390 result is a new list holding the whole file.
				if (!global) {
					validParms.add(p);
				} // end if
				list.add(p);
			} // end for

			// With no leading table, the static lists keep their declared values or the values a
			// previous call left.
			if (validParms.size()==0) {
				return list;
			} 
			
			// Replaces the shared statics for all instances, so from here on OS390 section lookups
			// and getAllParmDescriptions use the table read from this data.
			OS390_PARMS = new ArrayList<String>();
			OS390_PARMS_ALL = new ArrayList<String>();
			OS390_RULES = new Properties();
			
			for (Parameter x : validParms) {
				String tt = x.getSectionName();
				if (tt == null) {
					tt = "";
				} // end if
				String nn = x.getName();
				// some zOS files have PARMTAB spliced throughout 
				if (tt.startsWith("[PARMTAB ")) {
					// substring(9) removes the nine characters of "[PARMTAB ", so "[PARMTAB
					// GLOBAL]" becomes "[GLOBAL]".
					tt = "[" + tt.substring(9);
				} //end if
				if (nn.startsWith("[PARMTAB ")) {
					nn = "[" + nn.substring(9);
				} //end if
				// Produces the OS390_PARMS_ALL layout: section "[PARMTAB GLOBAL]" with name "CKPT"
				// gives "[GLOBAL]:CKPT".
				String t = tt + ":" + nn;
				OS390_PARMS_ALL.add(t);
				String xx = x.getName();
				// some zOS files have PARMTAB spliced throughout 
				if (xx.startsWith("[PARMTAB ")) {
					xx = "[" + xx.substring(9);
				} //end if
				OS390_PARMS.add(xx);
				String text = x.getFullLine();
				// The rule is whatever follows the first backslash; when it is longer than one
				// character its last character is cut and double quotes become single ones. For
				// example, `X \"A"B` gives `"A"B`, then `"A"`, then `'A'`. Lines with no backslash
				// get no rule.
				String[] br = text.split("\\\\", 2);
				if (br.length > 1) {
					if (br[1].length() > 1) {
						br[1] = br[1].substring(0, br[1].length() - 1);
						br[1] = br[1].replaceAll("\\\"", "'");
					} //endif
					OS390_RULES.put(x.getName().trim(), br[1]);
				} //end if
			} // end for
			
			// Updates only this instance's inherited OS390 field; other instances keep the list
			// they were given at construction.
			os390_parms = OS390_PARMS;
			temp = list;
		} // end if zos

		return temp;
	}
	
	/**
	 * @param lp
	 */
	public void getValidParms(List<Parameter> lp) {
		// Sets a platform flag from the first entry whose trimmed name is not empty: a leading '#'
		// or ':' means UNIX, "[M" means Windows (as in "[Miscellaneous Commands]"), and anything
		// else, such as "[GLOBAL]", means OS390. Flags are never cleared here, and a list with
		// only blank names sets none.
		List<String> whichOS = new ArrayList<String>();
		for (Parameter p : lp) {
			if (p.getName().trim().equals("")) {
				continue;
			} else if (p.getName().trim().startsWith("#") || p.getName().trim().startsWith(":")) {
				unix = true;
			} else if (p.getName().trim().startsWith("[M")) {
				windows = true;
			} else {
				zOS = true;
			}
			break;
		} // end for
	}
	
	public String buildInitparm(List<Parameter> list) {
		// Joins each entry's full line with CRLF; type-0 entries without a value are skipped
		// except on UNIX, and [PARMTAB entries are written too.
		StringBuffer sb = new StringBuffer("");
		for (Parameter p : list) {
			// don't output lines that are just comments - especially for zOS
			if ((p.getType() == 0) && !p.hasValue() && !unix) {
				continue;
			}
			sb.append(p.getFullLine());
			sb.append(CRLF);
		} // end for
		return sb.toString();
	}

	/**
	 * Determines if a parm has an acceptable value
	 * 
	 * @param p
	 * @return true if the value is acceptable
	 */
	public boolean validateValue(Parameter p) {
		// Validates with no following parameter passed on.
		return validateValue(p, null);
	}

	/**
	 * Determines if a parm has an acceptable value
	 * 
	 * @param p
	 * @return true if the value is acceptable
	 */
	public boolean validateValue(Parameter p, String next) {
		// Only type-0 entries are checked; every other type passes.
		if (p.getType() != 0) {
			return true;
		} // end if
		// The validator is chosen once, zOS first; with no flag set this throws and ipv stays
		// null, so the next call tries again.
		if (ipv == null) {
			if (zOS) {
				ipv = new InitparmValidatorZOS();
			} else if (unix) {
				ipv = new InitparmValidatorUNIX();
			} else if (windows) {
				ipv = new InitparmValidatorWIN();
			} else {
				throw new RuntimeException("Unknown osType");
			} // end if
		}
		return ipv.isValueOK(p, next);
	}

	public boolean validateUNIXNameSuffix(Parameter p) {
		// Only type-2 headers are checked; the validator is shared with validateValue, so
		// whichever method runs first picks it.
		if (p.getType() != 2) {
			return true;
		} // end if
		if (ipv == null) {
			if (zOS) {
				ipv = new InitparmValidatorZOS();
			} else if (unix) {
				ipv = new InitparmValidatorUNIX();
			} else if (windows) {
				ipv = new InitparmValidatorWIN();
			} else {
				throw new RuntimeException("Unknown osType");
			} // end if
		}
		return ipv.validateUNIXNameSuffix(p);
	}
	
	public static String getText(String osType, List<Parameter> parms) {
		// Static counterpart of buildInitparm driven by an osType string; it also skips entries
		// whose section starts with "[PARMTAB", so the leading OS390 table is not written out.
		StringBuffer commandParms = new StringBuffer();
		for (Parameter parm : parms) {
			if (((parm.getType() == 0)
					&& !parm.hasValue()) && !"UNIX".equals(osType)) {
				continue; // don't output lines that are just comments - especially for zOS
			} else if (parm.getSectionName() != null
					&& parm.getSectionName().startsWith("[PARMTAB")) {
				continue;
			}
			commandParms.append(parm.getFullLine());
			commandParms.append(CRLF);
		} // end for
		return commandParms.toString();
	}

	public static List<Parameter> fixUpSection(List<Parameter> l, String osType) {
		// UNIX only, and the entries are changed in place. Headers get a ':' name suffix; type-0
		// entries get a ':' value suffix and a " :" prefix unless their prefix already ends in
		// ':'. Example: [tcq], max.age, ckpt.max.age end in ":\", ":\" and ":".
		if (osType.equals("UNIX")) {
			Parameter previous = null;
			for (Parameter p : l) {
				if ((p.getType() != 0)
						&& p.getType() != 2) {
					continue;
				} // end if
				if (p.getType() == 0) {
					if (!p.getNamePrefix().endsWith(":")) {
						p.setNamePrefix(" :");
					} //end if
					p.setValueSuffix(":");
				} //end if
				if (p.getType() == 2) {
					p.setNameSuffix(":");
				} //end if
				// Whenever a type-0 entry follows, the previous header or type-0 entry is switched
				// to ":\" so its line continues; an entry followed by a header keeps ':'. Other
				// types are skipped and never become previous.
				if (previous!=null) {
					if (p.getType() != 2) {
						if (previous.getType() == 2) {
							previous.setNameSuffix(":\\");
						} else {
							previous.setValueSuffix(":\\");
						} //end if
					} //end if
				}
				previous = p;
			} // end for
		} // end if
		return l;
	}

	/**
	 * given a list of parameters as input replace or append the input
	 * parameters to the Parms list.
	 * <UL>
	 * <LI>A given inputParm will replace a parameter in the list if all of the
	 * following conditions are met:
	 * <UL>
	 * <LI>The parameter has the same section name.
	 * <LI>The same parm name
	 * </UL>
	 * <LI>All other inputParms will be appended to the the parms list. If the section
	 * of the parameter doesn't already exist, a new section will be created.
	 * </UL>
	 * Section parameters are rejected with a RuntimeException.
	 * 
	 * @param newerParms
	 */
	@Override
	public void updateParms(List<Parameter> newerParms) {
		for (Parameter newerParm : newerParms) {
			// getParms(name) is an inherited lookup by name; every match in the same section is
			// updated in place, so duplicates in that section all change.
			List<Parameter> existingParms = getParms(newerParm.getName());
			String sectionName = newerParm.getSectionName();
			// The type check comes after the lookup; a header input throws, and the inputs earlier
			// in the list stay applied.
			if (newerParm.getType() == 2) {
				throw new RuntimeException(
						"Section Parameter is not allowed to be updated ");
			}
			boolean anyMatchFound = false;
			if (existingParms.size() > 0) {
				for (Parameter existingParm : existingParms) {
					if (existingParm.getSectionName().equals(sectionName)) {
						existingParm.update(newerParm);
						anyMatchFound = true;
					}
				}
			}
			if (!anyMatchFound) {
				// On OS390 data getParms returns a new list and may rebuild the statics; the
				// insertion goes into this list, and setParms stores it below.
				List currentParms = getParms();
				boolean sectionFound = false;
				int lastParmIndex = -1;
				// Finds the last entry of the target section so the new one goes right after it:
				// if the section's entries sit at indexes 4 to 6, the new entry is inserted at 7.
				// Entries with a null section are skipped.
				for (int i = 0; i < currentParms.size(); i++) {
					Parameter tmp = (Parameter) currentParms.get(i);
					if (tmp.getSectionName() == null)
						continue;
					if (tmp.getSectionName().equals(sectionName)) {
						sectionFound = true;
						lastParmIndex = i;
					}
				}
				if (sectionFound) {
					currentParms.add(lastParmIndex + 1, newerParm);
				} else {
					// A missing section is appended at the end as a new type-2 header carrying the
					// section name, followed by the new entry.
					Parameter sectionParm = new Parameter(sectionName, "");
					sectionParm.setType(2);
					sectionParm.setSectionName(sectionName);
					currentParms.add(sectionParm);
					currentParms.add(newerParm);
				}
				// Re-runs detection before fixUpSection, because getOSType throws when no flag is
				// set; this call can only add flags.
				getValidParms(getParms());
				List newList = fixUpSection(currentParms, getOSType());
				setParms(newList);
			} // endif
		} // endfor
	} // method
}
