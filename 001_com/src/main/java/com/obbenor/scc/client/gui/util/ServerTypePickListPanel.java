/*
 * Shows a row of mutually exclusive radio buttons, one per server type, above an inherited pick
 * list. It fills the available side of that list with the current user's server ids for the
 * selected type. The constructor calls populatePanel, which clears the chosen side and loads every
 * id. Button clicks and setServerType call populatePanel1, which reloads the available side but
 * leaves out ids already chosen. getServerType reads the buttons and so drives both populate
 * methods and remove.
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

public class ServerTypePickListPanel extends FilterPickListPanel {

    protected JRadioButton cd;
    protected JRadioButton ce;

    protected JRadioButton gis;
    protected JRadioButton ftp;
    protected JRadioButton cx;
    protected JRadioButton adhoc;
    protected JRadioButton mqmft;
    protected JRadioButton ssp;

    protected ButtonGroup bg;
    CCJPanel northmain;
    public ServerTypePickListPanel() {
        super();
        name="nodes1";
        this.setName("nodes1");


        // buildServerTypePanel must run before populatePanel, because populatePanel calls
        // getServerType, which reads the radio button fields; before that they are still null.
        this.buildPanel();
        this.buildServerTypePanel();

        populatePanel();
    }

    public void buildServerTypePanel( ) {
        CCJPanel north = new CCJPanel( );



        cd = new JRadioButton(rf.getString("label.cd"));
        ce = new JRadioButton(rf.getString("label.ce"));

        gis = new JRadioButton(rf.getString("label.gis"));
        ftp = new JRadioButton(rf.getString("label.ftp"));
        cx = new JRadioButton(rf.getString("label.cx"));
        adhoc = new JRadioButton(rf.getString("label.adhoc"));
        mqmft = new JRadioButton(rf.getString("label.mqmft"));
        ssp = new JRadioButton(rf.getString("label.ssp"));

        // cd starts selected, so the first populatePanel loads ids for "CD". getServerType returns
        // "ANY" only after setServerType("ANY") has cleared every button.
        cd.setSelected(true);

        // Each listener reloads only the available side, so switching type keeps the ids already
        // moved to the chosen side.
        cd.addActionListener ( new ActionListener () {
            public void actionPerformed( ActionEvent e) {
                populatePanel1();
            }
        }
        );

        ce.addActionListener ( new ActionListener () {
            public void actionPerformed( ActionEvent e) {
                populatePanel1();
            }
        }
        );

        gis.addActionListener ( new ActionListener () {
            public void actionPerformed( ActionEvent e) {
                populatePanel1();
            }
        }
        );


        ftp.addActionListener ( new ActionListener () {
            public void actionPerformed( ActionEvent e) {
                populatePanel1();
            }
        }
        );

        cx.addActionListener ( new ActionListener () {
            public void actionPerformed( ActionEvent e) {
                populatePanel1();
            }
        }
        );

        adhoc.addActionListener ( new ActionListener () {
            public void actionPerformed( ActionEvent e) {
                populatePanel1();
            }
        }
        );

        mqmft.addActionListener ( new ActionListener () {
            public void actionPerformed( ActionEvent e) {
                populatePanel1();
            }
        }
        );

        ssp.addActionListener ( new ActionListener () {
            public void actionPerformed( ActionEvent e) {
                populatePanel1();
            }
        }
        );

        // The group allows only one selected type; setServerType must take the buttons out of it
        // before it can leave none selected.
        bg = new ButtonGroup( );
        bg.add(cd);
        bg.add(ce);
        bg.add(gis);
        bg.add(ftp);
        bg.add(cx);
        bg.add(adhoc);
        bg.add(mqmft);
        bg.add(ssp);

        BoxLayout box = new BoxLayout( north, BoxLayout.X_AXIS );
        north.setLayout( box );
        north.add( new JLabel (rf.getString("label.type") + ":"));
        north.add( cd );
        north.add(Box.createHorizontalStrut(10));
        north.add( ce );
         north.add(Box.createHorizontalStrut(10));
        north.add( gis );
         north.add(Box.createHorizontalStrut(10));
        north.add( ftp );
         north.add(Box.createHorizontalStrut(10));
        north.add( cx );
         north.add(Box.createHorizontalStrut(10));
        north.add( adhoc );
         north.add(Box.createHorizontalStrut(10));
        north.add( mqmft );
         north.add(Box.createHorizontalStrut(10));
        north.add( ssp );

        // The left-aligned FlowLayout keeps the row at its natural width. The wrapper is held in
        // northmain so setServerType("ANY") can remove the whole row.
        northmain = new CCJPanel(new FlowLayout(FlowLayout.LEFT,0,5));
        northmain.add(north);
        add( northmain, BorderLayout.NORTH );

    }

    @Override
    public void populatePanel ( ) {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        String[] serverIds = setServerUds( user );
        // A fresh, empty model replaces the chosen list, so this call drops all earlier choices,
        // and the sorted ids all go to the available side.
        tModel = new DefaultListModel( );
        //
        // Arrays.sort to sort ascending order
        Arrays.sort( serverIds );
        fPanel.reInitList( serverIds );
        tList.setModel( tModel );
    }

    private String[] setServerUds(CCUser user) {

         return user.getServerIds(this.getServerType());

    }

    // Refreshes the available list for the selected server type, leaving out ids already chosen.
    public void populatePanel1 ( ) {

        CCUser user = ControlCenterProxy.getInstance().getUser();
        String[] serverIds = setServerUds( user );
        List serverList = Arrays.asList(serverIds);
        List newList = new ArrayList( );

        // Keeps the user's ids for the current type that are not already in the chosen model; e.g.
        // ids [B, A, C] with A chosen give [B, C].
        Iterator it = serverList.iterator();
        while ( it.hasNext()) {
            Object obj = it.next();
            if (!tModel.contains(obj))
                newList.add(obj);
        }

        // The kept ids become the filter panel's full element set before filter() runs, so its
        // filter applies to the new type's ids; the result is sorted before it is shown.
        fPanel.elements = newList.toArray(new Object[0]);

        List list = Arrays.asList( fPanel.filter() );
        Object[] objs = list.toArray(new Object[0]);
        Arrays.sort(objs);
        fPanel.reInitList( objs );

    }

    public String getServerType(){
       String value = null;

       // Buttons are checked in this fixed order and the first selected one wins; "ANY" is
       // returned only when none is selected.
       if  (cd.isSelected()) value = "CD";
        else if  (gis.isSelected()) value = "GIS";
        else if  (ftp.isSelected()) value = "FTP";
        else if  (ce.isSelected()) value = "CE";
        else if  (cx.isSelected()) value = "CX";
        else if  (adhoc.isSelected()) value = "ADHOC";
        else if  (mqmft.isSelected()) value = "MQMFT";
        else if  (ssp.isSelected()) value = "SSP";

       else value = "ANY";
       return value;
   }

    public void setServerType( String serverType ) {
        // setSelected does not fire a button's ActionListener, so the list is reloaded by the
        // explicit populatePanel1 call at the end. A null or unrecognised type throws before any
        // reload.
        if ( "CE".equals( serverType ) )
            ce.setSelected( true );
        else if ( "GIS".equals( serverType ) )
            gis.setSelected( true );
        else if ( "FTP".equals( serverType ) )
            ftp.setSelected( true );
        else if ( "CX".equals( serverType ) )
            cx.setSelected( true );
        else if ( "ADHOC".equals( serverType ) )
            adhoc.setSelected( true );
        else if ( "MQMFT".equals( serverType ) )
            mqmft.setSelected( true );
        else if ( "SSP".equals( serverType ) )
            ssp.setSelected( true );
        else if ( "CD".equals( serverType ) )
            cd.setSelected( true );
       else if  ("ANY".equals(  serverType ) )
       {
           // While the buttons are in the group, setSelected(false) cannot clear the selected one,
           // so they leave the group first; getServerType then returns "ANY".
           bg.remove(cd);
           bg.remove(ce);
           bg.remove(gis);
           bg.remove(ftp);
           bg.remove(cx);
           bg.remove(adhoc);
           bg.remove(mqmft);
           bg.remove(ssp);


            cd.setSelected(false);
            ce.setSelected(false);
            gis.setSelected(false);
            ftp.setSelected(false);
            cx.setSelected(false);
            adhoc.setSelected(false);
            mqmft.setSelected(false);
            ssp.setSelected(false);
           // For "ANY" the type row is hidden and populatePanel resets the chosen list; the
           // populatePanel1 call below then refills the available side again.
           this.remove(northmain);
           this.populatePanel();
        }
        else
            throw new RuntimeException("Unknown server type - " + serverType);

       this.populatePanel1();
    }

    @Override
    protected void remove() {
        // Removed ids go back to the available side only if they belong to the current type's ids,
        // read through the inherited user field; other ids just leave the chosen list.
        Object[] sel = tList.getSelectedValues();
        List serverIds = Arrays.asList( user.getServerIds( this.getServerType() ) );
        for ( int i = 0; i < sel.length; i++ )
            if ( tModel.removeElement( sel[i] ) )
                if ( serverIds.contains( sel[i] ) )
                    fPanel.add( sel[i] );
        tList.clearSelection();
    }

}
