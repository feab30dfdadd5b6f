/*
 * Checks the administrator password entered in the installer against a password policy loaded from
 * an XML resource on the class path. The outcome goes back through the $ADMIN_USER_PW_VALID$ and
 * $ADMIN_USER_PW_ERROR$ installer variables. install reads the policy file into one string, reads
 * the user id and password from the installer, then calls validateAdminUserPw. That method returns
 * nothing and reports failure only through the cc.admin.user.pw.valid and cc.admin.user.pw.error
 * system properties. install resets those properties beforehand and copies them into the installer
 * variables afterwards.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.security.PasswordPolicyForNewDefaultAdminUser;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CCInstallAdminUserValidator extends CCInstallAbstractCustomCodeAction {

	String adminUserId = null;
	String adminUserPw = null;
	String userInputResult131 = null;
	String adminUserPwValid = null;
	String adminUserPwError = null;
	/**
	 * install fills this from the policy resource, and validateAdminUserPw passes it to the policy
	 * object, so it must be loaded before validation runs.
	 */
	String passwordPolicyXmlStr = "";

	/**
	 * Installer variable names, read with substitute and written with setVariable.
	 */
	String ADMIN_USER_ID = "$ADMIN_USER_ID$";
	String ADMIN_USER_PW = "$ADMIN_USER_PW$";
	String USER_INPUT_RESULT_131 = "$USER_INPUT_RESULT_131$";
	String ADMIN_USER_PW_VALID = "$ADMIN_USER_PW_VALID$";
	String ADMIN_USER_PW_ERROR = "$ADMIN_USER_PW_ERROR$";

	/**
	 * System property names that carry the result of validateAdminUserPw back to install.
	 */
	String CC_ADMIN_USER_PW_VALID = "cc.admin.user.pw.valid";
	String CC_ADMIN_USER_PW_ERROR = "cc.admin.user.pw.error";

	/**
	 * Class-path resource path, resolved through the class loader in
	 * getPasswordPolicyFileContents.
	 */
	public static final String PASSWORD_POLICY_XML = "com/obbenor/scc/agent/services/security/passwordPolicy.xml";
	
	////////////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	////////////////////////////////////////////////////////////////////////////////////////////

	public CCInstallAdminUserValidator () {
		super();
		statusMessage = "";
		prefix = "CCInstallAdminUserValidator->";
	}

	public CCInstallAdminUserValidator (String adminUserId, String adminUserPw) {
		super();
		this.adminUserId = adminUserId;
		this.adminUserPw = adminUserPw;
		this.userInputResult131 = userInputResult131;
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// INSTALL
	////////////////////////////////////////////////////////////////////////////////////////////

	public void install ( InstallerProxy iaProxy ) throws InstallException {

		System.setProperty("GUIInstaller", "true");
		Installer.setInstallAnywhereRunning(true);

		/// set the installer proxy
		this.iaProxy = installerProxy;
		
		p("Starting....................................................");

		// Defaults written before the try block, so the variables start as valid with no error
		// until the check or the catch changes them.
		iaProxy.setVariable(ADMIN_USER_PW_VALID, "true");
		iaProxy.setVariable(ADMIN_USER_PW_ERROR, "");
		
		try {

			// initialize
			init(iaProxy);
			
			ArrayList<String> passwordPolicyXml = getPasswordPolicyFileContents(PASSWORD_POLICY_XML);
			StringBuffer sb = new StringBuffer();
			// Lines are joined with one trailing space each, so a file with the lines "<a>" and
			// "</a>" becomes "<a> </a> ".
			for(String s : passwordPolicyXml) {
				sb.append(s); sb.append(" ");
			}
			passwordPolicyXmlStr = sb.toString();
			
		    p("passwordPolicyXmlStr using from jar : " + passwordPolicyXmlStr);

		    adminUserId = iaProxy.substitute(ADMIN_USER_ID);
			adminUserPw = iaProxy.substitute(ADMIN_USER_PW);
			userInputResult131 = iaProxy.substitute(USER_INPUT_RESULT_131);
			adminUserPwValid = iaProxy.substitute(ADMIN_USER_PW_VALID);
			adminUserPwError = iaProxy.substitute(ADMIN_USER_PW_ERROR);

			p("============ BEFORE validateAdminUserPw(adminUserPw, adminUserId) ===============");
			p("$ADMIN_USER_ID$="  + adminUserId );
			// replaceAll with "." turns each character into an asterisk, so the log shows only the
			// length; for example "abc1" is logged as "****".
			p("$ADMIN_USER_PW$="  + (adminUserPw == null ? null : adminUserPw.replaceAll(".", "*")) );
			p("$USER_INPUT_RESULT_131$=" + userInputResult131 );
			p("$ADMIN_USER_PW_VALID$=" + adminUserPwValid);
			p("$ADMIN_USER_PW_ERROR$=" + adminUserPwError);
			
			// Reset before each check because validateAdminUserPw writes these only on failure, so
			// a "false" left from an earlier run would otherwise persist.
			System.setProperty(CC_ADMIN_USER_PW_VALID, "true");
			System.setProperty(CC_ADMIN_USER_PW_ERROR, "");

			validateAdminUserPw(adminUserPw, adminUserId);

			// This property was set to "true" just before the check, so it is non-null here and
			// the variable ends up "true" or "false".
			iaProxy.setVariable(ADMIN_USER_PW_VALID, System.getProperty(CC_ADMIN_USER_PW_VALID).toLowerCase());
			iaProxy.setVariable(ADMIN_USER_PW_ERROR, System.getProperty(CC_ADMIN_USER_PW_ERROR, ""));

			adminUserPwValid = iaProxy.substitute(ADMIN_USER_PW_VALID);
			adminUserPwError = iaProxy.substitute(ADMIN_USER_PW_ERROR);
			
			p("============ AFTER validateAdminUserPw(adminUserPw, adminUserId) ===============");
			p("$ADMIN_USER_ID$="  + adminUserId );
			p("$ADMIN_USER_PW$="  + (adminUserPw == null ? null : adminUserPw.replaceAll(".", "*")) );
			p("$USER_INPUT_RESULT_131$=" + userInputResult131 );
			p("$ADMIN_USER_PW_VALID$=" + adminUserPwValid);
			p("$ADMIN_USER_PW_ERROR$=" + adminUserPwError);

		} catch (Throwable e) {
			err("install." + e.getMessage());
			iaProxy.setVariable(ADMIN_USER_PW_VALID, "false");
			iaProxy.setVariable(ADMIN_USER_PW_ERROR, e.getMessage());
		}

	}

	public void init (InstallerProxy inputIAProxy) {

		System.setProperty("GUIInstaller", "true");
		if (inputIAProxy == null) {
			log("InstallerProxy is null");
			return;
		}
		iaProxy = inputIAProxy;
	}
	
	/**
	 * A failure is detected only as a Throwable thrown by initialize or validatePassword. The
	 * error text falls back to toString when the message is null.
	 */
	public void validateAdminUserPw( String adminUserPw, String adminUserId) {
		PasswordPolicyForNewDefaultAdminUser policy = new PasswordPolicyForNewDefaultAdminUser();
		try {
			policy.initialize( passwordPolicyXmlStr) ;
			policy.validatePassword(adminUserPw, adminUserId);
        } catch(Throwable t) {
			// a password that could not be checked is reported as not valid
			System.setProperty(CC_ADMIN_USER_PW_VALID, "false");
			System.setProperty(CC_ADMIN_USER_PW_ERROR, t.getMessage() != null ? t.getMessage() : t.toString());
        }
    }

	/**
	 * Returns an empty list when the resource cannot be opened or read. A missing resource gives a
	 * null stream, readPasswordPolicyXml then throws, and the exception is only logged.
	 */
	private ArrayList getPasswordPolicyFileContents(String fileName) {
		ArrayList<String> contents = new ArrayList<String>();
		InputStream is = null;
		try {
			is = this.getClass().getClassLoader().getResourceAsStream(fileName);
			contents = readPasswordPolicyXml(is);
		} catch (Throwable e) {
			p("IOE =" + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return contents;
	}
	
	/**
	 * Reads the stream as UTF-8, adding one list entry per line without its line terminator. An
	 * IOException is wrapped in SCCException with an engine message, and the reader is closed in
	 * finally with close errors ignored.
	 */
	public static ArrayList readPasswordPolicyXml(InputStream input) throws SCCException {
		ArrayList<String> fileContents = new ArrayList<String>();
		SCCBufferedReader bufRead=null;
		try{
			bufRead = new SCCBufferedReader(new InputStreamReader(input,"UTF8"));
			String cmd = null;
			while( (cmd=bufRead.readLine()  )!=null){
				fileContents.add(cmd);
			}
			
		}catch(IOException ex){
			throw new SCCException( new EngineMessage("CJDB027E"), ex );
		}finally{
			try{
				if( null != bufRead){
					bufRead.close();
				}
			}catch(Throwable t){
				;
			}
		}
		return fileContents;
	}	

	////////////////////////////////////////////////////////////////////////////////////////////
	// MAIN
	////////////////////////////////////////////////////////////////////////////////////////////

	 public static void main(String[] args) {
		 // Fixed sample credentials passed through the two-argument constructor; install is then
		 // run with no proxy.
		 String adminUserId = "admin";
		 String adminUserPw = "#abcdefghijglmnop!";
		 CCInstallAdminUserValidator ccInstallAdminUserValidator = new CCInstallAdminUserValidator(adminUserId, adminUserPw);
		 try {
			ccInstallAdminUserValidator.install(null);
		} catch (InstallException e) {
			e.printStackTrace();
		}
	 }
}
