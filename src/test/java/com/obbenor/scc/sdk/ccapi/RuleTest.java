package com.obbenor.scc.sdk.ccapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenor.scc.agent.services.rule_v3.RuleBuilder;
import com.obbenor.scc.common.SCCNotificationAttr;

import org.junit.jupiter.api.Test;

/** The rule XML that the SDK sends, as the engine's rule builder reads it back. */
class RuleTest {

	@Test
	void aLinkedRuleOnARecordIdKeepsItsLinkedPartAndKey() throws Exception {
		RuleCriteria criteria = new RuleCriteria();
		criteria.addStringParameter(RuleStringKey.RECORD_ID, StringOperator.MATCHES, "PSTR");
		LinkedRuleCriteria linked = new LinkedRuleCriteria();
		linked.addStringParameter(RuleStringKey.RECORD_ID, StringOperator.MATCHES, "PRED");
		String xml = new Rule("started", criteria, "alert1", linked, "resolved", "late", 10).toString();
		Rule back = Rule.getInstance(xml, RuleBuilder.build(xml), 1);
		assertEquals(SCCNotificationAttr.RECORD_ID, back.getCriteria().getParameters().get(0).getKey(), xml);
		assertEquals(linked, back.getLinkedRuleCriteria(), xml);
		assertEquals("resolved", back.getResolutionActionID());
		assertEquals("late", back.getNonResolutionActionID());
		assertEquals(10, back.getTimeoutMinutes());
	}
}
