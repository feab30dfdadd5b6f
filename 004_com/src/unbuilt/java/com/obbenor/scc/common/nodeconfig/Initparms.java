/*
 * Holds one node's initialization parameters as an ordered list of Parameter entries. The list is
 * parsed either from a CDInit or from raw text wrapped in the KQV framing strings, and the first
 * named entry decides whether the text is UNIX, Windows or zOS style. Static lists give each OS's
 * known section headers and names, in flat form and as "section:name" pairs that become
 * ParmDescription objects. Section lookups, rebuilding text and updates all read through getParms,
 * which for zOS text rebuilds the shared static zOS lists and rules from the parmtab entries
 * before [GLOBAL]. The OS flags must be set by getValidParms before getOSType is called or a
 * validator is created, or those throw.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.CDInit;
import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.KQVString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/** Represents all of the Initparms for a particular node. */
public class Initparms extends ConfigObject {
    /**
     * Terminates every line, including the last, that buildInitparm and getText write.
     */
    public static final String CRLF = "\r\n";
    
    /**
     * The StringBuffer constructor places the raw text between kqvStart and kqvEnd so CDInit
     * receives one KQV record. Both fields are public and non-final, so a change to either affects
     * every later parse.
     */
    public static String kqvStart = "BEGN=SIPR|DATA=\"";
    public static String kqvEnd = "\"|END =SIPR|";
    
    /**
     * Only getValidParms sets these flags, one per call, and nothing clears them. getOSType tests
     * windows, then unix, then zOS, while validator creation tests zOS, then unix, then windows.
     */
    boolean zOS = false;
    boolean unix = false;
    boolean windows = false;
    
    /**
     * Created on the first validateValue or validateUNIXNameSuffix call and kept afterwards, so
     * later flag changes do not replace it.
     */
    InitparmValidator ipv = null;
    
    /**
     * Stays null until getParms finds zOS parmtab entries. It then maps each such entry's trimmed
     * name to the rule text that follows its first backslash.
     */
    public static Properties OS390_RULES;

    //List of all zOS initparms, the [GLOBAL] section comes first
    public static List<String> OS390_PARMS= Arrays.asList("[GLOBAL]", "ABEND.CODES.NODUMP",
    "ABEND.RUNTASK", "ABNLIGNR", "ALLOC.CODES", "ALLOC.MSG.LEVEL",
    "ALLOC.OPTIONS", "ALLOC.RETRIES", "ALLOC.STORAGE", "ALLOC.WAIT",
    "ALLOCATION.EXIT", "APCTHRSH", "APDSN", "API.SYSTEMS", "APPLID",
    "AUTHDSN", "BUFND", "BUFSIZE", "CD.KEY", "CD.NODE", "CDPLEX",
    "CDPLEX.TIMER", "CDPLEX.WLM.GOAL", "CKPT", "CKPT.DAYS", "CKPT.MODE",
    "CKPTDSN", "CONFIRM.COLD.START", "CONNECT.WAIT", "CRC", "CTCA",
    "CTCA.TIMER", "DATEFORM", "DEBUG", "DESC.CRIT", "DESC.NORM",
    "DESC.TAPE", "DSNTYPE", "DUMP", "ECZ.COMPRESSION.LEVEL",
    "ECZ.MEMORY.LEVEL", "ECZ.WINDOWSIZE", "ESF.WAIT", "ESTAE", "EXPDT",
    "EXT.COMPRESS.DEFAULT", "EXTENDED.RECOVERY", "FIPS", "GDGALLOC",
    "GDGENQ", "IMMEDIATE.SHUTDOWN", "INITPARM.BACKUP",
    "INVOKE.ALLOC.EXIT", "INVOKE.ALLOC.EXIT.ON.RESTART",
    "INVOKE.SPOE.ON.SNODEID", "LINES", "LOG", "LOG.PRINTER",
    "LU1.ASYNC", "LU1.NETMAP.CHECK", "LU1.SCRIPT.DSN", "LU2.WAIT",
    "MAX.AGE", "MAX.AGE.TOD", "MAX.TAPE", "MAXBATCH", "MAXPRIMARY",
    "MAXPROCESS", "MAXRESTART", "MAXRETRIES", "MAXSECONDARY",
    "MAXSTGIO", "MAXUSERS", "MAXWAIT", "MCS.CLIST", "MCS.SIGNON", "MP",
    "MSGDSN", "MULTI.COPY.STAT.RCD", "NDM.KEY", "NDM.NODE", "NETDSN",
    "NETEX", "NETEX.MAX.OFFERS", "NETEX.MAXRU", "NETEX.NRBTIME",
    "NETEX.OFFERTIME", "NETEX.OLD.PREFERRED", "NETEX.SSNM", "NETEX.VER",
    "NETEX.WINDOW", "NETMAP.CHECK", "NETMAP.CHECK.ON.CALL",
    "NODE.TRACE.ON", "NON.SWAPABLE", "OS390.TASKING", "PASSWORD",
    "PASSWORD.REPLY", "PC.ENABLE.CHECK", "PDSE.SHARING", "PDSENQ",
    "POA.APPL", "POSIX", "PRTYDEF", "PRTYINT", "QUIESCE",
    "QUIESCE.NODE", "REMOTE.DUMMY.PASSWORD", "REQUEUE",
    "RESET.ORIGIN.ON.SUBMIT", "RESIDENT.MOD", "REUSE.SESSIONS",
    "ROUTCDE.CRIT", "ROUTCDE.NORM", "ROUTCDE.TAPE", "RUN.JOB.EXIT",
    "RUN.TASK.EXIT", "RUNJOBID", "RUNTASK.RESTART", "SECURE.DSN",
    "SECURE.SSL.PATH.PREFIX", "SECURITY", "SECURITY.EXIT",
    "SECURITY.NOTIFY", "SECURITY.TYPE", "SNA", "SNMP", "SNMP.DSN",
    "SNMP.MANAGER.ADDR", "SNMP.MANAGER.PORTNUM", "STAT.ARCH.DIR",
    "STAT.ARCH.CONFIRM", "STAT.BUFFER.ESDSDATA", "STAT.BUFFER.KSDSDATA",
    "STAT.BUFFER.KSDSINDX", "STAT.DSN.BASE", "STAT.ERROR",
    "STAT.EXCLUDE", "STAT.FILE.PAIRS", "STAT.INIT",
    "STAT.QUEUE.ELEMENTS", "STAT.SNODEID", "STAT.SWITCH.SUBMIT",
    "STAT.SWITCH.TIME", "STAT.TPREC", "STAT.USER", "STATISTICS",
    "STATISTICS.EXIT", "STIMEOUT", "STORAGE.PER.TASK", "STRNO.MSG",
    "SUBMIT.EXIT", "SYSOUT", "TAPE.DETACH", "TAPE.PREMOUNT",
    "TAPE.RETPD", "TAPEIO", "TAPEMOUNT.EXIT", "TCP", "TCP.ADDR",
    "TCP.API.LISTEN", "TCP.API.PORTNUM", "TCP.BUFSIZE", "TCP.FMH.TIMER",
    "TCP.LISTEN", "TCP.NAME", "TCP.PORTNUM", "TCP.RUNTASK.TIMER",
    "TCP.SNS.SUBSYS", "TCP.SRC.PORTS", "TCP.SRC.PORTS.LIST.ITERATIONS",
    "TCP.TIMER", "TCQ", "TCQDSN", "TCQ.THRESHOLD", "TCXDSN",
    "THIRD.DISP.DELETE", "TRACE.BUFFER", "TPAM", "TRANS.SUBPAS",
    "TYPEDSN", "UPPER.CASE", "V2.BUFSIZE", "WTMESSAGE", "WTRETRIES",
    "XLU1.ASYNC", "XLU1.SCRIPT.DSN", "XCF.NAME", "XETEX",
    "XETEX.MAX.OFFERS", "XETEX.MAXRU", "XETEX.NRBTIME", "XETEX.OFFERTIME",
    "XETEX.SSNM", "XETEX.VER", "XETEX.WINDOW",
    //below are the zOS initparms of the section [LOCAL]
    "[LOCAL]", "CDPLEX.INITPARM.BACKUP", "CDPLEX.MANAGER", 
    "CDPLEX.MSGID", "CDPLEX.PLEXCLASSES", "CDPLEX.REDIRECT",
    "CDPLEX.SERVER", "CDPLEX.SERVER.JOBDSN", "CDPLEX.SERVER.JOBMEM",
    "CDPLEX.SERVER.NODE", "CDPLEX.TCPIP", "CDPLEX.TCPNAME",
    "CDPLEX.TIMER", "CDPLEX.VTAM", "CDPLEX.WLM.GOAL", "CTCA",
    "CTCA.TIMER", "DEBUG", "ESTAE", "FIPS", "LOG", "MAX.TAPE",
    "MAXBATCH", "MAXPRIMARY", "MAXPROCESS", "MAXSECONDARY", "NETEX",
    "NETEX.MAX.OFFERS", "NETEX.MAXRU", "NETEX.NRBTIME",
    "NETEX.OFFERTIME", "NETEX.SSNM", "NETEX.VER", "NETEX.WINDOW",
    "QUIESCE", "QUIESCE.NODE", "REMOTE.DUMMY.PASSWORD",
    "SECURE.SSL.PATH.PREFIX", "SECURITY", "SECURITY.EXIT", "SNA",
    "STAT.INIT", "STATISTICS", "STATISTICS.EXIT", "TCP", "TCP.ADDR",
    "TCP.API.LISTEN", "TCP.BUFSIZE", "TCP.FMH.TIMER", "TCP.LISTEN",
    "TCP.NAME", "TCP.PORTNUM", "TCP.RUNTASK.TIMER", "TCP.SNS.SUBSYS",
    "TCP.SRC.PORTS", "TCP.SRC.PORTS.LIST.ITERATIONS", "UDT33.SRC.PORTS", "UDT33.SRC.PORTS.LIST.ITERATIONS",
    "TCP.TIMER", "TCQ", "TRACE.BUFFER", "UPPER.CASE", "V2.BUFSIZE",
    "XETEX", "XETEX.MAX.OFFERS", "XETEX.MAXRU",
    "XETEX.NRBTIME", "XETEX.OFFERTIME", "XETEX.SSNM", "XETEX.VER",
    "XETEX.WINDOW", "[END]");
           
    
    /**
     * Flat list handed to unix_parms by the constructor, where a bracketed entry opens a section.
     * A scan like getValidSection treats every following name as part of that section until the
     * next bracketed entry. So "comm.info" and "comm.transport" fall under [rnode.listen], and
     * "max.age" appears under both [tcq] and [stats].
     */
    public static final List<String> UNIX_PARMS = Arrays.asList(
    "[ndm.path]", "path", "snode.work.path", // Global Initialization
    "[ndm.node]", "name", // Node name
    "[ndm.fips]", "fips", // FIPS Initialization
    "[ndm.pam]", "service", // PAM service name
    "[ndm.quiesce]", "quiesce.resume", //Quiesce Node
    "[proc.prio]", "default", // Process Priority
    "[asset.protection]", "keyfile", // Security Initialization
    "[restrict]", "cmd", // Remote Command Security
    "[rnode.listen]", "recid", // Remote node listen
    "comm.info", "comm.transport", // Comm Info Lines
    "[tcq]", "max.age", // TCQ Characteristics
    "[copy.parms]", "ckpt.interval",// copy parm lines   
    "ulimit", "insert.newline", "xlate.dir",
    "xlate.send", "xlate.recv", "continue.on.exception",
    "ecz.compression.level", "ecz.memory.level", 
    "ecz.windowsize", "retry.codes", "retry.msgids",
    "tcp.crc", "tcp.crc.override", "strip.blanks",
    "[runtask.parms]", "restart", // [RUNTASK] Parms
    "[stats]", "file.size", // [STATS] Parms - statfile
    "log.commands", "log.select", // [STATS] Parms
    "snmp.agent.port", "snmp.agent.activated", // [STATS] Parms - snmp
    "syslog.logd", "max.age", // [STATS] Parms - syslog
    "[authentication]", "server.program", // Remote Authentication
    "server.keyfile", "[user.exits]", "stats.exit.program", // User Exits
    "file.open.exit.program", "security.exit.program",
    "security.exit.flag", "[firewall.parms]", "tcp.src.ports", // Firewall definitions
    "tcp.src.ports.list.iterations", "udp.src.ports", "udp.src.ports.list.iterations",
    "[secure+]", "certificate.directory", "s+cmd.enforce.secure.connection"
    );
    
    /**
     * Each entry is "section:name", and each section header appears as a pair with itself, such as
     * "[GLOBAL]:[GLOBAL]". getParms replaces this list with a new one whenever it sees zOS parmtab
     * entries, so getAllParmDescriptions("OS390") returns whatever the last rebuild produced.
     */
    public static List<String> OS390_PARMS_ALL= Arrays.asList("[GLOBAL]:[GLOBAL]", "[GLOBAL]:ABEND.CODES.NODUMP",
            "[GLOBAL]:ABEND.RUNTASK", "[GLOBAL]:ABNLIGNR", "[GLOBAL]:ALLOC.CODES", "[GLOBAL]:ALLOC.MSG.LEVEL", 
            "[GLOBAL]:ALLOC.OPTIONS", "[GLOBAL]:ALLOC.RETRIES", "[GLOBAL]:ALLOC.STORAGE", "[GLOBAL]:ALLOC.WAIT", 
            "[GLOBAL]:ALLOCATION.EXIT", "[GLOBAL]:APCTHRSH", "[GLOBAL]:APDSN", "[GLOBAL]:API.SYSTEMS", 
            "[GLOBAL]:APPLID", "[GLOBAL]:AUTHDSN", "[GLOBAL]:BUFND", "[GLOBAL]:BUFSIZE", "[GLOBAL]:CD.KEY", 
            "[GLOBAL]:CD.NODE", "[GLOBAL]:CDPLEX", "[GLOBAL]:CDPLEX.TIMER", "[GLOBAL]:CDPLEX.WLM.GOAL", 
            "[GLOBAL]:CKPT", "[GLOBAL]:CKPT.DAYS", "[GLOBAL]:CKPT.MODE", "[GLOBAL]:CKPTDSN", 
            "[GLOBAL]:CONFIRM.COLD.START", "[GLOBAL]:CONNECT.WAIT", "[GLOBAL]:CRC", "[GLOBAL]:CTCA", 
            "[GLOBAL]:CTCA.TIMER", "[GLOBAL]:DATEFORM", "[GLOBAL]:DEBUG", "[GLOBAL]:DESC.CRIT", 
            "[GLOBAL]:DESC.NORM", "[GLOBAL]:DESC.TAPE", "[GLOBAL]:DSNTYPE", "[GLOBAL]:DUMP", 
            "[GLOBAL]:ECZ.COMPRESSION.LEVEL", "[GLOBAL]:ECZ.MEMORY.LEVEL", "[GLOBAL]:ECZ.WINDOWSIZE", "[GLOBAL]:ESF.WAIT", 
            "[GLOBAL]:ESTAE", "[GLOBAL]:EXPDT", "[GLOBAL]:EXT.COMPRESS.DEFAULT", "[GLOBAL]:EXTENDED.RECOVERY", 
            "[GLOBAL]:FIPS", "[GLOBAL]:GDGALLOC", "[GLOBAL]:GDGENQ", "[GLOBAL]:IMMEDIATE.SHUTDOWN", 
            "[GLOBAL]:INITPARM.BACKUP", "[GLOBAL]:INVOKE.ALLOC.EXIT", "[GLOBAL]:INVOKE.ALLOC.EXIT.ON.RESTART", 
            "[GLOBAL]:INVOKE.SPOE.ON.SNODEID", "[GLOBAL]:LINES", "[GLOBAL]:LOG", "[GLOBAL]:LOG.PRINTER", 
            "[GLOBAL]:LU1.ASYNC", "[GLOBAL]:LU1.NETMAP.CHECK", "[GLOBAL]:LU1.SCRIPT.DSN", "[GLOBAL]:LU2.WAIT", 
            "[GLOBAL]:MAX.AGE", "[GLOBAL]:MAX.AGE.TOD", "[GLOBAL]:MAX.TAPE", "[GLOBAL]:MAXBATCH", 
            "[GLOBAL]:MAXPRIMARY", "[GLOBAL]:MAXPROCESS", "[GLOBAL]:MAXRESTART", "[GLOBAL]:MAXRETRIES", 
            "[GLOBAL]:MAXSECONDARY", "[GLOBAL]:MAXSTGIO", "[GLOBAL]:MAXUSERS", "[GLOBAL]:MAXWAIT", 
            "[GLOBAL]:MCS.CLIST", "[GLOBAL]:MCS.SIGNON", "[GLOBAL]:MP", "[GLOBAL]:MSGDSN", 
            "[GLOBAL]:MULTI.COPY.STAT.RCD", "[GLOBAL]:NDM.KEY", "[GLOBAL]:NDM.NODE", "[GLOBAL]:NETDSN", 
            "[GLOBAL]:NETEX", "[GLOBAL]:NETEX.MAX.OFFERS", "[GLOBAL]:NETEX.MAXRU", "[GLOBAL]:NETEX.NRBTIME", 
            "[GLOBAL]:NETEX.OFFERTIME", "[GLOBAL]:NETEX.OLD.PREFERRED", "[GLOBAL]:NETEX.SSNM", 
            "[GLOBAL]:NETEX.VER", "[GLOBAL]:NETEX.WINDOW", "[GLOBAL]:NETMAP.CHECK", "[GLOBAL]:NETMAP.CHECK.ON.CALL", 
            "[GLOBAL]:NODE.TRACE.ON", "[GLOBAL]:NON.SWAPABLE", "[GLOBAL]:OS390.TASKING", "[GLOBAL]:PASSWORD", 
            "[GLOBAL]:PASSWORD.REPLY", "[GLOBAL]:PC.ENABLE.CHECK", "[GLOBAL]:PDSE.SHARING", 
            "[GLOBAL]:PDSENQ", "[GLOBAL]:POA.APPL", "[GLOBAL]:POSIX", "[GLOBAL]:PRTYDEF", 
            "[GLOBAL]:PRTYINT", "[GLOBAL]:QUIESCE", "[GLOBAL]:QUIESCE.NODE", "[GLOBAL]:REMOTE.DUMMY.PASSWORD", 
            "[GLOBAL]:REQUEUE", "[GLOBAL]:RESET.ORIGIN.ON.SUBMIT", "[GLOBAL]:RESIDENT.MOD", 
            "[GLOBAL]:REUSE.SESSIONS", "[GLOBAL]:ROUTCDE.CRIT", "[GLOBAL]:ROUTCDE.NORM", 
            "[GLOBAL]:ROUTCDE.TAPE", "[GLOBAL]:RUN.JOB.EXIT", "[GLOBAL]:RUN.TASK.EXIT", 
            "[GLOBAL]:RUNJOBID", "[GLOBAL]:RUNTASK.RESTART", "[GLOBAL]:SECURE.DSN", "[GLOBAL]:SECURE.SSL.PATH.PREFIX", 
            "[GLOBAL]:SECURITY", "[GLOBAL]:SECURITY.EXIT", "[GLOBAL]:SECURITY.NOTIFY", 
            "[GLOBAL]:SECURITY.TYPE", "[GLOBAL]:SNA", "[GLOBAL]:SNMP", "[GLOBAL]:SNMP.DSN", "[GLOBAL]:SNMP.MANAGER.ADDR", 
            "[GLOBAL]:SNMP.MANAGER.PORTNUM", "[GLOBAL]:STAT.ARCH.DIR", "[GLOBAL]:STAT.ARCH.CONFIRM", 
            "[GLOBAL]:STAT.BUFFER.ESDSDATA", "[GLOBAL]:STAT.BUFFER.KSDSDATA", "[GLOBAL]:STAT.BUFFER.KSDSINDX", 
            "[GLOBAL]:STAT.DSN.BASE", "[GLOBAL]:STAT.ERROR", "[GLOBAL]:STAT.EXCLUDE", "[GLOBAL]:STAT.FILE.PAIRS", 
            "[GLOBAL]:STAT.INIT", "[GLOBAL]:STAT.QUEUE.ELEMENTS", "[GLOBAL]:STAT.SNODEID", 
            "[GLOBAL]:STAT.SWITCH.SUBMIT", "[GLOBAL]:STAT.SWITCH.TIME", "[GLOBAL]:STAT.TPREC", 
            "[GLOBAL]:STAT.USER", "[GLOBAL]:STATISTICS", "[GLOBAL]:STATISTICS.EXIT", 
            "[GLOBAL]:STIMEOUT", "[GLOBAL]:STORAGE.PER.TASK", "[GLOBAL]:STRNO.MSG", 
            "[GLOBAL]:SUBMIT.EXIT", "[GLOBAL]:SYSOUT", "[GLOBAL]:TAPE.DETACH", 
            "[GLOBAL]:TAPE.PREMOUNT", "[GLOBAL]:TAPE.RETPD", "[GLOBAL]:TAPEIO", 
            "[GLOBAL]:TAPEMOUNT.EXIT", "[GLOBAL]:TCP", "[GLOBAL]:TCP.ADDR", "[GLOBAL]:TCP.API.LISTEN", 
            "[GLOBAL]:TCP.API.PORTNUM", "[GLOBAL]:TCP.BUFSIZE", "[GLOBAL]:TCP.FMH.TIMER", 
            "[GLOBAL]:TCP.LISTEN", "[GLOBAL]:TCP.NAME", "[GLOBAL]:TCP.PORTNUM", 
            "[GLOBAL]:TCP.RUNTASK.TIMER", "[GLOBAL]:TCP.SNS.SUBSYS", "[GLOBAL]:TCP.SRC.PORTS", 
            "[GLOBAL]:TCP.SRC.PORTS.LIST.ITERATIONS", "[GLOBAL]:TCP.TIMER", "[GLOBAL]:TCQ", "[GLOBAL]:TCQDSN", 
            "[GLOBAL]:TCQ.THRESHOLD", "[GLOBAL]:TCXDSN", "[GLOBAL]:THIRD.DISP.DELETE", "[GLOBAL]:TRACE.BUFFER",
            "[GLOBAL]:TPAM", "[GLOBAL]:TRANS.SUBPAS", "[GLOBAL]:TYPEDSN", "[GLOBAL]:UPPER.CASE", 
            "[GLOBAL]:V2.BUFSIZE", "[GLOBAL]:WTMESSAGE", "[GLOBAL]:WTRETRIES", 
            "[GLOBAL]:XLU1.ASYNC", "[GLOBAL]:XLU1.SCRIPT.DSN", "[GLOBAL]:XCF.NAME", 
            "[GLOBAL]:XETEX", "[GLOBAL]:XETEX.MAX.OFFERS", "[GLOBAL]:XETEX.MAXRU", 
            "[GLOBAL]:XETEX.NRBTIME", "[GLOBAL]:XETEX.OFFERTIME", 
            "[GLOBAL]:XETEX.SSNM", "[GLOBAL]:XETEX.VER", "[GLOBAL]:XETEX.WINDOW", 
            //the below is the list of zOS Initparms in the section [LOCAL]
            "[LOCAL]:[LOCAL]", "[LOCAL]:CDPLEX.INITPARM.BACKUP", 
            "[LOCAL]:CDPLEX.MANAGER", "[LOCAL]:CDPLEX.MSGID", "[LOCAL]:CDPLEX.PLEXCLASSES", 
            "[LOCAL]:CDPLEX.REDIRECT", "[LOCAL]:CDPLEX.SERVER", "[LOCAL]:CDPLEX.SERVER.JOBDSN", 
            "[LOCAL]:CDPLEX.SERVER.JOBMEM", "[LOCAL]:CDPLEX.SERVER.NODE", "[LOCAL]:CDPLEX.TCPIP", 
            "[LOCAL]:CDPLEX.TCPNAME", "[LOCAL]:CDPLEX.TIMER", "[LOCAL]:CDPLEX.VTAM", 
            "[LOCAL]:CDPLEX.WLM.GOAL", "[LOCAL]:CTCA", "[LOCAL]:CTCA.TIMER", "[LOCAL]:DEBUG", 
            "[LOCAL]:ESTAE", "[LOCAL]:FIPS", "[LOCAL]:LOG", 
            "[LOCAL]:MAX.TAPE", "[LOCAL]:MAXBATCH", "[LOCAL]:MAXPRIMARY", 
            "[LOCAL]:MAXPROCESS", "[LOCAL]:MAXSECONDARY", "[LOCAL]:NETEX", 
            "[LOCAL]:NETEX.MAX.OFFERS", "[LOCAL]:NETEX.MAXRU", 
            "[LOCAL]:NETEX.NRBTIME", "[LOCAL]:NETEX.OFFERTIME", "[LOCAL]:NETEX.SSNM", 
            "[LOCAL]:NETEX.VER", "[LOCAL]:NETEX.WINDOW", "[LOCAL]:QUIESCE", "[LOCAL]:QUIESCE.NODE", 
            "[LOCAL]:REMOTE.DUMMY.PASSWORD", "[LOCAL]:SECURE.SSL.PATH.PREFIX", 
            "[LOCAL]:SECURITY", "[LOCAL]:SECURITY.EXIT", "[LOCAL]:SNA", "[LOCAL]:STAT.INIT", "[LOCAL]:STATISTICS", 
            "[LOCAL]:STATISTICS.EXIT", "[LOCAL]:TCP", "[LOCAL]:TCP.ADDR", "[LOCAL]:TCP.API.LISTEN", 
            "[LOCAL]:TCP.BUFSIZE", "[LOCAL]:TCP.FMH.TIMER", "[LOCAL]:TCP.LISTEN", "[LOCAL]:TCP.NAME", 
            "[LOCAL]:TCP.PORTNUM", "[LOCAL]:TCP.RUNTASK.TIMER", "[LOCAL]:TCP.SNS.SUBSYS", "[LOCAL]:TCP.SRC.PORTS", 
            "[LOCAL]:TCP.SRC.PORTS.LIST.ITERATIONS", "[LOCAL]:TCP.TIMER", "[LOCAL]:TCQ", 
            "[LOCAL]:TRACE.BUFFER", "[LOCAL]:UPPER.CASE", "[LOCAL]:V2.BUFSIZE",
            "[LOCAL]:XETEX", "[LOCAL]:XETEX.MAX.OFFERS", "[LOCAL]:XETEX.MAXRU", "[LOCAL]:XETEX.NRBTIME", 
            "[LOCAL]:XETEX.OFFERTIME", "[LOCAL]:XETEX.SSNM", "[LOCAL]:XETEX.VER", 
            "[LOCAL]:XETEX.WINDOW", "[END]:[END]");   
    
    /**
     * UNIX ALL parm list uses colon (:) as a delimiter between sectionname and Parms name
     */
    public static final List<String> UNIX_PARMS_ALL = Arrays.asList(
    "ndm.path:path", "ndm.path:snode.work.path",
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
    "copy.parms:ckpt.interval=64M",
    "copy.parms:ulimit=n", 
    "copy.parms:insert.newline=n", 
    "copy.parms:xlate.dir", "copy.parms:xlate.send", 
    "copy.parms:xlate.recv", "copy.parms:continue.on.exception=n",
    "copy.parms:ecz.compression.level=1", "copy.parms:ecz.memory.level=4", 
    "copy.parms:ecz.windowsize=13", "copy.parms:retry.codes", 
    "copy.parms:retry.msgids", "copy.parms:tcp.crc=n",
    "copy.parms:tcp.crc.override=n", "copy.parms:strip.blanks=i",
    "runtask.parms:restart=y",
    "stats:file.size",
    "stats:log.commands=n","stats:log.select=n","stats:snmp.agent.port=1365","stats:snmp.agent.activated=n",
    "stats:syslog.logd=daemon","stats:max.age=8",
    "authentication:server.program=ndmauths","authentication:server.keyfile=key.server",
    "user.exits:stats.exit.program","user.exits:file.open.exit.program","user.exits:security.exit.program",
    "user.exits:security.exit.flag",
    "firewall.parms:tcp.src.ports","firewall.parms:tcp.src.ports.list.iterations=2",
    "firewall.parms:udp.src.ports","firewall.parms:udp.src.ports.list.iterations=2",
    "secure+:certificate.directory", "secure+:s+cmd.enforce.secure.connection=y"
    
    );
    /**
     * WINDOWS ALL parm list uses ':' as a delimiter between section name and Parms name
     */
    public static final List<String> WINDOWS_PARMS_ALL = Arrays.asList(
    "[Miscellaneous Commands]:server.path","[Miscellaneous Commands]:proc.prio.default","[Miscellaneous Commands]:exec.prio.default",
    "[Miscellaneous Commands]:license.management.key","[Miscellaneous Commands]:download.dir",
    "[Miscellaneous Commands]:upload.dir","[Miscellaneous Commands]:program.dir",
    "[Miscellaneous Commands]:restrict.cmd",
    "[Miscellaneous Commands]:security.exit",
    "[Miscellaneous Commands]:notify.level",
    "[Miscellaneous Commands]:file.exit",
    "[Miscellaneous Commands]:event.log",
    "[Miscellaneous Commands]:snmp",
    "[Miscellaneous Commands]:snmp.eventlog",
    "[Miscellaneous Commands]:snmp.dsn","[Miscellaneous Commands]:snmp.trapstat",
    "[Miscellaneous Commands]:certificate.directory","[Miscellaneous Commands]:s+cmd.enforce.secure.connection",
    "[Local Node Characteristics]:max.api.connects","[Local Node Characteristics]:tcp.api.inactivity.timeout",
    "[Local Node Characteristics]:conn.retry.stwait","[Local Node Characteristics]:conn.retry.stattempts",
    "[Local Node Characteristics]:conn.retry.ltwait","[Local Node Characteristics]:conn.retry.ltattempts",
    "[Local Node Characteristics]:contact.name","[Local Node Characteristics]:contact.phone","[Local Node Characteristics]:descrip",
    "[Local Node Characteristics]:name","[Local Node Characteristics]:sess.pnode.max",
    "[Local Node Characteristics]:sess.snode.max","[Local Node Characteristics]:sess.default",
    "[Local Node Characteristics]:netmap.check","[Local Node Characteristics]:node.check","[Local Node Characteristics]:proxy.attempt",
    "[Local Node Characteristics]:protocol","[Local Node Characteristics]:tcp.api.port","[Local Node Characteristics]:tcp.host.port",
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
    "[TCQ Information]:tcq.max.age","[TCQ Information]:tcq.start",
    "[TCQ Information]:process.dir","[TCQ Information]:runtask.restart",
    "[Global Copy Parameters]:ckpt.interval","[Global Copy Parameters]:xlate.dir",
    "[Global Copy Parameters]:xlate.send","[Global Copy Parameters]:xlate.recv",
    "[Global Copy Parameters]:disable.cache","[Global Copy Parameters]:continue.on.exception",
    "[Global Copy Parameters]:ecz.cmprlevel","[Global Copy Parameters]:ecz.windowsize",
    "[Global Copy Parameters]:ecz.memlevel","[Global Copy Parameters]:strip.blanks",
    "[Global Copy Parameters]:record.wrap","[Global Copy Parameters]:retry.msgids",
    "[Global Copy Parameters]:retry.codes",
    "[Statistics Information]:stat.max.age","[Statistics Information]:log.select",
    "[Statistics Information]:stat.sort","[Statistics Information]:log.commands"
  );
    
    /**
     * Flat list in the same header-then-names layout as UNIX_PARMS. Its first header starts with
     * "[M", the same prefix getValidParms uses to mark a node as Windows.
     */
    public static final List<String> WINDOWS_PARMS = Arrays.asList(
    "[Miscellaneous Commands]","server.path","proc.prio.default","exec.prio.default",
    "license.management.key","download.dir",
    "upload.dir","program.dir",
    "restrict.cmd",
    "security.exit",
    "notify.level",
    "file.exit",
    "event.log",
    "snmp",
    "snmp.eventlog",
    "snmp.dsn","snmp.trapstat",
    "certificate.directory","s+cmd.enforce.secure.connection",
    "[Local Node Characteristics]",
    "max.api.connects","tcp.api.inactivity.timeout",
    "conn.retry.stwait","conn.retry.stattempts",
    "conn.retry.ltwait","conn.retry.ltattempts",
    "contact.name","contact.phone",
    "descrip",
    "name","sess.pnode.max",
    "sess.snode.max","sess.default",
    "netmap.check","node.check",
    "proxy.attempt","protocol",
    "tcp.api.port","tcp.host.port",
    "outgoing.address",	
	"tcp.src.ports","tcp.src.ports.list.iterations",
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
    "tcq.max.age","tcq.start",
    "process.dir","runtask.restart",
    "[Global Copy Parameters]","ckpt.interval","xlate.dir",
    "xlate.send","xlate.recv",
    "disable.cache","continue.on.exception",
    "ecz.cmprlevel","ecz.windowsize",
    "ecz.memlevel","strip.blanks",
    "record.wrap","retry.msgids",
    "retry.codes",
    "[Statistics Information]","stat.max.age","log.select",
    "stat.sort","log.commands"
  );
    
    
    /**
     * Copies the current static lists into the instance lists without parsing, so all OS flags
     * stay false. getOSType therefore throws until a parse or an updateParms call sets a flag.
     */
    public Initparms(String id) {
        super(id, 3);
        unix_parms = UNIX_PARMS;
        windows_parms = WINDOWS_PARMS;
        os390_parms = OS390_PARMS;
    }
    
    /**
     * parseCDInit fills the entries and then sets the OS flag.
     */
    public Initparms(CDInit cdInit) {
        this("Initparms");
        parseCDInit(cdInit);
    }
    
    /**
     * The raw text's bytes go to KQVString in the platform default charset. A KQVException is
     * rethrown as an IllegalArgumentException that carries the cause.
     */
    public Initparms(StringBuffer sb) {
        this("Initparms");
        CDInit cdInit = null;
        try {
            cdInit = new CDInit(null, new KQVString((kqvStart + sb.toString() + kqvEnd).getBytes()));
        } catch(KQVException e) {
            throw new IllegalArgumentException(e);
        }
        parseCDInit(cdInit);
    }

    /**
     * The keys "UNIX", "WINDOWS" and "OS390" are matched case-sensitively, and any other value,
     * including null, throws IllegalArgumentException. The returned list has one ParmDescription
     * per entry, in list order.
     */
    public static List<ParmDescription> getAllParmDescriptions(String osType) {
        List<String> values;
        if("UNIX".equals(osType)) {
            values = UNIX_PARMS_ALL;
        }
        else if("WINDOWS".equals(osType)) {
            values = WINDOWS_PARMS_ALL;
        }
        else if("OS390".equals(osType)) {
            values = OS390_PARMS_ALL;
        }
        else {
            throw new IllegalArgumentException("Value specified for osType unsupported: " + osType);
        }
        
        List<ParmDescription> returnData = new ArrayList<ParmDescription>(values.size());
        for(String data: values) {
            ParmDescription pd = new ParmDescription();
            // Limit 2 splits only at the first colon. "copy.parms:ckpt.interval=64M" gives section
            // "copy.parms" and parm name "ckpt.interval=64M", so the default value stays inside
            // the name. "[LOCAL]:[LOCAL]" gives the header as both parts.
            String[] stuff = data.split(":", 2);
            // An entry with no colon becomes a section with an empty parm name, so setParmName
            // never gets null.
            if(stuff.length == 1) stuff = new String[] {stuff[0], ""};
            pd.setSectionName(stuff[0]);
            pd.setParmName(stuff[1]);
            returnData.add(pd);
        }
        return returnData;
    }
    
    /**
     * Entries are added in parse order. The getParms call then sets the OS flag and, for zOS text
     * with parmtab entries, rebuilds the shared static zOS lists as a side effect.
     */
    void parseCDInit(CDInit cdInit) {
        InitparmParser ip = new InitparmParser();
        List<Parameter> l = ip.parseInitparms(cdInit);
        for(Parameter p : l) {
        	this.addParm(p);
        }
        getValidParms(this.getParms());
    }
    
    /**
     * Returns the names of type-2 entries in file order, duplicates included, as read through
     * getParms.
     */
    public List<String> getSections() {
        List<String> sectionsList = new ArrayList<String>();
        for(Parameter p : getParms()) {
            if(p.getType() == 2) {
                sectionsList.add(p.getName());
            }
        }
        return sectionsList;
        
    }
    /**
     * For non-zOS flags the getParms result is returned as is. Otherwise every entry before the
     * first type-2 entry named "[GLOBAL]" is removed, which leaves out the parmtab lines. If no
     * such header exists, every entry is removed and the result is empty.
     */
    public List<Parameter> getAllSectionsParms() {
    	if(!zOS) return this.getParms();
    	List<Parameter> retParms = this.getParms();
    	List<Parameter> l = this.getParms();
    	for(Parameter p : l) {
    		if(p.getType() == 2 && p.getName().equals("[GLOBAL]")) {
    			break;
    		}
    		else {
    			retParms.remove(p);
    		}
    	}
    	return new ArrayList<Parameter>(retParms);
    }
    /**
     * With no type-2 entries, sec.get(-1) throws IndexOutOfBoundsException. Only an exact match on
     * a type-2 entry's name counts, and an unknown section gives an empty list. The result holds
     * the header and the lines up to the next boundary, plus any lines just before the header that
     * follow an earlier UNIX type-1 boundary.
     */
    public List<Parameter> getSection(String section) {
        boolean found = false;
        boolean last = false;
        List<String> sec = getSections();
        // Only when the requested section is not the last one does a UNIX type-1 entry act as a
        // boundary.
        if(sec.get(sec.size()-1).equals(section)) {
            last = true;
        }
        List<Parameter> sectionList = new ArrayList<Parameter>();
        List<Parameter> ourParms = getParms();
        String sectionAdded = "";
        for(Parameter p : ourParms) {
            // The first header seen while no section is open starts the collected list. Any
            // entries that come before it stay at the front of that list.
            if(!found && p.getType() == 2) {
                found = true;
                sectionList.add(p);
                sectionAdded = p.getName();
                continue;
            }
            // UNIX example with sections H1, H2 and H3 and entries H1, a, c(type 1), b, H2, d, H3,
            // looking for H2. At c, H1 does not match, so the list restarts as [c] with found
            // false. b is added, H2 reopens the list, and d is added. H3 then breaks, returning
            // [c, b, H2, d].
            if(!found || (p.getType() != 2 && !(unix && !last && p.getType() == 1))) {
                sectionList.add(p);
                continue;
            }
            // Reaching a boundary while the open section is the requested one ends the scan.
            if(sectionAdded.equals(section)) {
                break;
            }
            // The boundary entry begins the next candidate list. It reopens a section only when it
            // is itself a header.
            found = false;
            sectionList = new ArrayList<Parameter>();
            sectionList.add(p);
            sectionAdded = "";
            if(p.getType() == 2) {
                found = true;
                sectionAdded = p.getName();
            }
            
        }
        // Covers the requested section running to the end of the entries, where no later boundary
        // triggers the break.
        if(found && sectionAdded.equals(section)) {
            return sectionList;
        }
        return new ArrayList<Parameter>();
    }
    
    /**
     * Chooses the list by flag: UNIX, then Windows, otherwise OS390, so this path never throws on
     * unset flags. The name must exactly equal one of the names listed under that section.
     */
    public boolean isValidForSection(Parameter p, String section) {
    	List<String> l = null;
    	if(this.unix) {
    		l = getParmsValid("UNIX", 0);
    	}
    	else if(this.windows) {
    		l = getParmsValid("WINDOWS", 0);
    	}
    	else {
    		//ZOS
    		l = getParmsValid("OS390", 0);	
    	}
    	List<String> vl = getValidSection(l, section);
    	if(vl.contains(p.getName())) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Normalizes the section first: "GLOBAL" becomes "[GLOBAL]", and any name starting "[LOCAL"
     * becomes "[LOCAL]". With OS390_PARMS, "[LOCAL]" returns every name from
     * "CDPLEX.INITPARM.BACKUP" up to the entry before "[END]". A header that is not in the list
     * gives an empty list.
     */
    List<String> getValidSection(List<String> list, String sectionToFind) {
    	List<String> sectionList = new ArrayList<String>();
    	boolean found = false;
    	String section = sectionToFind.trim();
    	if(!section.startsWith("[")) {
    		section = "[" + section + "]";
    	}
    	if(section.startsWith("[LOCAL")) {
    		section = "[LOCAL]";
    	}
    	for(int i = 0; i < list.size(); i++) {
    		String s = list.get(i);
    		if(s.equals(section)) {
    			found = true;
    		}
    		else {
    			// The next bracketed entry ends the section. For the last real section this is a
    			// terminator entry such as "[END]".
    			if(found && s.startsWith("[")) {
    				return sectionList;
    			}
    			if(found) {
    				sectionList.add(s);
    			}
    		}
    	}
    	return sectionList;
    }
    
    /**
     * The returned strings are the same keys getAllParmDescriptions accepts. The RuntimeException
     * is raised when getValidParms has never set a flag.
     */
    public String getOSType() {
        if(this.windows) return "WINDOWS";
        else if(this.unix) return "UNIX";
        else if(this.zOS) return "OS390";
        throw new RuntimeException("Unknown OS Type");
    }
    
    /**
     * Reads super.getParms directly, which skips the static-list rebuild that getParms performs.
     * An empty list is returned unchanged.
     */
    public List<Parameter> getUserParms() {
        List<Parameter> temp = super.getParms();
        if(temp.size() == 0) return temp;
        Parameter pp = temp.get(0);
        boolean zos = false;
        // zOS is detected from the first entry's section name alone, not from the zOS flag.
        if(pp != null && pp.getSectionName() != null && (pp.getSectionName().equals("[PARMTAB GLOBAL]") || pp.getSectionName().equals("[GLOBAL]"))) {
            zos = true;
        }
        if(zos) {
            List<Parameter> list = new ArrayList<Parameter>();
            boolean global = false;
            for(Parameter p: temp) {
                // From the first entry whose section is "[GLOBAL]" onward, every entry is kept.
                // The parmtab entries before it are dropped.
                if(!global && p.getSectionName().equals("[GLOBAL]")) {
                    global = true;
                }
                if(global){
                    list.add(p);
                }
            }
            temp = list;
        }
        return temp;
    }
    
    /**
     * For zOS-style lists this returns a new ArrayList holding every entry, parmtab lines
     * included. Edits to the result therefore reach the stored entries only through setParms, as
     * updateParms does.
     */
    @Override
    public List<Parameter> getParms() {
        List<Parameter> temp = super.getParms();
        if(temp.size() == 0) return temp;
        Parameter pp = temp.get(0);
        boolean zos = false;
        if(pp != null && pp.getSectionName() != null && (pp.getSectionName().equals("[PARMTAB GLOBAL]") || pp.getSectionName().equals("[GLOBAL]"))) {
            zos = true;
        }
        if(zos) {
            List<Parameter> list = new ArrayList<Parameter>();
            List<Parameter> validParms = new ArrayList<Parameter>();
            boolean global = false;
            for(Parameter p: temp) {
                // Entries before the first entry whose section is "[GLOBAL]" are taken as parmtab
                // descriptors that define the valid zOS parameters.
                if(!global && p.getSectionName().equals("[GLOBAL]")) {
                    global = true;
                }
                if(!global) {
                	validParms.add(p);
                }
                list.add(p);
            }
            
            // No parmtab entries before [GLOBAL]: keep the current static lists
            if (validParms.size() == 0)
            	return list;
            // Rebuild the static zOS parm lists and rules from the parmtab entries
            OS390_PARMS = new ArrayList<String>();
            // These are static, so a rebuild triggered by any instance replaces the lists and
            // rules that all instances and getAllParmDescriptions see.
            OS390_PARMS_ALL = new ArrayList<String>();
            OS390_RULES = new Properties();
            for(Parameter x : validParms) {
            	String tt = x.getSectionName();
            	// A null section yields pairs like ":NAME", which getAllParmDescriptions splits
            	// into an empty section name.
            	if (tt == null) tt = "";
            	String nn = x.getName();
            	// "[PARMTAB " is 9 characters long, so "[PARMTAB GLOBAL]" becomes "[GLOBAL]". The
            	// header pair is then "[GLOBAL]:[GLOBAL]", the same shape as the static defaults.
            	if (tt.startsWith("[PARMTAB ")) tt = "[" + tt.substring(9);
            	if (nn.startsWith("[PARMTAB ")) nn = "[" + nn.substring(9);
            	
            	String t = tt+":"+nn;
            	
            	OS390_PARMS_ALL.add(t);
            	String xx = x.getName();
            	if (xx.startsWith("[PARMTAB ")) xx = "[" + xx.substring(9);
            	
            	// Keeping the descriptors' order means headers land as bracketed entries, which
            	// getValidSection uses as section boundaries.
            	OS390_PARMS.add(xx);
            	
            	
            	// get the value of initparm rule -- use \ as delimiter 
            	String text = x.getFullLine();
            	// The regex matches one backslash, and limit 2 keeps any later backslashes inside
            	// the rule text.
            	String[] br = text.split("\\\\", 2);
            	if(br.length > 1) {
            		// Drop the trailing character and turn " into ' to get the list of values that a parm allows.
            		if(br[1].length() > 1) {
            				br[1] = br[1].substring(0,br[1].length()-1);
            				br[1] = br[1].replaceAll("\\\"","'");
            		}
            		// The key is the trimmed raw name, so a header keeps its "[PARMTAB " prefix
            		// here even though the lists store the stripped form.
            		OS390_RULES.put((String)x.getName().trim(), br[1]);
            	}
            	
            }
            // Only this instance's list reference moves to the new list. Other instances keep the
            // list they held until their own getParms rebuilds.
            os390_parms = OS390_PARMS;
            temp = list;
        }
        return temp;
    }
    
    /**
     * Returns nothing and only sets a flag. Blank names are skipped, and the first non-blank name
     * decides: a "#" or ":" prefix means UNIX, a "[M" prefix means Windows, and anything else
     * means zOS. An empty or all-blank list sets no flag.
     */
    public void getValidParms(List<Parameter> lp) {
    	List<String> l = new ArrayList<String>();
    	
    	for(Parameter p : lp) {
    		if(p.getName().trim().equals("")) {
    			continue;
    		}
    		if(p.getName().trim().startsWith("#") || p.getName().trim().startsWith(":")) {
    			this.unix = true;
    		}
    		else {
    			if(p.getName().trim().startsWith("[M")) {
    				this.windows = true;
    			}
    			else {
    				this.zOS = true;
    			}
    		}
    		break;
    	}
    }
    
    
    /**
     * Type-0 entries without a value are left out except on UNIX nodes. Unlike getText, this keeps
     * parmtab lines. An empty list gives "".
     */
    public String buildInitparm(List<Parameter> list) {
        StringBuffer sb = new StringBuffer("");
        for(Parameter p : list) {
            if((p.getType() == 0 && !(p.hasValue()) && !unix)) {
                continue;
            }
            sb.append(p.getFullLine());
            sb.append(CRLF);
        }
        return sb.toString();
    }
    
    public boolean validateValue(Parameter p) {
        return validateValue(p, null);
    }
    
    /**
     * Entries that are not type 0 always pass. The next argument goes straight to the validator,
     * and it is null when the one-argument overload is used.
     */
    public boolean validateValue(Parameter p, String next) {
        if(p.getType() != 0) {
            return true;
        }
        if(ipv == null ) {
            if(zOS) {
                ipv = new InitparmValidatorZOS();
            }
            else {
                if(unix) {
                    ipv = new InitparmValidatorUNIX();
                }
                else {
                    if(windows) {
                        ipv = new InitparmValidatorWIN();
                    }
                    else {
                        throw new RuntimeException("Unknown osType");
                    }
                }
            }
        }
        return ipv.isValueOK(p, next);
    }
    
    /**
     * Only type-2 entries are checked, and the validator is the same shared ipv, created by the
     * same flag rules as in validateValue.
     */
    public boolean validateUNIXNameSuffix(Parameter p) {
        if(p.getType() != 2) {
            return true;
        }
        if(ipv == null ) {
            if(zOS) {
                ipv = new InitparmValidatorZOS();
            }
            else {
                if(unix) {
                    ipv = new InitparmValidatorUNIX();
                }
                else {
                    if(windows) {
                        ipv = new InitparmValidatorWIN();
                    }
                    else {
                        throw new RuntimeException("Unknown osType");
                    }
                }
            }
        }
        return ipv.validateUNIXNameSuffix(p);
    }

    /**
     * Builds the same text as buildInitparm, but the OS is named by a string and lines whose
     * section starts "[PARMTAB" are also dropped. For zOS this yields only the user part.
     */
    public static String getText(String osType, List<Parameter> parms) {
        StringBuffer commandParms = new StringBuffer();
        for(Parameter parm: parms) {
            if((parm.getType() == 0 && !(parm.hasValue()) && !"UNIX".equals(osType)) || (parm.getSectionName() != null && parm.getSectionName().startsWith("[PARMTAB"))) {
                continue;
            }
            commandParms.append(parm.getFullLine());
            commandParms.append(Initparms.CRLF);
        }
        return commandParms.toString();
    }
    
    /**
     * Only "UNIX" changes anything. Entries are edited in place and the same list is returned, and
     * entries that are neither type 0 nor type 2 are left untouched. For [H, a, b, H2, c], H and a
     * end in ":\", b ends in ":", H2 ends in ":\" and c ends in ":".
     */
    public static List<Parameter> fixUpSection(List<Parameter> l, final String osType) {
    	if(osType.equals("UNIX")) {
    		Parameter previous = null;
    		for(Parameter p : l) {
    			if(p.getType() != 0 && p.getType() != 2) {
    				continue;
    			}
    			if(p.getType() == 0) {
    				// An existing prefix that already ends in ":" is kept. Any other prefix is
    				// replaced by " :".
    				if(!p.getNamePrefix().endsWith(":")) {
    					p.setNamePrefix(" :");
    				}
    				p.setValueSuffix(":");
    			}
    			if(p.getType() == 2) {
    				p.setNameSuffix(":");
    			}
    			// mark the previous line as continued when this line is not a new section
    			if(previous != null && p.getType() != 2) {
    				if(previous.getType() == 2) {
    					previous.setNameSuffix(":\\");
    				}
    				else {
    					previous.setValueSuffix(":\\");
    				}
    				previous = p;
    				continue;
    			}
                previous = p;
    		}
    	}
    	return l;
    }
    
	/**
	 * Parameters are applied in the given order. A type-2 parameter throws partway through,
	 * leaving the earlier ones already applied.
	 */
	@Override
	public void updateParms(List<Parameter> newerParms) {
		for (Parameter newerParm : newerParms) {
			List<Parameter> existingParms = getParms(newerParm.getName());
			String sectionName = newerParm.getSectionName();
			if (newerParm.getType() == 2) {
				throw new RuntimeException(
						"Section Parameter is not allowed to be updated ");
			}
			boolean anyMatchFound = false;
			if (existingParms.size() > 0) {
				for (Parameter existingParm : existingParms) {
					// Every existing entry with this name and an equal section name is updated,
					// not only the first.
					if (existingParm.getSectionName().equals(sectionName)) {
						existingParm.update(newerParm);
						anyMatchFound = true;						
					}
				}
			}
			if (anyMatchFound == false) {
				// Get the list of parameters and add new parm to the last
				// section found.
				List currentParms = getParms();
				boolean sectionFound = false;
				int lastParmIndex = -1;
				for (int i = 0; i < currentParms.size(); i++) {
					Parameter tmp = (Parameter) (currentParms.get(i));
					if (tmp.getSectionName() != null
							&& tmp.getSectionName().equals(sectionName)) {
						sectionFound = true;
						// The loop keeps running, so the index ends at the section's last entry.
						// Entries at 4, 5 and 6 mean the new parameter goes in at 7.
						lastParmIndex = i; // Need update of the last parameter
											// in the section
					}
				}
				if (sectionFound) {
					currentParms.add(lastParmIndex + 1, newerParm);
				} else {
					// An unknown section is appended as a new type-2 header, whose name is the
					// section name and whose value is "", followed by the parameter.
					Parameter sectionParm = new Parameter(sectionName, "");
					sectionParm.setType(2);
					sectionParm.setSectionName(sectionName);
					currentParms.add(sectionParm);
					currentParms.add(newerParm);
				}
				// The flags are refreshed before getOSType, which throws when none is set.
				// fixUpSection then adds UNIX continuation markers, and setParms stores the edited
				// list, which for zOS is a fresh copy from getParms.
				getValidParms(getParms()); // refresh the OS type flags
				List newList = fixUpSection(currentParms, getOSType());
				setParms(newList);
			}
		}
	}
    
}
