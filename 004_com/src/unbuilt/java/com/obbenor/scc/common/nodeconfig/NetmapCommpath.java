/*
 * Builds a communication path entry for a network map from a CDPath, storing its settings as named
 * parms in the parent ConfigObject, and exposes the allowed adapter number and protocol values
 * plus the parm names used on Windows.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.CDPath;

import java.util.Arrays;
import java.util.List;

public class NetmapCommpath extends ConfigObject {
    
    /**
     * Default remote address.
     */
    public static final String DEFAULT_REMOTE_ADDRESS = "000000000000";

	private static final String ADAPTER_NUMBER_PRIMARY = "Primary";
	private static final String ADAPTER_NUMBER_ALTERNATE = "Alternate";
	
	public static final int ADAPTER_NUMBER_LENGTH = 12;
    public static final int MAX_NAME = 49;
    public static final int MAX_LOCAL_SNA_NETWORK = 8;
    public static final int MAX_LU_NAME = 8;

    public static final String PROTOCOL_TCPIP = "TCP/IP";
    public static final String PROTOCOL_APPC = "APPC";
    public static final String PROTOCOL_UDT33 = "UDT33";
    
    public static final List<String> WINDOWS_PARMS = Arrays.asList(new String[] {
        "detail",
        "name",
        "adapter_number",
        "lu_name",
        "protocol",
        "remote_address",
        "mode",
        "local_sna_network"
    });
    
    public static final List<String> ADAPTER_NUMBER_VALUES = Arrays.asList(new String[] {
        ADAPTER_NUMBER_PRIMARY,
        ADAPTER_NUMBER_ALTERNATE
    });
    
    public static final List<String> PROTOCOL_VALUES = Arrays.asList(new String[] {
        PROTOCOL_TCPIP,
        PROTOCOL_APPC,
        PROTOCOL_UDT33
    });
    /**
     * Same as PROTOCOL_VALUES without UDT33.
     */
    public static final List<String> PROTOCOL_VALUES_PRE4500 = Arrays.asList( new String[] {
            PROTOCOL_TCPIP,
            PROTOCOL_APPC
    });
    
    public NetmapCommpath(String name) {
        super(name, 2);
        
        windows_parms = WINDOWS_PARMS;
    }
    
    public NetmapCommpath(CDPath cdPath) {
        this(cdPath.getPathName());
        addParm("name", cdPath.getPathName());
        addParm("protocol", cdPath.getType());
        addParm("mode", cdPath.getMode());
        addParm("lu_name", cdPath.getKqv().stringFromKey("LUNM"));
        // The raw adapter number is stored as Primary or Alternate, not as the number itself.
        addParm("adapter_number", adapterNumberToString(cdPath.getAdapterNumber()));
        addParm("remote_address", cdPath.getRemoteAddress());
        addParm("local_sna_network", cdPath.getLocalSNANetwork());
    }
    
    /**
     * Maps adapter number "0" to Primary and any other value to Alternate.
     */
    private static String adapterNumberToString(String adapterNumber) {
    	// A null adapterNumber does not throw; like any value other than "0" it maps to Alternate.
    	return "0".equals(adapterNumber) ? ADAPTER_NUMBER_PRIMARY : ADAPTER_NUMBER_ALTERNATE;
    }
    
    /**
     * Only "WINDOWS" is supported; release and command are ignored, and any other osType, null
     * included, throws.
     */
    public boolean isParmUsed(String osType, int release, String command, String parm) {
        if ("WINDOWS".equals(osType)) {
            return WINDOWS_PARMS.contains(parm);
        }
        throw new IllegalArgumentException("Unsupported osType: " + osType);
    }

    /**
     * @return the adapterNumberValues
     */
    public static List<String> getAdapterNumberValues() {
        // Returns the shared Arrays.asList instance: add and remove throw
        // UnsupportedOperationException, and set would change the list for every caller. The other
        // two value getters return their lists the same way.
        return ADAPTER_NUMBER_VALUES;
    }

    /**
     * @return the protocolValues
     */
    public static List<String> getProtocolValues() {
        return PROTOCOL_VALUES;
    }
    
    public static List<String> getProtocolValuesPre4500() {
        return PROTOCOL_VALUES_PRE4500;
    }
}
