/*
 * Wraps a TEM server's REST API under /api/ over HTTPS, using basic username and password
 * credentials. Callers look up and add analyses, query property values and computer details
 * through relevance queries, upload files and import tasks. Each public operation builds a URL or
 * a relative command and passes it to a get, post or put helper. All of those helpers end in
 * performMethod, which runs the request on a fresh HttpClient and returns the body as text only on
 * HTTP 200. Replies are parsed as XML with CachedXPathHelper over BESAPI paths, and the
 * constructor's trust store settings are JVM-wide system properties.
 */
package com.obbenor.scc.tem;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.FileRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.util.URIUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TEMServer
{
    private final String TEM_URL_PREFIX;

    /**
     * Host and port both form the URL prefix and scope the credentials in getHttpClient, so they
     * must name the server the requests actually go to.
     */
    private String       temHost;

    private int          temPort;

    /**
     * User ID and password are read by getHttpClient to build the credentials for every request.
     */
    private String       temUserID;

    private String       temPassword;

    /**
     * Stores the connection settings and derives the URL prefix; no request is sent here.
     */
    public TEMServer(String temHost, int temPort, String temUserID, String temPassword, String trustStoreFilename,
                     String trustStorePassword) throws Exception
    {
        // These are system properties, so a second TEMServer built with another trust store
        // overwrites them for the whole JVM.
        System.setProperty("javax.net.ssl.trustStore", trustStoreFilename);
        System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword);
        System.setProperty("javax.net.ssl.trustStoreType", "jks");
        this.temHost = temHost;
        this.temPort = temPort;
        this.temUserID = temUserID;
        this.temPassword = temPassword;
        TEM_URL_PREFIX = "https://" + temHost + ":" + temPort + "/api/";
    }

    /**
     * Fetches one analysis by ID, e.g. siteType custom, siteName x and ID 7 give
     * analysis/custom/x/7, while a null siteName drops the site segment. The ID comes from the
     * argument rather than from the reply.
     */
    public TEMAnalysis getAnalysis(String ID, String siteType, String siteName) throws Exception
    {
        // Runs before the request, so any exception it raises ends the call without network
        // traffic.
        TEMAnalysis.validateSiteTypeSiteName(siteType, siteName);
        String relevance = TEM_URL_PREFIX + "analysis/" + siteType + getSiteNameValueForRelevance(siteName) + "/" + ID;
        String xml = getCommand(relevance);
        TEMAnalysis analysis = new TEMAnalysis(siteType, siteName, xml);
        analysis.setID(ID);
        return analysis;
    }

    /**
     * Add Analysis to TEM. An existing analysis with the same name is replaced only if
     * updateOlderAnalysis is set and the new one has a later source release date.
     */
    public TEMAnalysis addAnalysis(String siteType, String siteName, String xml, boolean updateOlderAnalysis) throws Exception
    {
        boolean foundExistingVersion = false;
        TEMAnalysis existingAnalysis = null;
        String existingAnalysisID = null;
        // Parsing the new XML first yields the name used to match analyses already on the server.
        TEMAnalysis newAnalysis = new TEMAnalysis(siteType, siteName, xml);
        String name = newAnalysis.getName();
        // Lists the site's analyses and scans them in order. Only the first one whose Name equals
        // the new name counts, and its full record is then fetched by ID so the release dates can
        // be compared.
        String relevance = TEM_URL_PREFIX + "analyses/" + siteType + getSiteNameValueForRelevance(siteName);
        String result = getCommand(relevance);
        Document doc = XMLUtil.getDocument(result);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
        NodeList nodes = xpathHelper.getNodeList("/BESAPI/Analysis", doc);
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node currentNode = nodes.item(i);
            xpathHelper = new CachedXPathHelper(currentNode);
            String foundAnalysisName = xpathHelper.getStringVal("Name");
            if (name.equals(foundAnalysisName))
            {
                foundExistingVersion = true;
                existingAnalysisID = xpathHelper.getStringVal("ID");
                existingAnalysis = getAnalysis(existingAnalysisID, siteType, siteName);
                break;
            }
        }
        if (foundExistingVersion)
        {
            // Without the update flag any name match is an error, even when the new version is
            // newer.
            if (!updateOlderAnalysis)
            {
                throw new Exception("Analysis not added.  Preexisting analysis with same name: " + existingAnalysis);
            }
            // Only a strictly later date updates. With equal dates, e.g. both 2013-02-24, the else
            // branch returns the existing analysis without sending anything.
            boolean foundOlderVersion = newAnalysis.getSourceReleaseDate().after(existingAnalysis.getSourceReleaseDate());
            if (foundOlderVersion)
            {
                // The path is relative because putCommandString prepends the prefix. Reusing the
                // existing ID replaces that server record in place.
                relevance = "analysis/" + siteType + getSiteNameValueForRelevance(siteName) + "/" + existingAnalysisID;
                putCommandString(relevance, xml);
                newAnalysis.setID(existingAnalysisID);
            }
            else
            {
                // The caller gets the server's copy, so the returned ID and content do not come
                // from the passed XML.
                newAnalysis = existingAnalysis;
            }
        }
        else
        {
            // With no name match, a POST creates the analysis and the ID the server assigns is
            // read back from the reply.
            relevance = "analyses/" + siteType + getSiteNameValueForRelevance(siteName);
            String response = postCommandString(relevance, xml);
            doc = XMLUtil.getDocument(response);
            xpathHelper = new CachedXPathHelper(doc);
            String ID = xpathHelper.getStringVal("BESAPI/Analysis/ID");
            newAnalysis.setID(ID);
        }
        return newAnalysis;
    }

    /**
     * Gives "/name", or "" for null, so site-less types produce paths such as analyses/type; an
     * empty name gives a lone slash.
     */
    private String getSiteNameValueForRelevance(String siteName)
    {
        return siteName != null ? "/" + siteName : "";
    }

    /**
     * Asks for every computer's result for the named property of the analysis. The whole relevance
     * expression is percent-encoded before being appended as the query parameter, and both
     * arguments are inserted into it as given, with propertyName inside double quotes.
     */
    public List<TEMProperty> getPropertyValues(String propertyName, String analysisID) throws Exception
    {
        String relevance = TEM_URL_PREFIX + "query?relevance=" + URIUtil.encodeAll("(id of computer of it, name of computer of it, values of it) of results of bes properties whose (item 1 of it of id of it = " + analysisID + " AND name of it is \"" + propertyName + "\")");
        List<TEMProperty> values = getTEMProperties(propertyName, analysisID, relevance);
        return values;
    }

    /**
     * Same query as the two-argument form, except that the server drops tuples whose value (item
     * 2) equals excludeValue.
     */
    public List<TEMProperty> getPropertyValues(String propertyName, String analysisID, String excludeValue) throws Exception
    {
        String relevance = TEM_URL_PREFIX + "query?relevance=" + URIUtil.encodeAll("(id of computer of it, name of computer of it, values of it) whose (item 2 of it != \""+excludeValue+"\") of results of bes properties whose (item 1 of it of id of it = " + analysisID + " AND name of it is \"" + propertyName + "\")");
        List<TEMProperty> values = getTEMProperties(propertyName, analysisID, relevance);
        return values;
    }

    /**
     * Answers in each Tuple are read by position to match the relevance tuple: 0 is the computer
     * id, 1 its name and 2 the value. A tuple with fewer than three answers makes get throw
     * IndexOutOfBoundsException, and an empty result gives an empty list.
     */
    private List<TEMProperty> getTEMProperties(String propertyName, String analysisID, String relevance) throws Exception
    {
        List<TEMProperty> values = new ArrayList<TEMProperty>();
        String xml = getCommand(relevance);
        Document doc = XMLUtil.getDocument(xml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
        NodeList nodes = xpathHelper.getNodeList("/BESAPI/Query/Result/Tuple", doc);
        for (int i = 0; i < nodes.getLength(); i++)
        {
            CachedXPathHelper xpathHelperNode = new CachedXPathHelper(nodes.item(i));
            List<String> answers = xpathHelperNode.getListStringValues("Answer");
            // The constructor takes the value (answer 2) before the id (0) and name (1).
            TEMProperty temProperty = new TEMProperty(propertyName, answers.get(2), answers.get(0), answers.get(1), analysisID);
            values.add(temProperty);
        }
        return values;
    }

    /**
     * All Answer nodes in the reply are collected into one flat list, e.g. [id1, os1, id2, os2],
     * so index 1 is the first match's OS. Fewer than two answers means no computer matched.
     */
    public String getComputerOSbyID(String ID) throws Exception
    {
        String relevance = TEM_URL_PREFIX + "query?relevance=" + URIUtil.encodeAll("(id of it, operating system of it) whose (item 0 of it = " + ID + ") of bes computers");
        String xml = getCommand(relevance);
        Document doc = XMLUtil.getDocument(xml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
        List<String> answers = xpathHelper.getListStringValues("/BESAPI/Query/Result/Tuple/Answer");
        if (answers.size() < 2)
        {
            throw new Exception("Unable to obtain operating system value for Computer " + ID);
        }
        return answers.get(1);
    }

    /**
     * The name is compared as an exact quoted string; when several computers share it, the first
     * tuple's OS is returned.
     */
    public String getComputerOSbyName(String name) throws Exception
    {
        String relevance = TEM_URL_PREFIX + "query?relevance=" + URIUtil.encodeAll("(name of it, operating system of it) whose (item 0 of it = \"" + name + "\") of bes computers");
        String xml = getCommand(relevance);
        Document doc = XMLUtil.getDocument(xml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
        List<String> answers = xpathHelper.getListStringValues("/BESAPI/Query/Result/Tuple/Answer");
        if (answers.size() < 2)
        {
            throw new Exception("Unable to obtain operating system value for Computer " + name);
        }
        return answers.get(1);
    }

    /**
     * Index 1 holds the id because the tuple is (name, id).
     */
    public String getComputerID(String name) throws Exception
    {
        String relevance = TEM_URL_PREFIX + "query?relevance=" + URIUtil.encodeAll("(name of it, id of it) whose (item 0 of it = \"" + name + "\") of bes computers");
        String xml = getCommand(relevance);
        Document doc = XMLUtil.getDocument(xml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
        List<String> answers = xpathHelper.getListStringValues("/BESAPI/Query/Result/Tuple/Answer");
        if (answers.size() < 2)
        {
            throw new Exception("Unable to obtain ID for Computer " + name);
        }
        return answers.get(1);
    }
    
    /**
     * Filters on item 1, the id, and returns index 0, the name from the first matching tuple.
     */
    public String getComputerName(String ID) throws Exception
    {
        String relevance = TEM_URL_PREFIX + "query?relevance=" + URIUtil.encodeAll("(name of it, id of it) whose (item 1 of it = " + ID + ") of bes computers");
        String xml = getCommand(relevance);
        Document doc = XMLUtil.getDocument(xml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
        List<String> answers = xpathHelper.getListStringValues("/BESAPI/Query/Result/Tuple/Answer");
        if (answers.size() < 2)
        {
            throw new Exception("Unable to obtain name for Computer ID " + ID);
        }
        return answers.get(0);
    }

    /**
     * Prints the raw XML reply to stdout and returns nothing.
     */
    public void getActions() throws Exception
    {
        String relevance = TEM_URL_PREFIX + "actions";
        String xml = getCommand(relevance);
        System.out.println(xml);
    }

    public void getProperties() throws Exception
    {
        String relevance = TEM_URL_PREFIX + "properties";
        String xml = getCommand(relevance);
        System.out.println(xml);
    }

    /**
     * Uploads a local file and builds a TEMFile from the FileUpload reply. The local base name is
     * kept next to the server-reported name, SHA1, size and URL, all as strings.
     */
    public TEMFile addFile(String pathname) throws Exception
    {
        File file = new File(pathname);
        String filename = file.getName();
        String xml = postCommandFile("upload", pathname);
        Document doc = XMLUtil.getDocument(xml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
        String name = xpathHelper.getStringVal("/BESAPI/FileUpload/Name");
        String sha1 = xpathHelper.getStringVal("/BESAPI/FileUpload/SHA1");
        String size = xpathHelper.getStringVal("/BESAPI/FileUpload/Size");
        String url = xpathHelper.getStringVal("/BESAPI/FileUpload/URL");
        TEMFile temFile = new TEMFile(filename, name, sha1, size, url);
        return temFile;
    }

    /**
     * Imports task XML and returns the new task's ID as text.
     */
    public String addTaskString(String task) throws Exception
    {
        String xml = postCommandString("import/master", task);
        return handleAddTaskResults(xml);
    }

    public String addTaskFile(String file) throws Exception
    {
        String xml = postCommandFile("import/master", file);
        return handleAddTaskResults(xml);
    }

    /**
     * Only the ID under /BESAPI/Task is read from the import reply.
     */
    private String handleAddTaskResults(String xml) throws ComponentException
    {
        Document doc = XMLUtil.getDocument(xml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
        String id = xpathHelper.getStringVal("/BESAPI/Task/ID");
        return id;
    }

    /**
     * PUT counterpart of postCommandFile: sends the file as the body with an ISO-8859-1 XML
     * content type and a Content-Disposition header naming it.
     */
    private String putCommandFile(String cmd, String filePathname) throws Exception
    {
        String url = TEM_URL_PREFIX + cmd;
        PutMethod method = new PutMethod(url);
        File input = new File(filePathname);
        RequestEntity entity = new FileRequestEntity(input, "text/xml; charset=ISO-8859-1");
        method.setRequestEntity(entity);
        String contentDispositionText = getContentDispositionText(input.getName());
        method.setRequestHeader("Content-Disposition", contentDispositionText);
        return performMethod(method);
    }

    private String getContentDispositionText(String filePathname) throws URIException
    {
        // Encode the file name, then strip the percent signs from the escapes
        String contentDispositionText = ("attachment; filename=" + URIUtil.encodeAll(filePathname));
        // For example, "my file.xml" encodes to my%20file.xml and leaves filename=my20file.xml, so
        // each escape keeps only its hex digits.
        contentDispositionText = contentDispositionText.replaceAll("%", "");
        return contentDispositionText;
    }

    /**
     * Used by addFile and addTaskFile; the header carries only the file's base name, not its
     * directory.
     */
    private String postCommandFile(String cmd, String filePathname) throws Exception
    {
        String url = TEM_URL_PREFIX + cmd;
        PostMethod method = new PostMethod(url);
        File input = new File(filePathname);
        RequestEntity entity = new FileRequestEntity(input, "text/xml; charset=ISO-8859-1");
        method.setRequestEntity(entity);
        String contentDispositionText = getContentDispositionText(input.getName());
        method.setRequestHeader("Content-Disposition", contentDispositionText);
        return performMethod(method);
    }

    /**
     * The string is encoded as ISO-8859-1 before being sent as a text/xml body.
     */
    private String putCommandString(String cmd, String data) throws Exception
    {
        String url = TEM_URL_PREFIX + cmd;
        PutMethod method = new PutMethod(url);
        RequestEntity entity = new StringRequestEntity(data, "text/xml", "ISO-8859-1");
        method.setRequestEntity(entity);
        return performMethod(method);
    }

    private String postCommandString(String cmd, String data) throws Exception
    {
        String url = TEM_URL_PREFIX + cmd;
        PostMethod method = new PostMethod(url);
        RequestEntity entity = new StringRequestEntity(data, "text/xml", "ISO-8859-1");
        method.setRequestEntity(entity);
        return performMethod(method);
    }

    /**
     * Unlike the other helpers, cmd must already be a full URL that includes the prefix. The retry
     * handler allows up to three retries on recoverable I/O errors, but none once the request has
     * been sent.
     */
    private String getCommand(String cmd) throws Exception
    {
        GetMethod method = new GetMethod(cmd);
        method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(3, false));
        return performMethod(method);
    }

    /**
     * Builds a new client per request, with credentials bound to this host and port for any realm.
     */
    private HttpClient getHttpClient()
    {
        HttpClient client = new HttpClient();
        Credentials defaultcreds = new UsernamePasswordCredentials(temUserID, temPassword);
        client.getState().setCredentials(new AuthScope(temHost, temPort, AuthScope.ANY_REALM), defaultcreds);
        return client;
    }

    /**
     * Any status other than 200, including other 2xx codes such as 201, becomes an exception
     * carrying the status line.
     */
    private String performMethod(HttpMethod method) throws Exception
    {
        HttpClient client = getHttpClient();
        try
        {
            int statusCode = client.executeMethod(method);
            if (statusCode != HttpStatus.SC_OK)
            {
                throw new Exception("Method failed: " + method.getStatusLine());
            }
            // Read the response body.
            byte[] responseBody = method.getResponseBody();
            // The body bytes are decoded with the platform default charset.
            return new String(responseBody);
        }
        catch (HttpException e)
        {
            // HttpException is a subclass of IOException, so it must be caught first. Both kinds
            // are logged to stderr and rethrown unchanged.
            System.err.println("Fatal protocol violation: " + e.getMessage());
            throw e;
        }
        catch (IOException e)
        {
            System.err.println("Fatal transport error: " + e.getMessage());
            throw e;
        }
        finally
        {
            // Release the connection.
            method.releaseConnection();
            // Closing idle connections right after release shuts the one-off client's pooled
            // connection rather than leaving it open.
            client.getHttpConnectionManager().closeIdleConnections(0);
        }
    }

    /**
     * Returns a fixed analysis document in BES XML, built as a single string constant.
     */
    public static String getAnalysiscd42()
    {

        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><BES xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"BES.xsd\"><Analysis><Title>Connect:Direct Status 4100 Title asdf1234567</Title><Description>Connect:Direct Status 4100 Description</Description><GroupRelevance JoinByIntersection=\"false\"><SearchComponentRelevance Comparison=\"IsTrue\"><Relevance>name of operating system as lowercase starts with \"win\"</Relevance></SearchComponentRelevance></GroupRelevance><Source>Internal</Source><SourceReleaseDate>2013-02-24</SourceReleaseDate><Domain>BESC</Domain><Property Name=\"Installed v4.2.00\" ID=\"1\">exists key \"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\v4.2.00\" of native registry</Property><Property Name=\"Node name\" ID=\"2\">if (exists key \"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\v4.2.00\" of native registry) then names of keys of key \"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\v4.2.00\" of native registry else \"n/a\"</Property><Property Name=\"tcp.api\" ID=\"3\" EvaluationPeriod=\"PT5M\"><![CDATA[if (exists key \"HKLM\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\v4.2.00\" of native registry) then value \"tcp.api.port\" of key (\"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\v4.2.00\\\" & (name of key of key \"HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Sterling Commerce\\Connect:Direct for Windows NT\\v4.2.00\" of native registry) & \"\\Initialization Parameters\\Local Node Characteristics\") of native registry as string else \"n/a\"]]></Property></Analysis></BES>";
        return xml;
    }

    /**
     * Builds a client with literal connection settings and prints the server's property list.
     */
    public static void main(String[] args) throws Exception
    {
        TEMServer pgm = new TEMServer("tem-server.example", 52311, "temuser", "PASSWORD_PLACEHOLDER", "c:\\cacerts", "changeit");

        pgm.getProperties();

    }

}
