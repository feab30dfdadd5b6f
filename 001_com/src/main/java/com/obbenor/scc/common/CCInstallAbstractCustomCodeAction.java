/*
 * Base for installer custom actions. It holds the installer proxy, a message prefix, a status
 * message and the names of the installer variables a subclass validates; each subclass sets these
 * in its constructor. Every logging method prefixes the message and sends it to CCInstallLogger.
 * It also prints to the matching IASys stream when iaProxy is set. The HTML helpers wrap message
 * text in font and bold tags for display.
 */
package com.obbenor.scc.common;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public abstract class CCInstallAbstractCustomCodeAction extends CustomCodeAction {
	/**
	 * While this is null, the logging methods write only to CCInstallLogger.
	 */
	InstallerProxy iaProxy = null;
	String prefix = "CCInstallAbstractCustomCodeAction->";
	String statusMessage = "";

	/**
	 * A subclass assigns the installer variable name, for example "$CCD_INSTALLER_VERSION$" or
	 * "$DB_CONNECTION_SUCCESS$".
	 */
	String VALDATION_VARIABLE = null;

	String VALIDATION_STATUS_VARILABLE = null;

	public CCInstallAbstractCustomCodeAction() {
		super();
	}

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getVALDATION_VARIABLE() {
		return VALDATION_VARIABLE;
	}

	public void setVALDATION_VARIABLE(String validatioVariable) {
		VALDATION_VARIABLE = validatioVariable;
	}

	public String getVALIDATION_STATUS_VARILABLE() {
		return VALIDATION_STATUS_VARILABLE;
	}

	public void setVALIDATION_STATUS_VARILABLE(String validatioStatusVariable) {
		VALIDATION_STATUS_VARILABLE = validatioStatusVariable;
	}

	// System status logger
	public void debug(final String msg) {
		// With the prefix "CCDirectorInstallVersionProvider->" and the message "ok", the logged
		// text is "CCDirectorInstallVersionProvider->ok".
		String msgEx = prefix + msg;
		if (iaProxy != null) {
			IASys.out.println(msgEx);
		}
		CCInstallLogger.log(msgEx);
	}

	public void debug(final Object msg) {
		// String concatenation turns a null message into the text "null" instead of throwing.
		String msgEx = prefix + msg;
		if (iaProxy != null) {
			IASys.out.println(msgEx);
		}
		CCInstallLogger.log(msgEx);
	}

	public void log(final String msg) {
		String msgEx = prefix + msg;
		if (iaProxy != null) {
			// log goes to IASys.log and err to IASys.err, while debug and p go to IASys.out. All
			// of them also reach CCInstallLogger.
			IASys.log.println(msgEx);
		}
		CCInstallLogger.log(msgEx);
	}

	public void log(final Object msg) {
		String msgEx = prefix + msg;
		if (iaProxy != null) {
			IASys.log.println(msgEx);
		}
		CCInstallLogger.log(msgEx);
	}

	public void err(final String msg) {
		String msgEx = prefix + msg;
		if (iaProxy != null) {
			IASys.err.println(msgEx);
		}
		CCInstallLogger.log(msgEx);
	}

	public void err(final Object msg) {
		String msgEx = prefix + msg;
		if (iaProxy != null) {
			IASys.err.println(msgEx);
		}
		CCInstallLogger.log(msgEx);
	}

	public void p(final String msg) {
		// p behaves the same as debug.
		String msgEx = prefix + msg;
		if (iaProxy != null) {
			IASys.out.println(msgEx);
		}
		CCInstallLogger.log(msgEx);
	}

	public void p(final Object msg) {
		String msgEx = prefix + msg;
		if (iaProxy != null) {
			IASys.out.println(msgEx);
		}
		CCInstallLogger.log(msgEx);
	}

	// Modifying message string - begin

	public String bold(String msg) {
		// For example, bold("Done") returns "<font face=arial color=black> <b>Done </b> </font>",
		// with spaces kept around the tags.
		msg = "<font face=arial color=black> <b>" + msg + " </b> </font>";
		return msg;
	}

	public String boldAndGreen(String msg) {
		msg = "<font face=arial color=green> <b>" + msg + " </b> </font>";
		return msg;
	}

	public String red(String msg) {
		// red leaves two spaces before the closing font tag, whereas green leaves one.
		msg = "<font face=arial color=red>" + msg + "  </font>";
		return msg;
	}

	public String green(String msg) {
		msg = "<font face=arial color=green>" + msg + " </font>";
		return msg;
	}

	public String boldAndRed(String msg) {
		msg = "<font face=arial color=red> <b>" + msg + " </b> </font>";
		return msg;
	}

	public String addLineBreak(String msg) {
		msg = msg + "<br>";
		return msg;
	}

    /**
     * This holds the same "<br>" that lineBreak() returns and addLineBreak appends.
     */
    public String LINE_BREAK = "<br>";
    
    public String lineBreak() {
        return "<br>";
    }
    
	// Modifying message string - end

	public static void main(String[] args) {
	}
}
