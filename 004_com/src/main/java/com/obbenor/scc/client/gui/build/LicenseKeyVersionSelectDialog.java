/*
 * Builds a modal dialog that lists every version of one license id, fetched through the control
 * center proxy and sorted, and deletes the version the user selects. The constructor stores the
 * parameter map before building the panel, because the panel reads the "licenseId" entry from it.
 * On OK, the selected entry is split into id and version, and the version is converted to UTC. The
 * deletion goes ahead only if the server check passes and, when nodes still use that id and
 * version, the user confirms. After a removal the dialog ends license id editing in the panel
 * stored under "LMP" and closes itself, and any proxy error is shown in an error dialog.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.LicenseKeyUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCServerLicense;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * The class that is responsible for creating the dialog which selects the License Key Version to Delete
 *
 */
public class LicenseKeyVersionSelectDialog extends CCDialog {

    private static final Logger logger = Logger.Factory.getLogger(LicenseKeyVersionSelectDialog.class);
    private static ResourcesFactory rf = ResourcesFactory.getInstance();

    private static final double preferredSize = TableLayout.PREFERRED;

    private static final double fillSize = TableLayout.FILL;

    /**
     * Gap in pixels between the table layout's cells, used for both rows and columns.
     */
    private static final double gap = 10;

    private CCJPanel panel;

    /**
     * Parameters passed by the caller, of which only the "licenseId" entry is read.
     */
    private Map map;

    private Map licenseTextMap = new HashMap();

    /**
     * Holds the sorted preferred ids of the license versions, and okAction reads the single
     * selected one.
     */
    private JList fList;

    private JButton okButton;

    private JButton helpButton;

    private JButton cancelButton;

    /**
     * @param frame owner frame
     * @param title dialog title
     * @param map dialog parameters, expected to contain "licenseId"
     */
    public LicenseKeyVersionSelectDialog(JFrame frame, String title, Map map) {
        // Modal, so while the dialog is shown it blocks input to the owner frame until dispose is
        // called.
        super(frame, title, /*modal*/true);
        this.map = map;
        // Must come after the map is assigned, because buildPanel reads the license id from it.
        createDialog();
    }
    
    public void createDialog() {
        buildPanel();
    }

    public void buildPanel() {

        try {
            // When the key is absent, nothing is added to the content pane and the dialog opens
            // empty.
            String licenseId = (String) map.get("licenseId");
            if (licenseId != null) {
                JPanel panel = new JPanel();

                okButton = new JButton(rf.getString("button.ok"));
                okButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        okAction();
                    }
                });

                cancelButton = new JButton(rf.getString("button.cancel"));
                cancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cancelAction();
                    }
                });

                helpButton = new JButton(rf.getString("button.help"));
                helpButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        helpAction(e);
                    }
                });

                // Cell rows 1, 3 and 5 hold the label, the list and the buttons, and the remaining
                // odd cells are gaps. A constraint such as "1,3,5,3" spans columns 1 to 5 in row
                // 3, so the list is as wide as the three buttons plus their gaps.
                double[] rows = { gap, preferredSize, gap, preferredSize, gap,
                        preferredSize, fillSize };
                double[] cols = { gap, preferredSize, gap, preferredSize, gap,
                        preferredSize, gap, fillSize };
                double[][] sizes = { cols, rows };

                TableLayout layout = new TableLayout(sizes);

                panel.setLayout(layout);

                // License File List
                CCJLabel fListLabel = new CCJLabel(rf
                        .getString("licenseVersionDelete.title"));

                fList = new JList();
                fList.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                    }
                });

                // populate licenses
                ControlCenterProxy cc = ControlCenterProxy.getInstance();
                // This may throw CCException, which skips the rest of the panel setup and reaches
                // the error dialog below.
                CCServerLicense[] licenses = cc.getLicenses(licenseId);
                DefaultListModel fModel = new DefaultListModel();

                List licList = new ArrayList();

                for (int i = 0; i < licenses.length; i++) {
                    // The list shows each license's preferred id, which okAction later parses back
                    // into an id and a version.
                    licList.add(licenses[i].getPreferredId());
                }

                String[] licVers = (String[]) licList.toArray(new String[0]);
                // This is plain String ordering, which is lexicographic, so for example "A-10"
                // sorts before "A-9".
                Arrays.sort(licVers);
                for (int i = 0; i < licVers.length; i++) {
                    fModel.addElement(licVers[i]);
                }

                fList.setModel(fModel);
                // Single selection matches okAction, which acts on only one selected value.
                fList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                panel.add(fListLabel, "1,1,5,1");
                CCScrollPane fScroll = new CCScrollPane(fList);
                fScroll.setBorder(BorderFactory.createLineBorder(Color.black));
                panel.add(fScroll, "1,3,5,3");

                // Standard Buttons
                panel.add(okButton, "1,5,1,5");
                panel.add(cancelButton, "3,5,3,5");
                panel.add(helpButton, "5,5,5,5");

                JPanel mainPanel = new JPanel();
                mainPanel.setLayout(new BorderLayout());
                mainPanel.add(panel, BorderLayout.CENTER);

                getContentPane().add(panel);
            }
        } catch (CCException ex) {
            CCJOptionPane.showMessageDialog(this, ex.getMessage(), ex
                    .getFullMsg(), rf.getString("error.title"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void cancelAction() {
        dispose();
    }

    private void okAction() {
        // This is null when nothing is selected, and null fails the instanceof test, which leads
        // to the error message branch.
        Object selItem = fList.getSelectedValue();

        if (selItem instanceof String) {

            // Any result other than a two-element array does nothing here, and the dialog stays
            // open without a message.
            String licVer[] = LicenseKeyUtils.parseLicenseIdAndVersion((String) selItem);
            // Keeps the local-time text so the confirmation can show the version as it appears in
            // the list.
            String displayVersion = (String) selItem;
            if ((licVer != null) && (licVer.length == 2)) {

                try {
                    // Convert from current Timezone to UTC.
                    licVer[1]=LicenseKeyUtils.getUtcTime(licVer[1]);

                    // Rebuilds the entry as id, dash, UTC version, the form that
                    // confirmVersionDeletion compares against each node's license id.
                    selItem = licVer[0] + "-" + licVer[1];

                    // The && short-circuits, so the user is asked to confirm only after the server
                    // check has passed.
                    boolean okToDelete = checkIfUserCanDeleteLicense(licVer[0])
                            && confirmVersionDeletion((String) selItem, displayVersion);
                    if (okToDelete) {

                        ControlCenterProxy cc = ControlCenterProxy.getInstance();
                        // The proxy receives the UTC version, not the local-time text shown in the
                        // list.
                        cc.removeLicense(licVer[0], licVer[1]);

                        // Stop any active license id cell editing in the license management panel.
                        LicenseManagementPanel lmp = (LicenseManagementPanel) ControlCenterMainApp
                                .getAttribute("LMP");
                        if (lmp != null) {
                            // Ends any edit in progress on the license id column of the management
                            // panel's table before the dialog closes.
                            lmp.getPushTable().getLicenseIdEditor().stopCellEditing();
                        }

                        // The dialog closes only after a deletion; on a failed check or a declined
                        // confirmation it stays open for another choice.
                        cancelAction();
                    }
                } catch (CCException ex) {
                    CCJOptionPane.showMessageDialog(this, ex.getMessage(), ex
                            .getFullMsg(), rf.getString("error.title"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        } else
            CCJOptionPane.showMessageDialog(this, rf
                    .getString("licenseversion.error.message"), rf
                    .getString("licenseversion.error.title"),
                    JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Asks for confirmation when nodes still use the license version.
     *
     * @param licenseVersion license id and UTC version
     * @param displayVersion version as shown in the list
     * @return true if the version may be deleted
     */
    private boolean confirmVersionDeletion(String licenseVersion, String displayVersion) {
        // Stays true when no node uses the version, so in that case no prompt is shown.
        boolean okToDelete = true;

        if (licenseVersion != null) {
            String serversToDelete = "";
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            CCNode[] nodes = cc.getNodes();

            if (nodes != null) {
                // Counts the line breaks inserted so far; a new break is added once the text
                // passes 30 times this count. With 12-character ids the length reaches 42 before
                // the fourth id, 42 minus 30 is positive, so a "\n" goes in and the next threshold
                // becomes 60.
                int whiteSpaceCnt = 1;
                for (int i = 0; i < nodes.length; i++) {
                    String licenseId = nodes[i].getLicenseId();
                    // A node matches only when its license id equals the id-UTC-version string
                    // exactly.
                    if (licenseVersion.equals(licenseId)) {
                        
                        if (serversToDelete.length() > 0) {
                            serversToDelete += ", ";
                        }
                        
                        // Wrap the server list roughly every 30 characters.
                        if ((serversToDelete.length() - (30*whiteSpaceCnt)) > 0) 
                        {
                            // The inserted "\n" counts toward the length, so it shifts the later
                            // wrap points by one.
                            serversToDelete += "\n";
                            whiteSpaceCnt++;
                        }
                        
                        serversToDelete += nodes[i].getId();
                    }
                }

                if (serversToDelete.length() > 0) {
                    // A match blocks deletion unless the user answers Yes; answering No or closing
                    // the prompt leaves it false.
                    okToDelete = false;
                    String msg = rf
                            .getMessageString("msg.licenseDelete.confirm.message");
 
                    // Put the server list on its own line.
                    msg += "\n" + serversToDelete;

                    msg += rf
                        .getMessageString("msg.licenseDelete.confirm.message2");
                    
                    int option = CCJOptionPane.showConfirmDialog(this, msg, rf
                            .getString("versionSelectDialog.confirm.title"),
                            JOptionPane.YES_NO_OPTION);
                    if (option == JOptionPane.YES_OPTION) {
                        okToDelete = true;
                    }

                }
            }
        }

        return okToDelete;
    }

    /**
     * @param keyId license key id
     * @return boolean true if every server referencing the license is a known node
     * @throws CCException
     */
    private boolean checkIfUserCanDeleteLicense(String keyId) throws CCException {
        // Starts true, so a null result from either proxy call skips both tests and allows
        // deletion.
        boolean ok = true;

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        ResourcesFactory rf = ResourcesFactory.getInstance();

        String[] servers = cc.getServersWithLicenseReference(keyId);
        String[] nodes = cc.getNodeIds();
        if (servers != null && nodes != null) {
            // if num servers > num nodes, cannot do
            // if all servers in ccNodes.servers, then ok
            if (servers.length > nodes.length) {
                // With more referencing servers than nodes, the check fails at once, whatever the
                // membership loop finds.
                ok = false;
            }
            // Every server referencing the license must be one of the nodes.

            List list = Arrays.asList(nodes);
            // An empty node list skips the loop; if any server references the license, the length
            // test above has already failed.
            if (list.size() > 0) {
                // The loop stops at the first server that is not a node, because "ok" is part of
                // the loop condition.
                for (int i = 0; i < servers.length && ok; i++) {
                    if (!list.contains(servers[i])) {
                        ok = false;
                    }
                }
            }
        }
        // The error is reported here, so okAction only has to test the returned boolean.
        if (!ok) {
            String msg = rf
                    .getMessageString("msg.versionSelectDialog.error.message");
            msg += rf.getMessageString("msg.versionSelectDialog.error.message2");
            CCJOptionPane.showMessageDialog(this, msg, rf
                    .getString("versionSelectDialog.error.title"),
                    JOptionPane.ERROR_MESSAGE);
        }
        return ok;
    }

    private void helpAction(ActionEvent e) {
        // "licenseversionselect" is the help topic key passed to the main application's help
        // display.
        ControlCenterMainApp.getMainApp().displayHelp(
                "licenseversionselect", e);
    }

}
