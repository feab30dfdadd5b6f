package com.obbenor.hadrian.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The LDAP import tool creates the users of its input file in a directory server. */
class LdapImportToolTest {
	@TempDir
	Path dir;
	private EaHome ea;
	private InMemoryDirectoryServer ldap;

	@BeforeEach
	void start() throws Exception {
		ea = new EaHome(dir);
		InMemoryDirectoryServerConfig c = new InMemoryDirectoryServerConfig("o=example");
		c.addAdditionalBindCredentials("cn=Directory Manager", "secret");
		c.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"),
				EaHome.freePort(), null));
		c.setSchema(null);
		ldap = new InMemoryDirectoryServer(c);
		ldap.add("dn: o=example", "objectClass: organization", "o: example");
		ldap.add("dn: ou=users,o=example", "objectClass: organizationalUnit", "ou: users");
		ldap.startListening();
		Files.write(dir.resolve("bin/users.txt"),
				"cn=alice,lastName=Smith,email=alice@example.com,password=alice1\ncn=bob,lastName=Jones,password=bob1\n"
						.getBytes(StandardCharsets.UTF_8));
	}

	@AfterEach
	void stop() {
		ldap.shutDown(true);
		ea.server.stop();
	}

	private String[] importUsers(String bindPassword) throws Exception {
		return importUsers(bindPassword, "");
	}

	/** extra: more lines of the properties file, which override the ones above them. */
	private String[] importUsers(String bindPassword, String extra) throws Exception {
		String props = "LDAP_SERVER_TYPE=OTHER\nLDAP_SERVER_HOST=127.0.0.1\nLDAP_SERVER_PORT=" + ldap.getListenPort()
				+ "\nPROTOCOL=ldap\nSERVICE_PRINCIPAL=cn=Directory Manager\nSERVICE_PRINCIPAL_PASSWORD=" + bindPassword
				+ "\nLDAP_IMPORT_HANDLER=com.obbenor.hadrian.client.FreeFormatDataImport\nINPUT_LOCATION=users.txt"
				+ "\nUSER_BASE_DN=ou=users,o=example\nUSER_ATTRIBUTE=cn\nPASSWORD_ATTRIBUTE=userPassword\nOBJECT_CLASSES=top,person,inetOrgPerson\n" + extra;
		Files.write(dir.resolve("bin/import.properties"), props.getBytes(StandardCharsets.UTF_8));
		return EaHome.run(dir.resolve("bin"), "", "com.obbenor.hadrian.client.LdapImportTool", "-f", "import.properties");
	}

	@Test
	void importsTheUsersOfTheInputFile() throws Exception {
		String[] r = importUsers("secret");
		assertEquals("0", r[0], r[1]);
		assertEquals("Smith", ldap.getEntry("cn=alice,ou=users,o=example").getAttributeValue("sn"));
		assertEquals("alice1", ldap.getEntry("cn=alice,ou=users,o=example").getAttributeValue("userPassword"));
		assertNotNull(ldap.getEntry("cn=bob,ou=users,o=example"));
	}

	@Test
	void aLineWithoutALowercaseCnCreatesNoUserNamedNull() throws Exception {
		Files.write(dir.resolve("bin/users.txt"), "CN=carol,lastName=Brown,password=carol1\n".getBytes(StandardCharsets.UTF_8));
		String[] r = importUsers("secret", "USER_PREFIX=ext\n");
		assertEquals("0", r[0], r[1]);
		assertNull(ldap.getEntry("cn=ext_null,ou=users,o=example"));
	}

	@Test
	void theLineFormatDeletesAUserWhoseNameHoldsAComma() throws Exception {
		ldap.add("dn: cn=Smith\\, John,ou=users,o=example", "objectClass: person", "cn: Smith, John", "sn: Smith");
		Files.write(dir.resolve("bin/users.txt"), "Smith, John\n".getBytes(StandardCharsets.UTF_8));
		String[] r = importUsers("secret", "LDAP_IMPORT_HANDLER=com.obbenor.hadrian.client.LineFormatDataImport\n");
		assertEquals("0", r[0], r[1]);
		assertNull(ldap.getEntry("cn=Smith\\, John,ou=users,o=example"));
	}

	@Test
	void theCeuDataImportReadsAnExportWhoseRootCarriesAttributes() throws Exception {
		Files.write(dir.resolve("bin/ceu.xml"), ("<CEUData name=\"export\"><CEUAccount><AccountName>dave</AccountName>"
				+ "<LastName>Green</LastName></CEUAccount></CEUData>").getBytes(StandardCharsets.UTF_8));
		String[] r = importUsers("secret", "LDAP_IMPORT_HANDLER=com.obbenor.hadrian.client.CeunixDataImport\nINPUT_LOCATION=ceu.xml"
				+ "\nDATA_TRANSFORM_HANDLER=com.obbenor.hadrian.client.Ops3DES\n");
		assertEquals("0", r[0], r[1]);
		assertEquals("Green", ldap.getEntry("cn=dave,ou=users,o=example").getAttributeValue("sn"));
	}

	@Test
	void aRefusedBindEndsTheToolWithoutImporting() throws Exception {
		String[] r = importUsers("wrong");
		assertEquals("255", r[0], r[1]);
		assertNull(ldap.getEntry("cn=alice,ou=users,o=example"));
	}
}
