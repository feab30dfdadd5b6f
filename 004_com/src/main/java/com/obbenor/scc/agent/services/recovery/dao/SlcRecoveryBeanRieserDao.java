package com.obbenor.scc.agent.services.recovery.dao;

import com.obbenor.component.persistence.jdbc.dao.Dao;
import com.obbenor.component.slc.SlcRecoveryBean;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps SlcRecoveryBean to the TIME_MONITORS table. The bean's monitorId is its OID (column
 * MON_ID), so IDs come from the bean rather than from a generator.
 */
public class SlcRecoveryBeanRieserDao extends Dao {

    public static final String TABLE_NAME = "TIME_MONITORS";

    public SlcRecoveryBeanRieserDao() {
        // The default mapping uses TIME_MONITORS with no table alias and no bean name.
        super(TABLE_NAME, null, null);
    }

    public SlcRecoveryBeanRieserDao(String tableName, String tblAlias, String beanName) {
        super(tableName, tblAlias, beanName);
    }

    public Class getBeanClass() {
        return SlcRecoveryBean.class;
    }

    public Class getOidClass() {
        return Long.class;
    }

    /**
     * Get the existing SlcRecoveryBean's OID value.
     *
     * @param data
     * @param defaultOid
     * @param oidField
     * @return Serializable the given default OID
     */
    protected Serializable getOidValue(Object data, Serializable defaultOid, String oidField) {
        // The data object is not inspected; the caller's default OID is always returned.
        return defaultOid;
    }

    /**
     * Infer a new OID (ID value) from the given SlcRecoveryBean instance.
     *
     * @param connection The existing DB connection
     * @param bean The SlcRecoveryBean instance
     * @return Serializable The new OID (ID value), taken from the bean's monitor id
     * @throws SQLException if the bean is not a SlcRecoveryBean
     */
    protected Serializable getNextOid(Connection connection, Object bean) throws SQLException {
        if (! (bean instanceof SlcRecoveryBean)) {
            throw new SQLException("Expected bean instance of TimeMonitorsRecoveryBean; found: " + bean.getClass().getName());
        }

        // The new OID is whatever monitorId the bean already holds, so the bean must carry its id
        // before insert. The connection is not used.
        Long nextAvailableIdValue = new Long(((SlcRecoveryBean) bean).getMonitorId());

        return new Long(nextAvailableIdValue);
    }

    /**
     * Set the SlcRecoveryBean's oid field to the given value.
     *
     * @param data
     * @param oid
     */
    protected void setOid(Object data, Serializable oid) {
        if (! (data instanceof SlcRecoveryBean)) {
            throw new RuntimeException("Expected data instance of TimeMonitorsRecoveryBean; found: " + data.getClass().getName());
        }
        // Only a Long is accepted, and it is written back into monitorId.
        if (! (oid instanceof Long)) {
            throw new RuntimeException("Expected oid instance of Long; found: " + oid.getClass().getName());
        }
        long loid = ((Long) oid).longValue();
        ((SlcRecoveryBean) data).setMonitorId(loid);
    }

    protected Map createToObjectMap() {
        Map map = new HashMap();
        // The "$oid$" argument marks MON_ID as the OID column; copyProperty below redirects the
        // OID attribute to that property name.
        addMapping(map, "MON_ID", "monitorId", "$oid$");
        addMapping(map, "CC_NAME", "ccName");
        addMapping(map, "ANON_MON_KEY", "anonMonKey");
        addMapping(map, "PROC_MON_KEY", "processIdKey");
        addMapping(map, "MON_START_TIME", "monStartTime");
        addMapping(map, "MON_END_TIME", "monEndTime");
        addMapping(map, "PROC_START_TIME", "procStartTime");
        addMapping(map, "PROC_END_TIME", "procEndTime");
        addMapping(map, "PROC_DATA", "procData");
        addMapping(map, "MSG_IDS_BCST", "messageIdsBroadcast");
        // Returned read-only so callers cannot alter the column mapping.
        return Collections.unmodifiableMap(map);
    }

    /**
     * Copies the value into the bean, mapping the OID attribute to the "$oid$" property first.
     *
     * @param bean Bean
     * @param attr String
     * @param value Object
     * @throws Exception
     */
    @Override
    protected void copyProperty(Object bean, String attr, Object value) throws Exception {
        // Rename before copying so the value lands on the "$oid$" property registered for MON_ID,
        // not on the raw attribute name.
        if (isOidField(attr)) {
            attr = "$oid$";
        }
        beanUtils.copyProperty(bean, attr, value);
    }
}
