/*
 * Stand-alone harness that runs the same password-policy check as CCInstallAdminUserValidator
 * against an inline policy string and a fixed sample password. It prints the result properties
 * before and after the check. main resets cc.admin.user.pw.valid to "true" and
 * cc.admin.user.pw.error to empty, then calls validateAdminUserPw, which changes the two
 * properties only when the policy throws. readPasswordPolicyXml repeats the validator's reader and
 * is not called from main.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.agent.services.security.PasswordPolicyForNewDefaultAdminUser;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CCInstallAdminUserValidatorTest {

	static String adminUserId = "admin";
	/**
	 * The sample contains lower-case, upper-case and digit characters, so three of the listed
	 * matching patterns apply, and its '^' is matched by the excluded pattern [%^()].
	 */
	static String adminUserPw = "ABCdef^123";
	/**
	 * The policy is written inline instead of loaded from the class path. Its own XML comments
	 * describe the length bounds 0 to 64, the required count of 2 matching patterns and the
	 * excluded characters.
	 */
	static String passwordPolicyXmlStr = "<!-- all nested elements are optional, so an empty password policy is valid -->" +
										 "<passwordPolicy>" +
										 "   <!-- available for Release 2 -->" +
										 "   <matchingPatterns>" +
										 "      <minLength>0</minLength><!-- Omission means that there is no limit -->" +
										 "      <maxLength>64</maxLength><!-- Omission means that there is no limit -->" +
										 "      <required>2</required><!-- this number must be less than or equal to the # patterns listed below -->" +
										 "      <patterns>" +
										 		"\t\t\t<pattern>[a-z]</pattern><!-- patterns are Java regex patterns that must match -->" +
										 		"\t\t\t<pattern>[A-Z]</pattern>" + 
										 		"\t\t\t<pattern>[0-9]</pattern>" + 
										 		"\t\t\t<pattern>[!@#$]</pattern>" +
										 		"\t\t\t<!-- <pattern>\\W</pattern> --><!-- a regex which means special characters -->" +
										 	  "\t\t</patterns>" +
										 "   </matchingPatterns>" +
										 "   <nonMatchingPatterns><!-- password patterns to exclude -->" +
											"\t    <patterns>" +
													"\t\t\t<pattern>[%^()]</pattern><!-- passwords which match these patterns are not allowed -->" +
											"\t\t</patterns> -->" +
										"\t</nonMatchingPatterns>" +
										"</passwordPolicy>";
	
	
	/**
	 * Instance fields that the static methods here do not use; those methods write the property
	 * names as literals.
	 */
	String CC_ADMIN_USER_PW_VALID = "cc.admin.user.pw.valid";
	String CC_ADMIN_USER_PW_ERROR = "cc.admin.user.pw.error";
	
	 public static void main(String[] args) {

		 // Reset first, since validateAdminUserPw writes these properties only on failure.
		 System.setProperty("cc.admin.user.pw.valid", "true");
		 System.setProperty("cc.admin.user.pw.error", "");

		 System.out.println("============ BEFORE validateAdminUserPw(adminUserPw, adminUserId) ===============");
		 System.out.println("adminUserId            = " + adminUserId ); 
		 // The password is printed in clear here and masked on the next line, where each character
		 // becomes an asterisk.
		 System.out.println("adminUserPw            = " + adminUserPw ); 
		 System.out.println("adminUserPw (masked)   = " + adminUserPw.replaceAll(".", "*"));
		 System.out.println("cc.admin.user.pw.valid = " + System.getProperty("cc.admin.user.pw.valid") );
		 System.out.println("cc.admin.user.pw.error = " + System.getProperty("cc.admin.user.pw.error") );

		 validateAdminUserPw(adminUserPw, adminUserId);
		 
		 System.out.println("============ AFTER validateAdminUserPw(adminUserPw, adminUserId) ===============");
		 System.out.println("adminUserId            = " + adminUserId ); 
		 System.out.println("adminUserPw            = " + adminUserPw ); 
		 System.out.println("adminUserPw (masked)   = " + adminUserPw.replaceAll(".", "*"));
		 System.out.println("cc.admin.user.pw.valid = " + System.getProperty("cc.admin.user.pw.valid") );
		 System.out.println("cc.admin.user.pw.error = " + System.getProperty("cc.admin.user.pw.error") );

	}
	
	/**
	 * Same logic as the validator's method, but static and using the inline policy. On any
	 * Throwable it sets valid to "false" and error to the message, or to toString when the message
	 * is null.
	 */
	public static void validateAdminUserPw(String adminUserPw, String adminUserId) {
		PasswordPolicyForNewDefaultAdminUser policy = new PasswordPolicyForNewDefaultAdminUser();
		try {
			policy.initialize( passwordPolicyXmlStr) ;
			policy.validatePassword(adminUserPw, adminUserId);
        } catch(Throwable t) {
			// a password that could not be checked is reported as not valid
			System.setProperty("cc.admin.user.pw.valid", "false");
			System.setProperty("cc.admin.user.pw.error", t.getMessage() != null ? t.getMessage() : t.toString());
        }
    }
	
	/**
	 * Reads UTF-8 lines into a list, wrapping an IOException in SCCException and ignoring errors
	 * on close.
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
	

}
