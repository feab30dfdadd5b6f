/*
 * Provides static console helpers for the interactive installer. They cover printing through p and
 * prompt, reading lines through one shared reader on standard input, and yes/no confirmation
 * loops. Override prompts can be answered automatically by InstallationInfo flags. Other helpers
 * print title banners, stop the process through halt, and validate numbers, port ranges and
 * binding addresses. The prompting methods build on one another: the override methods ask a
 * question, confirm it with promptAreYouSure, and all of them read through readString.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.jmx.Util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.List;

public class InstallUtil {

	/**
	 * Printed by halt above the error message.
	 */
	public static String ERROR_WARNING = "*********************** E R R O R *************************** ";

	private static SCCBufferedReader br;

	public static String readString() {
		// All calls share one reader on System.in, so lines it has buffered are kept for later
		// reads. Returns null after printing to stderr if reading fails.
		if (br == null) {
			InputStreamReader is = new InputStreamReader(System.in);
			br = new SCCBufferedReader(is);
		}

		try {
			return br.readLine();
		} catch (IOException ioe) {
			System.err.println("IO Exception in readString");
			return null;
		}
	}

	public static void p(String s) {
		System.out.println(s);
	}

	public static void prompt(String s) {
		System.out.print(s);
	}

	/**
	 * Repeats until the answer is Y or N in any case. It returns the text as typed, for example
	 * "y", so callers compare it ignoring case.
	 */
	public static String promptAreYouSure() {
		String ans = "";
		do {
			InstallUtil.p("");
			InstallUtil.prompt("Are you sure about your selection? (Y/N)");
			ans = InstallUtil.readString();
		} while (!ans.equalsIgnoreCase("Y") && !ans.equalsIgnoreCase("N"));
		return ans;
	}
	
	/**
	 * Same loop, but it shows the caller's message instead of the fixed question.
	 */
	public static String promptAreYouSure(String msg) {
		String ans = "";
		do {
			InstallUtil.p("");
			InstallUtil.prompt(msg);
			ans = InstallUtil.readString();
		} while (!ans.equalsIgnoreCase("Y") && !ans.equalsIgnoreCase("N"));
		return ans;
	}
	
	/**
	 * An empty answer, or the end of input, returns "Y" at once. Other answers are upper-cased, so
	 * the result is always "Y" or "N". For example " n" becomes " N", which does not equal "N" and
	 * is asked again.
	 */
	public static String promptAreValueEnteredCorrect() {
		String ans = "";
		do {
			InstallUtil.prompt(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP
					+ "Are the values that were entered correct? (Y/N) [Y]");
			ans = InstallUtil.readString();
			if (null == ans || ans.trim().equals("")) {
				ans = "Y";
				return ans;
			} else {
				ans = ans.toUpperCase();
			}

		} while (!ans.equals("N") && !ans.equals("Y"));

		return ans;
	}

	/**
	 * Prints the warning only when it is not blank, then asks until a Y or N answer is confirmed
	 * with Y. Returns true only if that confirmed answer was Y. Trace: "y" then confirm "N" asks
	 * again, and "n" then confirm "Y" returns false. End of input returns false.
	 */
	public static boolean overrideInstallStep(String warnMessage, String prompt) {
		boolean override = false;
		InstallUtil.BL();
		if (null == warnMessage || warnMessage.trim().equals("")) {
		} else {
			InstallUtil.p(warnMessage);
			InstallUtil.p("");
		}
		String ans = "N";
		String userInput = "N";
		while (!ans.equalsIgnoreCase("Y")) {
			InstallUtil.prompt(prompt);
			userInput = InstallUtil.readString();
			if (userInput == null) {
				return false;
			}
			// Answers other than Y/N ask again without asking for confirmation.
			if (userInput != null
					&& (userInput.compareToIgnoreCase("Y") == 0 || userInput
							.compareToIgnoreCase("N") == 0)) {

				ans = InstallUtil.promptAreYouSure();
			}
		}
		if (userInput.equalsIgnoreCase("Y")) {
			override = true;
		} else {
			override = false;
		}
		return override;
	}
	
	/**
	 * Like the two-argument form, but it lists previousValues under the warning. When
	 * FORCE_CONFIG_STEPS is true, it prints the prompt and returns true without reading input.
	 */
	public static boolean overrideInstallStep(String warnMessage, List<String> previousValues, String prompt) {
		boolean override = false;
		InstallUtil.BL();
		if (null == warnMessage || warnMessage.trim().equals("")) {
		} else {
			InstallUtil.p(warnMessage);
			InstallUtil.p("");
			// Previous values are printed only when a warning is shown.
			if (null != previousValues && previousValues.size() > 0) {
				for (String value : previousValues) {
					InstallUtil.p(value);
				}				
				InstallUtil.p("");
			}
		}
		if (InstallationInfo
				.isTrue(InstallationInfo.FORCE_CONFIG_STEPS)) {
			InstallUtil.p(prompt);
			InstallUtil.BL();
			override = true;
		} else {
			String ans = "N";
			String userInput = "N";
			while (!ans.equalsIgnoreCase("Y")) {
				InstallUtil.prompt(prompt);
				userInput = InstallUtil.readString();
				if (userInput == null) {
					return false;
				}
				if (userInput != null
						&& (userInput.compareToIgnoreCase("Y") == 0 || userInput
								.compareToIgnoreCase("N") == 0)) {

					ans = InstallUtil.promptAreYouSure();
				}
			}
			if (userInput.equalsIgnoreCase("Y")) {
				override = true;
			} else {
				override = false;
			}
		}
		return override;
	}

	/**
	 * Same as overrideInstallStep with previous values, but the MOVED_CONFIGURATION flag is the
	 * one that answers yes without reading input.
	 */
	public static boolean overrideInstallWebStepForMove(String warnMessage, List<String> previousValues, String prompt) {
		boolean override = false;
		InstallUtil.BL();
		if (null == warnMessage || warnMessage.trim().equals("")) {
		} else {
			InstallUtil.p(warnMessage);
			InstallUtil.p("");
			if (null != previousValues && previousValues.size() > 0) {
				for (String value : previousValues) {
					InstallUtil.p(value);
				}				
				InstallUtil.p("");
			}
		}
		if (InstallationInfo.isTrue(InstallationInfo.MOVED_CONFIGURATION)) {
			InstallUtil.p(prompt);
			InstallUtil.BL();
			override = true;
		} else {
			String ans = "N";
			String userInput = "N";
			while (!ans.equalsIgnoreCase("Y")) {
				InstallUtil.prompt(prompt);
				userInput = InstallUtil.readString();
				if (userInput == null) {
					return false;
				}
				if (userInput != null
						&& (userInput.compareToIgnoreCase("Y") == 0 || userInput
								.compareToIgnoreCase("N") == 0)) {

					ans = InstallUtil.promptAreYouSure();
				}
			}
			if (userInput.equalsIgnoreCase("Y")) {
				override = true;
			} else {
				override = false;
			}
		}
		return override;
	}

	/**
	 * Same banner as displayTitle2, but with a "Config step : " prefix.
	 */
	public static void displayTitle(String s) {
		InstallUtil.p("");
		InstallUtil
				.p("--------------------------------------------------------------------");
		InstallUtil.p("Config step : " + s);
		InstallUtil
				.p("--------------------------------------------------------------------");
	}

	public static void displayTitle2(String s) {
		InstallUtil.p("");
		InstallUtil
				.p("--------------------------------------------------------------------");
		InstallUtil.p(s);
		InstallUtil
				.p("--------------------------------------------------------------------");
	}

    public static void logTitle2(Logger logger, String s) {
        logger.info("");
        logger.info("--------------------------------------------------------------------");
        logger.info(s);
        logger.info("--------------------------------------------------------------------");
    }

    public static void BL() {
		InstallUtil.p("");
	}

	/**
	 * Never returns, because it ends the JVM with exitCode. Only the direct cause's message is
	 * printed, not deeper causes.
	 */
	public static void halt(String s, Throwable t, int exitCode) {
		InstallUtil.BL();
		InstallUtil.p(ERROR_WARNING);
		InstallUtil.p(s);
		if (null != t) {
			InstallUtil.p("Error : " + t.getMessage());
			if (t.getCause() != null) {
				InstallUtil.p("Causing error: "
						+ t.getCause().getMessage());
			}
		} else {
			InstallUtil.p("Error =  null");
		}
		InstallUtil.BL();
		InstallUtil
				.p("Exiting configuration process ... Check the log file");
		InstallUtil.BL();

		System.exit(exitCode);
	}
	
    /**
     * Writes to the log at error or info level, and always echoes the message to the console.
     */
    public static void logAndConsole(Logger logger, String message, boolean error) {
        if (error) {
            logger.error(message);
        } else {
            logger.info(message);
        }
        InstallUtil.p(message);
    }

    public static void logTitle(Logger logger, String msg) {
        logger.info("");
        logger.info("###############################################################");
        logger.info("Config Step --- " + msg + " ---");
        logger.info("###############################################################");
    }

    /**
     * True for any text that Integer.parseInt accepts. For example "70000" gives true, while " 80"
     * and null give false. On false it prints the rejected value.
     */
    public static boolean isNumeric(String s) {
    	
    	try {
    		
    		@SuppressWarnings("unused")
			int numericPort = Integer.parseInt(s);
    			
    	}catch(NumberFormatException e) {
    		
    		InstallUtil.p("The value specified is not a number: " + s);
    		return false;
    	}
    	
		return true;
	}
    
    
    /**
     * Accepts 0 to 65535 when zeroOk is true, otherwise 1 to 65535. For example "0" with zeroOk
     * false gives false without a message, and "65536" gives false. Only non-numbers print a
     * message.
     */
    public static boolean isValidRange(String s, boolean zeroOk) {
    	try {
			int numericSecurePort = Integer.parseInt(s);
			int min = zeroOk ? 0 : 1;
			int max = 65535;

			if (numericSecurePort < min || numericSecurePort > max) {
				return false;
			} else {
				return true;
			}
		}catch(NumberFormatException e) {
    		InstallUtil.p("The value specified is not a number: " + s);
    		return false;
    	}
    }


    /**
     * Accepts the listen-on-all constant, compared after trimming. Any other value counts as valid
     * only if it resolves to an address that belongs to a network interface on this machine. A
     * null or blank value gives false, and a failed resolution prints its message and gives false.
     */
    public static boolean validIpaddress(final String lBindingAddress) 
    {
    	boolean valid = false;
    	
    	if(lBindingAddress != null && lBindingAddress.trim().equals(Util.LISTEN_ON_ALL_ADDRESSES)) {
    		
   			return true;
    	}
    		
    	try {
    		
    		if(lBindingAddress != null && lBindingAddress.trim().length() > 0) {
    			  
    		 	// The name is resolved as given, not trimmed. A host name triggers a name lookup.
    		 	InetAddress addr = InetAddress.getByName(lBindingAddress);
    		 	NetworkInterface ni = NetworkInterface.getByInetAddress(addr);
    		 	
    		 	if(ni != null) {
    		 		valid = true;
    		 	}
    		}
    	} catch(Exception e) {
    		InstallUtil.p("IP address validation - Message :" + e.getMessage()); 
    		valid = false;
        }
    	
    	return valid;
    }


}
