// Stand-in for the JDMK SNMP API's SnmpEventReportDispatcher (com.sun.management.snmp, not served
// by any registry): listens on a UDP port for traps and hands each SNMPv1 and SNMPv2 trap to the
// registered trap listeners, through the given task server when there is one. Messages are decoded
// by SNMP4J (org.snmp4j); SNMPv3 messages and PDUs other than traps are dropped.
package com.sun.management.snmp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.sun.jdmk.tasks.Task;
import com.sun.jdmk.tasks.TaskServer;
import com.sun.management.snmp.manager.SnmpTrapListener;

public class SnmpEventReportDispatcher implements Runnable {

    private static final Logger LOG = Logger.getLogger(SnmpEventReportDispatcher.class.getName());

    private static final int V1_TRAP = 0xA4;
    private static final int V2_TRAP = 0xA7;

    private final DatagramSocket socket;
    private final TaskServer taskServer;
    private final List<SnmpTrapListener> trapListeners = new CopyOnWriteArrayList<>();

    /**
     * Binds the port on the given local address. The callback server runs the listeners' calls;
     * the other task server is not used (the callers pass null).
     */
    public SnmpEventReportDispatcher(int port, InetAddress addr, TaskServer cbServer, TaskServer unused)
            throws SocketException {
        socket = new DatagramSocket(port, addr);
        taskServer = cbServer;
    }

    public void addTrapListener(SnmpTrapListener listener) {
        trapListeners.add(listener);
    }

    /** Receives until close. */
    public void run() {
        byte[] buf = new byte[65535];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    LOG.log(Level.WARNING, "SNMP trap receive failed", e);
                }
                continue;
            }
            SnmpPdu pdu;
            try {
                pdu = SnmpPdu.decode(packet.getData(), packet.getLength(), packet.getAddress(), packet.getPort());
            } catch (IOException | RuntimeException e) {
                LOG.log(Level.WARNING, "Undecodable SNMP message from " + packet.getAddress(), e);
                continue;
            }
            if (pdu != null && (pdu.type == V1_TRAP || pdu.type == V2_TRAP)) {
                for (SnmpTrapListener listener : trapListeners) {
                    dispatch(listener, pdu);
                }
            }
        }
    }

    private void dispatch(final SnmpTrapListener listener, final SnmpPdu pdu) {
        Task task = new Task() {
            public void run() {
                try {
                    if (pdu instanceof SnmpPduTrap) {
                        listener.processSnmpTrapV1((SnmpPduTrap) pdu);
                    } else {
                        listener.processSnmpTrapV2((SnmpPduRequest) pdu);
                    }
                } catch (RuntimeException e) {
                    LOG.log(Level.WARNING, "SNMP trap listener failed", e);
                }
            }

            public void cancel() {
            }
        };
        if (taskServer != null) {
            taskServer.submitTask(task);
        } else {
            task.run();
        }
    }

    public void close() throws IOException {
        socket.close();
    }
}
