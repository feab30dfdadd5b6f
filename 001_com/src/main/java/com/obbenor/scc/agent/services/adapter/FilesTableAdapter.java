/*
 * Reads and writes rows of the CC_FILES table through the Files model, each row keyed by a file
 * name and a normalized path key. Methods that take a path first turn backslashes into forward
 * slashes and trim the path with getPathKey. They then fetch matching rows with hand-built SQL
 * from generateSQL and runManualSQL, or with the ObjectQuery builder, chosen once by a static
 * flag. Each method brackets its database work between Tenx.setUp and Tenx.tearDown, with tearDown
 * in a finally block so it also runs when a query throws. File text lives in one of two columns:
 * text over 4000 characters goes to the clob column and shorter text to the content column, and
 * readers fall back to the clob when content is null.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Files;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.DatabaseDialect;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.common.SCCException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FilesTableAdapter extends AbstractEntityTableAdapter<CCFile, Files>
{
    Logger logger = Logger.getLogger(FilesTableAdapter.class.getName());
    
    private static final String CC_FILES_SQL = "SELECT * FROM CC_FILES";
    /**
     * On SQL Server the WITH(NOLOCK) table hint is added so the read does not wait on row locks
     * held by other transactions.
     */
    private static final String CC_FILES_SQL_MSSQL = "SELECT * FROM CC_FILES WITH(NOLOCK)";
    
    public static final String USE_MANUAL_QUERY_FOR_FILES_TABLE_ADAPTER_PROPERTY = "USE_MANUAL_QUERY_FOR_FILES_TABLE_ADAPTER";
    public static final boolean DEFAULT_USE_MANUAL_QUERY_FOR_FILES_TABLE_ADAPTER = true;
    /**
     * Read once when the class loads, with true as the default passed in. For every query method
     * here it picks between the SQL from generateSQL and the ObjectQuery builder.
     */
    private static boolean USE_MANUAL_QUERY_FOR_FILES_TABLE_ADAPTER = 
        Util.getBooleanPropertyValue(USE_MANUAL_QUERY_FOR_FILES_TABLE_ADAPTER_PROPERTY, DEFAULT_USE_MANUAL_QUERY_FOR_FILES_TABLE_ADAPTER);
    
    public static FilesTableAdapter instance;
    private FilesTableAdapter()
    {
    }
    
    /**
     * Creates the single adapter on the first call and returns that same object on every later
     * call.
     */
    public static FilesTableAdapter getInstance()
    {
        if ( instance == null )
            instance = new FilesTableAdapter();
        
        return FilesTableAdapter.instance;
    }
    
    
    /**
     * Builds a SELECT over CC_FILES filtered by whichever of name and path are non-null, and
     * returns the bare SELECT when both are null. For example, name "a.xml" with a null path gives
     * SELECT * FROM CC_FILES WHERE FILE_NAME = 'a.xml' on a non-SQL Server dialect. Each value
     * goes through fixForSQL before it is placed between single quotes.
     */
    private String generateSQL(String fileName, String filePath)
    {
        DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
        
        StringBuilder sql = new StringBuilder();
        
        if (DatabaseDialect.SQLSERVER.equals(dialect))
            sql = sql.append(CC_FILES_SQL_MSSQL);
        else
            sql = sql.append(CC_FILES_SQL);
        
        if (fileName != null || filePath != null)
        {
            fileName = fixForSQL(fileName);
            filePath = fixForSQL(filePath);
            
            sql.append(" WHERE ");
            
            if ( (fileName != null) && (filePath != null) )
                sql.append("FILE_NAME = '").append(fileName).append("' AND FILE_PATH = '").append(filePath).append("'");
            else if (fileName != null)
                sql.append("FILE_NAME = '").append(fileName).append("'");
            else
                sql.append("FILE_PATH = '").append(filePath).append("'");            
        }
        
        return sql.toString();        
    }    
    
    
    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal: a'b becomes
     * a''b. Null is returned unchanged, and generateSQL relies on that to decide which filters to
     * add.
     */
    private static String fixForSQL(String data)
    {
        if (data != null)
            data = data.replace("'", "''");
        
        return data;
    }
    
    
    /**
     * Hands the raw SQL to a Files ObjectQuery, so the rows come back as Files objects, the same
     * type the builder path returns.
     */
    private List<Files> runManualSQL(String sql) 
    {
        ObjectQuery oq = Files.select();
        oq.setSQL(sql);
        List<Files> files = oq.execute();
        
        return files;
    }
    
    /**
     * Returns the first row that matches both the name and the path key, or null when no row
     * matches. When several rows match, the query order decides which one comes first.
     */
    public Files findByPathAndName(String path, String name)
    {
        Tenx.setUp();
        try 
        {
            // Backslashes become forward slashes before the key is taken, so conf\a and conf/a
            // find the same row.
            path = path.replace("\\", "/");
            String pathKey = getPathKey(path);            
            
            List<Files> files = null;
            if (USE_MANUAL_QUERY_FOR_FILES_TABLE_ADAPTER) 
            {
                String sql = generateSQL(name, pathKey);
                files = runManualSQL(sql);
            }
            else 
            {
                files = Files.select().where(Files.FILE_NAME.isEqualTo(name)
                                      .and(Files.FILE_PATH.isEqualTo(pathKey))).execute();                
            }
            
            if (files != null && files.size() > 0)
                return files.get(0);
            else
                return null;
            
        }
        finally
        {
            Tenx.tearDown();
        }
        
    }

    
    /**
     * Splits the input at its last separator, so "conf/a.xml" looks up name "a.xml" in path
     * "conf". A string with no separator, or with one only at index 0, returns null without
     * touching the database.
     */
    public String findContentByFullPath(String pathAndFile)
    {
        String path = getPath(pathAndFile);
        String name = getFileName(pathAndFile);
        if (path == null || name == null)
            return null;
        return findContentByPathAndName(path, name);
    }
    
    /**
     * Runs the same lookup as findByPathAndName but returns the file text. It uses the content
     * column when that is set and the clob column otherwise, since create and update store each
     * value in only one of the two.
     */
    public String findContentByPathAndName(String path, String name)
    {
        Tenx.setUp();
        try 
        { 
            path = path.replace("\\", "/");
            String pathKey = getPathKey(path);
            
            List<Files> files;
            if (USE_MANUAL_QUERY_FOR_FILES_TABLE_ADAPTER) 
            {
                String sql = generateSQL(name, pathKey);
                files = runManualSQL(sql);
            }
            else 
            {
                files = Files.select().where(Files.FILE_NAME.isEqualTo(name)
                                      .and(Files.FILE_PATH.isEqualTo(pathKey))).execute();
            }
            
            if (files != null && files.size() > 0)
            {
                if(files.get(0).getContent() == null)
                {
                    return files.get(0).getContent_clob();
                }
                return files.get(0).getContent();
            }
            else
            {
                return null;
            }
        }
        finally
        {
            Tenx.tearDown();
        }
    }

    /**
     * Returns every row of CC_FILES: generateSQL(null, null) adds no WHERE clause, which matches
     * the unfiltered builder query.
     */
    public List<Files> listTenxEntities()
    {
        List <Files> files = new ArrayList<Files>();
        Tenx.setUp();
        try
        {
            if (USE_MANUAL_QUERY_FOR_FILES_TABLE_ADAPTER) 
            {
                String sql = generateSQL(null, null);
                files = runManualSQL(sql);
            }
            else 
            {
                files = Files.select().execute();
            }
        }
        finally
        {
            Tenx.tearDown();
        }
        return files;
    }

    public List<String> findAllFromDir(String path)
    {
        return findAllFromDir(path, null);
    }
    /**
     * Collects the text of every file stored under the path key. When type is given, it keeps only
     * rows whose extension equals type exactly, compared case-sensitively with String.equals; a
     * null type keeps all rows. Each entry is the content column or, when that is null, the clob
     * column.
     */
    public List<String> findAllFromDir(String path, String type)
    {
        Tenx.setUp();
        try
        {
            path = path.replace("\\", "/");
            String pathKey = getPathKey(path);            
            
            List<String> files = new ArrayList<String>();
            List<Files> entities = null;
            
            if (USE_MANUAL_QUERY_FOR_FILES_TABLE_ADAPTER) 
            {
                String sql = generateSQL(null, pathKey);
                entities = runManualSQL(sql);
            }
            else 
            {
                entities = Files.select().where(Files.FILE_PATH.isEqualTo(pathKey)).execute();
            }
            
            for(Files entity : entities)
            {
                if(type != null)
                {
                    if(entity.getFileNameExtension().equals(type))
                    {
                        if(entity.getContent() == null)
                        {
                            files.add(entity.getContent_clob());
                        }
                        else
                        {
                        files.add(entity.getContent());
                    }
                    }
                }
                else
                {
                    if(entity.getContent() == null)
                    {
                        files.add(entity.getContent_clob());
                    }
                    else
                    {
                    files.add(entity.getContent());
                }
            }
            }
            return files;
        }
        finally
        {
            Tenx.tearDown();
        }
    }
    
    /**
     * Works like findAllFromDir, with the same exact-match extension filter, but returns the Files
     * rows themselves rather than their text.
     */
    public List<Files> findAllFilesFromDir(String path, String type)
    {
        Tenx.setUp();
        try
        {
            path = path.replace("\\", "/");
            String pathKey = getPathKey(path);            
            
            List<Files> files = new ArrayList<Files>();
            List<Files> entities = null;
            if (USE_MANUAL_QUERY_FOR_FILES_TABLE_ADAPTER) 
            {
                String sql = generateSQL(null, pathKey);
                entities = runManualSQL(sql);
            }
            else 
            {
                entities = Files.select().where(Files.FILE_PATH.isEqualTo(pathKey)).execute();
            }
            
            for (Files entity : entities)
            {
                if (type != null)
                {
                    if (entity.getFileNameExtension().equals(type))
                    {
                        files.add(entity);
                    }
                }
                else
                {
                    files.add(entity);
                }
            }
            
            return files;
        }
        finally
        {
            Tenx.tearDown();
        }
    }

    /**
     * Returns the names of .ser files under the path whose name starts with serviceId, with both
     * tests ignoring case.
     */
    public List<String> findAllSerNamesFromDir(String path, String serviceId)
    {
        Tenx.setUp();
        try
        {
            path = path.replace("\\", "/");
            String pathKey = getPathKey(path);            
            
            List<String> names = new ArrayList<String>();
            List<Files> entities = null;
            
            if (USE_MANUAL_QUERY_FOR_FILES_TABLE_ADAPTER) 
            {
                String sql = generateSQL(null, pathKey);
                entities = runManualSQL(sql);
            }
            else 
            {
                entities = Files.select().where(Files.FILE_PATH.isEqualTo(pathKey))
                                         .and(Files.FILE_NAME.startsWithIgnoreCase(serviceId))
                                         .and(Files.FILE_NAME.endsWithIgnoreCase(".ser")).execute();
            }
            
            // The manual SQL filters by path only, so this loop applies the prefix and .ser tests
            // itself; on the builder path it repeats tests the query has already made. For
            // example, serviceId "Svc" keeps "svc1.SER" but drops "other.ser".
            for (Files entity : entities)
            {
                String fileName = entity.getFileName();
                String lowerCaseFileName = fileName == null ? null : fileName.toLowerCase();
                if (fileName != null && lowerCaseFileName.startsWith(serviceId.toLowerCase()) 
                        && lowerCaseFileName.endsWith(".ser"))
                {
                    names.add(entity.getFileName());
                }
            }
            
            return names;
        }
        finally
        {
            Tenx.tearDown();
        }
    }
    
    @Override
    public List<CCFile> findAll()
    {
        return null;
    }
    
    /**
     * Stores a new row and returns it. When a row with the same name and path key already exists,
     * it writes nothing and returns null.
     */
    @Override
    public Files create(CCFile configObject) throws SCCException
    {
        Tenx.setUp();
        try
        {
            String path = configObject.getPath().replace("\\", "/");
            String pathKey = getPathKey(path);
            
            // pathKey is passed where a path is expected, and findByPathAndName applies getPathKey
            // again. That second call leaves the key unchanged, because the key already starts at
            // its last "..".
            Files existingFile = findByPathAndName(pathKey, configObject.getName());
            if ( existingFile != null)
                return null;
            
            Files file = Files.newInstance();
            
            file.setFileName(configObject.getName());
            file.setFilePath(pathKey);
            
            // Text longer than 4000 characters goes to the clob column and the content column is
            // set to null, so readers that check content first see exactly one value. A
            // 4001-character string is stored in the clob column; a 4000-character string is
            // stored in the content column.
            if (configObject.getContent().length() > 4000) 
            {
                file.setContent_clob(configObject.getContent());
                file.setContent(null);
            }
            else 
            {
                file.setContent(configObject.getContent());
                file.setContent_clob(null);            
            }
            
            file.commit();
            return file;
        }
        finally
        {
            Tenx.tearDown();
        }
    }

    @Override
    public Files update(CCFile configObject) throws SCCException
    {
        return update(configObject.getPath(), configObject.getName(), configObject.getContent());
    }
    
    /**
     * Splits pathAndFile at its last separator, as findContentByFullPath does, and returns null
     * without writing when either part is missing.
     */
    public Files update(String pathAndFile, String content) throws SCCException
    {
        String path = getPath(pathAndFile);
        String name = getFileName(pathAndFile);
        if (path == null || name == null)
            return null;
        return update(path, name, content);
    }

    /**
     * Overwrites the text of an existing row and returns it. When zero rows or several rows match
     * the name and path key, it changes nothing and returns null, so it never creates a row.
     */
    public Files update(String path, String name, String content) throws SCCException
    {
        Tenx.setUp();
        try
        {
            path = path.replace("\\", "/");
            String pathKey = getPathKey(path);
            
            List<Files> fileTable = null;
            if (USE_MANUAL_QUERY_FOR_FILES_TABLE_ADAPTER) 
            {
                String sql = generateSQL(name, pathKey);
                fileTable = runManualSQL(sql);
            }
            else 
            {
                fileTable = Files.select().where(Files.FILE_NAME.isEqualTo(name)
                                          .and(Files.FILE_PATH.isEqualTo(pathKey))).execute();
            }
            
            if (fileTable.size() != 1)
                return null;
            
            Files oldEl = fileTable.get(0);
            
            oldEl.setFileName(name);
            oldEl.setFilePath(pathKey);
            
            // Uses the same 4000-character split as create and clears the unused column. Otherwise
            // an old content value would still be returned by readers that prefer content over the
            // new clob.
            if(content.length() > 4000)
            {
                oldEl.setContent_clob(content);
                oldEl.setContent(null);
            }
            else
            {
                oldEl.setContent(content);
                oldEl.setContent_clob(null);
            }
            
            oldEl.commit();
            
            return oldEl;
        }
        finally
        {
            Tenx.tearDown();
        }
    }
    
    /**
     * Returns the text after the last File.separator or "/": "conf/a.xml" gives "a.xml". If
     * there is no separator, or it is the first character, the result is null.
     */
    public static String getFileName(String pathAndFile)
    {
        String name = null;
        int sepB4Name = Math.max(pathAndFile.lastIndexOf(File.separator), pathAndFile.lastIndexOf('/'));
        
        if (sepB4Name > 0)
            name = pathAndFile.substring(sepB4Name + 1 , pathAndFile.length());
        
        return name;
    }

    
    /**
     * Returns the text before the last File.separator or "/": "conf/a.xml" gives "conf". It returns null
     * in the same cases as getFileName.
     */
    public static String getPath(String pathAndFile)
    {
        String path = null;
        int sepB4Name = Math.max(pathAndFile.lastIndexOf(File.separator), pathAndFile.lastIndexOf('/'));
        
        if (sepB4Name > 0)
            path = pathAndFile.substring(0, sepB4Name);
        
        return path;
        
    }
    
    /**
     * Splits pathAndFile at its last separator and deletes only when both the path and the name
     * come out non-null; otherwise it does nothing.
     */
    @Override
    public void delete(String pathAndFile)
    {
        String path = getPath(pathAndFile);
        String name = getFileName(pathAndFile);
        if (path != null && name != null)
            delete(path, name);
    }

    /**
     * Removes the row only when exactly one row matches the name and path key, then commits the
     * current session. With no match or with duplicates, the table is left unchanged.
     */
    public void delete(String path, String fileName)
    {
        if ( (path == null) || (fileName == null) )
        {
            logger.error("Cannot delete with null fileName or null path.  Path: " + path + " File Name: " + fileName);
            return;
        }
        
        Tenx.setUp();
        try
        {
            path = path.replace("\\", "/");
            String pathKey = getPathKey(path);            
            
            List<Files> fileTable = null;
            if (USE_MANUAL_QUERY_FOR_FILES_TABLE_ADAPTER) 
            {
                String sql = generateSQL(fileName, pathKey);
                fileTable = runManualSQL(sql);
            }
            else 
            {
                fileTable = Files.select().where(Files.FILE_NAME.isEqualTo(fileName)
                                          .and(Files.FILE_PATH.isEqualTo(pathKey))).execute();                
            }
            
            if (fileTable.size() == 1)
            {
                Files file = fileTable.get(0);
                file.delete();
                PersistenceSession.currentSession().commit();
            }
        }
        finally
        {
            Tenx.tearDown();
        }
    }

    /**
     * Files cannot be looked up by a single name here; this method logs an error and returns null.
     */
    @Override
    public Files findByName(String entityId)
    {
        logger.error("FilesTableAdapter.findByName not supported");
        return null;
    }
    
    /**
     * Keeps the part of the path from its last ".." to the end, or the whole path when there is no
     * "..": "conf/../data/x" becomes "../data/x", while "conf/x" is returned as is.
     */
    private String getPathKey(String path)
    {
        String pathKey = path;
        
        if ( path.lastIndexOf("..") >= 0)
        {
            pathKey = path.substring(path.lastIndexOf(".."), path.length());
        }
        
        return pathKey;
    }
}
