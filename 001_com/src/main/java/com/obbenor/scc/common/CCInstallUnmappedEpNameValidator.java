/*
 * Checks that the EP name the user entered in $CC_NAME$ is one of the unmapped names stored by
 * CCInstallUnmappedEpNameChecker, and sets the flag variable to "true" on a match.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.install.Installer;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

/**
 * InstallAnywhere custom code task
 */
public class CCInstallUnmappedEpNameValidator extends CCInstallAbstractCustomCodeAction
{

	public CCInstallUnmappedEpNameValidator()
	{
		statusMessage ="";	 
		prefix ="CCInstallerUnmappedEpNameValidator->";

		VALDATION_VARIABLE = "$VALID_UMAMPPED_EP_NAME$";
		VALIDATION_STATUS_VARILABLE = "$VALID_UMAMPPED_EP_NAME_CHECK_STATUS$";
	}

	public String getInstallStatusMessage() 
	{
		return "Validating EP Name...";
	}

	public String getUninstallStatusMessage() 
	{
		return "Validating EP Name...";
	}

	@Override
	public void install(InstallerProxy aInstallerProxy) throws InstallException
	{		
		System.setProperty("GUIInstaller", "true");
		this.iaProxy = aInstallerProxy;
		Installer.setInstallAnywhereRunning(true);
		p("Starting....................................................");
		// Defaults to "false", so a blank name list or a blank user name leaves the name rejected.
		aInstallerProxy.setVariable(VALDATION_VARIABLE,"false");
		aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE,"");
		String unmappedEpNames = aInstallerProxy.substitute(CCInstallUnmappedEpNameChecker.UNMAPPED_EP_NAMES);
		String userSpecifiedName = aInstallerProxy.substitute("$CC_NAME$");

		try
		{

			p("1.unmappedEpNames="+unmappedEpNames) ;
			if (unmappedEpNames != null && unmappedEpNames.trim().length()>0 && userSpecifiedName != null &&userSpecifiedName.trim().length()>0)
			{
				if(unmappedEpNames!=null)
				{
					// Both indexes are taken on the original string. With "[a, b]", st is 0 and
					// end is 5; after substring(1) the text is "a, b]", and substring(0, 4) gives
					// "a, b", because end-1 is the new position of "]" when "[" comes first.
					int st= unmappedEpNames.indexOf("[") ;
					int end= unmappedEpNames.indexOf("]") ;

					if(st>=0)
					{
						unmappedEpNames = unmappedEpNames.substring(st+1);
					}

					if(end>=0)
					{
						unmappedEpNames = unmappedEpNames.substring(0,end-1);
					}

				}
				p("2.unmappedEpNames="+unmappedEpNames) ;

				String epNameArray []= unmappedEpNames.split(",");

				for(String epName : epNameArray)
				{
					p("2.1 umapped epname :"+epName+", userSpecifiedName :"+userSpecifiedName);

					// Each entry is trimmed before comparing, so the ", " separators from
					// List.toString() do not block a match; the comparison is case-sensitive.
					if (epName!= null && userSpecifiedName.trim().equals(epName.trim())) 
					{
						aInstallerProxy.setVariable(VALDATION_VARIABLE,"true");
						p("userSpecifiedName :"+ userSpecifiedName+" matched umapped epName: "+epName);
						break;
					}
				}
			}
			else
			{
				p("Not all values specified:");
				p("unamapped ep names : "+unmappedEpNames);
				p("EP name specified : "+userSpecifiedName);
			}
 			 
		} 
		catch (Throwable e) 
		{
			// Any exception or error also sets the flag to "true" and puts its message in the
			// status variable.
			aInstallerProxy.setVariable(VALDATION_VARIABLE,"true");
			e.printStackTrace();
			String st = Util.toString(e);
			st = "Stack Trace ="+st;
			log(st);	
			p(st);

			aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE,e.getMessage());

			p("Exception while validating Ep..." +st);

			p("Exception Msg: "+e.getMessage());      
		}

		p("Ending....................................................");	

	}
}
