// Example: what a Cognos server does with the two plug-ins of this code base (the host is not part of it).
// It loads the trusted sign-on provider and the authentication provider by class name, calls them only
// through the Cognos interfaces, and hands the credentials of the one on to the other.
// Run (CONFIG_DIR: a configured install's conf, whose InstallationInfo.properties names the web console):
//   java -DCONFIG_DIR=... -cp "target/classes:target/lib/*" examples/cognos/CognosHost.java USER PASSWORD
import com.cognos.CAM_AAA.authentication.IBiBusHeader2;
import com.cognos.CAM_AAA.authentication.INamespaceAuthenticationProvider2;
import com.cognos.CAM_AAA.authentication.INamespaceConfiguration;
import com.cognos.CAM_AAA.authentication.INamespaceTrustedSignonProvider;
import com.cognos.CAM_AAA.authentication.ITrustedSignonRequest;
import com.cognos.CAM_AAA.authentication.IVisa;
import com.cognos.CAM_AAA.authentication.UserRecoverableException;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.security.provider.SCIUtil;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class CognosHost {
	public static void main(String[] args) throws Exception {
		INamespaceConfiguration configuration = () -> "Control Center";
		INamespaceTrustedSignonProvider signon = (INamespaceTrustedSignonProvider) Class.forName("com.obbenor.cognos.logon.SCC_Cognos_Logon")
				.getDeclaredConstructor().newInstance();
		INamespaceAuthenticationProvider2 provider = (INamespaceAuthenticationProvider2) Class.forName("com.obbenor.CAMAAA.SCCAuthenticationProvider")
				.getDeclaredConstructor().newInstance();
		signon.init(configuration);
		provider.init(configuration);

		// The URL parameter "scc" that the web console hands to Cognos: the password encrypted with the
		// install's root pass phrase, the parameters Base64-encoded, then the sign-on's own framing in one part.
		String password = SCIUtil.encode(PasswordHelper.encryptPassword(args[1].getBytes()));
		String parameters = "username=" + args[0] + "&password=" + password + "&CAMNamespace=SCC";
		String scc = Base64.getEncoder().encodeToString(parameters.getBytes()) + "1";

		Map<String, String[]> credentials = new HashMap<>();
		signon.processLogonRequest(new ITrustedSignonRequest() {
			public String[] getFormFieldValue(String name) {
				return "scc".equals(name) ? new String[] {scc} : null;
			}

			public void setNamespaceID(String namespaceID) {
				System.out.println("Namespace: " + namespaceID);
			}

			public void removeCredential(String name) {
				credentials.remove(name);
			}

			public void addCredential(String name, String value) {
				credentials.put(name, new String[] {value});
			}
		});

		IBiBusHeader2 request = new IBiBusHeader2() {
			public String[] getCredentialValue(String name) {
				return credentials.get(name);
			}

			public String[] getTrustedCredentialValue(String name) {
				return null;
			}

			public String[] getFormFieldValue(String name) {
				return null;
			}
		};
		try {
			IVisa visa = provider.logon(request);
			System.out.println("Signed on: " + args[0]);
			provider.logoff(visa, request);
		} catch (UserRecoverableException e) {
			System.out.println("Refused: " + e.getMessage());
			System.exit(1);
		}
		System.exit(0);
	}
}
