/*
 * Opens the modal system settings editor, filled with values fetched from the server agent.
 * actionPerformed reads the accepter list and picks one secure and one non-secure
 * AccepterDefinition, then fetches the SSL, truststore, globals, SSO and Kerberos definitions.
 * Each is flattened into a map by GUIDataConverter, with its source object stored alongside, and
 * the maps go in a fixed order to SystemSettingPropertiesManager, which fills the dialog. If a
 * required piece is missing no dialog appears; a GUIException is logged and may be shown in a
 * narrow error box, and key HAAS005E also shuts the client down.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.api.AccepterDefinition;
import com.obbenor.hadrian.api.KerberosDef;
import com.obbenor.hadrian.api.SysGlobalsDef;
import com.obbenor.hadrian.api.SysSslInfoDef;
import com.obbenor.hadrian.api.SysSsoInfoDef;
import com.obbenor.hadrian.api.SysTruststoreDef;
import com.obbenor.hadrian.client.gui.EAGUIMain;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.SystemSettingPropertiesManager;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.proxy.IGUIAgent;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class SystemSettingsAction extends BaseAction {

	private static final Logger logger = Logger.Factory.getLogger(SystemSettingsAction.class);

	public SystemSettingsAction() {
		super("ss");
	}

	public void actionPerformed(ActionEvent e) {
		CCDialog dialog = new CCDialog(EAGUIMain.getMainApp(), true);
		try {
			AccepterDefinition secureDef = null;
			AccepterDefinition nonSecureDef = null;
			IGUIAgent agent = GUIProxy.getInstance().getAgent();
			// Each entry that is an AccepterDefinition fills one of the two slots according to
			// isSecureConnection; with several of one kind the last one seen wins, and entries of
			// other types are ignored.
			List list = agent.getAccepterList();
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof AccepterDefinition) {
					if (((AccepterDefinition) obj).isSecureConnection()) {
						secureDef = (AccepterDefinition) obj;
					} else {
						nonSecureDef = (AccepterDefinition) obj;
					}
				}
			}

			SysSslInfoDef sslInfo = agent.getSslInfoDef();

			SysTruststoreDef trustStore = agent.getTruststoreDef();
			SysGlobalsDef globals = agent.getGlobalsDef();
			SysSsoInfoDef ssoInfoDef = agent.getSsoInfoDef();
			KerberosDef kbDef = agent.getKerberosDef();

			// If any of these six values is null, the method ends without showing a dialog or a
			// message.
			if (secureDef != null && nonSecureDef != null && sslInfo != null && trustStore != null && globals != null && ssoInfoDef != null) {

				// The non-secure accepter map becomes the combined accepter map: it holds the
				// non-secure fields, both accepter objects, the server alias when SSL info exists,
				// and the secure accepter's fields merged in below.
				Map nonSecureMap = GUIDataConverter.createMap(nonSecureDef, new HashMap());
				nonSecureMap.put("nonSecureDef", nonSecureDef);
				nonSecureMap.put("secureDef", secureDef);

				Map secureMap = GUIDataConverter.createMap(secureDef, new HashMap());
				if (secureDef.getSslInfo() != null) {
					nonSecureMap.put("serverAlias", secureDef.getSslInfo().getServerAlias());
				}

				nonSecureMap.putAll(GUIDataConverter.addStringToKeys("secure", secureMap));

				Map sslMap = GUIDataConverter.createMap(sslInfo, new HashMap());
				sslMap.put("sslInfo", sslInfo);

				Map trustStoreMap = GUIDataConverter.createMap(trustStore, new HashMap());
				trustStoreMap.put("trustStore", trustStore);

				Map globalsMap = GUIDataConverter.createMap(globals, new HashMap());
				globalsMap.put("globals", globals);

				Map ssoMap = GUIDataConverter.createMap(ssoInfoDef, new HashMap());
				ssoMap.put("sysSsoInfo", ssoInfoDef);

				Map kbMap = GUIDataConverter.createMap(kbDef, new HashMap());
				kbMap.put("kerberos", kbDef);

				// The list order is non-secure plus secure accepters, SSL, truststore, globals,
				// SSO, Kerberos; changing it changes which map sits at each index the manager
				// receives.
				List attrList = new ArrayList();
				attrList.add(nonSecureMap);
				attrList.add(sslMap);
				attrList.add(trustStoreMap);
				attrList.add(globalsMap);
				attrList.add(ssoMap);
				attrList.add(kbMap);

				HashMap map = new HashMap();
				map.put("attrList", attrList);
				map.put("connectiondef", GUIProxy.getInstance().getconnectiondefList());

				// The manager is built only for its effect on the dialog, and its reference is not
				// kept.
				new SystemSettingPropertiesManager(dialog, map);

				dialog.setLocationRelativeTo(EAGUIMain.getMainApp());
				dialog.pack();
				// The dialog is modal, so this call blocks until the settings dialog closes.
				dialog.setVisible(true);

			}

		} catch (GUIException ge) {
			logger.error(ge);

			// A null or empty key shows the message in an error box; a non-empty key other than
			// HAAS005E is only logged, with no dialog.
			String key = ge.getKey();
			if (key == null || key.length() <= 0) {
				// With a 50-character limit, a long server message is broken across several lines
				// instead of widening the box.
				final JOptionPane optionPane = getNarrowOptionPane(50);
				optionPane.setMessage(ge.getMessage());
				optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
				final JDialog dialog2 = optionPane.createDialog(EAGUIMainApp.getMainApp(), rf.getString("error.title"));
				dialog2.setVisible(true);
			} else {
				if (key.equals("HAAS005E")) {
					final JOptionPane optionPane = getNarrowOptionPane(50);
					optionPane.setMessage(ge.getMessage());
					optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
					final JDialog dialog2 = optionPane.createDialog(EAGUIMainApp.getMainApp(), rf.getString("error.title"));
					dialog2.setVisible(true);

					// shut down if HAAS005E is encountered.

					EAGUIMainApp.getMainApp().shutDown();
				}

			}

		}
	}

	/**
	 * Swing's option pane UI reads getMaxCharactersPerLineCount when laying out a string message
	 * and breaks it into lines no longer than that count.
	 */
	public static JOptionPane getNarrowOptionPane(final int maxCharactersPerLineCount) {
		return new NarrowOptionPane(maxCharactersPerLineCount);
	}

	/**
	 * The only change from a plain JOptionPane is this getter; the default getter returns
	 * Integer.MAX_VALUE, which means no wrapping.
	 */
	private static class NarrowOptionPane extends JOptionPane {
		int maxCharactersPerLineCount;

		NarrowOptionPane(int maxCharactersPerLineCount) {
			this.maxCharactersPerLineCount = maxCharactersPerLineCount;
		}

		public int getMaxCharactersPerLineCount() {
			return maxCharactersPerLineCount;
		}
	}

}
