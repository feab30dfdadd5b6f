package com.obbenor.scc.agent.services.rule_v3.metadataService.lookupDao;

import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.rule_v3.metadataService.MetadataFieldMap;
import com.obbenor.scc.agent.services.rule_v3.metadataService.ServerMetadataFieldMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Builds the field maps from the rows that MetadataFieldMapJdbcDao.insertMap and
 * insertServerMetadataMap write: USER_DATA_TITLE holds the field (userData1Title,
 * serverMetaData1Title, ...), USER_DATA_FIELD its title. A field without a row keeps the map's
 * default.
 */
public class MetadataFieldMapLookupJdbcDao extends RecoverableDAO implements MetadataFieldMapLookupDAO {

    private static final String selectUserDataStmt =
        "SELECT USER_DATA_TITLE, USER_DATA_FIELD FROM CC_META_DATA_LABELS WHERE UPPER(USER_DATA_TITLE) LIKE 'USERDATA%'";

    private static final String selectServerMetadataStmt =
        "SELECT USER_DATA_TITLE, USER_DATA_FIELD FROM CC_META_DATA_LABELS WHERE UPPER(USER_DATA_TITLE) LIKE 'SERVERMETADATA%'";

    public MetadataFieldMapLookupJdbcDao(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
    }

    @Override
    public MetadataFieldMap retrieveMap() throws Exception {
        return (MetadataFieldMap) executeQuery(retrieveMapDbOper());
    }

    @Override
    public ServerMetadataFieldMap retrieveServerMetadataMap() throws Exception {
        return (ServerMetadataFieldMap) executeQuery(retrieveServerMetadataMapDbOper());
    }

    JdbcDbOperation retrieveMapDbOper() {
        return new AbstractDatabaseCommand() {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                MetadataFieldMap map = new MetadataFieldMap();
                PreparedStatement pstmt = connection.prepareStatement(selectUserDataStmt);
                ResultSet rs = null;
                try {
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String field = rs.getString(1);
                        String title = rs.getString(2);
                        if ("userData1Title".equals(field)) {
                            map.setUserData1Title(title);
                        } else if ("userData2Title".equals(field)) {
                            map.setUserData2Title(title);
                        } else if ("userData3Title".equals(field)) {
                            map.setUserData3Title(title);
                        } else if ("userData4Title".equals(field)) {
                            map.setUserData4Title(title);
                        }
                    }
                    return map;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectUserDataStmt;
            }
        };
    }

    JdbcDbOperation retrieveServerMetadataMapDbOper() {
        return new AbstractDatabaseCommand() {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                ServerMetadataFieldMap map = new ServerMetadataFieldMap();
                PreparedStatement pstmt = connection.prepareStatement(selectServerMetadataStmt);
                ResultSet rs = null;
                try {
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String field = rs.getString(1);
                        String title = rs.getString(2);
                        if ("serverMetaData1Title".equals(field)) {
                            map.setServerMetaData1Title(title);
                        } else if ("serverMetaData2Title".equals(field)) {
                            map.setServerMetaData2Title(title);
                        } else if ("serverMetaData3Title".equals(field)) {
                            map.setServerMetaData3Title(title);
                        } else if ("serverMetaData4Title".equals(field)) {
                            map.setServerMetaData4Title(title);
                        } else if ("serverMetaData5Title".equals(field)) {
                            map.setServerMetaData5Title(title);
                        } else if ("serverMetaData6Title".equals(field)) {
                            map.setServerMetaData6Title(title);
                        } else if ("serverMetaData7Title".equals(field)) {
                            map.setServerMetaData7Title(title);
                        } else if ("serverMetaData8Title".equals(field)) {
                            map.setServerMetaData8Title(title);
                        } else if ("serverMetaData9Title".equals(field)) {
                            map.setServerMetaData9Title(title);
                        } else if ("serverMetaData10Title".equals(field)) {
                            map.setServerMetaData10Title(title);
                        }
                    }
                    return map;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectServerMetadataStmt;
            }
        };
    }
}
