package com.obbenor.scc.agent.services.cognos;

import com.cognos.developer.schemas.bibus._3.AddressSMTP;
import com.cognos.developer.schemas.bibus._3.AsynchReply;
import com.cognos.developer.schemas.bibus._3.AsynchReplyStatusEnum;
import com.cognos.developer.schemas.bibus._3.DeliveryOptionAddressSMTPArray;
import com.cognos.developer.schemas.bibus._3.DeliveryOptionEnum;
import com.cognos.developer.schemas.bibus._3.DeliveryOptionString;
import com.cognos.developer.schemas.bibus._3.Option;
import com.cognos.developer.schemas.bibus._3.ParameterValue;
import com.cognos.developer.schemas.bibus._3.RunOptionBoolean;
import com.cognos.developer.schemas.bibus._3.RunOptionEnum;
import com.cognos.developer.schemas.bibus._3.RunOptionStringArray;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;
import com.obbenor.component.common.logging.Logger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the Cognos report service to run a report and e-mail its output.
 */
public class Email {
	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");
	/** Indexed by CognosEMailHelper's REP_HTML, REP_XML, REP_PDF and REP_CSV. */
	private static final String[] OUTPUT_FORMATS = { "HTML", "XML", "PDF", "CSV" };

	public boolean isemailReportSuccessful(CognosConnector connection, BaseClassWrapper report,
			String reportType, String message, String subject, int emailFormat, AddressSMTP[] to,
			AddressSMTP[] cc) {
		List<Option> options = new ArrayList<Option>();
		RunOptionStringArray outputFormat = new RunOptionStringArray();
		outputFormat.setName(RunOptionEnum.outputFormat);
		outputFormat.setValue(new String[] { OUTPUT_FORMATS[emailFormat] });
		options.add(outputFormat);
		RunOptionBoolean prompt = new RunOptionBoolean();
		prompt.setName(RunOptionEnum.prompt);
		prompt.setValue(false);
		options.add(prompt);
		RunOptionBoolean email = new RunOptionBoolean();
		email.setName(RunOptionEnum.email);
		email.setValue(true);
		options.add(email);
		options.add(addresses(DeliveryOptionEnum.toAddress, to));
		if (cc != null)
			options.add(addresses(DeliveryOptionEnum.ccAddress, cc));
		options.add(text(DeliveryOptionEnum.subject, subject));
		options.add(text(DeliveryOptionEnum.body, message));

		SearchPathSingleObject reportPath = new SearchPathSingleObject(
				report.getBaseClassObject().getSearchPath().getValue());
		try {
			AsynchReply reply = connection.getReportService().run(reportPath, new ParameterValue[0],
					options.toArray(new Option[options.size()]));
			while (reply != null && !reply.getStatus().equals(AsynchReplyStatusEnum.complete)
					&& !reply.getStatus().equals(AsynchReplyStatusEnum.conversationComplete))
				reply = connection.getReportService().wait(reply.getPrimaryRequest(),
						new ParameterValue[0], new Option[0]);
			return reply != null;
		} catch (RemoteException e) {
			logger.error("Could not e-mail " + reportType + " report " + reportPath + ": " + e.getMessage());
			return false;
		}
	}

	private static Option addresses(DeliveryOptionEnum name, AddressSMTP[] value) {
		DeliveryOptionAddressSMTPArray option = new DeliveryOptionAddressSMTPArray();
		option.setName(name);
		option.setValue(value);
		return option;
	}

	private static Option text(DeliveryOptionEnum name, String value) {
		DeliveryOptionString option = new DeliveryOptionString();
		option.setName(name);
		option.setValue(value);
		return option;
	}
}
