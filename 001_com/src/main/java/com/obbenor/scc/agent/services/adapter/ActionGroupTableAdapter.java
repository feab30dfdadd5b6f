/*
 * Converts between rule-engine CompositeAction objects and persisted ActionGroup entities with
 * their child Action rows, email templates and recipients. findAll reads each group that is not
 * marked invalid, turns it into XML with the inherited toXML and rebuilds a CompositeAction from
 * that XML. create and update go the other way: each of the five sub-actions (alert, email, SNMP
 * trap, OS command, server command) maps to one Action row of the matching type. Public methods
 * and most helpers wrap their work in a Tenx.setUp/tearDown pair, and helpers call other wrapped
 * helpers, so these pairs nest. Writes are committed at the end of create, update and delete.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ActionGroup;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.EmailList;
import com.ibm.cc.model.EmailRecipient;
import com.ibm.cc.model.EmailTemplate;
import com.ibm.cc.model.Role;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.generated.Action;
import com.ibm.tenx.app.admin.user.model.User;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.rule_v3.AlertAction;
import com.obbenor.scc.agent.services.rule_v3.CompositeAction;
import com.obbenor.scc.agent.services.rule_v3.CompositeActionBuilder;
import com.obbenor.scc.agent.services.rule_v3.EMailAction;
import com.obbenor.scc.agent.services.rule_v3.NodeCommandAction;
import com.obbenor.scc.agent.services.rule_v3.SCCAction;
import com.obbenor.scc.agent.services.rule_v3.SnmpTrapAction;
import com.obbenor.scc.agent.services.rule_v3.UserAction;
import com.obbenor.scc.common.RuleException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ActionGroupTableAdapter extends AbstractEntityTableAdapter<CompositeAction, ActionGroup> {

  Logger logger = Logger.getLogger(ActionGroupTableAdapter.class.getName());

  /**
   * Holds the single adapter; getInstance sets it on first use.
   */
  public static ActionGroupTableAdapter instance;

  private ActionGroupTableAdapter() {
  };

  /**
   * Creates the adapter on the first call and returns that same object on every later call.
   */
  public static ActionGroupTableAdapter getInstance() {
    if (instance == null) {
      instance = new ActionGroupTableAdapter();
    }
    return instance;
  }

  @Override
  public List<CompositeAction> findAll() {
    List<CompositeAction> res = new ArrayList<CompositeAction>();
    List<ActionGroup> entities = new ArrayList<ActionGroup>();

    Tenx.setUp();

    try {
      entities = ActionGroup.select().execute();
      for (ActionGroup entity : entities) {
        if (!entity.isStatusInvalid()) {
          String xml = toXML(entity);
          try {
            // A conversion failure is logged, recorded as LOAD_INVALID with the group name, XML
            // and exception text, and the entity is marked invalid; the loop then goes on, so one
            // bad group never hides the others.
            CompositeAction action = (CompositeAction) new CompositeActionBuilder().build(xml);
            res.add(action);
          }
          catch (RuleException e) {
            logger.error("Cannot convert xml to CompositeAction " + xml);
            markInvalid(entity, INVALID_TYPE.LOAD_INVALID, entity.getName(), "Cannot convert xml to CompositeAction " + xml + "\n" + e);
            entity.markInvalid();
          }
        }
      }
      return res;
    }
    finally {
      Tenx.tearDown();
    }
  }

  @Override
  public ActionGroup create(CompositeAction compositeAction) {
    // A group whose name equals the CompositeAction ID already exists, so create falls back to
    // update and never makes a second group with the same name.
    ActionGroup existingGroup = findByName(compositeAction.getID());
    if (existingGroup != null)
      return update(compositeAction);

    Tenx.setUp();
    try {
      ActionGroup group = ActionGroup.newInstance();
      group.setSimpleSLC(false);
      group.setName(compositeAction.getID());

      group.setDescription(compositeAction.getDescription());
      if (compositeAction.isPublic())
        group.setVisibility(com.ibm.cc.model.generated.ActionGroup.Visibility.ALL_USERS);
      else {
        group.setVisibility(com.ibm.cc.model.generated.ActionGroup.Visibility.ONLY_USERS_THAT_CAN_EDIT_THIS_ACTION);
      }

      group.setSimpleSLC(compositeAction.isSimpleSLC());
      group.setCreatedBy(getLoginUser());
      group.setCreationDate(new Date());

      // Each non-null sub-action becomes one Action row linked to the group; a null sub-action
      // adds no row.
      if (compositeAction.getAlertAction() != null)
        group.addToActions(createAction(compositeAction.getAlertAction(), group));
      if (compositeAction.getEmailAction() != null)
        group.addToActions(createAction(compositeAction.getEmailAction(), group));
      if (compositeAction.getTrapAction() != null)
        group.addToActions(createAction(compositeAction.getTrapAction(), group));

      if (compositeAction.getUserAction() != null)
        group.addToActions(createAction(compositeAction.getUserAction(), group));

      if (compositeAction.getNodeAction() != null)
        group.addToActions(createAction(compositeAction.getNodeAction(), group));

      setRoles(group, compositeAction.getRoles());

      // The status is set to VALID before the commit, so a freshly created group is picked up by
      // findAll.
      group.setStatus(com.ibm.cc.model.generated.ActionGroup.Status.VALID);

      group.commit();

      return group;
    }
    finally {
      Tenx.tearDown();
    }
  }

  /**
   * Replaces the group's roles rather than adding to them, so an empty list clears them. roleNames
   * must not be null, because the for-each loop dereferences it. Each entry is turned into a
   * string and looked up by name; names with no matching Role are dropped, and when several Roles
   * share a name the first is used.
   */
  private void setRoles(ActionGroup group, List roleNames) {
    Tenx.setUp();
    try {
      Set<Role> roleSet = new HashSet<Role>();
      for (Object roleObj : roleNames) {
        String roleName = String.valueOf(roleObj);
        List<com.ibm.tenx.app.admin.user.model.Role> roleTable = Role.select().where(Role.NAME.isEqualTo(roleName)).execute();
        if (roleTable.size() > 0) {
          roleSet.add((Role) roleTable.get(0));
        }
      }
      group.setRoles(roleSet);
    }
    finally {
      Tenx.tearDown();
    }
  }

  @Override
  public ActionGroup update(CompositeAction compositeAction) {

    Tenx.setUp();

    try {
      // The group must already exist: the calls below dereference the result without a null check.
      ActionGroup group = findByNameInternal(compositeAction.getID());
      if (compositeAction.isPublic())
        group.setVisibility(com.ibm.cc.model.generated.ActionGroup.Visibility.ALL_USERS);
      else
        group.setVisibility(com.ibm.cc.model.generated.ActionGroup.Visibility.ONLY_USERS_THAT_CAN_EDIT_THIS_ACTION);

      group.setSimpleSLC(compositeAction.isSimpleSLC());
      group.setDescription(compositeAction.getDescription());

      // Indexes the current Action rows by type so each incoming sub-action can be matched with
      // the row it replaces. If two rows share a type, the one iterated last is kept in the map
      // and only that one is updated or removed.
      HashMap<Action.Type, com.ibm.cc.model.Action> existingTypes = new HashMap<Action.Type, com.ibm.cc.model.Action>();
      Set<com.ibm.cc.model.Action> actions = group.getActions();
      if (actions != null) {
        for (com.ibm.cc.model.Action action : actions) {
          existingTypes.put(action.getTypeEnum(), action);
        }
      }

      // createOrUpdateAction may add to or remove from this set, so it must not be null.
      if (group.getActions() == null)
        group.setActions(new HashSet<com.ibm.cc.model.Action>());

      // For each type: when both the row and the sub-action exist, the row is updated in place;
      // when only the sub-action exists, a row is created; when only the row exists, it is deleted
      // with its template and recipients.
      createOrUpdateAction(existingTypes.get(Action.Type.RAISE_AN_ALERT), compositeAction.getAlertAction(), group);
      createOrUpdateAction(existingTypes.get(Action.Type.SEND_EMAIL), compositeAction.getEmailAction(), group);
      createOrUpdateAction(existingTypes.get(Action.Type.GENERATE_SNMP_TRAP), compositeAction.getTrapAction(), group);
      createOrUpdateAction(existingTypes.get(Action.Type.EXECUTE_OS_COMMAND), compositeAction.getUserAction(), group);
      createOrUpdateAction(existingTypes.get(Action.Type.EXECUTE_SERVER_COMMAND), compositeAction.getNodeAction(), group);

      setRoles(group, compositeAction.getRoles());

      group.commit();

      return group;
    }
    finally {
      Tenx.tearDown();
    }
  }

  @Override
  public void delete(String actionName) {
    Tenx.setUp();
    try {
      ActionGroup group = findByNameInternal(actionName);
      if (group != null) {
        Set<com.ibm.cc.model.Action> actions = group.getActions();
        if (actions != null) {
          for (com.ibm.cc.model.Action action : actions) {
            if (action.getEmailTemplate() != null) {
              Set<EmailRecipient> recipients = action.getEmailTemplate().getRecipients();
              if (recipients != null) {
                for (EmailRecipient recipient : recipients) {
                  recipient.delete();
                }
              }
              action.getEmailTemplate().delete();
            }
            action.delete();
          }
        }
        group.delete();
        PersistenceSession.currentSession().commit();
      }
    }
    finally {
      Tenx.tearDown();
    }

  }

  /**
   * Returns simple-SLC groups that no rule uses, for example groups left behind after their rule
   * was removed.
   */
  public List<ActionGroup> findSLCOrphanActionGroups() {
    Tenx.setUp();

    try {
      List<ActionGroup> actionGroups = ActionGroup.select().where(ActionGroup.SIMPLE_SLC.isTrue()).execute();

      List<ActionGroup> orphans = new ArrayList<ActionGroup>();

      for (int i = 0; i < actionGroups.size(); i++) {
        if (actionGroups.get(i).getRules().size() == 0)
          orphans.add(actionGroups.get(i));
      }

      return orphans;
    }
    finally {
      Tenx.tearDown();
    }
  }

  /**
   * Same lookup as findByNameInternal, but with row-level security turned off, so groups hidden
   * from the current user are found too; the first match is returned, or null.
   */
  public ActionGroup findByNameWithNoRowLevelSecurity(String actionName) {
    Tenx.setUp();
    try {
      ObjectQuery<ActionGroup> query = ActionGroup.select().where(ActionGroup.NAME.isEqualTo(actionName));
      query.setApplyRowLevelSecurity(false);
      List<ActionGroup> groups = query.execute();
      if (groups != null && groups.size() > 0)
        return groups.get(0);
      return null;
    }
    finally {
      Tenx.tearDown();
    }
  }

  @Override
  public ActionGroup findByName(String actionName) {
    Tenx.setUp();
    try {
      return findByNameInternal(actionName);
    }
    finally {
      Tenx.tearDown();
    }
  }

  /**
   * Returns null when no group has that name, otherwise the group's XML from the inherited toXML.
   */
  public String getEntityXML(String actionName) {
    Tenx.setUp();

    try {
      ActionGroup group = findByNameInternal(actionName);
      if (group == null)
        return null;

      return toXML(group);
    }
    finally {
      Tenx.tearDown();
    }

  }

  /**
   * Returns the first group with the exact name, or null; callers that also open a Tenx scope nest
   * inside this one.
   */
  private ActionGroup findByNameInternal(String actionName) {
    Tenx.setUp();
    try {
      List<ActionGroup> groups = ActionGroup.select().where(ActionGroup.NAME.isEqualTo(actionName)).execute();
      if (groups != null && groups.size() > 0)
        return groups.get(0);
      return null;
    }
    finally {
      Tenx.tearDown();
    }
  }

  public static ActionGroup findByEmailTemplateId(String emailTemplateId) {
    Tenx.setUp();
    try {
      // The id must be numeric text: new Long throws NumberFormatException otherwise. The group of
      // the first Action that uses the template is returned, or null.
      Long id = new Long(emailTemplateId);
      List<com.ibm.cc.model.Action> actions = com.ibm.cc.model.Action.select().where(com.ibm.cc.model.Action.EMAIL_TEMPLATE.isEqualTo(id)).execute();
      if (actions != null && actions.size() > 0) {
        com.ibm.cc.model.Action a = actions.get(0);
        ActionGroup ag = a.getGroup();
        return ag;
      }
      return null;
    }
    finally {
      Tenx.tearDown();
    }

  }

  /**
   * Each address from getAddressList is first tried as an email-list name; a match becomes an
   * EMAIL_LIST recipient. Any other non-blank string becomes a USER recipient, with the user
   * looked up by that email or newly made; blank strings are skipped. The recipients are new
   * objects, so mergeRecipients later matches them with stored ones by their string form.
   */
  private Set<EmailRecipient> createRecipients(EMailAction sccEntity) {
    Tenx.setUp();
    try {
      Set<EmailRecipient> res = new HashSet<EmailRecipient>();

      List<String> allList = getAddressList(sccEntity);

      for (String emailStr : allList) {
        EmailList emailList = EmailListTableAdapter.getInstance().findByName(emailStr);

        EmailRecipient recipient = EmailRecipient.newInstance();
        if (emailList != null) {
          recipient.setEmailList(emailList);
          recipient.setSubType(com.ibm.cc.model.generated.EmailRecipient.SubType.EMAIL_LIST);
          res.add(recipient);
          continue;
        }
        if (emailStr != null && emailStr.trim().length() > 0) {
          ControlCenterUser user = getOrCreateUser(emailStr);

          recipient.setSubType(com.ibm.cc.model.generated.EmailRecipient.SubType.USER);
          recipient.setUser(user);
          res.add(recipient);
        }
      }
      return res;
    }
    finally {
      Tenx.tearDown();
    }

  }

  private List<String> getAddressList(EMailAction sccEntity) {
    List<String> allList = new ArrayList<String>();
    if (sccEntity.getToAddressList() != null) {
      for (Object obj : sccEntity.getToAddressList()) {
        String address = String.valueOf(obj);
        if (address == null)
          continue;
        String[] segs = address.split(",");
        for (String seg : segs) {
          allList.add(seg.trim());
        }
      }
    }

    if (sccEntity.getEmailListList() != null) {
      for (Object obj : sccEntity.getEmailListList()) {
        String address = String.valueOf(obj);
        if (address == null)
          continue;
        String[] segs = address.split(",");
        for (String seg : segs) {
          allList.add(seg);
        }
      }
    }
    return allList;
  }

  private com.ibm.cc.model.Action createAction(AlertAction sccEntity, ActionGroup group) {
    Tenx.setUp();
    try {
      com.ibm.cc.model.Action action = com.ibm.cc.model.Action.newInstance();
      action.setType(Action.Type.RAISE_AN_ALERT);
      action.setEnabled(true);
      // The severity arrives as text; Integer.parseInt throws NumberFormatException if it is not a
      // whole number.
      action.setAlertSeverity(Integer.parseInt(sccEntity.getSeverity()));
      action.setGroup(group);
      action.setCreatedBy(getLoginUser());
      action.setCreationDate(new Date());
      return action;
    }
    finally {
      Tenx.tearDown();
    }

  }

  /**
   * Builds a new template with recipients, sender, subject and body, and hangs it on a new
   * SEND_EMAIL action.
   */
  private com.ibm.cc.model.Action createAction(EMailAction sccEntity, ActionGroup group) {
    Tenx.setUp();
    try {

      com.ibm.cc.model.Action action = com.ibm.cc.model.Action.newInstance();
      action.setType(Action.Type.SEND_EMAIL);
      action.setEnabled(true);
      action.setGroup(group);

      action.setCreatedBy(getLoginUser());
      action.setCreationDate(new Date());

      EmailTemplate template = EmailTemplate.newInstance();
      Set<EmailRecipient> recipients = createRecipients(sccEntity);
      template.setRecipients(recipients);
      // getOrCreateUser returns null only for a null address, so the SMTP sender of the email
      // service is used when the action names none.
      ControlCenterUser fromUser = getOrCreateUser(sccEntity.getFromAddress());
      if (fromUser == null) {
        String fromAddr = SCCAgentContext.getEmailService().getSMTPFromAddr();
        fromUser = getOrCreateUser(fromAddr);
      }
      template.setFrom(fromUser);
      template.setSubject(sccEntity.getSubject());
      updateBody(template, sccEntity.getMessageBody());

      action.setEmailTemplate(template);

      return action;
    }
    finally {
      Tenx.tearDown();
    }

  }

  /**
   * A null or empty body is stored as a single space; any other text is stored unchanged.
   */
  private void updateBody(EmailTemplate template, String body) {
    if (body != null) {
      if (body.length() == 0)
        body = " ";
      template.setBody(body);
    }
    else {
      template.setBody(" ");
    }
  }

  /**
   * Only the type, enabled flag, group and creator are set; no field of the trap action is copied.
   */
  private com.ibm.cc.model.Action createAction(SnmpTrapAction sccEntity, ActionGroup group) {
    Tenx.setUp();
    try {
      com.ibm.cc.model.Action action = com.ibm.cc.model.Action.newInstance();
      action.setType(Action.Type.GENERATE_SNMP_TRAP);
      action.setEnabled(true);
      action.setGroup(group);
      action.setCreatedBy(getLoginUser());
      action.setCreationDate(new Date());

      return action;
    }
    finally {
      Tenx.tearDown();
    }

  }

  private com.ibm.cc.model.Action createAction(UserAction sccEntity, ActionGroup group) {
    Tenx.setUp();
    try {
      com.ibm.cc.model.Action action = com.ibm.cc.model.Action.newInstance();
      action.setGroup(group);
      action.setType(Action.Type.EXECUTE_OS_COMMAND);
      action.setEnabled(true);
      // The OS script text is kept as the action's data.
      action.setActionData(sccEntity.getOsScript());
      action.setCreatedBy(getLoginUser());
      action.setCreationDate(new Date());
      return action;
    }
    finally {
      Tenx.tearDown();
    }

  }

  private com.ibm.cc.model.Action createAction(NodeCommandAction sccEntity, ActionGroup group) {
    Tenx.setUp();
    try {
      com.ibm.cc.model.Action action = com.ibm.cc.model.Action.newInstance();
      action.setGroup(group);
      action.setType(Action.Type.EXECUTE_SERVER_COMMAND);
      action.setEnabled(true);
      // The server is looked up by the node name; an unknown name leaves the target server null.
      Server server = findServerByName(sccEntity.getNode());
      action.setServerToExecuteCommand(server);
      action.setActionData(sccEntity.getNodeCommand());
      action.setCreatedBy(getLoginUser());
      action.setCreationDate(new Date());

      return action;
    }
    finally {
      Tenx.tearDown();
    }

  }

  /**
   * Returns the first server with exactly this name, or null.
   */
  private Server findServerByName(String name) {
    Tenx.setUp();
    try {
      List<Server> res = Server.select().where(Server.NAME.isEqualTo(name)).execute();
      if (res != null && res.size() > 0)
        return res.get(0);
      else
        return null;
    }
    finally {
      Tenx.tearDown();
    }

  }

  /**
   * A null address gives null. An existing user with that email is reused; otherwise a new
   * email-only user is made whose username and email are both the address. That new user is not
   * committed here.
   */
  private ControlCenterUser getOrCreateUser(String emailAddress) {
    Tenx.setUp();
    try {
      if (emailAddress == null)
        return null;

      List<User> res = ControlCenterUser.select().where(ControlCenterUser.EMAIL_ADDRESS.isEqualTo(emailAddress)).execute();
      if (res != null && res.size() > 0)
        return (ControlCenterUser) res.get(0);

      ControlCenterUser user = ControlCenterUser.newInstance();
      user.setEmailOnly(true);
      user.setUsername(emailAddress);
      user.setEmailAddress(emailAddress);

      return user;
    }
    finally {
      Tenx.tearDown();
    }

  }

  /**
   * Picks the create or update overload by the runtime type of ccCommand. An SCCAction of any
   * other type is ignored. A null ccCommand with an existing row removes that row, first deleting
   * its template's recipients and the template itself.
   */
  private void createOrUpdateAction(com.ibm.cc.model.Action action, SCCAction ccCommand, ActionGroup group) {
    if (ccCommand != null) {
      if (ccCommand instanceof AlertAction) {
        if (action != null)
          updateAction(action, (AlertAction) ccCommand);
        else
          group.addToActions(createAction((AlertAction) ccCommand, group));
      }
      else if (ccCommand instanceof EMailAction) {
        if (action != null)
          updateAction(action, (EMailAction) ccCommand);
        else
          group.addToActions(createAction((EMailAction) ccCommand, group));

      }
      else if (ccCommand instanceof SnmpTrapAction) {
        if (action != null)
          updateAction(action, (SnmpTrapAction) ccCommand);
        else
          group.addToActions(createAction((SnmpTrapAction) ccCommand, group));

      }
      else if (ccCommand instanceof UserAction) {
        if (action != null)
          updateAction(action, (UserAction) ccCommand);
        else
          group.addToActions(createAction((UserAction) ccCommand, group));

      }
      else if (ccCommand instanceof NodeCommandAction) {
        if (action != null)
          updateAction(action, (NodeCommandAction) ccCommand);
        else
          group.addToActions(createAction((NodeCommandAction) ccCommand, group));

      }
    }
    else if (action != null) {
      if (action.getEmailTemplate() != null) {
        Set<EmailRecipient> recipients = action.getEmailTemplate().getRecipients();
        if (recipients != null) {
          for (EmailRecipient recipient : recipients) {
            recipient.delete();
          }
        }
        action.getEmailTemplate().delete();
      }
      // The row is taken out of the group's set before it is deleted, so the group no longer
      // points to a deleted action when it is committed.
      group.getActions().remove(action);
      action.delete();
    }

  }

  private com.ibm.cc.model.Action updateAction(com.ibm.cc.model.Action action, NodeCommandAction ccCommand) {
    action.setType(Action.Type.EXECUTE_SERVER_COMMAND);
    action.setEnabled(true);
    // The server is looked up again on every update, so a renamed node is resolved again.
    Server server = findServerByName(ccCommand.getNode());
    action.setServerToExecuteCommand(server);
    action.setActionData(ccCommand.getNodeCommand());
    return action;
  }

  private com.ibm.cc.model.Action updateAction(com.ibm.cc.model.Action action, UserAction ccCommand) {
    action.setType(Action.Type.EXECUTE_OS_COMMAND);
    action.setEnabled(true);
    action.setActionData(ccCommand.getOsScript());
    return action;
  }

  /**
   * Only the type and enabled flag are reset, because the trap action carries nothing else here.
   */
  private com.ibm.cc.model.Action updateAction(com.ibm.cc.model.Action action, SnmpTrapAction ccTrap) {
    action.setType(Action.Type.GENERATE_SNMP_TRAP);
    action.setEnabled(true);
    return action;
  }

  private com.ibm.cc.model.Action updateAction(com.ibm.cc.model.Action action, EMailAction ccEmail) {

    action.setType(Action.Type.SEND_EMAIL);
    action.setEnabled(true);
    // An existing SEND_EMAIL row is expected to have a template; it is reused, and its recipients
    // are merged rather than replaced.
    EmailTemplate template = action.getEmailTemplate();

    Set<EmailRecipient> newRecipients = createRecipients(ccEmail);

    Set<EmailRecipient> mergedRecipients = mergeRecipients(template.getRecipients(), newRecipients);

    template.setRecipients(mergedRecipients);

    ControlCenterUser fromUser = getOrCreateUser(ccEmail.getFromAddress());
    if (fromUser == null) {
      String fromAddr = SCCAgentContext.getEmailService().getSMTPFromAddr();
      fromUser = getOrCreateUser(fromAddr);
    }
    template.setFrom(fromUser);

    template.setSubject(ccEmail.getSubject());

    updateBody(template, ccEmail.getMessageBody());

    return action;
  }

  /*
   * Merges recipients keyed by their string form: existing recipients that are still wanted are kept,
   * the others are deleted, and new ones are added.
   */
  private Set<EmailRecipient> mergeRecipients(Set<EmailRecipient> oldRecipients, Set<EmailRecipient> updatedRecipients) {
    // Example: the old set holds A and B, and the new set holds B2 and C, where B2 has the same
    // string form as B. The result is B (the stored object) and C, and A is deleted. Recipients
    // with the same string form within one set collapse to one entry.
    HashMap<String, EmailRecipient> oldRecipientMap = new HashMap<String, EmailRecipient>();
    HashMap<String, EmailRecipient> newRecipientMap = new HashMap<String, EmailRecipient>();
    Set<EmailRecipient> result = new HashSet<EmailRecipient>();
    if (updatedRecipients != null) {
      for (EmailRecipient r : updatedRecipients) {
        newRecipientMap.put(r.toString(), r);
      }
    }
    if (oldRecipients != null) {
      for (EmailRecipient r : oldRecipients) {
        oldRecipientMap.put(r.toString(), r);
      }
    }

    for (String key : oldRecipientMap.keySet()) {
      if (newRecipientMap.containsKey(key)) {
        EmailRecipient oldOne = oldRecipientMap.get(key);
        result.add(oldOne);
      }
      else {
        EmailRecipient oldOne = oldRecipientMap.get(key);
        oldOne.delete();
      }
    }

    for (String key : newRecipientMap.keySet()) {
      if (!oldRecipientMap.containsKey(key)) {
        EmailRecipient newAdded = newRecipientMap.get(key);
        result.add(newAdded);
      }
    }

    return result;
  }

  private com.ibm.cc.model.Action updateAction(com.ibm.cc.model.Action action, AlertAction sccEntity) {
    action.setType(Action.Type.RAISE_AN_ALERT);
    action.setEnabled(true);
    // The new severity is parsed from text, so non-numeric input throws NumberFormatException
    // before anything else is changed.
    action.setAlertSeverity(Integer.parseInt(sccEntity.getSeverity()));
    return action;
  }

  @Override
  public void markInvalid(ActionGroup group) {
    Tenx.setUp();
    try {
      group.markInvalid();
    }
    finally {

      Tenx.tearDown();
    }
  }

  /**
   * An unknown name does nothing, and a group that is already valid is left as it is.
   */
  public void markValid(String groupName) {
    Tenx.setUp();
    try {
      ActionGroup group = findByNameInternal(groupName);
      if (group != null) {
        if (group.isStatusInvalid())
          group.markValid();
      }
    }
    finally {

      Tenx.tearDown();
    }

  }

}
