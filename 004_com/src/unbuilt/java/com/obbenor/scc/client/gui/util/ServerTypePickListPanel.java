/*
 * A server pick list whose candidates are the current user's server ids for one server type,
 * chosen with four radio buttons. The constructor builds the base pick-list panel, adds the radio
 * row above it and fills the lists for the default CD type. Changing the type calls
 * populatePanel1, which reloads the candidates but leaves out servers already moved to the chosen
 * list (tModel). setServerType can also switch to "ANY", which clears the buttons and hides the
 * row. remove returns servers to the candidates only when they match the current type.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * ServerTypePickList Panel will render 4 radio buttons cd, ce, gis, ftp.
 * Button cd is selected by default.
 */
@SuppressWarnings("unchecked")
public class ServerTypePickListPanel extends FilterPickListPanel {

    protected JRadioButton cd;
    protected JRadioButton ce;
    protected JRadioButton gis;
    protected JRadioButton ftp;
    protected ButtonGroup bg;
    CCJPanel northmain;

    public ServerTypePickListPanel() {

        super.name = "nodes1";
        super.setName("nodes1");
        super.buildPanel();
        // The radio row must exist before populatePanel runs, since getServerType reads the
        // buttons.
        buildServerTypePanel();
        populatePanel();

    }

    public void buildServerTypePanel() {

        CCJPanel north = new CCJPanel();

        cd = new JRadioButton(rf.getString("label.cd"));
        ce = new JRadioButton(rf.getString("label.ce"));
        gis = new JRadioButton(rf.getString("label.gis"));
        ftp = new JRadioButton(rf.getString("label.ftp"));

        // CD is the starting type, so the first population lists CD servers.
        cd.setSelected(true);

        // Each button reloads only the candidate list, so servers already chosen stay where they
        // are.
        cd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                populatePanel1();
            }
        });

        ce.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                populatePanel1();
            }
        });

        gis.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                populatePanel1();
            }
        });

        ftp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                populatePanel1();
            }
        });

        // The group keeps exactly one type selected; setServerType("ANY") takes the buttons out
        // again so all of them can be cleared.
        bg = new ButtonGroup();
        bg.add(cd);
        bg.add(ce);
        bg.add(gis);
        bg.add(ftp);

        BoxLayout box = new BoxLayout(north, BoxLayout.X_AXIS);
        north.setLayout(box);
        north.add(new JLabel(rf.getString("label.type") + ":"));
        north.add(cd);
        north.add(Box.createHorizontalStrut(10));
        north.add(ce);
        north.add(Box.createHorizontalStrut(10));
        north.add(gis);
        north.add(Box.createHorizontalStrut(10));
        north.add(ftp);

        northmain = new CCJPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        northmain.add(north);

        add(northmain, BorderLayout.NORTH);

    }

    /**
     * Replaces the chosen-list model with an empty one, so earlier choices are lost, and loads the
     * sorted ids of the current type as candidates.
     */
    public void populatePanel() {
        CCUser user = ControlCenterProxy.getInstance().getUser();

        String serverIds[] = setServerUds(user);

        super.tModel = new DefaultListModel();

        // Sorts, in place, the array returned by getServerIds.
        Arrays.sort(serverIds);
        super.fPanel.reInitList(serverIds);
        super.tList.setModel(super.tModel);
    }

    private String[] setServerUds(CCUser user) {
        return user.getServerIds(getServerType());
    }

    public void populatePanel1() {
        CCUser user = ControlCenterProxy.getInstance().getUser();

        String serverIds[] = setServerUds(user);

        List serverList = Arrays.asList(serverIds);
        List newList = new ArrayList();

        Iterator it = serverList.iterator();

        while(it.hasNext()) {
            Object obj = it.next();

            // Ids already in the chosen list are skipped, so a server is not listed on both sides.
            if(!tModel.contains(obj)) {
                newList.add(obj);
            }
        }

        // The unfiltered candidates become fPanel.elements, and the result of fPanel.filter() is
        // then sorted and shown.
        super.fPanel.elements = newList.toArray(new Object[0]);

        List list = Arrays.asList(super.fPanel.filter());

        Object[] objs = list.toArray(new Object[0]);
        Arrays.sort(objs);
        super.fPanel.reInitList(objs);
    }

   /**
    * Buttons are checked in the order CD, GIS, FTP, CE; "ANY" is returned only when none is
    * selected, as after setServerType("ANY").
    */
   public String getServerType() {
        if(cd.isSelected())
            return "CD";

        if(gis.isSelected())
            return "GIS";

        if(ftp.isSelected())
            return "FTP";

        if(ce.isSelected())
            return "CE";

        return "ANY";
    }

    public void setServerType(String type) {
        if("CE".equals(type))
            ce.setSelected(true);
        else if("GIS".equals(type))
            gis.setSelected(true);
        else if("FTP".equals(type))
            ftp.setSelected(true);
        else if("CD".equals(type))
            cd.setSelected(true);
        else if("ANY".equals(type))
        {
            // Outside the group the buttons can all be deselected; inside it, Swing ignores
            // setSelected(false) on the selected button.
            bg.remove(cd);
            bg.remove(ce);
            bg.remove(gis);
            bg.remove(ftp);
            cd.setSelected(false);
            ce.setSelected(false);
            gis.setSelected(false);
            ftp.setSelected(false);
            // Hides the type row and rebuilds both lists for type ANY, which empties the chosen
            // list.
            remove(northmain);
            populatePanel();
        }
        else
            throw new RuntimeException("Unknown server type - " + type);

        // setSelected does not fire the buttons' action listeners, so the candidate refresh is
        // called directly for every accepted type; for ANY it runs right after populatePanel.
        populatePanel1();

    }

    /**
     * Takes each selected server out of the chosen list and returns it to the candidates only if
     * it is among the current type's ids, so a server of another type leaves both lists.
     */
    protected void remove() {
        Object[] sel = tList.getSelectedValues();
        List serverIds = Arrays.asList(user.getServerIds(getServerType()));

        for(int i = 0; i < sel.length; i++) {
            if(tModel.removeElement(sel[i])) {
                if(serverIds.contains(sel[i]))
                    fPanel.add(sel[i]);
            }
        }

        tList.clearSelection();
    }


}
