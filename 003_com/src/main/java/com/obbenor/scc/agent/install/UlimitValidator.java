package com.obbenor.scc.agent.install;

import com.obbenor.component.common.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Perform check for the ulimit values specified in the system. 
 * 
 * <p>The output of the validation script is shown; if the values are not valid, the user is asked to hit Enter before continuing.
 * <p> The check for the ulimit values will be done only on Linux and Aix platform.
 * 
 * */

public class UlimitValidator {

	/**
	 * Runs only when os.name contains linux or aix. A missing script is reported and the check is
	 * skipped.
	 */
	public static void validateUlimit() {
		String osName = System.getProperty("os.name").toLowerCase();
		Process p = null;

		if (osName.contains("linux") || osName.contains("aix")) {
			Boolean isUlimitValid = false;
			try {
				String conf=System.getProperty("CONFIG_DIR") + Constants.FILE_SEP + "../bin";
				String fileName = "ulimitValidator.sh";
                File ff = new File(conf + Constants.FILE_SEP + fileName);
                            
                if (!ff.exists()) {
                      String msg = ff.getCanonicalPath() + " does not exist...";
                      InstallUtil.p(msg);
                      return;
                }

                String cmd[] = { ff.getAbsolutePath(), "configCC" };
                p = Runtime.getRuntime().exec(cmd);
                
				// Output is read only after the script exits. A non-zero exit code prints a
				// message and skips the Enter pause.
				int ok = p.waitFor();
				if (ok !=  0) {
					BufferedReader errReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
					StringBuilder errText = new StringBuilder();
					String errLine;
					while ((errLine = errReader.readLine()) != null) {
						errText.append(errLine).append(' ');
					}
					InstallUtil.p("Unable to execute: " + fileName + " " + errText.toString().trim());
				} else {
					BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
					String line;
					while ((line = reader.readLine()) != null) {
						// A line of true or false, in any case, is the verdict, and the last such
						// line wins. All other lines are echoed.
						if("true".equalsIgnoreCase(line) || "false".equalsIgnoreCase(line)){
							isUlimitValid = Boolean.valueOf(line);
						}
						else{
							InstallUtil.p(line);
						}
					}
					// The verdict defaults to false, so a script that prints none also makes the
					// user press Enter.
					if(!isUlimitValid){
						InstallUtil.p("");
						InstallUtil.p("Hit Enter to continue....");
						String userInput = InstallUtil.readString();
						InstallUtil.p(userInput);
					}
				}
			} catch (IOException e) {
				InstallUtil.p(e.getMessage());
			} catch (InterruptedException e) {
				InstallUtil.p(e.getMessage());
			} finally {
				// The process is destroyed on every path, including errors.
				if(p != null)
				{
					p.destroy();
				}
			}
		}
	}
	
	public static void main(String [] args) {
		validateUlimit();
	}
}
