/*
 * Implements a namespace authentication provider. logon collects credentials from three sources in
 * order: trusted credentials, then credential values, then form fields. It resolves the config
 * directory and user key, reading and writing JVM-wide System properties along the way, turns the
 * password into plain text and builds an SCCVisa. The first logon on an instance also loads report
 * users and roles. search reloads them on every call and answers queries by axis: it either lists
 * every user and role through searchNamespace with optional paging, or resolves a single object or
 * a role's members. logoff destroys the visa.
 */
package com.obbenor.CAMAAA;

import com.cognos.CAM_AAA.authentication.IAccount;
import com.cognos.CAM_AAA.authentication.IBaseClass;
import com.cognos.CAM_AAA.authentication.IBiBusHeader;
import com.cognos.CAM_AAA.authentication.IBiBusHeader2;
import com.cognos.CAM_AAA.authentication.INamespaceAuthenticationProvider2;
import com.cognos.CAM_AAA.authentication.INamespaceConfiguration;
import com.cognos.CAM_AAA.authentication.IQuery;
import com.cognos.CAM_AAA.authentication.IQueryResult;
import com.cognos.CAM_AAA.authentication.ISearchExpression;
import com.cognos.CAM_AAA.authentication.ISearchFilter;
import com.cognos.CAM_AAA.authentication.ISearchStep;
import com.cognos.CAM_AAA.authentication.IVisa;
import com.cognos.CAM_AAA.authentication.QueryResult;
import com.cognos.CAM_AAA.authentication.ReadOnlyDisplayObject;
import com.cognos.CAM_AAA.authentication.SystemRecoverableException;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;
import com.cognos.CAM_AAA.authentication.UserRecoverableException;
import com.obbenor.CAMAAA.db.DatabaseFactory;
import com.obbenor.scc.agent.services.security.PasswordHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SCCAuthenticationProvider extends com.obbenor.CAMAAA.Namespace implements INamespaceAuthenticationProvider2
{
  private static final Logger logger = LogManager.getLogger( SCCAuthenticationProvider.class );
  /**
   * When true, messages are also printed to standard output and logon turns on SSL debugging; only
   * init sets it, from the mere presence of the DEBUG_COG_AUTH property.
   */
  private  boolean DEBUG = false;
  /**
   * Per-instance flag so that logon loads users and roles only once; init resets it to true and a
   * logon that finishes the load clears it.
   */
  private boolean firstAuthentication = true;
  public SCCAuthenticationProvider(){

  }

  /**
   * Hands the configuration to the superclass first, then registers the configured display name
   * under the default locale; logon reads this name back through getName when it builds the
   * namespace display object for its user-facing errors.
   */
  public void init(INamespaceConfiguration theNamespaceConfiguration) throws UnrecoverableException
  {
    super.init(theNamespaceConfiguration);
    addName(Locale.getDefault(), theNamespaceConfiguration.getDisplayName());

    // Re-initializing resets the flag, so the next logon loads users and roles again.
    firstAuthentication = true;

    // Set up the debugging environment
    try{
      // Any value, even an empty one, enables debugging; only an absent property disables it. The
      // catch lets init finish even if reading the property throws, for example a
      // SecurityException.
      String debug = System.getProperty("DEBUG_COG_AUTH");
      if(debug != null)
        DEBUG = true;
      else
        DEBUG = false;

    }catch(Throwable t){
      // Ignore and carry on.
    }
  }

  /**
   * Builds one text block with the exception class name, each message from getMessages on its own
   * line, a blank line and then the full stack trace, all written through a PrintStream into an
   * in-memory buffer. Closing the stream flushes it before toString reads the buffer. logon uses
   * the result as the detail text of the error shown after a failed visa creation.
   */
  private static String getErrorDetails(UnrecoverableException e) {

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(out);

    ps.println(e.getClass().getName() + " : ");

    String[] messages = e.getMessages();

    for(int i = 0; i < messages.length; i++) {

      ps.println(messages[i]);

    }

    ps.println();
    e.printStackTrace(ps);
    ps.close();
    return out.toString();

  }

  /**
   * Returns a new visa for the request or throws. A missing header is system-recoverable. Missing
   * credentials, an unusable CONFIG_DIR and any UnrecoverableException while building the visa all
   * become UserRecoverableException, so the user is asked for credentials again.
   */
  public IVisa logon(IBiBusHeader2 theAuthRequest) throws UserRecoverableException, SystemRecoverableException, UnrecoverableException
  {

    // When debugging, enable SSL debugging unless it is already configured.
    if(DEBUG){
      // javax.net.debug is set only when nothing else configured it; it is a JVM-wide setting and
      // stays in force after this call returns.
      String key = "javax.net.debug";
      String val = System.getProperty(key);
      if(val == null){
        System.out.println("Enabling SSL debugging...");
        System.setProperty(key, "ssl");
      }
    }

    final String METHOD = "logon";

    logger.debug("SCCAuthenticationProvider logon method, ObjectId = " + System.identityHashCode(this));

    // A null header is reported as a system error rather than as a prompt for the user.
    if (theAuthRequest == null)
    {
      logger.error("exit logon -- BIBUS_NULL");
      throw new SystemRecoverableException("biBusHeader is null", "biBusHeader is null");
    }

    // This sets a process-wide property on every logon, before any credential handling.
    System.setProperty("oracle.net.ssl_version", "1");



    // Each holder is the array the header returns for a field; a null array means the source
    // lacked that field, and only element 0 is read later.
    String[] token = null;
    String[] iccmethod = null;
    String[] timezone = null;
    String[] userid = null;
    String[] password = null;
    String[] config_dir = null;
    String[] webUrlPrefix = null;
    String[] webJSessionID = null;
    String[] userKey = null;
    boolean passwordFromTrustedCredential = false;

    //Try to pull info from Trusted Credential first
        String msg1 = "Try to get token from TrustedCredentialValue";
        logger.debug(msg1);
        if (DEBUG) System.out.println(msg1);
        // All fields are read from the trusted credential first, whatever the later tiers hold.
        token = theAuthRequest.getTrustedCredentialValue("token");
        password = theAuthRequest.getTrustedCredentialValue("password");
        timezone = theAuthRequest.getTrustedCredentialValue("timezone");
        userid = theAuthRequest.getTrustedCredentialValue("userid");
        config_dir = theAuthRequest.getTrustedCredentialValue("CONFIG_DIR");
        webUrlPrefix = theAuthRequest.getTrustedCredentialValue("webUrlPrefix");
        webJSessionID = theAuthRequest.getTrustedCredentialValue("webJSessionID");
        iccmethod = theAuthRequest.getTrustedCredentialValue("iccmethod");
        userKey = theAuthRequest.getTrustedCredentialValue("userKey");
        // Keeps the trusted-source array reference for an identity comparison later: if a later
        // tier replaces userKey, the reference no longer matches and the key is not published as a
        // system property.
        final String[] trustedUserKey = userKey;

        // if password was supplied in Trusted credential it will be in plain text
        if(password != null)
            passwordFromTrustedCredential = true;

    // The second tier is used only when the trusted source gave neither token nor password. In
    // that case every field is overwritten, including fields the trusted source did supply.
    // Example: if the trusted source gave only a userid, it is replaced by whatever
    // getCredentialValue returns, possibly null.
    if (token == null && password == null)
      {
        String msg2 = "Try to get token from CredentialValue";
        logger.debug(msg2);
        if (DEBUG) System.out.println(msg2);
        token = theAuthRequest.getCredentialValue("token");

        password = theAuthRequest.getCredentialValue("password");
        userid = theAuthRequest.getCredentialValue("userid");
        timezone = theAuthRequest.getCredentialValue("timezone");
        config_dir = theAuthRequest.getCredentialValue("CONFIG_DIR");
        webUrlPrefix = theAuthRequest.getCredentialValue("webUrlPrefix");
        webJSessionID = theAuthRequest.getCredentialValue("webJSessionID");
        iccmethod = theAuthRequest.getCredentialValue("iccmethod");
        userKey = theAuthRequest.getCredentialValue("userKey");


      }

      // The third tier reads form fields under the same all-or-nothing rule, and only when the
      // first two tiers both lacked token and password.
      if (token == null && password == null)
      {
        String msg3 = "Try to get token from Url";
        logger.debug(msg3);
        if (DEBUG) System.out.println(msg3);
        //Try the URL form fields
        token = theAuthRequest.getFormFieldValue("token");

        password = theAuthRequest.getFormFieldValue("password");
        userid = theAuthRequest.getFormFieldValue("userid");
        timezone = theAuthRequest.getFormFieldValue("timezone");
        config_dir = theAuthRequest.getFormFieldValue("CONFIG_DIR");
        webUrlPrefix = theAuthRequest.getFormFieldValue("webUrlPrefix");
        webJSessionID = theAuthRequest.getFormFieldValue("webJSessionID");
        iccmethod = theAuthRequest.getFormFieldValue("iccmethod");
        userKey = theAuthRequest.getFormFieldValue("userKey");


      }

      //Print out some info
      String msg = "";
      // The branches below only log what was found; they change no credential values.
      if (token != null)
      {
          msg = "SCCAuthenticationProvider non-null Token found. ";

            if (DEBUG) System.out.println(msg);
            logger.debug(msg);
      }
      else
      {
          msg = "SCCAuthenticationProvider NULL Token found. ";

            if (DEBUG) System.out.println(msg);
            logger.debug(msg);
      }
      if (userid != null)
      {
          msg = "SCCAuthenticationProvider Userid is " + userid[0].toString();
            if (DEBUG) System.out.println(msg);
            logger.debug(msg);

      }
      else
      {

          msg = "SCCAuthenticationProvider Userid is null";
            if (DEBUG) System.out.println(msg);
            logger.debug(msg);
      }
      if (password != null)
      {
          msg = "SCCAuthenticationProvider Password is set.";
            if (DEBUG) System.out.println(msg);
            logger.debug(msg);

      }
      else
      {

          msg = "SCCAuthenticationProvider Password is null";
            if (DEBUG) System.out.println(msg);
            logger.debug(msg);
      }
      if (iccmethod != null)
      {
          msg = "SCCAuthenticationProvider iccMethod is set to " + iccmethod[0].toString();
            if (DEBUG) System.out.println(msg);
            logger.debug(msg);

      }
      else
      {

          msg = "SCCAuthenticationProvider iccMethod is null";
            if (DEBUG) System.out.println(msg);
            logger.debug(msg);
      }
      if (config_dir != null)
      {
          msg = "SCCAuthenticationProvider Config Dir is " + config_dir[0].toString();
            if (DEBUG) System.out.println(msg);
            logger.debug(msg);

      }
      else
      {

          // When the request brought no directory, the logged message says whether the CONFIG_DIR
          // system property can stand in for it.
          msg = "SCCAuthenticationProvider Config Dir is null";
            if(null == System.getProperty("CONFIG_DIR"))
                msg = "SCCAuthenticationProvider Config Dir is null and so is the property";
            else
                msg = "SCCAuthenticationProvider Config Dir is null but its ok since the property is set to " + System.getProperty("CONFIG_DIR");
            if (DEBUG) System.out.println(msg);
            logger.debug(msg);
      }


      // With neither token nor password from any tier, the user is asked to retype credentials,
      // and the error carries the namespace name registered in init.
      if ( token == null && password == null)
      {


          String msg4 = "Can not find token or password anywhere.";

            logger.error(msg4);
            if (DEBUG) System.out.println(msg4);
          UserRecoverableException e  =   new UserRecoverableException("Please type your credentials for authentication.", "The provided credentials are invalid.");
          e.addDisplayObject(new ReadOnlyDisplayObject("Namespace:", "CAMNamespaceDisplayName", this.getName(Locale.getDefault())));

           throw e;

      }

      // The first request that supplies CONFIG_DIR while the property is unset establishes the
      // property for the whole JVM, but only after the path is found to exist on this server; a
      // wrong path throws so that a later request can try again. Once the property is set, later
      // request values never replace it, though they are still passed to the visa.
      if(null == System.getProperty("CONFIG_DIR") && null != config_dir)
      {

          //Check if it exists on the server
          if(!new File(config_dir[0]).exists())
          {
              msg = "Wrong CONFIG_DIR passed to Cognos, omit and waiting for next request.";

              if (DEBUG) {System.out.println(msg);
              logger.debug(msg);}
              throw new UserRecoverableException(msg,"From SCCAuthenticationProvider");
          }

          System.setProperty("CONFIG_DIR", config_dir[0]);
          logger.info("Set CONFIG_DIR system property to " + config_dir[0]);
      }

      // Reached only when neither the request nor the property provides a directory, so the visa
      // is never built without one.
      if(null == config_dir && null == System.getProperty("CONFIG_DIR"))
      {
          msg = "CONFIG_DIR is not in property or passed via the caller!";
          if (DEBUG){
              System.out.println(msg);
              logger.debug(msg);
          }

          throw new UserRecoverableException(msg,"From SCCAuthenticationProvider");
      }



    /*
    * if config_dir is not passed set it to what is in the properties
    */
      if(null == config_dir || config_dir.length == 0)
      {
          String cdir = System.getProperty("CONFIG_DIR");

          if(null != cdir )
          {
              config_dir = new String[] {cdir};
              logger.info("Set CONFIG_DIR to " + config_dir[0] + " from property since it has not been set on call.");
          }
          else
          {
              logger.info("Cannot set CONFIG_DIR since system property is null too ");
          }
      }

      //get the user key.
      if(null == userKey || userKey.length == 0)
      {
          String uk = System.getProperty("root.pass.user.key");

          if(null != uk && uk.length()>0)
          {
              userKey = new String[] {uk};
              logger.info("Set user key from property since it has not been set on call.");
          }
          else
          {
              logger.info("Did not set user key.  No value found to have been specified");
          }
      }
      else if (userKey == trustedUserKey)
      {
    	  System.setProperty("root.pass.user.key", userKey[0]);
          logger.info("Set ROOT_PASS_USER_KEY system property.");
      }

      //we need to handle both encrypted and plain password
      String sdkPassword = null;
      // sdkPassword stays null when no password arrived or decryption fails. A decryption failure
      // is only logged, so logon continues and the visa is built with a null password.
      if ( password != null && password.length > 0 )
      {
          if (passwordFromTrustedCredential)
          {
              // assume, its plain password here
              sdkPassword = password[0];
          }
          else
          {
              // else it has to be encrypted
              try
              {
                  // The encrypted value from credential values or form fields is decrypted with
                  // the second argument true, and the result is turned into a String through the
                  // String constructor.
                  sdkPassword = new String( PasswordHelper.decryptPassword(password[0], true ) );
              }
              catch( Exception e )
              {
                  msg = "Password exists but can not decrypt it.";
                  logger.error(msg);
                  logger.error(e);
                  if (DEBUG) System.out.println( msg + e.getMessage() );
              }
          }
      }


      // Only UnrecoverableException from this block is caught and turned into a user prompt; other
      // exceptions propagate unchanged.
      try
      {
          // Optional parameters; Cognos may send null for any of them
          String webUrlPrefixValue = null;

          // A null array and an empty array both yield null for these optional web values.
          if( webUrlPrefix != null && webUrlPrefix.length > 0 )
          {
              webUrlPrefixValue = webUrlPrefix[0];
          }

          String webJSessionIDValue = null;
          if( webJSessionID != null && webJSessionID.length > 0 )
          {
              webJSessionIDValue = webJSessionID[0];
          }

          logger.debug("logon found what it needed and create visa for userid: " + (userid == null ? null : userid[0]) + " with config dir: "
                  + (config_dir==null?null:config_dir[0]));
          
          SCCVisa visa = new SCCVisa();
          // Arguments in order: timezone, token, userid, web URL prefix, web session id, decoded
          // password, config directory, method. Each absent field is passed as null.
          visa.init(timezone == null ? null : timezone[0],
              token == null ? null : token[0], userid == null ? null : userid[0], webUrlPrefixValue , webJSessionIDValue, sdkPassword,
              config_dir == null ? null : config_dir[0],
              iccmethod == null ? null : iccmethod[0]);
          // On the first logon of this instance, users and roles are loaded with the username and
          // password read back from the new visa. The flag is cleared only after the load returns,
          // so a load that throws leaves it true and the next logon retries.
          if (firstAuthentication)
          {
              logger.info("logon did its first authentication for user " + visa.getUsername() + " so calling to load users and roles" );


              // On the first logon we want all the SCC users and roles in memory
              visa.loadSCCReportUsersAndRoles(visa.getUsername(), visa.getPassword());
              
              firstAuthentication = false;
          }
          

          return visa;
      }
      catch(UnrecoverableException ex)
      {
          // The original failure is logged, then replaced by a user-recoverable error whose detail
          // text is built by getErrorDetails.
          logger.error(ex.getMessage(),ex);
          ex.printStackTrace();
          // Getting here means a login failure, get the error details and pass it on to cognos
          String errorDetails = getErrorDetails(ex);
          msg = "The provided credentials are invalid. Please type your credentials for authentication.";
          UserRecoverableException e  =   new UserRecoverableException(msg, errorDetails);
          if (DEBUG) System.out.println(msg + ", error Details :" + errorDetails);
          e.addDisplayObject(new ReadOnlyDisplayObject("Namespace:", "CAMNamespaceDisplayName", this.getName(Locale.getDefault())));
           throw e;

      }

    }

    /////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////
    //****logoff
    //   This is being called at the time of logoff. Perform any clean-up here, like
    //   removing objects from session managers.//
    public void logoff(IVisa theVisa, IBiBusHeader theAuthRequest)
    {
      // Casts the visa to SCCVisa. A visa of another type, or any failure while reading the
      // account or destroying the visa, is caught and only printed, so logoff never throws.
      try
      {
        SCCVisa visa = (SCCVisa)theVisa;
        IAccount account = visa.getAccount();
        if (account != null)
        {
          String msg1 = "SCCAuthenticationProveder, user " + account.getUserName() + " logoff";
          logger.debug(msg1);
          if (DEBUG) System.out.println(msg1);
        }
        visa.destroy();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }

    ///////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////
    //****search
    // Returns objects starting at the skip count, up to
    // the maximum requested.
    public IQueryResult search(IVisa theVisa, IQuery theQuery) throws UnrecoverableException
    {

        // Users and roles are reloaded from the visa's own credentials on every search, before the
        // query is read.
        DatabaseFactory userdb = DatabaseFactory.getUserDatabase();
        SCCVisa visa = (SCCVisa) theVisa;
        String method = visa.getICCMethod();

        //load users and roles with the visa's userid/password
        visa.loadSCCReportUsersAndRoles(visa.getUsername(), visa.getPassword());



        String msg1 = "SCCAuthenticationProvider search, current user is: " + visa.getAccount().getUserName() + " and method is " + method;
        logger.debug(msg1);
        if (DEBUG) System.out.println(msg1);

        // A maxcount of zero or less means no page limit on either the whole-namespace path or the
        // role-member path.
        long skipcount = theQuery.getQueryOption().getSkipCount();
        long maxcount = theQuery.getQueryOption().getMaxCount();
        logger.debug("SCCAuthenticationProvider search called with skip count: " + skipcount + " and max count: " + maxcount);

        QueryResult result = new QueryResult();
        QueryResult pageResult = new QueryResult();

        try
        {

            ISearchExpression expression = theQuery.getSearchExpression();
            String objectID = expression.getObjectID();
            ISearchStep[] steps = expression.getSteps();
            // A null object id means the whole namespace is searched through searchNamespace, and
            // the paging is applied here afterwards.
            if (objectID == null)
            {

                String msg2 = "SCCAuthenticationProvider search, this is an entire namespace search";
                logger.debug(msg2);
                if (DEBUG)System.out.println(msg2);

                result = this.searchNamespace(theQuery);

                // pagination support
                IBaseClass[] baseClassArray = result.getObjects();
                logger.debug("SccAuthenticationProvider search for all objects returned "
                    + (baseClassArray == null ? "0" : baseClassArray.length) + " items");

                if (maxcount <= 0) {
                  // no page size requested
                  logger.debug("SccAuthenticationProvider search returning all "
                      + (baseClassArray == null ? "0" : baseClassArray.length) + " items");

                  return result; //whole set of items
                } else {
                    // Pages are inclusive ranges from start to end = start + maxcount - 1.
                    // Example: skip 10 and max 5 give elements 10 to 14; if only 12 items exist,
                    // the loop ends after elements 10 and 11.
                    int start = 0;
                    int end = 0;

                    if (skipcount != 0) {
                      start = (int) skipcount;
                    }
                    end = (int) (start + maxcount - 1);

                    logger.debug("SccAuthenticationProvider search returning array elements from "
                            + start + " to " + end);

                    // return page of items
                    for (int i=start; i < baseClassArray.length; i++) {
                      pageResult.addObject(baseClassArray[i]);
                      if (i == end) {
                        break; //stop, end of page reached
                      }
                    }

                    // count the items in the page
                    int numItems = 0;
                    // pageResult is never null here; the check only guards getObjects returning
                    // null when the page is empty.
                    if (pageResult != null && pageResult.getObjects() != null) {
                      numItems = pageResult.getObjects().length;
                    }
                    logger.debug("SCCAuthenticationProvider searchNamespace returning from search "
                            + "of entire namespace with " + numItems + " items");

                    return pageResult;
                }

            }
            else
            {
                // An object lookup accepts exactly one step; anything else is reported as an
                // internal error.
                if (steps.length != 1)
                {

                    String msg3 = "Invalid search expression. Multiple steps is not supported for this namespace.";
                    if (DEBUG) System.out.println("Internal Error :" + msg3);
                    throw new UnrecoverableException("Internal Error", msg3);
                }

                StringBuffer sqlCondition = new StringBuffer();

                // Axis numbers are compared as plain ints; the labels on the cases give the names
                // this code assigns to them.
                int searchType = steps[0].getAxis();
                ISearchFilter filter = steps[0].getPredicate();

                switch(searchType)
                {
                    case 7: // SearchAxis.Self

                        String msg4 = "SCCAuthenticationProvider search, search type is: SearchAxis.Self";
                        logger.debug(msg4);
                        if (DEBUG) System.out.println(msg4);

                        // Self: when the id has the "u:" prefix and equals the current user's
                        // account id, that account is returned. If a filter is present and
                        // matchesFilter rejects it, an empty result is returned instead. Any other
                        // id is resolved through the user database, and the filter is not applied
                        // to it.
                        if (objectID.startsWith("u:") && objectID.equals(visa.getAccount().getObjectID()))
                        {
                            if (null != filter && false == matchesFilter(filter))
                            {
                                return result;
                            }
                            result.addObject(visa.getAccount());
                        }
                        else
                        {
                            result.addObject(userdb.getDatabaseObject(objectID));
                        }
                        return result;
                    case 5: // SearchAxis.DescendentOrSelf

                        String msg5 = "SCCAuthenticationProvider search, search type is: SearchAxis.DescendentOrSelf";
                        logger.debug(msg5);
                        if (DEBUG)System.out.println(msg5);

                        // DescendentOrSelf returns at most the current user's own account,
                        // filtered as for Self; any other id yields an empty result.
                        if (objectID.startsWith("u:") && objectID.equals(visa.getAccount().getObjectID()))
                        {
                            if (null != filter && false == matchesFilter(filter))
                            {
                                return result;
                            }
                            result.addObject(visa.getAccount());
                        }
                        return result;
                    case 3: // SearchAxis.Child
                        String msg6 = "SCCAuthenticationProvider search, search type is: SearchAxis.Child";
                        logger.debug(msg6);
                        if (DEBUG) System.out.println(msg6);

                        if (objectID == null)
                        {
                            // nothing to list here; continue with the default handling
                        }
                        else
                        {
                            IBaseClass[] bc = null;
                            // Only a Role supplies members; any other object, or a role with no
                            // members, gives an empty result.
                            UiClass obj = userdb.getDatabaseObject(objectID);
                            if (obj instanceof Role)
                            {
                                Role r = (Role) obj;
                                bc = r.getMembers();
                            }
                            // support skipcount
                            if (null == bc || bc.length < 1)
                            {
                                return result;
                            }
                            // Member paging starts at skipcount and stops before skipcount +
                            // maxcount, or runs to the end when maxcount is zero or less. Example:
                            // 7 members with skip 2 and max 3 return indices 2, 3 and 4.
                            for (int i = (int)skipcount; i < bc.length && (maxcount <= 0 || i < skipcount + maxcount); i++)
                            {
                                result.addObject(bc[i]);
                            }
                            return result;
                        }
                    // Any other axis returns an empty result. The filter is still passed to
                    // SCCQueryUtil.getSqlCondition, so an exception there surfaces as the Internal
                    // Error below.
                    default:
                        String msg7 = "SCCAuthenticationProvider search, search type is default";
                        logger.debug(msg7);
                        if (DEBUG) System.out.println(msg7);

                        sqlCondition.append(SCCQueryUtil.getSqlCondition(filter));
                        return result;
                }
            }
        }
        catch(Exception e)
        {
            // Every exception from the lookups, including failed casts and database errors, is
            // wrapped as an UnrecoverableException that keeps only the original message.
            e.printStackTrace();
            throw new UnrecoverableException("Internal Error", e.getMessage());
        }
    }

    /**
     * Walks the steps in order. The first Child step returns every user followed by every role
     * from the user database, and any later steps and filters are ignored. The other axes only log
     * and move on, so a query without a Child step returns an empty result. No paging happens
     * here; search pages the full list afterwards.
     */
    private QueryResult searchNamespace(IQuery query) throws Exception
    {
      QueryResult result = new QueryResult();
      ISearchExpression expr = query.getSearchExpression();
      ISearchStep[] steps = expr.getSteps();

      for (int i=0; i < steps.length; i++) {

        int searchType = steps[i].getAxis();

        switch(searchType)
        {
          case 7: // SearchAxis.Self
                String msg1 = "SCCAuthenticationProvider searchNamespace method, search type is: SearchAxis.Self";
                logger.debug(msg1);
                if (DEBUG) System.out.println(msg1);
                break;
          case 3: // SearchAxis.Child
                String msg3 = "SCCAuthenticationProvider searchNamespace method, search type is: SearchAxis.Child";
                logger.debug(msg3);
                if (DEBUG) System.out.println(msg3);

                //TODO: need to support paging of the result set
                ArrayList users = DatabaseFactory.getUserDatabase().getUsers();
                if (users != null && users.size() > 0)
                {
                  for (Object user : users)
                  {
                    // Each list element is cast to IBaseClass; a failed cast propagates to the
                    // catch in search and becomes an Internal Error.
                    result.addObject((IBaseClass) user);
                  }
                }
                ArrayList roles = DatabaseFactory.getUserDatabase().getRoles();
                if (roles != null && roles.size() > 0)
                {
                    for (Object role : roles)
                    {
                      result.addObject((IBaseClass) role);
                    }
                }

                return result;
          case 6: // SearchAxis.Parent
            String msg4 = "SCCAuthenticationProvider searchNamespace method, search type is: SearchAxis.Parent";
            logger.debug(msg4);
            if (DEBUG) System.out.println(msg4);
            break;
          case 4: // SearchAxis.Descendent
            String msg5 = "SCCAuthenticationProvider searchNamespace method, search type is: SearchAxis.Descendent";
            logger.debug(msg5);
            if (DEBUG) System.out.println(msg5);
            break;
          case 1: // SearchAxis.Ancestor
            String msg6 = "SCCAuthenticationProvider searchNamespace method, search type is: SearchAxis.Ancestor";
            logger.debug(msg6);
            if (DEBUG) System.out.println(msg6);
            break;
          case 2: // SearchAxis.AncestorOrSelf
            String msg7 = "SCCAuthenticationProvider searchNamespace method, search type is: SearchAxis.AncestorOrSelf";
            logger.debug(msg7);
            if (DEBUG) System.out.println(msg7);
            break;
        }
      }
      return result;
    }
  }
