/*
 * Validates the Report Server (Cognos) database settings that the user entered in the installer.
 * install reads host, port, name and user through the installer proxy and rejects the first one
 * that is null or blank. For an MSSQL database type it also rejects a host that contains a
 * backslash. The outcome goes back through two installer variables, a "true"/"false" flag and a
 * status message, which are chosen in the instance initializer.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.Installer;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

public class CCInstallCognosDatabaseValidator extends

	CCInstallAbstractCustomCodeAction

{

	{
		// Runs on each construction, before install, and picks the two installer variables that
		// the rejections write. super.prefix is needed because the static prefix below hides the
		// inherited field of that name.
		statusMessage = "";
		super.prefix = "CognosDBValidator->";
		VALDATION_VARIABLE = "$CC_IMSTALL_COGNOS_DB_VALID$";
		VALIDATION_STATUS_VARILABLE = "$CC_IMSTALL_COGNOS_DB_VALIDATION_STATUS$";
	}

	/**
	 * Static field that hides the inherited prefix; an unqualified prefix in this class means this
	 * one.
	 */
	static String prefix = "CognosDBValidator->";

	@Override
	public void install(final InstallerProxy aInstallerProxy)
			throws InstallException

	{

		System.setProperty("GUIInstaller", "true");

		// The flag starts as "true", so only the explicit rejections below make it "false", and a
		// caught exception leaves it "true".
		aInstallerProxy
				.setVariable("$CC_IMSTALL_COGNOS_DB_VALID$", "true");

		Installer.setInstallAnywhereRunning(true);

		iaProxy = aInstallerProxy;

		p("Starting....................................................");

		try

		{

			String newDBHost = aInstallerProxy
					.substitute("$COGNOS_DB_HOST$");

			String newDbPort = aInstallerProxy
					.substitute("$COGNOS_DB_PORT$");

			String newDbName = aInstallerProxy
					.substitute("$COGNOS_DB_NAME$");

			String newDbUser = aInstallerProxy
					.substitute("$COGNOS_DB_USER$");

			String dbType = aInstallerProxy.substitute("$DB_TYPE$");

			// Null or blank values are rejected. The return skips the
			// final status write, which keeps the specific message set here.
			if (newDBHost == null || newDBHost.trim().length() == 0)

			{

				aInstallerProxy.setVariable(
						VALDATION_VARIABLE, "false");

				aInstallerProxy.setVariable(
						VALIDATION_STATUS_VARILABLE,
						"Report Server(Cognos) Database host is not provided.");

				return;

			}

			if (newDbPort == null || newDbPort.trim().length() == 0)

			{

				aInstallerProxy.setVariable(
						VALDATION_VARIABLE, "false");

				aInstallerProxy.setVariable(
						VALIDATION_STATUS_VARILABLE,
						"Report Server(Cognos) Database port is not provided.");

				return;

			}

			if (newDbName == null || newDbName.trim().length() == 0)

			{

				aInstallerProxy.setVariable(
						VALDATION_VARIABLE, "false");

				aInstallerProxy.setVariable(
						VALIDATION_STATUS_VARILABLE,
						"Report Server(Cognos) Database name is not provided.");

				return;

			}

			if (newDbUser == null || newDbUser.trim().length() == 0)

			{

				aInstallerProxy.setVariable(
						VALDATION_VARIABLE, "false");

				aInstallerProxy.setVariable(
						VALIDATION_STATUS_VARILABLE,
						"Report Server(Cognos) Database user is not provided.");

				return;

			}

			// A host with a backslash is refused: "db01\SQLEXPRESS" fails, and the message
			// suggests writing "db01;SQLEXPRESS". The type match ignores case, and a null type
			// skips this check.
			if ("MSSQL".equalsIgnoreCase(dbType)
					&& newDBHost != null
					&& newDBHost.trim().length() > 0
					&& newDBHost.contains("\\"))

			{

				aInstallerProxy.setVariable(
						VALDATION_VARIABLE, "false");

				aInstallerProxy.setVariable(
						VALIDATION_STATUS_VARILABLE,
						"Report Server(Cognos) Database host name contains an illegal character (\\)"
								+ ".  If you are trying to specify a instance name, use the format hostName;instanceName instead."
								+ " Newly specified Database host : "
								+ newDBHost);

				return;

			}

			aInstallerProxy.setVariable(
					"$CC_IMSTALL_COGNOS_DB_VALID$", "true");

		}

		catch (Throwable e)

		{

			e.printStackTrace();

			statusMessage = e.getMessage();

			log(e);

			p(e.getMessage());

		}

		// Reached after success or a caught error, never after a rejection. On success
		// statusMessage is still the initializer's empty string, so the status text is cleared.
		aInstallerProxy.setVariable(
				VALIDATION_STATUS_VARILABLE,
				statusMessage);

		p("Ending....................................................");

	}

}
