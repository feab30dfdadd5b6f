package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.sdk.SecurityUtils;

/**
 * Class which represents a user.
 */
public class User extends CCObjectImpl implements CCObject
{
    private String description = "";
    private String clientDomainId;
    private String clientHostName;
    private String clientIpAddress;
    private boolean externalAuth;
    /**
     * The password starts as an empty array, and setPassword never stores null, so a user with no
     * password holds a zero-length array.
     */
    private char[] password = new char[]{};
    private String roleID;

    /**
     * Creates a User containing only an ID and its associated role ID.
     * The user has no password, no Client Host Name, Client
     * Domain and Client IP Address, and external authentication disabled.
     *
     * @param userID the ID of the user
     * @param roleID the ID of the role of the user
     */
    public User(final String userID, final String roleID)
    {
        setID(userID);
        setRoleID(roleID);
    }

    /**
     * Creates a new User object from the supplied xml.
     *
     * @param xml the XML to use in creating the User object
     * @return the object created from the XML
     * @throws Exception
     */
    public static User getInstance(final String xml) throws Exception
    {
        User user;
        user = new User("dummyvalue", "dummyvalue");
        user.setXML(xml);

        com.obbenor.scc.agent.services.security.User ccUser;
        ccUser = new com.obbenor.scc.agent.services.security.User(xml, false);

        // Values from the parsed user replace the constructor arguments and pass through the same
        // validating setters.
        user.setID(ccUser.getUserID());
        user.setRoleID(ccUser.getRoleID());
        user.setClientDomainId(ccUser.getDomain());
        user.setClientHostName(ccUser.getHostname());
        user.setClientIpAddress(ccUser.getIp());
        // Order matters here. The password is still empty at this point, so this call cannot fail.
        // setPassword then rejects a non-empty parsed password if external auth is on.
        user.setExternalAuth(ccUser.isExternalAuth());
        user.setPassword(ccUser.getPassword().toCharArray());
        String name = XMLUtil.extractElement("name", xml);
        name = StringUtil.unescapeHtml(name);
        // A missing name element becomes "", which matches the field default rather than null.
        user.setDescription(name == null ? "" : name);
        return user;
    }

    /**
     * Returns the description of the User.
     * Defaults to empty string if no description is set.
     *
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the description of the User.
     *
     * @param description the Description
     */
    public void setDescription(final String description)
    {
        try
        {
            map.put("desc", description);
            // Users are validated with checkUserDescription, a different rule from the one server
            // groups use.
            validator.checkUserDescription("desc");
        }
        catch (CCException e)
        {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.description = description;
    }

    /**
     * Returns the Client Domain ID value of the User.
     *
     * @return the Client Domain ID value
     */
    public String getClientDomainId()
    {
        return clientDomainId;
    }

    /**
     * Sets the Client Domain ID value of the User.
     *
     * @param clientDomainId the client domain ID value
     */
    public void setClientDomainId(final String clientDomainId)
    {
        try
        {
            map.put("clientDomainId", clientDomainId);
            // The domain ID is checked with the host-name rule.
            validator.checkHostName("clientDomainId");
        }
        catch (CCException e)
        {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.clientDomainId = clientDomainId;
    }

    /**
     * Returns the Client Host Name value of the User.
     *
     * @return the Client Host Name value
     */
    public String getClientHostName()
    {
        return clientHostName;
    }

    /**
     * Sets the Client Host Name value of the User.
     *
     * @param clientHostName the client host name value
     */
    public void setClientHostName(final String clientHostName)
    {
        try
        {
            map.put("clientHostName", clientHostName);
            validator.checkHostName("clientHostName");
        }
        catch (CCException e)
        {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.clientHostName = clientHostName;
    }

    /**
     * Returns the Client IP Address value of the User.
     *
     * @return the Client IP Address value
     */
    public String getClientIpAddress()
    {
        return clientIpAddress;
    }

    /**
     * Sets the Client IP Address value of the User.
     *
     * @param clientIpAddress the Client IP Address value
     */
    public void setClientIpAddress(final String clientIpAddress)
    {
        try
        {
            // Null skips validation and clears the address. Any other value must pass the IP
            // address check before it is stored.
            if (clientIpAddress != null)
            {
                map.put("clientIpAddress", clientIpAddress);
                validator.checkIpAddress("clientIpAddress");
            }
        }
        catch (CCException e)
        {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.clientIpAddress = clientIpAddress;
    }

    /**
     * Returns whether or not the User has the External Authentication attribute set.
     *
     * @return the External Authentication attribute value
     */
    public boolean isExternalAuth()
    {
        return externalAuth;
    }

    /**
     * Sets the External Authentication attribute value.
     * It cannot be set while a password is set.
     * If not set, at least one of password, clientHostName, clientDomainId
     * and clientIpAddress is required.
     *
     * @param externalAuth the External Authentication attribute value
     * @throws IllegalArgumentException
     */
    public void setExternalAuth(final boolean externalAuth)
    {
        final char[] pw = getPassword();
        // External auth and a non-empty password exclude each other. An empty password array does
        // not block enabling external auth.
        if ((externalAuth) && (pw != null) && (pw.length > 0))
        {
            final CCException e = new CCException("msg.OnlySpecifyOneField");
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.externalAuth = externalAuth;
    }

    /**
     * Returns the password of the User, in decrypted form.
     *
     * @return the password of the User
     */
    private char[] getPassword()
    {
        return password;
    }

    /**
     * Sets the password of the User.
     *
     * @param password the password of the User
     * @throws IllegalArgumentException
     */
    public void setPassword(char[] password)
    {
        if (null == password)
        {
            // Null is treated as no password, so the field never becomes null.
            password = new char[]{};
        }
        if (isExternalAuth() && (password.length > 0))
        {
            final CCException e = new CCException("msg.OnlySpecifyOneField");
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        // The caller's array is stored and put into the map by reference, so later changes to that
        // array change this user's password.
        map.put("password", password);
        this.password = password;
    }

    /**
     * Sets the password of the User from its encrypted form, decrypting it
     * with the given passphrase.
     *
     * @param encryptedPassword the encrypted password of the User
     * @param passphrase the passphrase used to decrypt the password
     * @throws Exception
     */
    public void setPassword(final char[] encryptedPassword, final String passphrase) throws Exception
    {
        // Going through setPassword applies the external-auth check to decrypted passwords as
        // well.
        final char[] clearPassword = SecurityUtils.decryptData(passphrase, new String(encryptedPassword));
        setPassword(clearPassword);
    }

    /**
     * Gets the password of the User, encrypted with the given passphrase.
     *
     * @param passphrase the passphrase used to encrypt the password
     * @return the encrypted password of the User
     */
    public String getEncryptedPassword(final String passphrase) throws Exception
    {
        // With no password set, this encrypts the empty array.
        return SecurityUtils.encryptData(passphrase, password);
    }

    /**
     * Returns the role ID of the User.
     *
     * @return the role ID of the User
     */
    public String getRoleID()
    {
        return roleID;
    }

    /**
     * Sets the role ID of the User.
     *
     * @param roleID the role ID of the User
     */
    public void setRoleID(final String roleID)
    {
        try
        {
            map.put("roleId", roleID);
            validator.checkRequired("roleId");
            validator.checkName("roleId");
        }
        catch (CCException e)
        {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.roleID = roleID;
    }

    /**
     * @see CCObjectImpl#getRebuiltXML()
     */
    @Override
    protected String getRebuiltXML()
    {
         if (!isExternalAuth())
         {
          final String[] reqFields =
          {
          "password", "clientHostName",
          "clientDomainId", "clientIpAddress"
          };
          try
          {
              // Clearing the map drops entries left by earlier setters, so the one-required check
              // sees only these four fields. Without external auth, building the XML throws
              // IllegalArgumentException when the check finds none of them set.
              map.clear();
              final char[] pw = getPassword();
              map.put("password", (pw == null ? "" : new String(pw)));
              map.put("clientHostName", getClientHostName());
              map.put("clientDomainId", getClientDomainId());
              map.put("clientIpAddress", getClientIpAddress());
              validator.checkOneRequired(reqFields);
          }
          catch (CCException e)
          {
              throw new IllegalArgumentException(e.getLocalizedMessage());
          }
         }

        final StringBuilder sb = new StringBuilder();
        final String rootEle = "user";
        sb.append("<").append(rootEle).append(">");
        addParameter(sb, "id", getID());
        addParameter(sb, "name", getDescription());
        addParameter(sb, "clientDomainId", getClientDomainId());
        addParameter(sb, "clientHostName", getClientHostName());
        addParameter(sb, "clientIpAddress", getClientIpAddress());
        addParameter(sb, "externalAuth", Boolean.toString(isExternalAuth()));
        if (password != null)
        {
            // The password is written as it is held in memory, which is decrypted, and not through
            // getEncryptedPassword.
            addParameter(sb, "password", new String(this.getPassword()));
        }
        addParameter(sb, "roleId", getRoleID());
        sb.append("</").append(rootEle).append(">");
        return sb.toString();
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(final Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof User))
        {
            return false;
        }

        final User other = (User)o;

        if (!super.equals(other))
        {
            return false;
        }

        if (!ApiUtils.objectsMatch(this.description, other.description))
        {
            return false;
        }
        if (!ApiUtils.objectsMatch(this.clientDomainId, other.clientDomainId))
        {
            return false;
        }
        if (!ApiUtils.objectsMatch(this.clientHostName, other.clientHostName))
        {
            return false;
        }
        if (!ApiUtils.objectsMatch(this.clientIpAddress, other.clientIpAddress))
        {
            return false;
        }
        if (this.externalAuth != other.externalAuth)
        {
            return false;
        }
        if (!ApiUtils.objectsMatch(this.password, other.password))
        {
            return false;
        }
        if (!ApiUtils.objectsMatch(this.roleID, other.roleID))
        {
            return false;
        }

        return true;
    }
}
