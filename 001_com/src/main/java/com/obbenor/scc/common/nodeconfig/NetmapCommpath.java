/*
 * Builds netmap communication path config objects: empty ones keyed by an ID, or ones filled from
 * a CDPath, whose path name serves as both the ID and the name parm. The class also publishes the
 * allowed adapter number and protocol values and the parm names used on Windows, which isParmUsed
 * checks.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.CDPath;

import java.util.Arrays;
import java.util.List;

public class NetmapCommpath extends ConfigObject
{
	private static final long serialVersionUID = -5361131412606811177L;

    private static final String ADAPTER_NUMBER_PRIMARY = "Primary";
    private static final String ADAPTER_NUMBER_ALTERNATE = "Alternate";
    public static final int ADAPTER_NUMBER_LENGTH = 12;
	public static final int MAX_NAME = 49;
	public static final int MAX_LOCAL_SNA_NETWORK = 8;
	public static final int MAX_LU_NAME = 8;
	public static final String DEFAULT_REMOTE_ADDRESS = "000000000000";
    public static final String PROTOCOL_TCPIP = "TCP/IP";
    public static final String PROTOCOL_APPC = "APPC";
	public static final String PROTOCOL_UDT33 = "UDT33";
    /**
     * Lists made by Arrays.asList are fixed-size and shared with every caller of the getters, so
     * add throws, while set would change the list for everyone.
     */
    public static final List<String> WINDOWS_PARMS = Arrays.asList(
            "detail",
            "name",
			"adapter_number",
			"lu_name",
			"protocol",
			"remote_address",
			"mode",
			"local_sna_network"
    );

    public static final List<String> ADAPTER_NUMBER_VALUES = Arrays.asList(
            ADAPTER_NUMBER_PRIMARY,
            ADAPTER_NUMBER_ALTERNATE
    );
    public static final List<String> PROTOCOL_VALUES = Arrays.asList(
            PROTOCOL_TCPIP,
            PROTOCOL_APPC,
			PROTOCOL_UDT33
    );
	public static final List<String> PROTOCOL_VALUES_PRE4500 = Arrays.asList(
			PROTOCOL_TCPIP,
			PROTOCOL_APPC
	);


	public NetmapCommpath(String id) {
		super(id, 2);
		// windows_parms is inherited from ConfigObject and is pointed at the shared WINDOWS_PARMS
		// list.
		this.windows_parms = WINDOWS_PARMS;
	}


	public NetmapCommpath(CDPath cdPath) {
		this(cdPath.getPathName());
		addParm("name", cdPath.getPathName());
		addParm("protocol", cdPath.getType());
		addParm("mode", cdPath.getMode());
		// The LU name is read from the path's getKqv data under the key LUNM rather than from a
		// dedicated getter.
		addParm("lu_name", cdPath.getKqv().stringFromKey("LUNM"));
		addParm("adapter_number", adapterNumberToString(cdPath.getAdapterNumber()));
		addParm("remote_address", cdPath.getRemoteAddress());
		addParm("local_sna_network", cdPath.getLocalSNANetwork() );
	}


	private static String adapterNumberToString(String adapterNumber) {
		// Only "0" maps to Primary; any other value, null included, maps to Alternate.
		return "0".equals(adapterNumber) ? ADAPTER_NUMBER_PRIMARY : ADAPTER_NUMBER_ALTERNATE;
	}


    public static List<String> getAdapterNumberValues(){
        return ADAPTER_NUMBER_VALUES;
    }


	public static List<String> getProtocolValues(){
        return PROTOCOL_VALUES;
    }


	public static List<String> getProtocolValuesPre4500(){
		return PROTOCOL_VALUES_PRE4500;
	}


	@Override
	public boolean isParmUsed(String osType, int release, String command, String parm) {
		if("WINDOWS".equals(osType)){
			// release and command are ignored; every name in WINDOWS_PARMS counts as used.
			return WINDOWS_PARMS.contains(parm);
		}
		// Any other osType, null included, throws.
		throw new IllegalArgumentException("Unsupported osType: " + osType);
	}

}
