package com.obbenor.hadrian.client.gui.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCJComboBox;
import com.obbenor.component.common.gui.util.CCJPanel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.component.common.gui.util.WizardListScrollPane;
import com.obbenor.component.common.i18n.ClientMessage;
import com.obbenor.hadrian.api.AccepterDefinition;
import com.obbenor.hadrian.api.AuthenticationDef;
import com.obbenor.hadrian.api.ConnectionDef;
import com.obbenor.hadrian.api.CrlDef;
import com.obbenor.hadrian.api.GisAuthenDef;
import com.obbenor.hadrian.api.HaasUserDef;
import com.obbenor.hadrian.api.JaasAuthenDef;
import com.obbenor.hadrian.api.KerberosDef;
import com.obbenor.hadrian.api.LdapAuthenDef;
import com.obbenor.hadrian.api.LdapBindDef;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.api.RealmInfo;
import com.obbenor.hadrian.api.SysTruststoreDef;
import com.obbenor.hadrian.api.TamAuthenDef;
import com.obbenor.hadrian.api.WebServicesConnectionDef;
import com.obbenor.hadrian.client.EaHome;
import com.obbenor.hadrian.client.gui.action.AddAssertionDefAction;
import com.obbenor.hadrian.client.gui.assertion.AssertionDefGeneralSubPanel;
import com.obbenor.hadrian.client.gui.auth.AddAuthenDefWizard;
import com.obbenor.hadrian.client.gui.auth.AuthenDefProperties;
import com.obbenor.hadrian.client.gui.build.EAPanelBuilder;
import com.obbenor.hadrian.client.gui.build.SystemSettingAcceptorsSubPanel;
import com.obbenor.hadrian.client.gui.build.SystemSettingsSysSsoInfoSubPanel;
import com.obbenor.hadrian.client.gui.crl.CRLDefProperties;
import com.obbenor.hadrian.client.gui.cvd.CertValidationDefProperties;
import com.obbenor.hadrian.client.gui.data.GUICRLDefObject;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUICertValidationDefObject;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIGisAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHaasUserDefObject;
import com.obbenor.hadrian.client.gui.data.GUIJaasAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIKerberosRealmDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapBindDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapQueryDefObject;
import com.obbenor.hadrian.client.gui.data.GUIOrderedList;
import com.obbenor.hadrian.client.gui.data.GUITamAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIWebServicesConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.util.EAPickListPanel;
import com.obbenor.hadrian.common.net.SslInfo;
import com.obbenor.hadrian.server.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultListModel;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The admin GUI's agent: logon, lists, create, remove and System Settings through its request classes, against the stand-in server. */
class GUIAgentTest {
	@TempDir
	Path dir;
	private EaHome ea;

	@BeforeEach
	void start() throws Exception {
		ea = new EaHome(dir);
	}

	@AfterEach
	void stop() {
		ea.server.stop();
	}

	private GUIAgent logon(String password) throws GUIException {
		GUIAgent agent = new GUIAgent();
		agent.logon(logonParams(password));
		return agent;
	}

	private Map logonParams(String password) {
		Map params = new HashMap();
		params.put("host", "127.0.0.1");
		params.put("port", String.valueOf(ea.port));
		params.put("userId", "admin");
		params.put("password", password.toCharArray());
		return params;
	}

	private static List<Object> items(JList list) {
		return Collections.list(((DefaultListModel) list.getModel()).elements());
	}

	private static Component named(Container container, String name) {
		for (Component c : container.getComponents()) {
			Component found = name.equals(c.getName()) ? c : (c instanceof Container) ? named((Container) c, name) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static Component named(Container container, Class<?> type) {
		for (Component c : container.getComponents()) {
			Component found = type.isInstance(c) ? c : (c instanceof Container) ? named((Container) c, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static List<String> names(List objects) {
		List<String> names = new ArrayList<String>();
		for (Object o : objects)
			names.add(String.valueOf(((GUIObject) o).getAttribute("name")));
		return names;
	}

	@Test
	void listsAndReadsTheDefinitionsAndCreatesAUser() throws Exception {
		GUIAgent agent = logon("password");
		assertEquals(List.of("admin"), names(agent.getHaasUserList()));
		assertEquals(List.of("admin"), names(agent.getHaasRoleList()));
		assertEquals(List.of("corpCrl"), names(agent.getcrldefList()));
		assertEquals(List.of("corpCvd"), names(agent.getcvdList()));
		assertEquals(List.of("corpLdap"), names(agent.getAuthdefList()));
		assertEquals("PKCS12", agent.getSslInfoDef().getKeyStoreType());
		assertEquals(Integer.valueOf(8), agent.getGlobalsDef().getMinPasswordLength());
		// the shipped settings name no attempts limit, so its default holds
		assertEquals(Integer.valueOf(3), agent.getGlobalsDef().getMaxAllowedLoginAttempts());

		HaasUserDef user = new HaasUserDef();
		user.setName("bob");
		user.setPassword("bob1");
		user.setRole("admin");
		agent.createBean(user);
		assertEquals(List.of("admin", "bob"), names(agent.getHaasUserList()));
		// The create task reads the new user back by the type of its GUI object.
		GUIObject created = new GUIHaasUserDefObject(user, "bob");
		assertEquals("bob", ((GUIObject) agent.getBean(created.getAttribute("_type"), "bob")).getAttribute("name"));
		assertTrue(Files.exists(dir.resolve("conf/haas/users/bob.xml")));

		GUIException e = assertThrows(GUIException.class, () -> agent.createBean(user));
		assertTrue(e.getMessage().contains("bob already exists"), e.getMessage());
		agent.disconnect();
	}

	@Test
	void aWrongPasswordIsRefusedAtLogon() {
		GUIException e = assertThrows(GUIException.class, () -> logon("wrong"));
		assertTrue(e.getMessage().contains("HAAS002E") || e.getMessage().contains("could not be authenticated"), e.getMessage());
	}

	@Test
	void removeDeletesTheSelectedDefinitionAfterItsConfirmation() throws Exception {
		GUIAgent agent = logon("password");
		GUICRLDefObject selected = (GUICRLDefObject) agent.getcrldefList().get(0);
		// the confirmation and access-denied texts of the remove actions (root GUIMessages bundle)
		assertEquals("Remove the CRL definition corpCrl?", new ClientMessage("msg.confirmRemoveCRL.text", selected.getId()).getMessage());
		assertEquals("You are not authorized to Delete this definition.", new ClientMessage("msg.access.denied", "Delete").getMessage());
		agent.deleteBean(selected.getBean());
		assertEquals(List.of(), names(agent.getcrldefList()));
		assertFalse(Files.exists(dir.resolve("conf/certvalidation/corpCrl.xml")));
		agent.disconnect();
	}

	@Test
	void systemSettingsAreReadBackAfterAnUpdate() throws Exception {
		GUIAgent agent = logon("password");
		assertEquals("defSsoInfo", agent.getSsoInfoDef().getName());
		assertEquals("kerberosDef", agent.getKerberosDef().getName());
		SysTruststoreDef trustStore = agent.getTruststoreDef();
		trustStore.setTrustStorePassword("secret1");
		agent.updateBean(trustStore);
		// a trust store is written as itself, not as the SSL definition it extends
		assertTrue(Files.readString(dir.resolve("conf/system/defTrustStore.xml")).startsWith("<sysTruststoreInfoDef>"));
		GUIAgent again = logon("password");
		assertEquals("secret1", again.getTruststoreDef().getTrustStorePassword());
		assertEquals("PKCS12", again.getSslInfoDef().getKeyStoreType());
		again.disconnect();
		agent.disconnect();
	}

	@Test
	void theShippedCvdsPropertiesPassTheGeneralPageAndAFailedCheckNamesItsFieldByTheLabel() throws Exception {
		GUIProxy proxy = GUIProxy.getInstance();
		proxy.logon(logonParams("password"));
		GUIObject corp = proxy.getdupcvdList().get("corpCvd");
		CertValidationDefProperties[] properties = new CertValidationDefProperties[1];
		SwingUtilities.invokeAndWait(() -> properties[0] = new CertValidationDefProperties(new CCDialog((Frame) null, true), corp.getAttributes()));
		// the next tab reads and checks the general page (clock skew, grace period, warning days)
		properties[0].changeSubPanel(1);
		assertEquals(1, properties[0].getIndex(properties[0].getCurrentSubPanel()));
		// System Settings' Accepters page with no non-secure port
		Map accepters = new HashMap();
		accepters.put("securePort", "61366");
		accepters.put("port", "");
		GUIException e = assertThrows(GUIException.class, () -> new SystemSettingAcceptorsSubPanel(properties[0], accepters).validate(accepters));
		assertEquals("Non-secure port is required.", e.getMessage());
		// the Single Sign-On tab's Named provider with no name: a message with no arguments keeps its one quote
		Map sso = new HashMap();
		sso.put("tokenManager", "SEAS-SAML");
		sso.put("_nameOption", "true");
		sso.put("identityProviderName", "");
		e = assertThrows(GUIException.class, () -> new SystemSettingsSysSsoInfoSubPanel(properties[0], sso).validate(sso));
		assertEquals("Give the identity provider's name.", e.getMessage());
		SwingUtilities.invokeAndWait(() -> properties[0].getDialog().dispose());
		// Add Authentication Definition as its action opens it: LDAP, bind by a search with no query, Next
		Map add = new GUIAuthenDefObject("").getAttributes();
		GUILdapAuthenDefObject ldap = new GUILdapAuthenDefObject(new LdapAuthenDef(), "");
		add.put("authtypedef", ldap);
		add.put("ldapauthdef", ldap);
		add.put("_authType", "LDAP");
		AddAuthenDefWizard[] wizard = new AddAuthenDefWizard[1];
		SwingUtilities.invokeAndWait(() -> wizard[0] = new AddAuthenDefWizard(new CCDialog((Frame) null, true), add));
		Container page = wizard[0].getDialog().getContentPane();
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) named(page, "name")).setText("branchLdap");
			((JRadioButton) named(page, "bindSearch")).doClick();
		});
		e = assertThrows(GUIException.class, () -> wizard[0].changeSubPanel(1));
		assertEquals("Search query is required.", e.getMessage());
		// its step list is as wide as the logo, so the longest step name shows whole
		WizardListScrollPane steps = (WizardListScrollPane) named(page, WizardListScrollPane.class);
		assertTrue(steps.getWidth() >= steps.getViewport().getView().getPreferredSize().width, steps.getWidth() + " px");
		SwingUtilities.invokeAndWait(() -> wizard[0].getDialog().dispose());
		proxy.getAgent().disconnect();
	}

	@Test
	void aMinimumKeyLengthTurnedOffInPropertiesIsNoLongerStored() throws Exception {
		GUIProxy proxy = GUIProxy.getInstance();
		proxy.logon(logonParams("password"));
		GUICertValidationDefObject wizard = new GUICertValidationDefObject("keyCvd");
		wizard.getAttributes().put("name", "keyCvd");
		wizard.getAttributes().put("clockSkewMarginSeconds", "300");
		wizard.getAttributes().put("expirationGracePeriodHours", "24");
		wizard.getAttributes().put("expirationWarningDays", "30");
		wizard.getAttributes().put("pubKeyLenMinDflt", "2048");
		proxy.createBean(wizard.getBean());
		proxy.refreshLists();
		Path file = dir.resolve("conf/certvalidation/keyCvd.xml");
		assertTrue(Files.readString(file).contains("2048"));
		// Properties as its action opens it: uncheck the minimum key length, then Update
		GUIObject listed = proxy.getdupcvdList().get("keyCvd");
		CertValidationDefProperties[] properties = new CertValidationDefProperties[1];
		SwingUtilities.invokeAndWait(() -> properties[0] = new CertValidationDefProperties(new CCDialog((Frame) null, true), listed.getAttributes()));
		Container page = properties[0].getDialog().getContentPane();
		SwingUtilities.invokeAndWait(() -> ((JCheckBox) named(page, "pubKeyLenEnabled")).doClick());
		SwingUtilities.invokeAndWait(() -> properties[0].onSave(null));
		String stored = Files.readString(file);
		assertTrue(stored.contains("<name>keyCvd</name>"), stored);
		assertFalse(stored.contains("2048"), stored);
		proxy.getAgent().disconnect();
	}

	@Test
	void aGenericDefinitionChosenInTheWizardKeepsItsCustomExit() throws Exception {
		GUIProxy proxy = GUIProxy.getInstance();
		proxy.logon(logonParams("password"));
		// Add Authentication Definition as its action opens it, then the Generic type with its custom exit checked
		Map add = new GUIAuthenDefObject("").getAttributes();
		GUILdapAuthenDefObject ldap = new GUILdapAuthenDefObject(new LdapAuthenDef(), "");
		add.put("authtypedef", ldap);
		add.put("ldapauthdef", ldap);
		add.put("_authType", "LDAP");
		AddAuthenDefWizard[] wizard = new AddAuthenDefWizard[1];
		SwingUtilities.invokeAndWait(() -> wizard[0] = new AddAuthenDefWizard(new CCDialog((Frame) null, true), add));
		Container page = wizard[0].getDialog().getContentPane();
		SwingUtilities.invokeAndWait(() -> ((JComboBox) named(page, "authType")).setSelectedItem("Generic"));
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) named(page, "name")).setText("branchAuth");
			((JCheckBox) named(page, "customExitEnabled")).doClick();
			wizard[0].getCurrentSubPanel().getValues(wizard[0].getValues());
		});
		// as the wizard's doSave takes it
		AuthenticationDef bean = (AuthenticationDef) ((GUIAuthenDefObject) wizard[0].getValues().get("authtypedef")).getBean();
		assertEquals("branchAuth", bean.getName());
		assertEquals(Boolean.TRUE, bean.getCustomExitInfo() == null ? null : bean.getCustomExitInfo().getEnabled());
		SwingUtilities.invokeAndWait(() -> wizard[0].getDialog().dispose());
		proxy.createBean(new GUIAuthenDefObject(bean, bean.getName()).getBean());
		String stored = Files.readString(dir.resolve("conf/authentication/branchAuth.xml"));
		assertTrue(stored.contains("<customExitInfo>\n<enabled>true</enabled>"), stored);
		proxy.getAgent().disconnect();
	}

	@Test
	void closingTheProgressWindowOfACrlUpdateThatTheServerHoldsFreesTheWindows() throws Exception {
		GUIProxy proxy = GUIProxy.getInstance();
		proxy.logon(logonParams("password"));
		// as the wizard hands it on
		GUILdapQueryDefObject query = new GUILdapQueryDefObject("");
		query.getAttributes().put("host", "ldap.example");
		query.getAttributes().put("baseDn", "dc=example");
		query.getAttributes().put("returnAttrs", List.of("certificateRevocationList"));
		GUICRLDefObject wizard = new GUICRLDefObject("branchCrl");
		wizard.getAttributes().put("name", "branchCrl");
		wizard.getAttributes().put("clockSkewMarginSeconds", "300");
		wizard.getAttributes().put("querydef", query);
		proxy.createBean(wizard.getBean());
		proxy.refreshLists();
		// Properties as its action opens it, then Update while the server answers no definition request
		GUIObject listed = proxy.getdupcrldefList().get("branchCrl");
		CRLDefProperties[] properties = new CRLDefProperties[1];
		SwingUtilities.invokeAndWait(() -> properties[0] = new CRLDefProperties(new CCDialog((Frame) null, true), listed.getAttributes()));
		Field store = StandInServer.class.getDeclaredField("store");
		store.setAccessible(true);
		synchronized (store.get(ea.server)) {
			SwingUtilities.invokeLater(() -> properties[0].onSave(null));
			Window progress = null;
			for (int i = 0; i < 100 && progress == null; i++, Thread.sleep(100))
				for (Window w : Window.getWindows())
					if (w.isShowing() && named(w, JProgressBar.class) != null)
						progress = w;
			// the user closes the progress window, which cancels the update
			Window closed = progress;
			SwingUtilities.invokeLater(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
			FutureTask<Object> answers = new FutureTask<Object>(() -> { SwingUtilities.invokeAndWait(() -> { }); return null; });
			new Thread(answers).start();
			answers.get(5, TimeUnit.SECONDS);
		}
		proxy.getAgent().disconnect();
	}

	@Test
	void theCrlWizardsDefinitionIsCreatedAndReadBack() throws Exception {
		GUIAgent agent = logon("password");
		// the values of the wizard's general, query and LDAP address panels
		GUILdapQueryDefObject query = new GUILdapQueryDefObject("");
		query.getAttributes().put("host", "ldap.example");
		query.getAttributes().put("port", "1389");
		query.getAttributes().put("returnAttrs", List.of("certificateRevocationList"));
		Map values = new HashMap();
		values.put("name", "branchCrl");
		values.put("clockSkewMarginSeconds", "300");
		values.put("querydef", query);
		GUICRLDefObject wizard = new GUICRLDefObject("branchCrl");
		wizard.setAttributes(values);
		CrlDef crl = (CrlDef) wizard.getBean();
		agent.createBean(crl);
		assertEquals(List.of("branchCrl", "corpCrl"), names(agent.getcrldefList()));
		GUIObject created = new GUICRLDefObject(crl, "branchCrl");
		GUIObject read = (GUIObject) agent.getBean(created.getAttribute("_type"), "branchCrl");
		assertEquals("branchCrl", read.getAttribute("name"));
		assertEquals("300", read.getAttribute("clockSkewMarginSeconds"));
		Map address = ((GUILdapQueryDefObject) read.getAttributes().get("querydef")).getAttributes();
		assertEquals("1389", address.get("port"));
		assertEquals(List.of("certificateRevocationList"), address.get("returnAttrs"));
		agent.disconnect();
	}

	@Test
	void theLdapAuthenticationWizardsAddressIsCreatedAndReadBack() throws Exception {
		GUIAgent agent = logon("password");
		// the values of the wizard's general panel for the LDAP type
		GUILdapAuthenDefObject wizard = new GUILdapAuthenDefObject("branchLdap");
		wizard.getAttributes().put("name", "branchLdap");
		wizard.getAttributes().put("authType", "LDAP");
		Map bind = ((GUILdapBindDefObject) wizard.getAttributes().get("ldapbinddef")).getAttributes();
		bind.put("protocol", "ldaps");
		bind.put("host", "ldap.example");
		bind.put("port", "1636");
		bind.put("baseDn", "ou=people,dc=example");
		agent.createBean(wizard.getBean());
		GUIAuthenDefObject read = (GUIAuthenDefObject) agent.getBean("authenticationdef", "branchLdap");
		LdapAuthenDef saved = (LdapAuthenDef) read.getBean();
		assertEquals("ldaps://ldap.example:1636/ou=people,dc=example", saved.getUserBindDef().getUrl());
		// what Properties shows on the general panel
		Map shown = ((GUILdapBindDefObject) new GUILdapAuthenDefObject(saved, "").getAttributes().get("ldapbinddef")).getAttributes();
		assertEquals("ldaps", shown.get("protocol"));
		assertEquals("ldap.example", shown.get("host"));
		assertEquals("1636", shown.get("port"));
		assertEquals("ou=people,dc=example", shown.get("baseDn"));
		agent.disconnect();
	}

	/** A bind opened again after its address lost the base DN shows none, not the one it had before. */
	@Test
	void aBindOpenedAgainShowsOnlyItsNewAddress() {
		LdapBindDef bind = new LdapBindDef();
		bind.setUrl("ldap://ldap.example/ou=people,dc=example");
		new GUILdapBindDefObject(bind, "");
		bind.setUrl("ldap://ldap.example");
		assertNull(new GUILdapBindDefObject(bind, "").getAttributes().get("baseDn"));
	}

	@Test
	void aStoredSearchBindOpensInPropertiesWithItsQueryAndUpdateLeavesItsFileAsItWas() throws Exception {
		GUIProxy proxy = GUIProxy.getInstance();
		proxy.logon(logonParams("password"));
		// as the wizard hands it on: bind with the DN that the query FindUserDN finds
		GUILdapAuthenDefObject wizard = new GUILdapAuthenDefObject("searchLdap");
		wizard.getAttributes().put("name", "searchLdap");
		wizard.getAttributes().put("authType", "LDAP");
		Map bind = ((GUILdapBindDefObject) wizard.getAttributes().get("ldapbinddef")).getAttributes();
		bind.put("protocol", "ldap");
		bind.put("host", "127.0.0.1");
		bind.put("port", "389");
		bind.put("baseDn", "dc=example,dc=com");
		bind.put("principal", "{attr[FindUserDN].dn}");
		// and the LDAP Connection and Application Lookup pages' defaults
		bind.put("authMethod", "simple");
		bind.put("ldapVer", "3");
		bind.put("referral", "ignore");
		bind.put("startTls", "false");
		bind.put("sslInfo", new SslInfo());
		((SslInfo) bind.get("sslInfo")).setClientAlias("");
		wizard.getAttributes().put("applicationOutputs", new Properties());
		LdapQueryDef query = LdapQueryDef.makeDefaultInstance();
		query.setName("FindUserDN");
		((GUIOrderedList) wizard.getAttributes().get("ldapquerydef")).add(new GUILdapQueryDefObject(query, "FindUserDN"));
		proxy.createBean(wizard.getBean());
		proxy.refreshLists();
		Path file = dir.resolve("conf/authentication/searchLdap.xml");
		String stored = Files.readString(file);
		// Properties as its action opens it: the search bind with its query
		GUIAuthenDefObject listed = (GUIAuthenDefObject) proxy.getdupauthdefList().get("searchLdap");
		Map values = listed.getAttributes();
		GUILdapAuthenDefObject ldap = new GUILdapAuthenDefObject((LdapAuthenDef) listed.getBean(), "");
		values.put("authtypedef", ldap);
		values.put("ldapauthdef", ldap);
		AuthenDefProperties[] properties = new AuthenDefProperties[1];
		SwingUtilities.invokeAndWait(() -> properties[0] = new AuthenDefProperties(new CCDialog((Frame) null, true), values));
		Container page = properties[0].getDialog().getContentPane();
		assertTrue(((JRadioButton) named(page, "bindSearch")).isSelected());
		assertEquals("{attr[FindUserDN].dn}", ((JTextArea) named(page, "bindSearchValue")).getText());
		// Update with no change
		properties[0].validateAll();
		SwingUtilities.invokeAndWait(() -> properties[0].onSave(null));
		assertEquals(stored, Files.readString(file));
		proxy.getAgent().disconnect();
	}

	@Test
	void theCvdWizardsCrlPickListIsWrittenReadBackAndListed() throws Exception {
		GUIProxy proxy = GUIProxy.getInstance();
		proxy.logon(logonParams("password"));
		// the wizard's CRL definitions page offers the server's CRL definitions
		EAPickListPanel page = (EAPickListPanel) EAPanelBuilder.buildCustomPanel("addcvd.crlrefs", false).getComponentByName("globalCrlDefNames");
		assertEquals(List.of("corpCrl"), items(page.getFList()));
		page.getFList().setSelectedIndex(0);
		((JButton) named(page, "add")).doClick();
		assertEquals(List.of("corpCrl"), items(page.getTList()));
		// what the page hands on (CertValidationDefCRLRefsSubPanel.getValues) with the general page's values
		GUICertValidationDefObject wizard = new GUICertValidationDefObject("branchCvd");
		wizard.getAttributes().put("name", "branchCvd");
		wizard.getAttributes().put("crlRequired", "true");
		wizard.getAttributes().put("globalCrlDefNames", new ArrayList(Arrays.asList(page.getUserSelection())));
		proxy.createBean(wizard.getBean());
		assertTrue(Files.readString(dir.resolve("conf/certvalidation/branchCvd.xml")).contains("<globalCrlDefNames>\n<value>corpCrl</value>"));
		GUIObject read = (GUIObject) proxy.getAgent().getBean("certvaldef", "branchCvd");
		assertEquals(List.of("corpCrl"), read.getAttributes().get("globalCrlDefNames"));
		// Properties shows them as chosen
		EAPickListPanel shown = (EAPickListPanel) EAPanelBuilder.buildCustomPanel("updatecvd.crlrefs", false).getComponentByName("globalCrlDefNames");
		shown.setUserSelection(((List) read.getAttributes().get("globalCrlDefNames")).toArray());
		assertEquals(List.of("corpCrl"), items(shown.getTList()));
		assertEquals(List.of(), items(shown.getFList()));
		// the listing's CRL Required column is an icon column even when its first row has no value
		GUIOrderedList listing = new GUIOrderedList("certvaldef");
		listing.add((GUIObject) proxy.getAgent().getBean("certvaldef", "corpCvd"));
		listing.add(read);
		GUIObjectTableModel model = new GUIObjectTableModel("table.cvd", listing);
		assertEquals(Icon.class, model.getColumnClass(2));
		assertTrue(model.getValueAt(1, 2) instanceof Icon);
		proxy.getAgent().disconnect();
	}

	@Test
	void aTamDefinitionFromTheWizardIsCreatedAndReadBackAndTheShippedLdapOneOpens() throws Exception {
		GUIAgent agent = logon("password");
		// the values that the TAM general and application output pages put on the wizard's definition
		GUITamAuthenDefObject wizard = new GUITamAuthenDefObject("");
		Map values = wizard.getAttributes();
		values.put("name", "branchTam");
		values.put("authType", "TAM");
		values.put("description", "Branch offices");
		values.put("configFile", "tam.conf");
		values.put("jreLocation", "/opt/jre");
		values.put("authMethod", "uid");
		values.put("loginCredentials", "other");
		Properties outputs = new Properties();
		outputs.put("mappedUid", "uid");
		outputs.put("mappedRoutingKeyName", "rk");
		values.put("applicationOutputs", outputs);
		// as the wizard's doSave hands it on
		TamAuthenDef bean = (TamAuthenDef) wizard.getBean();
		agent.createBean(new GUIAuthenDefObject(bean, bean.getName()).getBean());
		assertTrue(Files.readString(dir.resolve("conf/authentication/branchTam.xml")).startsWith("<tamAuthDef>"));
		TamAuthenDef saved = (TamAuthenDef) ((GUIAuthenDefObject) agent.getBean("authenticationdef", "branchTam")).getBean();
		// what Properties shows on the TAM pages
		Map shown = new GUITamAuthenDefObject(saved, "").getAttributes();
		assertEquals("Branch offices", shown.get("description"));
		assertEquals("tam.conf", shown.get("configFile"));
		assertEquals("/opt/jre", shown.get("jreLocation"));
		assertEquals("other", shown.get("loginCredentials"));
		assertEquals(outputs, shown.get("applicationOutputs"));
		// the shipped corpLdap opens as an LDAP definition with its bind url
		Object corp = ((GUIAuthenDefObject) agent.getBean("authenticationdef", "corpLdap")).getBean();
		assertEquals("ldap://127.0.0.1:389/dc=example,dc=com", ((LdapAuthenDef) corp).getUserBindDef().getUrl());
		agent.disconnect();
	}

	@Test
	void aConnectionFromTheWizardIsCreatedReadBackAndListed() throws Exception {
		GUIAgent agent = logon("password");
		// the values of the wizard's web services general page, with its default port below 1024
		GUIWebServicesConnectionDefObject wizard = new GUIWebServicesConnectionDefObject(new WebServicesConnectionDef(), "");
		Map values = wizard.getAttributes();
		values.put("name", "wsConn");
		values.put("description", "Token service");
		values.put("protocol", "http-ws");
		values.put("host", "127.0.0.1");
		values.put("port", "80");
		values.put("serviceUrl", "/services/auth");
		new Validator((HashMap) values).checkPort("port");
		// as the wizard's doSave hands it on
		ConnectionDef bean = (ConnectionDef) wizard.getBean();
		agent.createBean(new GUIConnectionDefObject(bean, bean.getName()).getBean());
		assertTrue(Files.readString(dir.resolve("conf/system/wsConn.xml")).startsWith("<webServicesConnectionDef>"));
		// what Properties shows
		GUIConnectionDefObject read = (GUIConnectionDefObject) agent.getBean("connectiondef", "wsConn");
		Map shown = new GUIWebServicesConnectionDefObject((WebServicesConnectionDef) read.getBean(), "").getAttributes();
		assertEquals("Token service", shown.get("description"));
		assertEquals("80", shown.get("port"));
		assertEquals("/services/auth", shown.get("serviceUrl"));
		// System Settings' Connections table lists it by name
		CJTable table = (CJTable) ((CCScrollPane) EAPanelBuilder.buildCustomPanel("systemsettings.connect", false).getComponentByName("conntable")).getComp();
		GUIOrderedList listing = new GUIOrderedList("connectiondef");
		listing.add(read);
		GUIObjectTableModel model = new GUIObjectTableModel(table.getTableName(), listing);
		assertEquals("Name", model.getColumnName(0));
		assertEquals("wsConn", model.getValueAt(0, 0));
		agent.disconnect();
	}

	@Test
	void kerberosRealmsWithTheDefaultRealmAndTheGisConnectionsAreWrittenAndReadBack() throws Exception {
		GUIAgent agent = logon("password");
		// the realm dialog has its fields, and what it and the Kerberos tab hand on (getValues)
		assertTrue(EAPanelBuilder.buildCustomPanel("systemsettings.realminfo", false).getComponentByName("kdcs") instanceof CCScrollPane);
		GUIKerberosRealmDefObject realm = new GUIKerberosRealmDefObject("EXAMPLE.COM");
		realm.setAttribute("name", "EXAMPLE.COM");
		realm.getAttributes().put("kdcs", List.of("kdc1.example.com", "kdc2.example.com"));
		Map attribs = GUIDataConverter.createMap(agent.getKerberosDef(), new HashMap());
		attribs.put("realms", List.of(realm.getBean()));
		attribs.put("defaultRealm", "EXAMPLE.COM");
		// as the tab's doSave hands it on
		agent.updateBean(GUIDataConverter.createBean(attribs, KerberosDef.class));
		assertTrue(Files.readString(dir.resolve("conf/system/kerberosDef.xml")).contains("<defaultRealm>EXAMPLE.COM</defaultRealm>"));
		// what the tab shows when System Settings opens again
		GUIAgent again = logon("password");
		Map shown = GUIDataConverter.createMap(again.getKerberosDef(), new HashMap());
		assertEquals("EXAMPLE.COM", shown.get("defaultRealm"));
		RealmInfo read = (RealmInfo) ((List) shown.get("realms")).get(0);
		assertEquals("EXAMPLE.COM", read.getName());
		assertEquals(List.of("kdc1.example.com", "kdc2.example.com"), read.getKdcs());
		// the GIS page's primary connection and its alternates list (the primary first), as getValues puts them
		GUIGisAuthenDefObject wizard = new GUIGisAuthenDefObject("branchGis");
		wizard.getAttributes().put("name", "branchGis");
		wizard.getAttributes().put("authType", "GIS");
		wizard.getAttributes().put("primaryConnection", "wsMain");
		wizard.getAttributes().put("alternateConnections", new ArrayList(List.of("wsMain", "wsSpare")));
		GisAuthenDef bean = (GisAuthenDef) wizard.getBean();
		again.createBean(new GUIAuthenDefObject(bean, bean.getName()).getBean());
		assertTrue(Files.readString(dir.resolve("conf/authentication/branchGis.xml")).contains("<primaryConnection>wsMain</primaryConnection>"));
		// what Properties shows
		GisAuthenDef saved = (GisAuthenDef) ((GUIAuthenDefObject) again.getBean("authenticationdef", "branchGis")).getBean();
		Map gis = new GUIGisAuthenDefObject(saved, "").getAttributes();
		assertEquals("wsMain", gis.get("primaryConnection"));
		assertEquals(List.of("wsMain", "wsSpare"), gis.get("alternateConnections"));
		again.disconnect();
		agent.disconnect();
	}

	/** The text area of a form's field, which the layout wraps in a scroll pane. */
	private static JTextArea area(AssertionDefGeneralSubPanel form, String name) {
		return (JTextArea) ((CCScrollPane) ((CCJPanel) form.getComponent(0)).getComponentByName(name)).getComp();
	}

	@Test
	void anAssertionIsAddedListedReadBackInPropertiesChangedAndRemoved() throws Exception {
		GUIAgent agent = logon("password");
		LdapAuthenDef corp = (LdapAuthenDef) ((GUIAuthenDefObject) agent.getBean("authenticationdef", "corpLdap")).getBean();
		GUILdapAuthenDefObject properties = new GUILdapAuthenDefObject(corp, "corpLdap");
		GUIOrderedList assertions = (GUIOrderedList) properties.getAttributes().get("assertionDef");
		GUIObjectTableModel table = new GUIObjectTableModel("table.cvdassert", assertions);
		// the Assertions page's Add button and the dialog that it opens
		assertEquals("Add...", new AddAssertionDefAction(assertions).getValue(Action.NAME));
		AssertionDefGeneralSubPanel add = new AssertionDefGeneralSubPanel(null, "create");
		add.setList(assertions);
		((JTextField) ((CCJPanel) add.getComponent(0)).getComponentByName("name")).setText("CheckGroup");
		area(add, "description").setText("Staff only");
		area(add, "assertion").setText("\"{attr[groups].cn}\" == \"staff\"");
		add.getValues();
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("CheckGroup", table.getValueAt(0, 0));
		agent.updateBean(properties.getBean());
		String xml = Files.readString(dir.resolve("conf/authentication/corpLdap.xml"));
		assertTrue(xml.contains("<name>CheckGroup</name>"), xml);
		// the bind definition is written without its original
		assertFalse(xml.contains("<original>"), xml);

		// Properties reads it back, and its change reaches the list and the table
		LdapAuthenDef saved = (LdapAuthenDef) ((GUIAuthenDefObject) agent.getBean("authenticationdef", "corpLdap")).getBean();
		GUILdapAuthenDefObject again = new GUILdapAuthenDefObject(saved, "corpLdap");
		GUIOrderedList read = (GUIOrderedList) again.getAttributes().get("assertionDef");
		GUIObjectTableModel readTable = new GUIObjectTableModel("table.cvdassert", read);
		AssertionDefGeneralSubPanel update = new AssertionDefGeneralSubPanel(null, read.get(0), "update");
		update.setList(read);
		assertEquals("Staff only", area(update, "description").getText());
		assertEquals("\"{attr[groups].cn}\" == \"staff\"", area(update, "assertion").getText());
		area(update, "assertion").setText("\"{attr[groups].cn}\" == \"ops\"");
		update.getValues();
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(1, read.size());
		assertEquals("\"{attr[groups].cn}\" == \"ops\"", readTable.getValueAt(0, 1));
		agent.updateBean(again.getBean());
		assertTrue(Files.readString(dir.resolve("conf/authentication/corpLdap.xml")).contains("== \"ops\""));

		// Remove, after its confirmation, takes it out of the definition
		assertEquals("Remove the assertion definition CheckGroup?", new ClientMessage("msg.confirmRemoveASSERT.text", read.get(0).getId()).getMessage());
		read.remove(read.get(0));
		agent.updateBean(again.getBean());
		assertFalse(Files.readString(dir.resolve("conf/authentication/corpLdap.xml")).contains("CheckGroup"));
		agent.disconnect();
	}

	@Test
	void anAccepterIsSentOnlyWithAChangedSettingAndItsTimeOutIsReadBack() throws Exception {
		GUIAgent agent = logon("password");
		// what the Accepters tab holds (its fields are bound to these keys) and hands on
		Map accepter = GUIDataConverter.getAccepterMap(agent.getAccepterList(), false);
		assertEquals("300", accepter.get("timeOut"));
		AccepterDefinition loaded = agent.getAccepterBySecurityType(false);
		assertEquals(loaded, GUIDataConverter.createBean(accepter, AccepterDefinition.class));
		accepter.put("timeOut", "600");
		AccepterDefinition changed = (AccepterDefinition) GUIDataConverter.createBean(accepter, AccepterDefinition.class);
		assertFalse(loaded.equals(changed));
		agent.updateBean(changed);
		GUIAgent again = logon("password");
		assertEquals("600", GUIDataConverter.getAccepterMap(again.getAccepterList(), false).get("timeOut"));
		again.disconnect();
		agent.disconnect();
	}

	@Test
	void aJaasDefinitionsDefaultLoginModuleIsShownAsItIsWritten() throws Exception {
		GUIAgent agent = logon("password");
		// the login module combo as the JAAS page fills it (labels and module names)
		CCJComboBox modules = (CCJComboBox) EAPanelBuilder.buildCustomPanel("addauth.jaas", false).getComponentByName("jaasModuleName");
		modules.setIds(new String[] { "", "SeasRSALDAPLoginModule" });
		modules.addItem("");
		modules.addItem("RSA SecurID with LDAP fallback");
		modules.setValue("SeasRSALDAPLoginModule");
		assertEquals("RSA SecurID with LDAP fallback", modules.getSelectedItem());
		// a module left blank is written as the default one
		GUIJaasAuthenDefObject wizard = new GUIJaasAuthenDefObject("branchJaas");
		wizard.getAttributes().put("name", "branchJaas");
		wizard.getAttributes().put("authType", "JAAS");
		wizard.getAttributes().put("jaasModuleName", "SeasRSALoginModule");
		JaasAuthenDef bean = (JaasAuthenDef) wizard.getBean();
		agent.createBean(new GUIAuthenDefObject(bean, bean.getName()).getBean());
		JaasAuthenDef saved = (JaasAuthenDef) ((GUIAuthenDefObject) agent.getBean("authenticationdef", "branchJaas")).getBean();
		// Properties shows it, and hands it back unchanged
		modules.setValue(saved.getJaasModuleName());
		assertEquals("SeasRSALoginModule", modules.getSelectedItem());
		assertEquals("SeasRSALoginModule", modules.getValue());
		agent.disconnect();
	}
}
