/*
 * Parses an email-list XML definition into an EmailListImpl, reading each field through an XPath
 * built from the shared prefix. Both build methods reject a blank definition and require a
 * non-blank id and address string. Both also strip spaces from the addresses and collapse repeated
 * commas. buildEmailList also checks each comma-separated entry: one that is not a parseable
 * internet address must match the NAME of an existing com.ibm.cc.model.EmailList, queried between
 * Tenx.setUp and Tenx.tearDown.
 */
package com.obbenor.scc.agent.services.emailList;

import com.ibm.cc.embedded.Tenx;
import com.ibm.tenx.db.ObjectQuery;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.Builder;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCObject;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.time.ScheduleConstants;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.w3c.dom.Document;

public class EmailListBuilder
  implements Builder
{
  /**
   * Every XPath below is rooted here, so X_ROLE resolves to /emailList/roles/role.
   */
  public static String EMAIL_LIST_PREFIX = "/emailList/";
  public static String X_ID = EMAIL_LIST_PREFIX + "id";
  public static String X_DESC = EMAIL_LIST_PREFIX + "desc";
  public static String X_EMAIL_ADDRESSES = EMAIL_LIST_PREFIX + "emailAddresses";
  public static String X_ROLES = EMAIL_LIST_PREFIX + "roles";
  public static String X_ROLE = X_ROLES + "/role";
  public static String X_VISTYPE = EMAIL_LIST_PREFIX + "vistype";
  public static String VISTYPE_PUBLIC = "public";

  /**
   * This Builder entry point always takes the validating path, so entries naming unknown lists are
   * rejected here too.
   */
  public SCCObject build(String schedDef)
    throws SCCException
  {
    return buildEmailList(schedDef);
  }

  public static EmailList buildEmailList(String emailListDef)
    throws SCCException
  {
    validateEmailListDef(emailListDef);

    EmailList emailList = null;

    Document emailListDefDoc = null;
    CachedXPathHelper xpathHelper = null;
    try {
      emailListDefDoc = XMLUtil.getDocument(emailListDef);
    } catch (ComponentException ex) {
      throw new SCCException(ex);
    }

    xpathHelper = new CachedXPathHelper(emailListDefDoc);

    String id = xpathHelper.getStringVal(X_ID);
    String desc = xpathHelper.getStringVal(X_DESC);
    desc = StringUtil.unescapeHtml(desc);
    List roles = xpathHelper.getListStringValues(X_ROLE);
    String emailAddresses = xpathHelper.getStringVal(X_EMAIL_ADDRESSES);

    String vistype = xpathHelper.getStringVal(X_VISTYPE);
    // A missing vistype element defaults to public; any present value other than exactly "public"
    // (case-sensitive) makes the list non-public.
    boolean isPublic = true;
    if (vistype != null) {
      isPublic = vistype.equals(VISTYPE_PUBLIC);
    }

    if ((id == null) || (id.trim().length() == 0)) {
      throw new SCCException(new EngineMessage("CEDL001E", emailListDef));
    }

    if ((emailAddresses == null) || (emailAddresses.trim().length() == 0))
    {
      throw new SCCException(new EngineMessage("CEDL002E", emailListDef));
    }

    emailAddresses = emailAddresses.replaceAll("( +)", "").replaceAll("(,+)", ",");

    String[] addresses = emailAddresses.split(",");

    for (int j = 0; j < addresses.length; j++)
    {
      try
      {
        // The InternetAddress is built only to parse the entry; an AddressException sends the
        // entry to the list-name lookup below.
        new InternetAddress(addresses[j].trim());
      } catch (AddressException e) {
        // Not a valid address: accept it only if it names an existing email list
        Tenx.setUp();

        // Each unparseable entry opens its own Tenx session; the finally guarantees tearDown even
        // when the query fails or the not-found SCCException is thrown.
        try
        {
          ObjectQuery<com.ibm.cc.model.EmailList> query = com.ibm.cc.model.EmailList.select()
              .where(com.ibm.cc.model.EmailList.NAME.isEqualTo(addresses[j].trim()));
          List<com.ibm.cc.model.EmailList> list = query.execute();
          // No list with that exact NAME means the entry is neither an address nor a known list,
          // so the whole build fails with the original AddressException as cause.
          if (list.isEmpty())
            throw new SCCException(new EngineMessage("CEDL002E", emailListDef), e);
        }
        finally {
          Tenx.tearDown();
        }
      }
    }

    emailList = new EmailListImpl(emailListDef, id, desc, emailAddresses, roles, isPublic);

    return emailList;
  }

  /**
   * Parses and checks the same way as buildEmailList but skips the per-entry address and list-name
   * check, so it needs no Tenx session; the description is kept as read, without HTML unescaping.
   */
  public static EmailList buildEmailListWithoutAddressValidation(String emailListDef)
    throws SCCException
  {
    validateEmailListDef(emailListDef);

    EmailList emailList = null;

    Document emailListDefDoc = null;
    CachedXPathHelper xpathHelper = null;
    try {
      emailListDefDoc = XMLUtil.getDocument(emailListDef);
    } catch (ComponentException ex) {
      throw new SCCException(ex);
    }

    xpathHelper = new CachedXPathHelper(emailListDefDoc);

    String id = xpathHelper.getStringVal(X_ID);
    String desc = xpathHelper.getStringVal(X_DESC);
    List roles = xpathHelper.getListStringValues(X_ROLE);
    String emailAddresses = xpathHelper.getStringVal(X_EMAIL_ADDRESSES);

    String vistype = xpathHelper.getStringVal(X_VISTYPE);
    boolean isPublic = true;
    if (vistype != null) {
      isPublic = vistype.equals(VISTYPE_PUBLIC);
    }

    if ((id == null) || (id.trim().length() == 0)) {
      throw new SCCException(new EngineMessage("CEDL001E", emailListDef));
    }

    if ((emailAddresses == null) || (emailAddresses.trim().length() == 0)) {
      throw new SCCException(new EngineMessage("CEDL002E", emailListDef));
    }

    emailAddresses = emailAddresses.replaceAll("( +)", "").replaceAll("(,+)", ",");

    emailList = new EmailListImpl(emailListDef, id, desc, emailAddresses, roles, isPublic);

    return emailList;
  }

  public static EmailList deleteRole(String oldEmailListDef, String roleId)
    throws SCCException
  {
    validateEmailListDef(oldEmailListDef);

    // The edited XML goes through buildEmailList, so any address failure in it makes role deletion
    // throw, even though only a role was removed.
    String newSchedDef = XMLUtil.deleteElement(oldEmailListDef, ScheduleConstants.ROLE, roleId);
    return buildEmailList(newSchedDef);
  }

  /**
   * Reads only the role values; unlike the builders it skips the blank-definition check and lets
   * ComponentException propagate unwrapped.
   */
  public static List getRolesList(String emailListDef)
    throws IOException, ParseException, ComponentException
  {
    CachedXPathHelper xpathHelper = null;

    Document emailListDoc = XMLUtil.getDocument(emailListDef);
    xpathHelper = new CachedXPathHelper(emailListDoc);
    List roles = xpathHelper.getListStringValues(X_ROLE);
    return roles;
  }

  private static void validateEmailListDef(String emailListDef)
    throws SCCException
  {
    if ((emailListDef == null) || (emailListDef.trim().length() == 0))
      throw new SCCException(new EngineMessage("CEDL003E"));
  }
}
