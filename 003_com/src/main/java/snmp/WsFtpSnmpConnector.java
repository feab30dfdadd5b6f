/*
 * Supplies a service that reports the same fixed string as both its name and its service id.
 */
package snmp;

import com.obbenor.scc.agent.base.AbstractServiceImpl;

public class WsFtpSnmpConnector extends AbstractServiceImpl implements
		WsFtpSnmpConnectorMBean {

	public String getName() {
		return "WsFtpSnmpConnector";
	}

	public String getServiceId() {
		return "WsFtpSnmpConnector";
	}

}
