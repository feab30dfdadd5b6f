/*
 * Declares an empty interface extending IBasicService, which the connector class implements.
 */
package snmp;

import com.obbenor.scc.common.interfaces.IBasicService;

public interface WsFtpSnmpConnectorMBean extends IBasicService {
}
