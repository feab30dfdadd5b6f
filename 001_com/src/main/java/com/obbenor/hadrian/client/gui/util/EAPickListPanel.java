/*
 * Two-list chooser for CRL definition ids: the left list holds available ids, the right the chosen
 * ones, moved with the > and < buttons or by double-clicking. Most behavior applies only when the
 * panel name equals TYPE_CRLPICKLIST; otherwise the CRUD methods return at once and populatePanel
 * installs no models. populatePanel must run before updateFlistModel or updateTlistModel, which
 * cast the list models to DefaultListModel, a type the default JList model is not. Create and
 * duplicate open the CRL definition wizard through CRLCrudLauncher, then refresh the left list
 * from GUIProxy and select the returned item.
 */
package com.obbenor.hadrian.client.gui.util;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCJLabel;
import com.obbenor.component.common.gui.util.CCJPanel;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.PickListPanel;
import com.obbenor.hadrian.client.gui.crl.CRLCrudLauncher;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

public class EAPickListPanel extends PickListPanel {
    /**
     * Panel name that enables the CRL labels, CRUD panels and data loading in this class.
     */
    public static final String TYPE_CRLPICKLIST = "globalCrlDefNames";


    public EAPickListPanel( String _name )
    {
        super( _name );
    }


    public EAPickListPanel()
    {
    }


    protected void buildPanel()
    {

        fList = new JList();
        tList = new JList();

        JPanel leftCRUDPanel = null;
        JPanel rightCRUDPanel = null;

        // Double-clicking an entry moves it across, the same as the > and < buttons.
        fList.addMouseListener( new MouseAdapter() {
            @Override
            public void mouseClicked( MouseEvent e )
            {
                if( e.getClickCount() == 2 ) {
                    add();
                }
            }
        } );
        tList.addMouseListener( new MouseAdapter() {
            @Override
            public void mouseClicked( MouseEvent e )
            {
                if( e.getClickCount() == 2 ) {
                    remove();
                }
            }
        } );
        add = new JButton( ">" );
        add.setName( "add" );
        remove = new JButton( "<" );
        remove.setName( "remove" );
        add.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                add();
            }
        } );
        remove.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                remove();
            }
        } );

        setPreferredSize( new Dimension( 400, 200 ) );

        // TableLayout colums and rows
        double[] rows =
                { -2, 10, -2, 10, -2, TableLayout.FILL, -2 };
        // Pick column sizes pref or fill...
        double pf = -2.0;
        // The two lists share spare width equally around a preferred-width middle column for the
        // buttons. Rows: labels at 0, buttons at 2 and 4, row 5 fills spare height so the lists
        // spanning rows 2 to 5 grow with the panel, row 6 holds the CRUD panels.
        double[] cols =
                { TableLayout.FILL, 10, pf, 10, TableLayout.FILL };
        double[][] sizes = { cols, rows };

        // For other names both CRUD panels stay null and are not added.
        if( name.equals( TYPE_CRLPICKLIST ) ) {
            fListLabel = new CCJLabel( rf.getString( "allcrls.list" ) );
            tListLabel = new CCJLabel( rf.getString( "selcrls.list" ) );

            leftCRUDPanel = buildLeftCRUDPanel( TYPE_CRLPICKLIST );
            rightCRUDPanel = buildRightCRUDPanel( TYPE_CRLPICKLIST );

        }

        CCJPanel center = new CCJPanel();
        TableLayout layout = new TableLayout( sizes );
        center.setLayout( layout );

        // position the components
        center.add( fListLabel, "0,0" );
        CCScrollPane fScroll = new CCScrollPane( fList );
        fScroll.setBorder( BorderFactory.createLineBorder( Color.black ) );
        CCScrollPane tScroll = new CCScrollPane( tList );
        tScroll.setBorder( BorderFactory.createLineBorder( Color.black ) );


        center.add( fScroll, "0,2,0,5" );
        center.add( add, "2,2" );
        center.add( remove, "2,4" );
        center.add( tListLabel, "4,0" );
        center.add( tScroll, "4,2,4,5" );

        if( leftCRUDPanel != null ) {
            center.add( leftCRUDPanel, "0,6,0,6" );
        }
        if( rightCRUDPanel != null ) {
            center.add( rightCRUDPanel, "4,6,4,6" );
        }


        if( leftCRUDPanel != null ) {
            center.add( leftCRUDPanel, "0,6,0,6" );
        }
        if( rightCRUDPanel != null ) {
            center.add( rightCRUDPanel, "4,6,4,6" );
        }
        setLayout( new BorderLayout() );
        this.add( center, BorderLayout.CENTER );
    }


    /**
     * Opens the add wizard with an empty attribute map, reloads the left list so a new definition
     * appears, and selects the id the wizard returns.
     */
    protected void leftCreateObject()
    {
        if( !name.equals( TYPE_CRLPICKLIST ) ) {
            return;
        }

        HashMap attribs = new HashMap();
        String item = null;
        if( name.equals( TYPE_CRLPICKLIST ) ) {
            item = CRLCrudLauncher.launchCRLDefAddWizard( dialog, attribs );
        }

        updateFlistModel();
        setSelectedItemInFlist( item );
    }


    /**
     * Appends, in sorted id order, each proxy CRL definition id that is in neither list; entries
     * already shown keep their place. With ids A, B and C known, A on the left and B on the right,
     * only C is appended. A null proxy list changes nothing.
     */
    public void updateFlistModel()
    {
        DefaultListModel fModel = (DefaultListModel)fList.getModel();
        DefaultListModel tModel = (DefaultListModel)tList.getModel();
        if( name.equals( TYPE_CRLPICKLIST ) ) {
            OrderedList list = null;
            if( name.equals( TYPE_CRLPICKLIST ) ) {
                list = GUIProxy.getInstance().getcrldefList();
            }

            if( list == null ) {
                return;
            }

            GUIObject crls[] = list.getObjectArray();
            Arrays.sort( crls, GUIObject.compareById );

            for( int i = 0; i < crls.length; i++ ) {
                GUIObject crl = crls[ i ];
                if( fModel.contains( crl.getId() ) || tModel.contains( crl.getId() ) ) {
                    continue;
                }
                fModel.addElement( crls[ i ].getId() );
            }


        }
    }


    /**
     * A null item or an id already in the right list changes nothing.
     */
    public void updateTlistModel( String item )
    {
        if( item == null ) {
            return;
        }
        DefaultListModel tModel = (DefaultListModel)tList.getModel();
        if( name.equals( TYPE_CRLPICKLIST ) ) {
            if( !tModel.contains( item ) ) {
                tModel.addElement( item );
            }


        }
    }


    /**
     * Sets the _duplicate attribute on the selected left definition, opens the add wizard with its
     * attributes, then refreshes and selects as leftCreateObject does; with no selection nothing
     * happens.
     */
    public void leftDuplicateObject()
    {
        if( !name.equals( TYPE_CRLPICKLIST ) ) {
            return;
        }
        String selectedObject = getLeftSelectedObject();
        if( null == selectedObject ) {
            return;
        }


        if( name.equals( TYPE_CRLPICKLIST ) ) {
            GUIObject object = GUIProxy.getInstance().getcrldefList().get( selectedObject );
            object.setBooleanAttribute( "_duplicate", true );

            String item = CRLCrudLauncher.launchCRLDefAddWizard( dialog, object.getAttributes() );

            updateFlistModel();
            setSelectedItemInFlist( item );
        }

    }


    /**
     * Opens the property dialog for the selected left definition; neither list model is refreshed
     * afterwards.
     */
    public void leftUpdateObject()
    {
        if( !name.equals( TYPE_CRLPICKLIST ) ) {
            return;
        }
        String selectedObject = getLeftSelectedObject();
        if( null == selectedObject ) {
            return;
        }
        GUIObject object = null;
        if( name.equals( TYPE_CRLPICKLIST ) ) {
            object = GUIProxy.getInstance().getcrldefList().get( selectedObject );
            CRLCrudLauncher.launchCRLDefUpdateProperties( dialog, object.getAttributes() );
        }

    }


    /**
     * Same as leftUpdateObject, but for the selection in the right list.
     */
    public void rightUpdateObject()
    {
        if( !name.equals( TYPE_CRLPICKLIST ) ) {
            return;
        }
        String selectedObject = getRightSelectedObject();
        if( null == selectedObject ) {
            return;
        }
        GUIObject object = null;
        if( name.equals( TYPE_CRLPICKLIST ) ) {
            object = GUIProxy.getInstance().getcrldefList().get( selectedObject );
            CRLCrudLauncher.launchCRLDefUpdateProperties( dialog, object.getAttributes() );
        }

    }


    /**
     * Replaces both models: the left gets every CRL definition id sorted by id and the right
     * starts empty, discarding earlier choices; a null proxy list yields an empty left list.
     */
    public void populatePanel()
    {
        OrderedList list = null;
        if( name.equals( TYPE_CRLPICKLIST ) ) {
            list = GUIProxy.getInstance().getcrldefList();


            GUIObject crls[] = list == null ? new GUIObject[ 0 ] : list.getObjectArray();
            Arrays.sort( crls, GUIObject.compareById );

            fModel = new DefaultListModel();
            tModel = new DefaultListModel();

            for( int i = 0; i < crls.length; i++ ) {
                fModel.addElement( crls[ i ].getId() );
            }
            fList.setModel( fModel );
            tList.setModel( tModel );

        }
    }


}
