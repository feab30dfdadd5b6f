/*
 * Declares the operations a control-center client exposes: reading, adding, clearing and saving
 * statistics; listing, fetching, creating, updating and deleting data visibility groups, roles,
 * servers, server groups and users; creating and fetching rules; reading status-change alerts; and
 * invoking a named method on a JMX MBean. Lookups work in two steps: a get...IDs call returns ID
 * strings, and a get call fetches one object by its ID. Every method declares throws Exception, so
 * callers must catch or rethrow.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.agent.services.rule_v3.ruleService.StatusChangeType;
import com.obbenor.scc.agent.services.statistics.StatType;
import com.obbenor.scc.agent.services.statistics.StatUnit;
import com.obbenor.scc.agent.services.statistics.Statistic;
import com.obbenor.scc.common.SCCNotification;
import com.sun.jdmk.OperationContext;

import java.util.List;

import javax.management.ObjectName;

public interface ControlCenterProxyTest {

    List<Statistic> getStats(StatType type, StatUnit unit, String start, String end) throws Exception;
    /**
     * Unlike the overload above, which takes start and end strings, this one takes a start local
     * time and an int duration.
     */
    List<Statistic> getStats(StatType type, StatUnit unit, String startLocalTime, int duration) throws Exception;
    void addStat(StatType type, long size, long count, long duration, int unit, String start, List<String> serverIds) throws Exception;

    Statistic getLastStat(StatType type, String placeIdentifier) throws Exception;

    List<String> getDvgIDs() throws Exception;

    Dvg getDvg(String id) throws Exception;

    void createDvg(Dvg dvg) throws Exception;

    void deleteDvg(String id) throws Exception;

    void updateDvg(Dvg dvg) throws Exception;

    List<String>getRoleIDs() throws Exception;

    Role getRole(String id) throws Exception;

    void createRole(Role role) throws Exception;

    void deleteRole(String id) throws Exception;

    void updateRole(Role role) throws Exception;

    void createRule(Rule rule) throws Exception;

    List<String> getServerIDs(Server.ServerType serverType) throws Exception;

    Server getServer(String id) throws Exception;

    /**
     * The group list names server groups for the new server; the single-argument overload below
     * has no such list.
     */
    void createServer(Server server, List<String> groups) throws Exception;
    void createServer(Server server) throws Exception;
    void deleteServer(String id) throws Exception;
    void updateServer(Server server) throws Exception;

    List<String> getServerGroupIDs() throws Exception;
    ServerGroup getServerGroup(String id) throws Exception;
    void createServerGroup(ServerGroup group) throws Exception;
    void deleteServerGroup(String groupId) throws Exception;
    void updateServerGroup(ServerGroup group) throws Exception;

    List<String> getUserIDs() throws Exception;
    User getUser(String id) throws Exception;
    void createUser(User user) throws Exception;
    void deleteUser(String id) throws Exception;
    void updateUser(User user) throws Exception;

    Rule getRule(String ruleId) throws Exception;

    List<Integer> getSeverTypesForUser() throws Exception;

    void clearTestStats() throws Exception;

    void clearTestStats(StatType statType) throws Exception;

    List<SCCNotification> getStatusChangeAlerts(StatusChangeType statusChangeType, int startTimeMillis, int durationMillis) throws Exception;

    void saveStats() throws Exception;

	/**
	 * The parameters follow the shape of MBeanServerConnection.invoke: args and signature are
	 * parallel arrays, and signature holds the parameter type names. The overload below adds a
	 * JDMK OperationContext.
	 */
	Object invokeServiceMethod(ObjectName objName, String methodName,
			Object[] args, String[] signature) throws Exception;
	Object invokeServiceMethod(ObjectName objName, String methodName,
			Object[] args, String[] signature, OperationContext operationContext) throws Exception;

}
