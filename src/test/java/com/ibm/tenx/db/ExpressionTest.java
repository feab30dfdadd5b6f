package com.ibm.tenx.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.cc.model.Server;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class ExpressionTest {

	@Test
	void conditionsBecomeParameterisedSqlWithStoredForms() {
		Expression e = Server.NAME.isEqualTo("a").and(Server.STATUS.isEqualTo(Server.Status.DOWN))
				.or(Server.LOGICALLY_DELETED.isTrue());
		assertEquals("((NAME = ?) AND (STATUS = ?)) OR (LOGICALLY_DELETED = ?)", e.getSQL());
		assertEquals(Arrays.asList("a", "down", 1), e.getParameters());

		assertEquals("NAME IS NULL", Server.NAME.isEqualTo(null).getSQL());
		assertEquals("1 = 0", Server.ID.isIn(Collections.emptyList()).getSQL());
		assertEquals("1 = 1", Server.ID.isNotIn(Collections.emptyList()).getSQL());
		assertEquals("(SELECT NODE_TYPE_CODE FROM NODE_TYPE WHERE NODE_TYPE = CC_SERVER.NODE_TYPE_ID) = ?",
				Server.TYPE.append(com.ibm.cc.model.NodeType.CODE).isEqualTo("cd").getSQL());
		assertEquals("NODE_TYPE_ID = ?", Server.TYPE.append(com.ibm.cc.model.NodeType.ID).isEqualTo(1).getSQL());
	}
}
