package com.obbenor.scc.agent.services.jdbc.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.junit.jupiter.api.Test;

/**
 * The DAOs' lookups on MariaDB, on the EVENTS table of conf/db/create_tables.sql: a null value in
 * the where clause must match SQL NULL (written as IS NULL, not bound), and a query without a
 * where clause reads every row.
 */
class DatabaseCommandTest {

    private static Connection connect() throws Exception {
        return DriverManager.getConnection(System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test"),
                System.getProperty("db.user", "root"), System.getProperty("db.password", ""));
    }

    private static String createTable(String table) throws Exception {
        return Files.readAllLines(Paths.get("conf/db/create_tables.sql"), StandardCharsets.UTF_8).stream()
                .filter(line -> line.startsWith("CREATE TABLE " + table + " ")).findFirst().get();
    }

    @Test
    void nullInWhereClauseFindsRowsWithNull() throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("DROP TABLE IF EXISTS EVENTS");
            st.executeUpdate(createTable("EVENTS"));
            try {
                st.executeUpdate("INSERT INTO EVENTS (EVENT_ID, NODE_ID, NODE_NAME, PART_KEY) VALUES (1, 'CD1', NULL, CURDATE()), (2, 'CD1', 'CD1', CURDATE())");
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                new DatabaseCommand("SELECT EVENT_ID FROM EVENTS WHERE NODE_ID = ? AND NODE_NAME = ?",
                        Arrays.asList("CD1", null), crs).executeQuery(con);
                assertTrue(crs.next());
                assertEquals(1, crs.getLong(1));
                assertFalse(crs.next());
            } finally {
                st.executeUpdate("DROP TABLE EVENTS");
            }
        }
    }

    @Test
    void queryWithoutWhereClauseReadsAllRows() throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            st.executeUpdate("DROP TABLE IF EXISTS EVENTS");
            st.executeUpdate(createTable("EVENTS"));
            try {
                st.executeUpdate("INSERT INTO EVENTS (EVENT_ID, NODE_ID, PART_KEY) VALUES (1, 'CD1', CURDATE()), (2, 'CD2', CURDATE())");
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                new DatabaseCommand("SELECT EVENT_ID FROM EVENTS ORDER BY EVENT_ID", Arrays.asList(), crs).executeQuery(con);
                assertEquals(2, crs.size());
            } finally {
                st.executeUpdate("DROP TABLE EVENTS");
            }
        }
    }
}
