/*
 * Maps single-character OS/390 function codes to short mnemonic names using two tables, one for
 * remote-connect codes and one for auto-connect codes. One instance is built when the class loads.
 * The static block fills both maps from the inline arrays, and callers reach the instance through
 * getSingleton. Auto-connect lookups fall back to the remote-connect table, so a code such as 'A'
 * that appears only there still resolves, to OADD.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduRecords;

import java.util.HashMap;
import java.util.Map;

public class CE_OS390_FunctionCodeLUT {

    private static CE_OS390_FunctionCodeLUT singleton = new CE_OS390_FunctionCodeLUT();

    Map rcFcLUT;

    Map acFcLUT;

    Object rcInitData[][] = new Object[][] { { new Character('1'), "ADD" }, { new Character('2'), "NOADD" },
            { new Character('3'), "REQ" }, { new Character('4'), "DIR" }, { new Character('5'), "DEL" },
            { new Character('8'), "SGON" }, { new Character('A'), "OADD" }, { new Character('C'), "CONN" },
            { new Character('D'), "DISC" }, { new Character('E'), "OEXT" }, { new Character('F'), "OERA" },
            { new Character('G'), "OSTF" }, { new Character('H'), "ODEL" }, { new Character('I'), "MQCON" },
            { new Character('J'), "MQDSC" }, { new Character('K'), "MQGET" }, { new Character('L'), "MQPUT" },
            { new Character('M'), "MQOPN" }, { new Character('N'), "MQCLS" } };

    Object acInitData[][] = new Object[][] { { new Character('1'), "RECV" }, { new Character('3'), "SEND" },
            { new Character('8'), "SGON" }, { new Character('C'), "CONN" }, { new Character('U'), "ULOG" },
            { new Character('D'), "DISC" }, { new Character('E'), "SESSEN" }, { new Character('S'), "SESSST" } };

    static {
        // Static initializers run in textual order, so this block runs after the singleton field
        // above is assigned. Moving the block above that field would call init on null.
        singleton.init();
    }

    private CE_OS390_FunctionCodeLUT() {
        rcFcLUT = new HashMap();
        acFcLUT = new HashMap();
    }

    private void init() {
        for (int idx = 0; idx < rcInitData.length; idx++) {
            rcFcLUT.put(rcInitData[idx][0], rcInitData[idx][1]);
        }

        for (int idx = 0; idx < acInitData.length; idx++) {
            acFcLUT.put(acInitData[idx][0], acInitData[idx][1]);
        }
    }

    public static CE_OS390_FunctionCodeLUT getSingleton() {
        return singleton;
    }

    /**
     * Returns null for a code missing from the remote-connect table. Any Character with the same
     * char value finds the entry, because the map keys are compared with equals.
     */
    public String lookupRemoteConnectFC(Character code) {
        return (String) rcFcLUT.get(code);
    }

    /**
     * The auto-connect table is checked first, so a code present in both wins there: '1' yields
     * RECV, not the remote-connect ADD. A code in neither table returns null.
     */
    public String lookupAutoConnectFC(Character code) {
        String result = (String) acFcLUT.get(code);
        if (result == null) {
            result = (String) rcFcLUT.get(code);
        }

        return result;
    }
}
