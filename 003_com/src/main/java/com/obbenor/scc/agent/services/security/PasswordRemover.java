/*
 * Clears stored passwords from the agent's XML configuration files and from the server property
 * XML kept in the CC_SERVER table. The pwInfo table drives the work: removeAllPasswords walks its
 * rows and, depending on which columns a row fills, rewrites one named file, every XML file in a
 * directory, or each non-system legacy server's PROPERTIES column. File and table cases share
 * updateElementValue, which overwrites the text of a named child element under each matching node.
 * The main and getServerData pair instead reads CC_SERVER rows directly and prints the cleaned XML
 * without writing it back.
 */
package com.obbenor.scc.agent.services.security;

import com.ibm.cc.model.Server;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.db.jdbc.SimpleConnectionManager;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.jdbc.JDBCService;

import java.io.File;
import java.io.FilenameFilter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PasswordRemover 
{
    private static final Logger logger = Logger.Factory.getLogger("PasswordRemover");
    /**
     * Column indexes into each pwInfo row; every row has seven entries so all seven indexes are
     * always valid.
     */
    private static final int CONF_PATH = 0;
    private static final int FILE_NAME = 1;
    private static final int XML_NODE = 2;
    private static final int XML_ELEMENT = 3;
    private static final int PW_VALUE = 4;
	
    private static final int DB_TABLE = 5;
    private static final int DB_COLUMN = 6;

    private static final String fs = File.separator;
	
    /**
     * Each row is path, file, node, element, replacement, table, column; for example the
     * JDBCService.xml row replaces the text of service/password with "Unknown", while an empty
     * file and table marks a whole-directory scan.
     */
    private static String[][] pwInfo = 
    {
        {fs,  "KeyStoreTrustStoreConfig.xml", "service", "keyStorePassword", "","",""},
        {fs,  "KeyStoreTrustStoreConfig.xml", "service", "trustStorePassword", "","",""},
        {fs + "services" + fs + "jmx" + fs,  "httpSecureConnector.xml", "service", "keyStorePassword", "","",""},
        {fs + "services" + fs + "jmx" + fs,  "httpSecureConnector.xml", "service", "trustStorePassword", "","",""},
        {fs,  "", "service", "password", "","CC_SERVER","PROPERTY"},
        {fs + "services" + fs + "system" + fs, "CognosReportService.xml", "service", "password", "Unknown","",""},
        {fs + "services" + fs + "system" + fs, "CognosReportService.xml", "service", "databasePassword", "Unknown","",""},
        {fs + "services" + fs + "system" + fs, "EMailService.xml", "service", "smtpPassword", "","",""},
        {fs + "services" + fs + "system" + fs, "JDBCService.xml", "service", "password", "Unknown","",""},
        {fs + "services" + fs + "system" + fs, "JDBCStagingService.xml", "service", "password", "Unknown","",""},
        {fs + "services" + fs + "system" + fs, "JMS_MQ_Service.xml", "service", "password","","",""},
        {fs + "users" + fs,  "", "user", "password","","",""}
    };
	
    /** Removes every password, the CC_SERVER ones too. */
    public static void removeAllPasswords()
    {
        removeAllPasswords(true);
    }

    /**
     * Processes pwInfo rows in order; when removePassword is false the CC_SERVER row matches the
     * table branch but does nothing, so only the XML files are changed.
     */
    public static void removeAllPasswords(boolean removePassword)
    {
        String configDir = System.getProperty("CONFIG_DIR");        	
        for(int row=0; row < pwInfo.length; row++)
        {
            // A non-empty file name takes precedence; the table columns of such a row are not
            // consulted.
            if(pwInfo[row][FILE_NAME] != null && !pwInfo[row][FILE_NAME].equals(""))
            {
                removePassword(configDir + pwInfo[row][CONF_PATH], pwInfo[row][FILE_NAME], pwInfo[row][XML_NODE], pwInfo[row][XML_ELEMENT], pwInfo[row][PW_VALUE]);
            }else if(pwInfo[row][DB_TABLE] != null && !pwInfo[row][DB_TABLE].equals("") && pwInfo[row][DB_COLUMN] != null && !pwInfo[row][DB_COLUMN].equals("")){
                if(removePassword && pwInfo[row][DB_TABLE].equals("CC_SERVER") && pwInfo[row][DB_COLUMN].equals("PROPERTY")){
	                Connection con = null;
	    			PreparedStatement psmt = null;
	                try{
	                    // ____ register the ServerManager globally in the Server class. ____
						ServerManager serverManager = new ServerManager(ServerManager.NodeType.EVENT_PROCESSOR,InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME), 30000L, false);	// timeout in 30 seconds
						Server.setManager(serverManager);
	                    con = JDBCService.getInstance().getConnection();   
						NodeServiceTableAdapter instance = NodeServiceTableAdapter.getInstance();
						List<Server> lstServer = instance.getNonSystemLegacyServers();
						String updateSQL = "UPDATE CC_SERVER SET PROPERTIES=? WHERE SERVER_ID=?";
						// One prepared statement is reused for every server, with both parameters
						// rebound on each pass.
						psmt = con.prepareStatement(updateSQL);
			            for (Server server : lstServer) 
			            {
			                String serverName = server.getName();
			                String propertiesXml = server.getProperties();
			                // Returns the original XML if parsing or transforming fails, so a bad
			                // property document is written back unchanged rather than emptied.
			                String updatedPropertiesXml = removePasswordFromTable(serverName,propertiesXml, pwInfo[row][XML_NODE], pwInfo[row][XML_ELEMENT], pwInfo[row][PW_VALUE]);
			                psmt.setString(1, updatedPropertiesXml);
						    psmt.setLong(2, server.getId());
						    psmt.execute();
			            }
	                }
	                catch(Exception e)
	                {
	                    // Any exception ends the CC_SERVER pass for all remaining servers, but the
	                    // outer loop still goes on with the next pwInfo row.
	                    logger.error(e); 
	                }
	                finally{
	                    if(con != null){
	                        try {
	                            con.close();
	                        } 
	                        catch (SQLException ignore) {}
	                        
	                        if(psmt !=null){
	                            try {
	                                psmt.close();
	                            } catch (SQLException ignore) {}
	                        }
	                    }
	    			}
	            }
            }else{
                // Reached when a row names neither a file nor a table, as with the users row, so
                // every .xml file in that directory gets its user/password text replaced.
                File dir = new File(configDir + pwInfo[row][CONF_PATH]);
				
                File[] files = dir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".xml");
                    }
                });
				
                for (File xmlfile : files) 
                {
                    Path p = Paths.get(xmlfile.toString());
                    // Only the bare file name is passed on because removePassword joins it to the
                    // directory path again.
                    String fileName = p.getFileName().toString();
                    removePassword(configDir + pwInfo[row][CONF_PATH], fileName, pwInfo[row][XML_NODE], pwInfo[row][XML_ELEMENT], pwInfo[row][PW_VALUE]);
                }
            }
        }			
    }

    /**
     * Parses path plus fileName, so path must end with a separator, replaces the element text and
     * writes the document back over the same file; any failure is logged and swallowed.
     */
    public static void removePassword(String path, String fileName, String xmlNode, String xmlElement, String pwValue) 
    {
        String filePath = path + fileName;
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

        try 
        {	
            // do not resolve external entities
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setExpandEntityReferences(false);
            File xmlFile = new File(filePath);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(xmlFile);
            // Merges adjacent text nodes so that getFirstChild in updateElementValue sees the
            // whole password text rather than only its first piece.
            doc.getDocumentElement().normalize();

            updateElementValue(doc, xmlNode,xmlElement, pwValue);
            doc.getDocumentElement().normalize();

            // write the content into xml file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(new File(filePath));
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(source, result);
			
            logger.info("password update successful:  " + filePath + "  " + xmlElement);
            System.out.println("password update successful:  " + filePath + "  " +  xmlElement);
        } 
        catch (Throwable e1) 
        {
            logger.error(e1);
            String msg = "Unable to remove password from " + filePath;
            System.out.println(msg);
            logger.error(msg);
        }
    }
    
    /**
     * Same edit as removePassword but on an in-memory string; the result is the rewritten XML on
     * success and the untouched input on any failure.
     */
    public static String removePasswordFromTable(String serverName, String xml, String xmlNode, String xmlElement,String pwValue){
    	String modifiedXml = xml;
    	DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        try 
        {
            // do not resolve external entities
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setExpandEntityReferences(false);
        	DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        	InputSource inputSource = new InputSource(new StringReader(xml));
        	Document doc = dBuilder.parse(inputSource);
        	doc.getDocumentElement().normalize();
        	updateElementValue(doc, xmlNode, xmlElement, pwValue);
        	doc.getDocumentElement().normalize();

            // write the content into a string
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // The XML declaration is left out so the column keeps only the element content,
            // matching what was read.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"yes");
            DOMSource source = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(source, result);
			
            logger.info("password update successful:  " + serverName + "  " + xmlElement);
            System.out.println("password update successful:  " + serverName + "  " +  xmlElement);
            // Assigned only after the transform completes, which is what keeps the fallback to the
            // original string intact.
            modifiedXml = writer.toString();
        } 
        catch (Throwable e1) 
        {
            logger.error(e1);
            String msg = "Unable to remove password from " + serverName;
            System.out.println(msg);
            logger.error(msg);
        }
    	return modifiedXml; 
    }
    
    
    /**
     * For every element named xmlNode, takes its first descendant named xmlElement and replaces
     * that element's first child value; with <service><password>abc</password></service> and
     * "Unknown", the text becomes "Unknown", while an empty <password/> has no child and is left
     * alone.
     */
    private static void updateElementValue(Document doc, String xmlNode,String xmlElement,String pwValue) 
    {
        NodeList nl = doc.getElementsByTagName(xmlNode);
        Element password = null;
        for (int i = 0; i < nl.getLength(); i++) 
        {
            password = (Element) nl.item(i);
            org.w3c.dom.Node pw = password.getElementsByTagName(xmlElement).item(0).getFirstChild();
            if (pw != null) 
            {
                pw.setNodeValue(pwValue);
            }
        }
    }

    /**
     * Runs only the first pwInfo row's node and element, keyStorePassword under service, against
     * the rows from getServerData, printing each result with an empty replacement and storing
     * nothing.
     */
    public static void main(String[] args) {
    	try{
    		Map<String, String> serverData = getServerData();
        	
        	Set<String> serverNames = serverData.keySet();
        	for (String string : serverNames) {
				
        		String modified = removePasswordFromTable(string,serverData.get(string), pwInfo[0][XML_NODE], pwInfo[0][XML_ELEMENT], "");
        		System.out.println(modified);
			}
    	}catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Builds a map from server NAME to its PROPERTIES XML for node types 1 to 10 inclusive; a
     * repeated name keeps the last row read.
     */
    public static Map<String,String> getServerData(){
    	String driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver"; 
        String url="jdbc:sqlserver://localhost\\sqlexpress:1433;databaseName=CC06062019"; 
        String username = "dbuser"; 
        String password = "<password>";
        Connection con = null;
        Map<String, String> map = new HashMap<>();
		try{
			SimpleConnectionManager conMgr =new SimpleConnectionManager(driver,url,username,password,1); 
			con = conMgr.getConnection(); 
			if(con != null)
			{
			    PreparedStatement pst = con.prepareStatement("SELECT NAME,PROPERTIES FROM CC_SERVER WHERE NODE_TYPE_ID BETWEEN 1 and 10"); 
			    ResultSet rs = pst.executeQuery(); 
			     
			    // rs.next() has already moved to the first row, so a do-while is used to read that
			    // row before advancing again.
			    if(rs != null && rs.next()) 
			    { 
			         
			        do { 
			        	map.put(rs.getString("NAME"), rs.getString("PROPERTIES"));
			        } 
			        while (rs.next()); 
			         
			        rs.close(); 
			    }
			    System.out.println("Done!");
			}            
		}catch (SQLException e){
			// SQL errors are rethrown unchecked, which the catch in main then prints.
			throw new BaseRuntimeException(e);
		}finally{         
			if (con != null)
			{
			    try {
					con.close();
				} catch (SQLException e) {
					throw new BaseRuntimeException(e);
				}
			}
		}
		return map;
    }
}
