package com.obbenor.scc.agent.services.rule_v3.metadataService.lookupDao;

import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.rule_v3.metadataService.MetadataFieldMap;
import com.obbenor.scc.agent.services.rule_v3.metadataService.ServerMetadataFieldMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads CC_META_DATA_LABELS: the user data titles ("userData...") and the server metadata titles
 * ("serverMetaData...") with their labels, as title-to-label maps.
 */
public class MetadataFieldMapLookupJdbcDao extends RecoverableDAO implements MetadataFieldMapLookupDAO {

    private static final String SELECT_USER_SQL = "SELECT USER_DATA_TITLE, USER_DATA_FIELD FROM CC_META_DATA_LABELS WHERE UPPER(USER_DATA_TITLE) LIKE 'USERDATA%'";
    private static final String SELECT_SERVER_SQL = "SELECT USER_DATA_TITLE, USER_DATA_FIELD FROM CC_META_DATA_LABELS WHERE UPPER(USER_DATA_TITLE) LIKE 'SERVERMETADATA%'";

    public MetadataFieldMapLookupJdbcDao(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
    }

    @Override
    public MetadataFieldMap retrieveMap() throws Exception {
        Map map = selectMap(SELECT_USER_SQL);
        return map.isEmpty() ? null : new MetadataFieldMap(map);
    }

    @Override
    public MetadataFieldMap retrieveUserMetadataMap() throws Exception {
        return new MetadataFieldMap(selectMap(SELECT_USER_SQL));
    }

    @Override
    public ServerMetadataFieldMap retrieveServerMetadataMap() throws Exception {
        return new ServerMetadataFieldMap(selectMap(SELECT_SERVER_SQL));
    }

    private Map selectMap(final String sql) throws Exception {
        return (Map) executeQuery(new AbstractDatabaseCommand(sql, new ArrayList<Integer>()) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                Map<String, String> map = new HashMap<String, String>();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        map.put(rs.getString(1), rs.getString(2));
                    }
                    return map;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return sql;
            }
        });
    }
}
