/*
 * Runs SQL through the db plug-in. execSQL and query take the statement in s and bound values in
 * a. query answers a JSON array of row objects, and tables lists table names.
 */
package com.lt.plugin.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import host.PluginTest;

public class DbTest extends PluginTest {

    @Test
    public void execSqlRunsStatementsWithBoundValues() throws Exception {
        // IF NOT EXISTS lets this run whether or not an earlier test made the table.
        answer("db", "execSQL", "{\"s\":\"CREATE TABLE IF NOT EXISTS bound (name TEXT, n INTEGER)\"}");
        // The quote in it's is bound rather than spliced into the SQL, so it needs no escaping.
        assertEquals(0, answer("db", "execSQL", "{\"s\":\"INSERT INTO bound VALUES (?, ?)\",\"a\":[\"it's\",7]}")[0]);
        Object[] rows = answer("db", "query", "{\"s\":\"SELECT n FROM bound WHERE name = ?\",\"a\":[\"it's\"]}");
        assertEquals("[{\"n\":7}]", rows[1]);
    }

    @Test
    public void queryGivesEachColumnByItsType() throws Exception {
        answer("db", "execSQL", "{\"s\":\"CREATE TABLE IF NOT EXISTS typed (b BLOB, r REAL, i INTEGER, t TEXT, z)\"}");
        // The table is emptied first so that the single inserted row is row 0.
        answer("db", "execSQL", "{\"s\":\"DELETE FROM typed\"}");
        // 3000000000 is past the int range, so the integer must be read as a long to come back
        // intact.
        answer("db", "execSQL", "{\"s\":\"INSERT INTO typed VALUES (X'010203', ?, ?, 'x', NULL)\",\"a\":[0.1,3000000000]}");
        Object[] result = answer("db", "query", "{\"s\":\"SELECT * FROM typed\"}");
        assertEquals(0, result[0]);
        JSONObject row = new JSONArray((String) result[1]).getJSONObject(0);
        // A blob comes back as base-64, and trim allows for a trailing line break.
        assertEquals("AQID", row.getString("b").trim());
        assertEquals(0.1, row.getDouble("r"), 0);
        assertEquals(3000000000L, row.getLong("i"));
        assertEquals("x", row.getString("t"));
        assertTrue(row.isNull("z"));
    }

    @Test
    public void tablesListsOnlyUserTables() throws Exception {
        // AUTOINCREMENT makes SQLite create sqlite_sequence, which must stay out of the list, as
        // android_metadata must.
        answer("db", "execSQL", "{\"s\":\"CREATE TABLE IF NOT EXISTS counted (id INTEGER PRIMARY KEY AUTOINCREMENT)\"}");
        answer("db", "execSQL", "{\"s\":\"INSERT INTO counted DEFAULT VALUES\"}");
        Object[] result = answer("db", "tables", "{}");
        assertEquals(0, result[0]);
        String tables = (String) result[1];
        assertTrue(tables, tables.contains("\"counted\""));
        assertTrue(tables, !tables.contains("android_metadata") && !tables.contains("sqlite_sequence"));
    }

    @Test
    public void missingOrFailingSqlAnswersAnError() throws Exception {
        assertEquals("missing sql", answer("db", "execSQL", "{}")[1]);
        assertEquals("missing sql", answer("db", "query", "{\"s\":\"\"}")[1]);
        // A failing statement answers 1 with a message that names the table.
        Object[] failed = answer("db", "execSQL", "{\"s\":\"INSERT INTO no_such_table VALUES (1)\"}");
        assertEquals(1, failed[0]);
        assertTrue((String) failed[1], ((String) failed[1]).contains("no_such_table"));
        assertEquals(1, answer("db", "query", "{\"s\":\"SELECT * FROM no_such_table\"}")[0]);
    }
}
