/*
 * Edits the key/value rows of one certificate extension in a table dialog, working on copied rows
 * so that only OK writes changes back to data. init copies the rows, builds the table and layout,
 * then wires the buttons; it calls getButtonBar before attaching the restore-default listener
 * because getButtonBar creates that button. OK commits any open cell edit, runs validateData, and
 * replaces data with the table's rows only if validation passes. resDefault fills the selected
 * row's value from extension metadata defaults.
 */
package com.obbenor.hadrian.client.gui.util;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.KeyValueTableDialog;
import com.obbenor.hadrian.api.BasicConstraintsMetaData;
import com.obbenor.hadrian.api.CrlDistributionPointsMetaData;
import com.obbenor.hadrian.api.ExtensionMetaData;
import com.obbenor.hadrian.api.KeyUsageMetaData;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.GUIExtensionDefObject;
import com.obbenor.hadrian.client.gui.models.EACertExtPropKeyValueModel;
import com.obbenor.hadrian.common.util.CvdExtensionValidator;
import com.obbenor.hadrian.common.util.ValidationException;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class EACertExtKeyValueTableDialog extends KeyValueTableDialog {
    /**
     * Created in getButtonBar and placed in the bar only when type is "supported"; it is null
     * until getButtonBar runs.
     */
    JButton resDef;
    String extType;
    /**
     * resDefault acts only when this is a GUIExtensionDefObject; only the Frame/GUIObject
     * constructor sets it, so dialogs built otherwise never restore defaults.
     */
    GUIObject object;
    /**
     * "supported" shows the restore-default button and opens the SupportExt_Basic help topic; any
     * other value, null included, gets CustomExt_Name.
     */
    String type;

    public EACertExtKeyValueTableDialog()
            throws HeadlessException
    {
    }


    public EACertExtKeyValueTableDialog(Dialog owner)
            throws HeadlessException
    {
        super( owner );
    }


    public EACertExtKeyValueTableDialog(Dialog owner, boolean modal)
            throws HeadlessException
    {
        super( owner, modal );
    }


    public EACertExtKeyValueTableDialog(Frame owner)
            throws HeadlessException
    {
        super( owner );
    }


    public EACertExtKeyValueTableDialog(Frame owner, boolean modal, GUIObject o, String _type)
            throws HeadlessException
    {
        super( owner, modal );
        object = o;
        type = _type;
    }


    public EACertExtKeyValueTableDialog(Dialog owner, String title)
            throws HeadlessException
    {
        super( owner, title );
    }


    public EACertExtKeyValueTableDialog(Dialog owner, String title, boolean modal)
            throws HeadlessException
    {
        super( owner, title, modal );
    }


    public EACertExtKeyValueTableDialog(Frame owner, String title)
            throws HeadlessException
    {
        super( owner, title );
    }


    public EACertExtKeyValueTableDialog(Frame owner, String title, boolean modal)
            throws HeadlessException
    {
        super( owner, title, modal );
    }


    public EACertExtKeyValueTableDialog(Dialog owner, String title, boolean modal,
                                        GraphicsConfiguration gc) throws HeadlessException
    {
        super( owner, title, modal, gc );
    }


    public EACertExtKeyValueTableDialog(Frame owner, String title, boolean modal,
                                        GraphicsConfiguration gc)
    {
        super( owner, title, modal, gc );
    }


    @Override
    public void init()
    {
        // clone the list so editing in the model doesn't affect the external data
        // unless this dialog is canceled
        ArrayList clonedata = new ArrayList();
        // Each ArrayList row is cloned so table edits leave the caller's row lists untouched until
        // OK replaces data; elements that are not ArrayLists are left out. The clone is shallow:
        // the row lists are new, the cell values are shared.
        for( int i = 0; i < data.size(); i++ ) {
            Object o = data.get( i );
            if( o instanceof ArrayList )
                clonedata.add( ((ArrayList)o).clone() );
        }
        t = new EACertExtKeyValueTable( clonedata );


        JPanel c = new JPanel();
        double p = -2; // preferred
        double f = TableLayout.FILL;
        // Row 1 is a fixed 200-pixel band for the table and row 5 holds the button bar at
        // preferred height; column 4 takes spare width.
        double[] rows = { 10, 200, 10, p, 17, p, 10 };
        double[] cols = { 10, p, 10, p, f, 10 };
        TableLayout layout =
                new TableLayout( new double[][] { cols, rows } );
        c.setLayout( layout );
        c.add( new JScrollPane( t ), "1,1,4,1" );

        c.add( getButtonBar(), "1,5,5,5" );

        getContentPane().add( c, BorderLayout.CENTER );
        pack();

        // Must come after the getButtonBar call above, which assigns resDef; attaching it earlier
        // would dereference a null field.
        resDef.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                resDefault();
            }
        } );


        add.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                t.addRow();
            }
        } );
        remove.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                t.removeRow();
            }
        } );
        ok.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                // Stopping the editor first pushes a half-typed cell into the model, so
                // validateData and getValue see it.
                if( t.getCellEditor() != null ) t.getCellEditor().stopCellEditing();
                try {
                    validateData();
                    // On a GUIException the dialog stays open with an error message and data keeps
                    // its previous rows.
                    data = t.getValue();
                    dispose();
                }
                catch( GUIException e1 ) {
                    JOptionPane.showMessageDialog(
                            EACertExtKeyValueTableDialog.this,
                            e1.getMessage(),
                            rf.getString( "error.title" ),
                            JOptionPane.ERROR_MESSAGE );
                }
            }
        } );
        cancel.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                // data is not touched, so edits made on the cloned rows are dropped.
                if( t.getCellEditor() != null ) t.getCellEditor().stopCellEditing();
                dispose();
            }
        } );
        help.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                if( t.getCellEditor() != null ) t.getCellEditor().stopCellEditing();
                String helpId = "";
                if( type != null && type.equals( "supported" ) ) {
                    helpId = "SupportExt_Basic";
                } else {
                    helpId = "CustomExt_Name";
                }
                EAGUIMainApp.getMainApp().displayHelp( helpId, e );
            }
        } );
    }


    /**
     * Right-aligns the inherited ok, cancel and help buttons with leading glue and 10-pixel
     * struts; resDef is reassigned on every call and added, with a 50-pixel gap, only for the
     * "supported" type.
     */
    public JPanel getButtonBar()
    {
        JPanel b = new JPanel();
        resDef = new JButton( rf.getString( "button.resDef" ) );
        BoxLayout bl = new BoxLayout( b, BoxLayout.X_AXIS );
        b.setLayout( bl );
        b.add( Box.createHorizontalGlue() );

        if( type != null && type.equals( "supported" ) ) {
            b.add( resDef );
            b.add( Box.createHorizontalStrut( 50 ) );
        }

        b.add( ok );
        b.add( Box.createHorizontalStrut( 10 ) );
        b.add( cancel );
        b.add( Box.createHorizontalStrut( 10 ) );
        b.add( help );
        b.add( Box.createHorizontalStrut( 10 ) );
        return b;
    }


    public void resDefault()
    {
        // The selected index is read before editing stops and reapplied afterwards, so the default
        // goes to the row the user had chosen.
        int i = t.getSelectedRow();
        if( t.getCellEditor() != null ) {
            t.getCellEditor().stopCellEditing();
            if( i > -1 ) t.setRowSelectionInterval( i, i );
        }
        getExtType();
        // Without a GUIExtensionDefObject and a selected row nothing changes.
        if( object instanceof GUIExtensionDefObject &&
                t.getSelectedRow() > -1 ) {
            GUIExtensionDefObject go = (GUIExtensionDefObject)object;
            if( go.getDef().metaData instanceof ExtensionMetaData ) {
                Object lo = ((EACertExtPropKeyValueModel)t.getModel()).getValue();


                // Element 0 of a row is the key and element 1 its value. The definition's metadata
                // is asked first; if it has no default, a metadata object picked by extension name
                // (KeyUsage, BasicConstraints, CRLDistributionPoints, else plain
                // ExtensionMetaData) is asked, and if that is null too, or the name is null, the
                // row stays as is. For example, a KeyUsage definition whose metadata yields null
                // takes the value from KeyUsageMetaData. fireTableDataChanged then redraws the
                // table.
                if( lo instanceof List ) {
                    List row = (List)((List)lo).get( t.getSelectedRow() );

                    Object val = go.getDef().metaData.getDfltValue( row.get( 0 ).toString() );
                    if( val != null ) {
                        row.set( 1, val.toString() );
                    } else {
                        ExtensionMetaData md = new ExtensionMetaData();
                        if( go.getDef().getName() != null ) {
                            if( go.getDef().getName().equals( "KeyUsage" ) ) {
                                md = new KeyUsageMetaData();
                            } else if( go.getDef().getName().equals( "BasicConstraints" ) ) {
                                md = new BasicConstraintsMetaData();
                            } else if( go.getDef().getName().equals( "CRLDistributionPoints" ) ) {
                                md = new CrlDistributionPointsMetaData();
                            }
                            Object v = md.getDfltValue( row.get( 0 ).toString() );
                            if( v != null ) {
                                row.set( 1, v.toString() );
                            }
                        }
                    }


                    ((EACertExtPropKeyValueModel)t.getModel()).fireTableDataChanged();
                }
            }
        }
    }


    /**
     * Passes each two-element row's key and value to a new CvdExtensionValidator; rows of other
     * sizes are skipped and a null table value passes. The first ValidationException stops the
     * scan and is rethrown as a GUIException with its message, which the OK handler displays;
     * other runtime exceptions are caught and the scan continues.
     */
    protected void validateData() throws GUIException
    {
        List d = t.getValue();
        if( d != null ) {
            Iterator iter = d.iterator();
            while( iter.hasNext() ) {
                Object element = iter.next();
                if( element instanceof List && ((List)element).size() == 2 ) {
                    Object o = ((List)element).get( 1 );
                    CvdExtensionValidator validator = new CvdExtensionValidator();
                    try {
                        validator.validate( (String)((List)element).get( 0 ), (String)o );
                    }
                    catch( RuntimeException e ) {
                        if( e instanceof ValidationException ) {
                            ValidationException ve = (ValidationException)e;
                            throw GUIException.create( ve.getMessage() );
                        }
                    }
                }
            }
        }
    }


    public String getExtType()
    {
        return extType;
    }


    public void setExtType( String extType )
    {
        this.extType = extType;
    }

}
