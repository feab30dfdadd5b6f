/*
 * Finds the address and port a node listens on by parsing the rnode.listen blocks in its
 * initialization parameters, and builds its statistics command. getDtfAddressAndPort asks
 * getRnodeListenRecords for the blocks; that method runs select initparms and hands the first
 * record's text to extractRnodeListenRecords. It keeps the first TCP block, else the first block
 * of any transport, then runs a netmap select whose records are read and discarded. Failures are
 * wrapped in DiscoveryServiceException. main feeds a sample parameter text straight to the parser
 * and prints each record.
 */
package com.obbenor.scc.agent.services.node.discovery;

import com.obbenor.cd.sdk.CDInit;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.cd.JaiResults;
import com.obbenor.scc.agent.services.node.cd.NodeConnection;
import com.obbenor.scc.agent.services.node.cd.Results;
import com.obbenor.scc.common.DiscoveryServiceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NodeInfoUNIX extends NodeInfo{

    private static final String RNODE_LISTEN = "rnode.listen";
    /**
     * COMM_INFO and COMM_TRANSPORT include the '=', so adding their length lands on the first
     * character of the value.
     */
    private static final String COMM_INFO = "comm.info=";
    private static final String COMM_TRANSPORT = "comm.transport=";
    
    /**
     * Compared, ignoring case, with the parsed comm.transport value.
     */
    private static final String TCP = "tcp";
    
    @Override
    public String getStatCommand(Date startTime, Date stopTime) {
        // Produces, for example, "select statistics recids=(PSTR) startt=(A) stopt=(B) ", with
        // both dates formatted by the inherited sdf.
        return new StringBuilder()
        				.append("select statistics recids=(PSTR) ")
        				.append("startt=(").append(sdf.format(startTime)).append(") ")
        				.append("stopt=(").append(sdf.format(stopTime)).append(") ")
        				.toString( );
    }

    @Override
    public void getDtfAddressAndPort(NodeConnection nc, Logger logger) throws DiscoveryServiceException {
        logger.debug("NodeInfoUNIX.getDtfAddressAndPort() invoked...");
        dtfAddress = null;
        dtfPort = null;
        try {
            RnodeListenRecord[] recs = getRnodeListenRecords(nc);
            logger.debug("NodeInfoUNIX.getDtfAddressAndPort() RnodeListRecords: " + Arrays.toString(recs));
            // The first record marked TCP wins, even if its address is empty; in that case the
            // check below replaces both values with those of the first record.
            for (int i=0; i<recs.length; i++) {
                RnodeListenRecord rec = recs[i];
                logger.debug("NodeInfoUNIX.getDtfAddressAndPort() processing RnodeListenRecord: " + rec);
                if (rec.isTransportTcp()) {
                    dtfAddress = rec.getDtfAddr();
                    dtfPort = rec.getDtfPort();
                    break;
                }
            }
            // Fallback: with no TCP record, or one without an address, the first record is used
            // whatever its transport, and its port replaces any found. With no records, both
            // values stay null.
            if (dtfAddress == null || dtfAddress.length() == 0) {
                if (recs.length > 0) {
                    RnodeListenRecord rec = recs[0];
                    dtfAddress = rec.getDtfAddr();
                    dtfPort = rec.getDtfPort();
                }
            }
            // Its query results are read and discarded, and it does not touch dtfAddress or
            // dtfPort. The node name in the command is the fixed text xyz.
            getFromNetmap(nc, logger);
        } catch (Exception ex){
            throw new DiscoveryServiceException(ex);
        }
        logger.debug("NodeInfoUNIX.getDtfAddressAndPort() returning dtfAddress: " + dtfAddress + ", dtfPort: " + dtfPort);
    }
    
    private void getFromNetmap(NodeConnection nc, Logger logger) throws Exception {
        logger.debug("NodeInfoUNIX.getFromNetmap initiating 'select netmap type=node name=xyz detail=yes' command to node");
        Results results = new JaiResults(nc, "select netmap type=node name=xyz detail=yes");
        while (results.hasNext()) {
            results.next();
        }
        results.drain();
    }

    private RnodeListenRecord[] getRnodeListenRecords(NodeConnection nc) throws Exception {
        List<RnodeListenRecord> rnodeListenRecords = new ArrayList<RnodeListenRecord>();
        Results results = new JaiResults(nc, "select initparms");
        // Only the first initparms record is parsed, so all rnode.listen blocks are expected in
        // that one text. An empty result gives an empty array.
        if (results.hasNext()) {
            CDInit o = (CDInit) results.next();
            String s = o.getInitparmData();
            extractRnodeListenRecords(rnodeListenRecords, s);
        }
        results.drain();
        return rnodeListenRecords.toArray(new RnodeListenRecord[0]);
    }

    /**
     * @param rnodeListenRecords - a list to receive each RnodeListenRecord that's created
     * @param initParmData - data obtained with a "CDInit o = (CDInit) results.next();" then a "String s = o.getInitparmData();" 
     */
    private void extractRnodeListenRecords(List<RnodeListenRecord> rnodeListenRecords, String initParmData) {
        if (initParmData != null) {
            // Loops while rnode.listen still occurs in the remaining text; each pass adds one
            // record and then cuts the text past what it read. Values come from the next
            // comm.info= and comm.transport= anywhere after the cut, not only from within the
            // current block.
            while (initParmData.indexOf(RNODE_LISTEN) >= 0) {
                RnodeListenRecord rec = new RnodeListenRecord();
                
                int infoIndex = initParmData.indexOf(COMM_INFO);
                if (infoIndex >= 0) {
                    StringBuffer info = new StringBuffer();
                    infoIndex += COMM_INFO.length();
                    char ch = ' ';
                    // The address ends at whitespace, a comma, a semicolon or a backslash, but not
                    // at a colon, so IPv6 addresses stay whole. The loop also stops at the end of
                    // the text, and infoIndex ends just past the stop character.
                    do {
                        ch = initParmData.charAt(infoIndex++);
                        if (Character.isWhitespace(ch) || ch ==',' || ch ==';' || ch =='\\') {
                            break;
                        } else {
                            info.append(ch);
                        }
                    } while (infoIndex < initParmData.length());
                    if (info.charAt(info.length()-1) == ':') {
                        info.setLength(info.length()-1);
                    }
                    rec.setDtfAddr(info.toString().trim());
                    
                    if (ch == ';') {
                        info = new StringBuffer();
                        do {
                            ch = initParmData.charAt(infoIndex++);
                            if (Character.isWhitespace(ch) || ch ==',' || ch ==';' || ch =='\\' || ch ==':') {
                                break;
                            } else {
                                info.append(ch);
                            }
                        } while (infoIndex < initParmData.length());
                        rec.setDtfPort(info.toString().trim());
                    }
                }
                
                int transportIndex = initParmData.indexOf(COMM_TRANSPORT);
                if (transportIndex >= 0) {
                    StringBuffer transport = new StringBuffer();
                    transportIndex += COMM_TRANSPORT.length();
                    // Reads up to the next colon, so " :comm.transport=tcp:" gives tcp. The match
                    // ignores case, so TCP also counts, while udt33 does not.
                    while (initParmData.charAt(transportIndex)!=':') {
                        transport.append(initParmData.charAt(transportIndex++));
                    }
                    rec.setTransportTcp(transport.toString().equalsIgnoreCase(TCP));
                }
                rnodeListenRecords.add(rec);
                
                // The text is cut one character past the later of the two end positions, so the
                // next pass finds the following block's fields; transportIndex here sits on the
                // colon that closed the transport. With neither key present, the text is cut just
                // past the rnode.listen name so the loop still advances.
                if (infoIndex < 0 && transportIndex < 0) {
                    initParmData = initParmData.substring(initParmData.indexOf(RNODE_LISTEN) + RNODE_LISTEN.length());
                } else if (infoIndex > transportIndex) {
                    initParmData = initParmData.substring(infoIndex+1);
                } else {
                    initParmData = initParmData.substring(transportIndex+1);
                }
            }
        }
    }
    
    
    public static void main(String[] args) {
        System.out.println("Howdy folks");
        String newLine = System.getProperty("line.separator");
        String initParms = "# Miscellaneous Parameters" + newLine
                            + "ndm.path:\\" + newLine
                            + " :path=/data/user1/cdu4000sp:" + newLine
                            + "ndm.node:\\" + newLine
                            + " :name=node01:" + newLine
                            + "ndm.pam:\\" + newLine
                            + " :service=:" + newLine
                            + "" + newLine
                            + "proc.prio:\\" + newLine
                            + " :default=10:" + newLine
                            + "asset.protection:\\" + newLine
                            + " :keyfile=/data/user1/cdu4000sp/ndm/cfg/node01/license.key:" + newLine
                            + "# TCQ information" + newLine
                            + "tcq:\\" + newLine
                            + " :max.age=8:" + newLine
                            + "# Global copy parameters." + newLine
                            + "copy.parms:\\" + newLine
                            + " :ckpt.interval=1M:\\" + newLine
                            + " :ulimit=N:\\" + newLine
                            + " :xlate.dir=/data/user1/cdu4000sp/ndm/xlate:\\" + newLine
                            + " :xlate.send=def_send.xlt:\\" + newLine
                            + " :xlate.recv=def_recv.xlt:\\" + newLine
                            + " :continue.on.exception=y:" + newLine
                            + "# Global runtask parameters." + newLine
                            + "runtask.parms:\\" + newLine
                            + " :restart=y:" + newLine
                            + "# Stat file info." + newLine
                            + "stats:\\" + newLine
                            + " :file.size=1048576:\\" + newLine
                            + " :max.age=8:\\" + newLine
                            + " :log.commands=n:\\" + newLine
                            + " :log.select=n:\\" + newLine
                            + " :snmp.agent.port=1365:\\" + newLine
                            + " :snmp.agent.activated=n:\\" + newLine
                            + " :syslog.logd=daemon:" + newLine
                            + "# Authenticator" + newLine
                            + "authentication:\\" + newLine
                            + " :server.program=/data/user1/cdu4000sp/ndm/bin/ndmauths:\\" + newLine
                            + " :server.keyfile=/data/user1/cdu4000sp/ndm/security/keys.server:" + newLine
                            + "# user exit information" + newLine
                            + "user.exits:\\" + newLine
                            + " :security.exit.program=:\\" + newLine
                            + " :file.open.exit.program=:\\" + newLine
                            + " :stats.exit.program=:" + newLine
                            + "# Remote CDU nodes" + newLine
                            + "rnode.listen:\\" + newLine
                            + " :recid=node01:\\" + newLine
                            + " :comm.info=fd00::202a:211:85ff:febc:9afb;19502:\\" + newLine
                            + " :comm.transport=tcp:" + newLine
                            + "rnode.listen:\\" + newLine
                            + " :recid=node01:\\" + newLine
                            + " :comm.info=0.0.0.0;19502,fd00::202a:211:85ff:febc:9afb;19502:\\" + newLine
                            + " :comm.transport=tcp:" + newLine
                            + "rnode.listen:\\" + newLine
                            + " :recid=node01:\\" + newLine
                            + " :comm.info=0.0.0.0;19504:\\" + newLine
                            + " :comm.transport=udt33:" + newLine
                            + "rnode.listen:\\" + newLine
                            + " :recid=node01:\\" + newLine
                            + " :comm.info=203.0.113.4:\\" + newLine
                            + " :comm.transport=udt33:" + newLine
                            + "rnode.listen:\\" + newLine
                            + " :recid=node01:\\" + newLine
                            + " :comm.info=fd00::202a:211:85ff:febc:9afb:\\" + newLine
                            + " :comm.transport=udt33:" + newLine
                            + "secure+:\\" + newLine
                            + " :s+cmd.enforce.secure.connection=n:" + newLine;
        List<RnodeListenRecord> rnodeListenRecords = new ArrayList<RnodeListenRecord>();

        try {
            // getInstance("UNIX") from the base class has to return a NodeInfoUNIX for the cast to
            // succeed; a DiscoveryServiceException it throws is printed.
            NodeInfo ni = getInstance("UNIX");
            NodeInfoUNIX niu = (NodeInfoUNIX) ni;
            niu.extractRnodeListenRecords(rnodeListenRecords, initParms);
            for (RnodeListenRecord rlr : rnodeListenRecords) {
                System.out.println(rlr);
            }
        } catch (DiscoveryServiceException e) {
            e.printStackTrace();
        }
    }


}
