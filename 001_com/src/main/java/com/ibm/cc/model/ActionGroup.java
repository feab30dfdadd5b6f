package com.ibm.cc.model;

import com.ibm.saas.core.xml.Element;

import java.util.List;

/** A named set of actions that rules run. */
public class ActionGroup extends com.ibm.cc.model.generated.ActionGroup {

	public ActionGroup() {
	}

	/** The rules that run this action group. */
	public List<Rule> getRules() {
		return Rule.select().where(Rule.ACTION_GROUP.isEqualTo(this)).execute();
	}

	/**
	 * The action group in the form that the rule service's CompositeActionBuilder reads: its name as id, its
	 * visibility and roles, and one part per stored action (alert severity, trap, e-mail recipients and
	 * lists with sender, subject and text, OS command, server command with its server).
	 */
	@Override
	public Element toXML() {
		Element action = new Element("action");
		ControlCenterUser.add(action, "id", getName());
		ControlCenterUser.add(action, "desc", getDescription());
		action.addChild("vistype", Visibility.ONLY_USERS_THAT_CAN_EDIT_THIS_ACTION.getCode().equals(getVisibility()) ? "private" : "public");
		action.addChild("simpleSlc", String.valueOf(Boolean.TRUE.equals(isSimpleSLC())));
		if (!getRoles().isEmpty()) {
			Element roles = action.addChild("roles");
			for (Role role : getRoles()) {
				roles.addChild("role", role.getName());
			}
		}
		for (com.ibm.cc.model.Action part : getActions()) {
			String data = (String) part.getValue(com.ibm.cc.model.Action.ACTION_DATA);
			switch (part.getTypeEnum()) {
			case RAISE_AN_ALERT:
				ControlCenterUser.add(action, "alert", String.valueOf(part.getValue(com.ibm.cc.model.Action.ALERT_SEVERITY)));
				break;
			case GENERATE_SNMP_TRAP:
				action.addChild("trap", "true");
				break;
			case EXECUTE_OS_COMMAND:
				ControlCenterUser.add(action, "operation", data);
				break;
			case EXECUTE_SERVER_COMMAND:
				ControlCenterUser.add(action, "nodeCommand", data);
				Server server = (Server) part.getValue(com.ibm.cc.model.Action.SERVER_TO_EXECUTE_COMMAND);
				ControlCenterUser.add(action, "node", server == null ? null : server.getName());
				break;
			case SEND_EMAIL:
				EmailTemplate template = part.getEmailTemplate();
				if (template == null) {
					break;
				}
				Element lists = null;
				// the addresses go in one <email>, comma-separated, as the action's definition holds them
				StringBuilder to = new StringBuilder();
				for (EmailRecipient recipient : template.getRecipients()) {
					if (recipient.getEmailList() != null) {
						lists = lists == null ? action.addChild("emailLists") : lists;
						lists.addChild("emailList", recipient.getEmailList().getName());
					} else if (recipient.getUser() != null) {
						to.append(to.length() > 0 ? "," : "").append(recipient.getUser().getEmailAddress());
					}
				}
				ControlCenterUser.add(action, "email", to.length() > 0 ? to.toString() : null);
				ControlCenterUser.add(action, "smtpFromAddr", template.getFrom() == null ? null : template.getFrom().getEmailAddress());
				ControlCenterUser.add(action, "emailSubject", template.getSubject());
				ControlCenterUser.add(action, "emailText", template.getBody());
				break;
			}
		}
		return action;
	}
}
