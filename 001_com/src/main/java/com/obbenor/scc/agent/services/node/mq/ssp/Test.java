/*
 * Standalone entry point that writes one audit record through the agent's audit log service and
 * prints a line before and after, so a run shows whether the log call came back. The call passes a
 * user, an object type and an operation type looked up from numeric codes, an object name, a
 * message id and text, two engine objects and a closing type string.
 */
package com.obbenor.scc.agent.services.node.mq.ssp;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;
import com.obbenor.scc.common.nodeconfig.SSPEngine;

public class Test {
    public static void main(String[] args) {
        System.out.println("Howdy Sam");

        // The two SSPEngine objects carry the same engine name and nearly identical audit-event
        // XML; the first lists one more adapter than the second, so the pair differs in exactly
        // one adapter entry.
        SCCAgentContext.getAuditLogService().log("user",
                NodeConfigUtils.getObjectType(12),
                "engine1",
                NodeConfigUtils.getOperationType(3),
                "xxxx001I",
                "updated message",
                new SSPEngine("engine1", "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\"><utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for sspnode1 created.</msgText><auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation><createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy><lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy><lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData><certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging><description><![CDATA[SSPNODE1]]></description><host>sspnode1.example</host><localPSLogging>ERROR</localPSLogging><name>sspnode1</name><port>53366</port><status></status><userStore>defUserStore</userStore><adapters><adapter>cdProxy</adapter><adapter>acdProxy</adapter><adapter>httpProxy2</adapter><adapter>httpProxy1</adapter></adapters></configData></auditData></msg></auditEvent>"),
                new SSPEngine("engine1", "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\"><utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for sspnode1 created.</msgText><auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation><createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy><lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy><lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData><certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging><description><![CDATA[SSPNODE1]]></description><host>sspnode1.example</host><localPSLogging>ERROR</localPSLogging><name>sspnode1</name><port>53366</port><status></status><userStore>defUserStore</userStore><adapters><adapter>cdProxy</adapter><adapter>acdProxy</adapter><adapter>httpProxy1</adapter></adapters></configData></auditData></msg></auditEvent>"),
                "ssp");
        // Reached only if the log call returns normally; an exception from it ends main before
        // this line.
        System.out.println("That's all folks!!!");
    }
}
