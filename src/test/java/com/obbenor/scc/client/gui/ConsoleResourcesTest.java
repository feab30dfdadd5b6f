package com.obbenor.scc.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.action.BaseAction;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.UserProfile;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.common.i18n.ClientMessage;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.ResourceBundle;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The console's bundles: what the main window and its screens read resolves. */
class ConsoleResourcesTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void profileInTempHome() throws Exception {
		// ResourcesFactory reads the user's profile from user.home, and creates it in the working folder when missing
		System.setProperty("user.home", home.toString());
		Files.createFile(home.resolve(System.getProperty("user.name") + ".profile"));
	}

	@Test
	void mainWindowKeysResolve() {
		ResourcesFactory rf = ResourcesFactory.getInstance();
		// read as ControlCenterMainApp reads them: a missing key throws
		ResourceBundle resources = rf.getResources();
		for (String key : new String[] {"mainwin.title.cctitle", "mainwin.menulabel.file", "mainwin.menulabel.node", "mainwin.menulabel.manage2",
				"mainwin.menulabel.config", "mainwin.menulabel.tools", "mainwin.menulabel.window", "mainwin.menulabel.help", "notification.title",
				"httpsIcon"}) {
			assertFalse(resources.getString(key).isBlank(), key);
		}
		Integer.parseInt(resources.getString("controlcentertabpanel.width.dividerlocation"));
		// the message and help bundles are there (without them the console exits)
		assertNotNull(rf.getMessageResources());
		assertNotNull(rf.getHelpResources());
		// the calendar and SLC schedule listings' message when nothing is selected
		assertFalse(rf.getMessageString("ccCalendarlisting.selection.error").startsWith("ccCalendarlisting"));
	}

	@Test
	void everyMenuActionHasALabel() throws Exception {
		Field map = ActionFactory.class.getDeclaredField("actionMap");
		map.setAccessible(true);
		for (Object action : ((Map<?, ?>) map.get(ActionFactory.getInstance())).values()) {
			if (!(action instanceof BaseAction)) {
				continue; // a delegate entry stands for the action it hands on to
			}
			String name = ((BaseAction) action).getActionName();
			String label = (String) ((BaseAction) action).getValue(Action.NAME);
			assertFalse(label.equals("action." + name + ".name"), name);
		}
	}

	@Test
	void mainScreenTablesHaveColumnsWithHeadings() {
		for (String table : new String[] {"table.serverlist", "table.rule", "table.activeProcess", "table.completedProcess", "table.manageusers",
				"table.manageroles", "table.scheduledReportGroup", "table.reportSchedule", "table.report"}) {
			CCObjectTableModel model = new CCObjectTableModel(table);
			assertTrue(model.getColumnCount() > 0, table);
			for (int i = 0; i < model.getColumnCount(); i++) {
				assertFalse(model.getColumnName(i).startsWith(table), table + " column " + i);
			}
			// the default layout shows columns with headings, each with its width
			String[] shown = UserProfile.getTableColumns(table, "");
			assertTrue(shown.length > 0, table);
			for (String column : shown) {
				String key = table + ".columnHeading." + column;
				assertFalse(ResourcesFactory.getInstance().getString(key).equals(key), key);
			}
			assertEquals(shown.length, UserProfile.getTableColumnWidths(table, "").length, table);
		}
	}

	@Test
	void everyClientMessageKeyHasText() throws Exception {
		for (Field field : ClientMessage.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getName().startsWith("MSGKEY_")) {
				String key = (String) field.get(null);
				String text = new ClientMessage(key).getMessage();
				assertFalse(text.endsWith(": " + key), key);
			}
		}
	}

	@Test
	void closingAPopupMenuLeavesTheConsoleResponsiveAndThenDropsItsSelection() throws Exception {
		// as the server list's pop-up leaves it: its rows published, then the menu closes
		SelectionItemsUtil.setCurrentSelectionItems(new CCObject[0]);
		SwingUtilities.invokeAndWait(() -> ActionFactory.getInstance().popupMenuWillBecomeInvisible(new PopupMenuEvent(new JPopupMenu())));
		long start = System.nanoTime();
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(System.nanoTime() - start < 500_000_000L, "the event thread was held");
		Thread.sleep(1500);
		assertEquals(null, SelectionItemsUtil.getCurrentSelectionItems());
	}
}
