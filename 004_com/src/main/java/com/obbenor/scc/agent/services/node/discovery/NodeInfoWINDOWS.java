/*
 * Finds a Windows node's dtfAddress and dtfPort in two passes over command results, and builds the
 * statistics select command for a time window. getDtfAddressAndPort clears both fields, then runs
 * getFromInitParms, which looks for a tcp.host.port= entry in the "select initparms" output. It
 * then runs getFromNetmap, which searches the netmap path listing for an APPC path only when the
 * first pass left the address null or empty. Each pass drains its Results, and any exception from
 * either is rethrown as DiscoveryServiceException.
 */
package com.obbenor.scc.agent.services.node.discovery;

import com.obbenor.cd.sdk.CDInit;
import com.obbenor.cd.sdk.CDPath;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.cd.JaiResults;
import com.obbenor.scc.agent.services.node.cd.NodeConnection;
import com.obbenor.scc.agent.services.node.cd.Results;
import com.obbenor.scc.common.DiscoveryServiceException;

import java.util.Date;

/**
 * Determine DTF address and port for a Windows node.
 */
public class NodeInfoWINDOWS extends NodeInfo
{
    /**
     * Marker searched for inside each init parameter string; the value begins at the first
     * character after it.
     */
    static final private String TCP_HOST_PORT = "tcp.host.port=";

    @Override
    public String getStatCommand(Date startTime, Date stopTime)
    {
        // Each date is formatted with the inherited sdf formatter, giving "select statistics
        // recids=(PSTR) startt=(<start>) stopt=(<stop>) " with a trailing space.
        return (new StringBuilder())
            .append("select statistics recids=(PSTR)")
            .append(" startt=(").append(sdf.format(startTime)).append(") ")
            .append("stopt=(").append(sdf.format(stopTime)).append(") ")
            .toString();
    }

    @Override
    public void getDtfAddressAndPort(NodeConnection nc, Logger logger)
        throws DiscoveryServiceException
    {
        // Cleared first so that values from an earlier call cannot survive a call that finds
        // nothing.
        dtfAddress = null;
        dtfPort = null;
        try
        {
            // first check the jai startup parameters
            getFromInitParms(nc);
            // now get missing stuff from netmap
            boolean alreadyHaveDtf = true;
            // An empty address counts as missing, so the netmap pass still searches for one.
            if((dtfAddress==null)||(dtfAddress.length()==0))
                alreadyHaveDtf = false;
            getFromNetmap(nc,alreadyHaveDtf);
        }
        catch(Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
        logger.debug("NodeInfoWINDOWS.getDtfAddressAndPort() returning dtfAddress: "+dtfAddress+", dtfPort: "+dtfPort);
    }

    private void getFromInitParms(NodeConnection nc)
    throws Exception
    {
        // first check the jai startup parameters for "tcp.host.port="
        logger.debug("NodeInfoWINDOWS.getFromInitParms initiating 'select initparms' command to node");
        Results results = new JaiResults(nc,"select initparms");
        CDInit o;
        // Stops reading at the first entry that sets an address; getFromInitParms drains whatever
        // is left.
        while(dtfAddress==null && results.hasNext())
        {
            o = (CDInit) results.next();
            String s = o.getInitparmData();
            logger.debug("NodeInfoWINDOWS.getFromInitParms got CDInit: "+o+", InitparmData: "+s);
            if(s!=null)
            {
                int index = s.indexOf(TCP_HOST_PORT);
                if(index >= 0)
                {
                    index += TCP_HOST_PORT.length();
                    // collect parm. Value.
                    StringBuffer sb = new StringBuffer();
                    char ch;
                    while(index < s.length())
                    {
                        ch = s.charAt(index++);
                        if(Character.isWhitespace(ch))
                            break;
                        sb.append(ch);
                    }
                    if(sb.length() > 0)
                    {
                        s = sb.toString();
                        String[] values = s.split(";");
                        dtfAddress = values[0].trim();
                        if(values.length>1)
                            dtfPort = values[1].trim();
                        // A value such as ";1364" leaves the address empty, so the node's host
                        // name stands in for it while the port is kept.
                        if(dtfAddress.length()==0)
                            dtfAddress = nc.getNodeAttributes().getHostName();
                    }
                }
            }
        }
        results.drain();
    }

    private void getFromNetmap(NodeConnection nc, boolean alreadyHaveDtf)
    throws Exception
    {
        // next check the netmap APPC path
        logger.debug("NodeInfoWINDOWS.getFromNetmap initiating 'select netmap type=path name=*all detail=yes' command to node");
        Results results = new JaiResults(nc,"select netmap type=path name=*all detail=yes");
        // The netmap command is issued even when this search is skipped; resetting an empty
        // address to null lets the loop condition run. A matching APPC path replaces any port
        // found in the init parameters.
        if(!alreadyHaveDtf) {
            dtfAddress = null;
            CDPath p;
            Object o;
            while(dtfAddress==null && results.hasNext())
            {
                o = results.next();
                if(o instanceof CDPath)
                {
                    p = (CDPath) o;
                    logger.debug("NodeInfoWINDOWS.getFromNetmap got CDPath: "+p.kqv.toString());
                    if (p.getType().equals("APPC"))
                    {
                        dtfAddress = trim(p.getLocalSNANetwork());
                        dtfPort = trim(p.kqv.stringFromKey("LUNM"));
                    }
                }
            }
        }
        // Reads every entry the search loop left unread, which is all of them when the search was
        // skipped, before draining.
        while(results.hasNext())
            results.next();
        results.drain();
    }

}
