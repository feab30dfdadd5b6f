/*
 * Maps a numeric object type to the job manager that handles it. The constructor builds one
 * manager of each kind around the given NodeConfigService and stores them in static fields. Every
 * factory instance therefore hands out the managers from the most recent construction.
 * getManagerInstance picks one with a switch on codes 0 to 11 and raises a ConfigServiceException
 * for any other code.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.scc.common.ConfigServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

public class JobMgrFactory {

    /**
     * These fields are static, so all factory instances share them, and each construction replaces
     * them.
     */
    private static JobMgr netmapNodeJobManager;
    private static JobMgr netmapModeJobManager;
    private static JobMgr netmapCommpathJobManager;
    private static JobMgr initparmsJobManager;
    private static JobMgr userAuthJobManager;
    private static JobMgr userProxyJobManager;
    private static JobMgr translateTableJobManager;
    private static JobMgr securePlusCipherJobManager;
    private static JobMgr securePlusKeyCertJobManager;
    private static JobMgr securePlusNodeJobManager;
    private static JobMgr securePlusTrustedCertJobManager;
    private static JobMgr securePlusParmFileManager;

    public JobMgrFactory(
            NodeConfigService nodeConfigService) {

        netmapNodeJobManager = new NetmapNodeJobMgr(nodeConfigService);
        netmapModeJobManager = new NetmapModeJobMgr(nodeConfigService);
        netmapCommpathJobManager = new NetmapCommpathJobMgr(nodeConfigService);
        initparmsJobManager = new InitparmsJobMgr(nodeConfigService);
        userAuthJobManager = new UserAuthJobMgr(nodeConfigService);
        userProxyJobManager = new UserProxyJobMgr(nodeConfigService);
        translateTableJobManager = new TranslateTableJobMgr(nodeConfigService);
        securePlusCipherJobManager = new SecurePlusCipherJobMgr(nodeConfigService);
        securePlusKeyCertJobManager = new SecurePlusKeyCertJobMgr(nodeConfigService);
        securePlusNodeJobManager = new SecurePlusNodeJobMgr(nodeConfigService);
        securePlusTrustedCertJobManager = new SecurePlusTrustedCertJobMgr(nodeConfigService);
        securePlusParmFileManager = new SecurePlusParmFileJobMgr(nodeConfigService);

    }

    /**
     * The codes don't follow the field order from 7 on: 7 is key cert, 8 trusted cert, 9 cipher,
     * 10 node and 11 parm file. The code is also passed to NodeConfigUtils.getObjectType to name
     * it in either error message.
     */
    public JobMgr getManagerInstance(
            int objectType)
            throws ConfigServiceException {

        JobMgr mgr = null;

        switch (objectType) {

            case 0:

                mgr = netmapNodeJobManager;

                break;

            case 1:

                mgr = netmapModeJobManager;

                break;

            case 2:

                mgr = netmapCommpathJobManager;

                break;

            case 3:

                mgr = initparmsJobManager;

                break;

            case 4:

                mgr = userAuthJobManager;

                break;

            case 5:

                mgr = userProxyJobManager;

                break;

            case 6:

                mgr = translateTableJobManager;

                break;

            case 7:

                mgr = securePlusKeyCertJobManager;

                break;

            case 8:

                mgr = securePlusTrustedCertJobManager;

                break;

            case 9:

                mgr = securePlusCipherJobManager;

                break;

            case 10:

                mgr = securePlusNodeJobManager;

                break;

            case 11:

                mgr = securePlusParmFileManager;

                break;

            default:

                // A code outside 0 to 11, such as -1 or 12, fails here with CCFG005E before any
                // field is read.
                throw new ConfigServiceException(new EngineMessage("CCFG005E", NodeConfigUtils.getObjectType(objectType)));

        }

        // A code that is in range but whose manager field is still null is reported separately
        // with CCFG014E.
        if (mgr == null) {

            throw new ConfigServiceException(new EngineMessage("CCFG014E", NodeConfigUtils.getObjectType(objectType)));

        }

        return mgr;
    }

}
