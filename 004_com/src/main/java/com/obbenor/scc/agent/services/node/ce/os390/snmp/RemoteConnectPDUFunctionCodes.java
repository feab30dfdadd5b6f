/*
 * Maps remote-connect function codes, given as one-character strings, to mnemonic names through
 * one shared instance whose table is filled in the constructor. It holds the same pairs as the
 * remote-connect table of CE_OS390_FunctionCodeLUT but keys on String instead of Character.
 */
package com.obbenor.scc.agent.services.node.ce.os390.snmp;

import java.util.HashMap;
import java.util.Map;

public class RemoteConnectPDUFunctionCodes {

    static String funcCondeMap[][] = new String[][] { { "1", "ADD" }, { "2", "NOADD" }, { "3", "REQ" },
            { "4", "DIR" }, { "5", "DEL" }, { "8", "SGON" }, { "A", "OADD" }, { "C", "CONN" }, { "D", "DISC" },
            { "E", "OEXT" }, { "F", "OERA" }, { "G", "OSTF" }, { "H", "ODEL" }, { "I", "MQCON" }, { "J", "MQDSC" },
            { "K", "MQGET" }, { "L", "MQPUT" }, { "M", "MQOPN" }, { "N", "MQCLS" } };

    /**
     * funcCondeMap is declared above this field, so the array is already filled when the
     * constructor copies it.
     */
    private static RemoteConnectPDUFunctionCodes singleton = new RemoteConnectPDUFunctionCodes();

    private Map codeLookupTable;

    private RemoteConnectPDUFunctionCodes() {
        codeLookupTable = new HashMap();
        for (int idx = 0; idx < funcCondeMap.length; idx++) {
            codeLookupTable.put(funcCondeMap[idx][0], funcCondeMap[idx][1]);
        }
    }

    /**
     * Matching is exact and case-sensitive: "c", an empty string or a multi-character string
     * returns null.
     */
    public String lookupName(String code) {
        return (String) codeLookupTable.get(code);
    }

    public static RemoteConnectPDUFunctionCodes getSingleton() {
        return singleton;
    }
}
