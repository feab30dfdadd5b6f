package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.provider.SCIUtil;

import org.w3c.dom.Node;

/**
 * Node service config whose password elements are encrypted or decrypted in the parsed DOM, then
 * serialized back into serviceConfigXml.
 */
public class NodeServiceXml extends ServiceXml
{
    private static final Logger logger = Logger.Factory.getLogger(NodeServiceXml.class);

    private FilesTableAdapter filesTableAdapter;
    private Integer pollingInterval; //the polling rate from the config xml, or null if absent.

    /**
     * Builds the node service from a services config xml and reads its polling rate.
     * @param configData
     * @throws SCCException
     */
    public NodeServiceXml (String configData) throws SCCException
    {
        super(configData);
        String pollString = XMLUtil.extractElement("pollingRate", configData.toString());
        // A missing pollingRate gives null. A non-numeric value makes parseInt throw
        // NumberFormatException out of the constructor.
        pollingInterval = pollString == null ? null : Integer.valueOf( Integer.parseInt(pollString) );
        filesTableAdapter = FilesTableAdapter.getInstance();
    }

    /**
     * @return the re-saved xml string
     * This function extracts the password elements from the entry and encrypts them
     *
     * @throws SCCException
     */
    public String securePassword() throws SCCException
    {
        // Checked before parseInt so a non-numeric type yields CCTR036E. isValid accepts 0..8, so
        // CC (0) passes here but still reaches the default case.
        if ( !NodeTypesCatalog.isValid(serviceType) )
        {
            throw new SCCException( new EngineMessage( "CCTR036E", serviceType)); //$NON-NLS-1$
        }

        switch (Integer.parseInt(serviceType))
        {
            case NodeTypesCatalog.CD: // Sterling Connect:Direct
            case NodeTypesCatalog.CE: // Sterling Connect:Enterprise
            case NodeTypesCatalog.GIS: // B2Bi/SFG
            case NodeTypesCatalog.CX: // Sterling Connect:Express
            case NodeTypesCatalog.ADHOC: // IBM QuickFile ;
            case NodeTypesCatalog.MQMFT: // MQ MFT
                encryptElementValue( "/service/password" );
                break;

            // FTP configs carry no password to encrypt, but the xml is still re-serialized below.
            case NodeTypesCatalog.FTP: // File Transfer Protocol
                break;

            // SSP carries three secret elements, all encrypted.
            case NodeTypesCatalog.SSP: // SSP
                encryptElementValue( "/service/password" );
                encryptElementValue( "/service/cmPassword" );
                encryptElementValue( "/service/cmPassphrase" );
                break;

            default:
                throw new SCCException( new EngineMessage( "CCTR036E", serviceType)); //$NON-NLS-1$
        }

        // The switch edited the DOM in place. Serializing it keeps serviceConfigXml in step with
        // those edits.
        try
        {
            // Re-save the xml
            this.serviceConfigXml = XMLUtil.documentToString( configuration );
        }
        catch (Exception e)
        {
            throw new SCCException( new EngineMessage( "CCTR037E"), e); //$NON-NLS-1$
        }

        return this.serviceConfigXml;
    }

    /**
     * Does the reverse of securePassword() to the node xml payload
     * @return the re-saved xml string
     * @throws SCCException
     */
    public String unSecurePassword() throws SCCException
    {
        if ( !NodeTypesCatalog.isValid(serviceType) )
        {
            throw new SCCException( new EngineMessage( "CCTR036E", serviceType)); //$NON-NLS-1$
        }

        switch (Integer.parseInt(serviceType))
        {
            case NodeTypesCatalog.CD: // Sterling Connect:Direct
            case NodeTypesCatalog.CE: // Sterling Connect:Enterprise
            case NodeTypesCatalog.GIS: // B2Bi/SFG
            case NodeTypesCatalog.CX: // Sterling Connect:Express
            case NodeTypesCatalog.ADHOC: // IBM QuickFile ;
            case NodeTypesCatalog.MQMFT: // MQ MFT
                decryptElementValue( "/service/password" );
                break;

            case NodeTypesCatalog.FTP: // File Transfer Protocol
                break;

            // Must decrypt the same three elements that securePassword() encrypts, or a round trip
            // leaves some values encoded.
            case NodeTypesCatalog.SSP: // SSP
                decryptElementValue( "/service/password" );
                decryptElementValue( "/service/cmPassword" );
                decryptElementValue( "/service/cmPassphrase" );
                break;

            default:
                throw new SCCException( new EngineMessage( "CCTR036E", serviceType)); //$NON-NLS-1$
        }

        try
        {
            // Re-save the xml
            this.serviceConfigXml = XMLUtil.documentToString( configuration );
        }
        catch (Exception e)
        {
            throw new SCCException( new EngineMessage( "CCTR037E"), e); //$NON-NLS-1$
        }

        return this.serviceConfigXml;
    }

    /**
     * encryptElementValue(element) - Encrypts the password based on a node xml
     * @param nodeName
     * @throws AclException
     * @throws SCCException
     */
    private void encryptElementValue( String nodeName ) throws AclException, SCCException
    {
        // A missing element is a silent no-op, so calling this on an absent password is allowed.
        String encryptText = xpathHelper.getStringVal( nodeName );
        if ( null == encryptText )
        {
            return; // not found, nothing to do
        }

        Node passwordNode = xpathHelper.getNode( nodeName, configuration );
        if ( null == passwordNode )
        {
            logger.warn( "Element( " + nodeName + ") not found." ); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        // The ciphertext is binary, so it is encoded with SCIUtil into text before replacing the
        // node value.
        byte[] enc = SCCAgentContext.getAccessControlMBean().encryptPassword( encryptText.getBytes() );
        try
        {
            String tmp = SCIUtil.encode( enc );
            passwordNode.setNodeValue( tmp );
        }
        catch (Exception e)
        {
            throw new SCCException( new EngineMessage( "CCTR038E"), e); //$NON-NLS-1$
        }
    }


    /**
     * Inverse of encryptElementValue. The stored text bytes go straight to decryptPassword, and a
     * missing element is a no-op.
     */
    private void decryptElementValue( String nodeName ) throws SCCException
    {
        String encryptText = xpathHelper.getStringVal( nodeName );
        if ( null == encryptText )
        {
            return; // not found, nothing to do
        }

        Node passwordNode = xpathHelper.getNode( nodeName, configuration );
        if ( null == passwordNode )
        {
            logger.warn( "Element( " + nodeName + ") not found." ); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        byte[] enc = encryptText.getBytes();
        byte[] dec = SCCAgentContext.getAccessControlMBean().decryptPassword( enc, true );
        passwordNode.setNodeValue( new String( dec ) );
    }


    /**
     * Use the xml on file and the one that is passed in to update the password if needed
     * @param oldConfig - type String -  Xml of managed node on file
     * @return String - new Xml of node with password
     * @throws SCCException
     */
    public String updatePassword(String oldConfig) throws SCCException
    {
        // Every failure, including the CCTR036E thrown below, is rewrapped as CCTR020E.
        String newConfig = "";

        try
        {
            // which node type are we
            int nodeType = Integer.parseInt(getServiceType());

            switch(nodeType)
            {
                case NodeTypesCatalog.CD:
                case NodeTypesCatalog.CE:
                case NodeTypesCatalog.CX:
                case NodeTypesCatalog.ADHOC:
                case NodeTypesCatalog.MQMFT:
                case NodeTypesCatalog.SSP:
                case NodeTypesCatalog.GIS:
                    newConfig = getNewXml(nodeType, oldConfig);
                break;
                case NodeTypesCatalog.FTP:
                    newConfig = getServiceConfigXml();
                break;
                default:
                    throw new SCCException( new EngineMessage( "CCTR036E", getServiceType())); //$NON-NLS-1$
            } // switch
        }
        catch(Exception e)
        {
            throw new SCCException( new EngineMessage( "CCTR020E"), e); //$NON-NLS-1$
        }

        return newConfig;
    }

    /**
     * @param nodeType-
     *            type int
     * @param oldConfig-
     *            type String - old xml to compare password with
     * @return newXml - with password
     * @throws Exception
     */
    private String getNewXml(int nodeType, String oldConfig) throws Exception
    {
        String newXml = "";

        // Keeps the stored ciphertext when the incoming plain password equals the decrypted stored
        // one, so an unchanged password is not re-encrypted on every save.
        String encPwd = XMLUtil.extractElement("password", oldConfig);
        String osType = XMLUtil.extractElement("osType", oldConfig);

        // CE on OS390 and CD on SELECT skip password handling; the incoming xml is returned
        // unchanged.
        if(osType != null && ((nodeType == NodeTypesCatalog.CE && osType.equals("OS390")) ||
        		(nodeType == NodeTypesCatalog.CD && osType.equals("SELECT"))))
        	return getServiceConfigXml();

        if (encPwd != null)
        {
            // fromDB - decrypted password from the xml on file
            String fromDB = new String(SCCAgentContext.getAccessControlMBean().decryptPassword(encPwd.getBytes(), true),"UTF8");
            // get the password in the incoming xml
            String fromService = XMLUtil.extractElement("password", getServiceConfigXml());

            // do these match?
            if (fromDB != null && fromDB.equals(fromService))
            {
                // keep encrypted value in xml
                if (nodeType == NodeTypesCatalog.SSP)
                {
                    encryptElementValue( "/service/cmPassword" );
                    encryptElementValue( "/service/cmPassphrase" );
                }
                newXml = XMLUtil.changeElement(getServiceConfigXml(), "password", encPwd);
            }
            else
            {
                // if they don't match, encrypt and add to xml
                newXml = securePassword();
            }
        }
        else
        {
            // No stored password to compare against, so the incoming one is encrypted.
            newXml = securePassword();
        }

        return newXml;
    }

    public String getServiceConfigXml() throws SCCException
    {
        try
        {
            // Re-serializes the DOM on each call, so the result reflects any encryption done so
            // far.
            serviceConfigXml = XMLUtil.documentToString(configuration);
        }
        catch(Exception e)
        {
            throw new SCCException(new EngineMessage("CCTR037E"), e); //$NON-NLS-1$
        }
        return serviceConfigXml;
    }

    public Integer getPollingInterval()
    {
        return pollingInterval;
    }
    
    @Override
    public void writeToFilesTable(String configDataPath) throws SCCException
    {
    	try
    	{
	        // Name is type plus trimmed id, e.g. type "1" and id " N1 " give "1N1.xml". It must
	        // match getConfigFileName.
	        String filename = serviceType +serviceID.trim()+".xml"; //$NON-NLS-1$
	
	        // Writes the serviceConfigXml field as last serialized. DOM edits made since then are
	        // not included.
	        CCFile configObject = new CCFileImpl(configDataPath, filename, serviceConfigXml);
	
	        // Upsert: creates the row when none exists for this path and name, otherwise updates
	        // it.
	        if(filesTableAdapter.findByPathAndName(configDataPath, filename)==null)
	        {
		        filesTableAdapter.create(configObject);
	        }
	        else
	        {
	        	filesTableAdapter.update(configObject);
	        }

    	}
    	catch( Exception e)
       	{
        	throw new SCCException( new EngineMessage( "CCTR019E"), e); //$NON-NLS-1$
    	}
    }
   
    @Override
    protected String getConfigFileName(String configDataPath) throws SCCException
    {
    	try
    	{
    		String filename = configDataPath+ConfigMgr.FILE_SEP+serviceType +serviceID.trim()+".xml"; //$NON-NLS-1$
	    	return filename;
    	}
    	catch( Exception e)
    	{
        	throw new SCCException( new EngineMessage( "CCTR019E"), e); //$NON-NLS-1$
    	}
    
    }
    
}
