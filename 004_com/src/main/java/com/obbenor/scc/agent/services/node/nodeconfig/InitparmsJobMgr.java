/*
 * Provides the initparms job manager: a fixed command string and message ID for each configuration
 * operation, plus two hooks that reshape data. getCDObject turns the mediator's elements into one
 * object; on OS390 it merges every element's initparm text into a single quoted SIPR record.
 * getCommandParms builds a data= argument only for the update command, using getUpdateCommand's
 * first entry to recognise it. Requests for the create or delete command throw a RuntimeException.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.CDInit;
import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.Node;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Initparms;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.ArrayList;
import java.util.List;

public class InitparmsJobMgr extends JobMgr {

    public InitparmsJobMgr(
            NodeConfigService nodeConfigService) {

        super(nodeConfigService);

    }

    @Override
    protected List<String> getCreateCommand(
            String osType,
            int version) {

        // Initparms can't be created through this manager, so asking for the create command throws
        // instead of returning a list.
        throw new RuntimeException("Unable to create Initparms");
    }

    @Override
    protected List<String> getDeleteCommand(
            String osType,
            int version) {

        // Deletion is refused the same way as creation.
        throw new RuntimeException("Unable to delete Initparms");
    }

    @Override
    protected List<String> getSynchCommand(
            String osType,
            int version) {

        List<String> commands = new ArrayList<String>(1);

        // This is a single select command; unlike the netmap managers, no getCommand override adds
        // name or detail parameters.
        commands.add("select initparms update_intent=true");

        return commands;
    }

    @Override
    protected List<String> getUpdateCommand(
            String osType,
            int version) {

        List<String> commands = new ArrayList<String>(1);

        commands.add("change initparms");

        return commands;
    }

    @Override
    protected String getCreateBeginningMsgID() {

        return "CCFG024I";
    }

    @Override
    protected String getCreateFailedMsgID() {

        return "CCFG114E";
    }

    @Override
    protected String getCreateSuccessfulMsgID() {

        return "CCFG074I";
    }

    @Override
    protected String getDeleteBeginningMsgID() {

        return "CCFG034I";
    }

    @Override
    protected String getDeleteFailedMsgID() {

        return "CCFG124E";
    }

    @Override
    protected String getDeleteSuccessfulMsgID() {

        return "CCFG084I";
    }

    @Override
    protected String getSynchBeginningMsgID() {

        return "CCFG044I";
    }

    @Override
    protected String getSynchFailedMsgID() {

        return "CCFG134E";
    }

    @Override
    protected String getSynchSuccessfulMsgID() {

        return "CCFG094I";
    }

    @Override
    protected String getUpdateBeginningMsgID() {

        return "CCFG054I";
    }

    @Override
    protected String getUpdateFailedMsgID() {

        return "CCFG144E";
    }

    @Override
    protected String getUpdateSuccessfulMsgID() {

        return "CCFG104I";
    }

    @Override
    protected String getNewVersionCreatedMsgID() {

        return "CCFG194I";
    }

    @Override
    protected Object getCDObject(
            String osType,
            MediatorEnum me)
            throws Exception {

        // The first element is taken before the OS check. Other platforms get that element back
        // unchanged, and any further elements stay in the mediator.
        Object cdObject = me.getNextElement();

        if ("OS390".equals(osType)) {

            StringBuffer sb = new StringBuffer("");

            String parmdata = ((CDInit) cdObject).getInitparmData();

            sb.append(parmdata);

            // Each chunk is made to end in CRLF so the text of consecutive elements doesn't run
            // together on one line.
            if (!parmdata.endsWith("\r\n")) {

                sb.append("\r\n");

            }

            // The rest of the mediator's elements are drained here, so the merged record covers
            // them all.
            while (me.hasMoreElements()) {

                cdObject = me.getNextElement();

                parmdata = ((CDInit) cdObject).getInitparmData();

                sb.append(parmdata);

                if (!parmdata.endsWith("\r\n")) {

                    sb.append("\r\n");

                }

            }

            String kqvStart = "BEGN=SIPR|DATA=";
            String kqvEnd = "|END =SIPR|";

            parmdata = sb.toString();

            // Worked example: chunks A and B\r\n give A\r\nB\r\n. With the opening quote and the
            // closing quote added, it becomes "A\r\nB\r\n", and the record reads
            // BEGN=SIPR|DATA="A\r\nB\r\n"|END =SIPR|.
            if (!parmdata.startsWith("\"")) {

                parmdata = "\"" + parmdata;

            }

            if (!parmdata.endsWith("\r\n\"")) {

                parmdata = parmdata + "\"";

            }

            KQVString kqvs = new KQVString((kqvStart + parmdata + kqvEnd).getBytes());

            // The rebuilt CDInit is given null as its first argument, whereas getCommandParms
            // passes the node's connection info.
            cdObject = new CDInit(null, kqvs);

        }

        return cdObject;
    }

    @Override
    protected String getCommandParms(
            Node node,
            String osType,
            int release,
            String command,
            ConfigObject configObject,
            int configOperation) {

        StringBuilder commandParms = new StringBuilder(" ");

        // Parameters are added only when the command equals getUpdateCommand's first entry,
        // "change initparms". A synch command or a null config object yields a lone space.
        if ((configObject != null) && (command.equals(getUpdateCommand(osType, release).get(0)))) {

            List<Parameter> parms = configObject.getParms();

            if (parms != null) {

                commandParms.append("data=\"");

                CDInit cdinit;

                try {

                    String kqvStart = "BEGN=SIPR|DATA=";
                    String kqvEnd = "|END =SIPR|";

                    // An empty SIPR record paired with the node's connection info gives a CDInit
                    // whose only use is converting the parameter text that Initparms.getText
                    // renders for this OS type.
                    cdinit = new CDInit(node.getConnectionInfo(), new KQVString(kqvStart + kqvEnd));

                } catch (KQVException e) {

                    // A KQVException from building that record is rethrown unchecked, so this
                    // method declares no checked exception.
                    throw new RuntimeException(e);

                }

                commandParms.append(cdinit.getObfuscatedData(Initparms.getText(osType, parms)));

                commandParms.append("\"");

                // If the converted text is empty, the result would be data="" with its leading
                // space. It is reset to a lone space so that no empty data argument is returned.
                if (commandParms.toString().equals(" data=\"\"")) {

                    commandParms = new StringBuilder(" ");

                }

            }

        }

        return commandParms.toString();
    }

}
