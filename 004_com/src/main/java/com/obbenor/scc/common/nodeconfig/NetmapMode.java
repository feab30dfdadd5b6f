/*
 * Builds a mode entry for a network map from a CDMode, storing its settings as named parms in the
 * parent ConfigObject, and reports which parm names apply on Windows.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.CDMode;

import java.util.Arrays;
import java.util.List;

public class NetmapMode extends ConfigObject {

    /**
     * One fixed-size list shared by all instances; the constructor assigns it to the inherited
     * windows_parms, and isParmUsed checks names against it.
     */
    public static final List<String> WINDOWS_PARMS = Arrays.asList(new String[] {
        "detail",
        "name",
        "buffer_size",
        "max_pacing_size",
        "max_ru_size",
        "max_sessions",
        "pacing_send_count",
        "pacing_send_delay",
        "tcp_crc",
        "udt33_crc",
        "protocol"
    });

    public NetmapMode(String name) {
        super(name, 1);
        
        windows_parms = WINDOWS_PARMS;
    }

    public NetmapMode(CDMode cdMode) {
        this(cdMode.getModeName());
        
        addParm("name", cdMode.getModeName());

        // Any type other than "APPC" gets the buffer, pacing and CRC parms; APPC gets the RU size,
        // pacing size and session parms instead. A null type throws NullPointerException here.
        if (!cdMode.getType().equals("APPC")) {
            addParm("buffer_size", cdMode.getBufferSize());
            addParm("pacing_send_count", cdMode.getPacingSendCount());
            addParm("pacing_send_delay", cdMode.getPacingSendDelay());
            addParm("tcp_crc", cdMode.getTcpCRC());
            addParm("udt33_crc", cdMode.getUdt33CRC());
        } else {
            addParm("max_ru_size", cdMode.getMaxRUSize());
            addParm("max_pacing_size", cdMode.getMaxPacingSize());
            addParm("max_sessions", cdMode.getMaxSessions());
        }
        addParm("protocol", cdMode.getType());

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

}
