/*
 * Panel for editing the display titles of the ten server metadata fields. On construction it
 * builds a custom panel, empties its north section, adds OK/Cancel/Help buttons and fills each
 * serverMetaDataN text field with the current title from the control center. updateFields() reads
 * the fields back and puts a default "Server Metadata N" title in place of any blank one. It then
 * validates all ten and sends the map to the agent as XML. The error flag records whether that
 * last update failed, and callers read it through isError().
 */
package com.obbenor.scc.client.gui.rule;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCServerMetadataFieldMap;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ServerMetadataTypeMapping extends javax.swing.JPanel {

   /**
    * Default titles that updateFields() uses for any field left blank; the number in each matches
    * its serverMetaDataN field and serverMetaDataNTitle key.
    */
   public static final String XMLTAG_SERVER_DATA_1_TITLE_DEFAULT_VALUE = "Server Metadata 1";
   public static final String XMLTAG_SERVER_DATA_2_TITLE_DEFAULT_VALUE = "Server Metadata 2";
   public static final String XMLTAG_SERVER_DATA_3_TITLE_DEFAULT_VALUE = "Server Metadata 3";
   public static final String XMLTAG_SERVER_DATA_4_TITLE_DEFAULT_VALUE = "Server Metadata 4";
   public static final String XMLTAG_SERVER_DATA_5_TITLE_DEFAULT_VALUE = "Server Metadata 5";
   public static final String XMLTAG_SERVER_DATA_6_TITLE_DEFAULT_VALUE = "Server Metadata 6";
   public static final String XMLTAG_SERVER_DATA_7_TITLE_DEFAULT_VALUE = "Server Metadata 7";
   public static final String XMLTAG_SERVER_DATA_8_TITLE_DEFAULT_VALUE = "Server Metadata 8";
   public static final String XMLTAG_SERVER_DATA_9_TITLE_DEFAULT_VALUE = "Server Metadata 9";
   public static final String XMLTAG_SERVER_DATA_10_TITLE_DEFAULT_VALUE = "Server Metadata 10";
   
   CCJPanel fieldPanel;
   JPanel btnPanel;
   JPanel mainPanel;
   CCDialog dialog;
   Map attrs;
   /**
    * Reset to false at the start of each updateFields() call and set to true once that call
    * catches a CCException.
    */
   boolean error = false;
   
   private ResourcesFactory rf = ResourcesFactory.getInstance();
   protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

   
   public ServerMetadataTypeMapping(CCDialog dialog) {
      this.dialog = dialog;
      init();
      mainPanel = this;
   }
  
    private void init() {
      // The layout comes from the "serverMetaDataFieldMapping" definition, and components are then
      // found by name. The code expects a JPanel named "north" and text fields named
      // serverMetaData1 to serverMetaData10.
      fieldPanel = CCPanelBuilder.buildCustomPanel("serverMetaDataFieldMapping");
      
      // Remove old top panel
      Object comp = fieldPanel.getComponentByName("north");
      ((JPanel)comp).removeAll();      
      ((JPanel)comp).setBorder(null);
      fieldPanel.repaint();      
      
       
       // Add new button panel.
        buildBttnPanel();
        
        // Add components to "this"
        this.setLayout(new BorderLayout());
        this.add(fieldPanel, BorderLayout.NORTH);
        this.add(btnPanel, BorderLayout.SOUTH);
        
        setData();

   }
    
   private void setData() {
   
      // Copies each title from the control center's field map into the text field with the same
      // number; setData(String, String) skips any name that is not a text field.
      CCServerMetadataFieldMap fieldMap = cc.getServerMetadataFieldMap();
      setData("serverMetaData1",  fieldMap.getServerMetadata1Title() );
      setData("serverMetaData2",  fieldMap.getServerMetadata2Title() );
      setData("serverMetaData3",  fieldMap.getServerMetadata3Title() );
      setData("serverMetaData4",  fieldMap.getServerMetadata4Title() );
      setData("serverMetaData5",  fieldMap.getServerMetadata5Title() );
      setData("serverMetaData6",  fieldMap.getServerMetadata6Title() );
      setData("serverMetaData7",  fieldMap.getServerMetadata7Title() );
      setData("serverMetaData8",  fieldMap.getServerMetadata8Title() );
      setData("serverMetaData9",  fieldMap.getServerMetadata9Title() );
      setData("serverMetaData10", fieldMap.getServerMetadata10Title() );
   
   }

   public void buildBttnPanel()
   {
       btnPanel = new JPanel();

       JButton ok = new JButton(rf.getString("button.ok"));
       ok.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {   	  
          // OK only delegates to updateAll() when the dialog's content pane is a
          // MetadataTypeMappingAdminPanel. It does not close the dialog itself, unlike Cancel,
          // which disposes it.
          if (dialog.getContentPane() instanceof MetadataTypeMappingAdminPanel)
          {
        	  ( (MetadataTypeMappingAdminPanel) dialog.getContentPane() ).updateAll();	   
          }
        }
      });

       JButton cancel = new JButton(rf.getString("button.cancel"));
       cancel.addActionListener(new ActionListener() 	  {
          public void actionPerformed(ActionEvent e) {
            dialog.dispose();
        }
      });

       JButton help = new JButton(rf.getString("button.help"));
       help.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            ControlCenterMainApp.getMainApp().displayHelp("metadataTypeMapping", e);
        }
      });
       
       // Make buttons the same size as the cancel button.
       ok.setPreferredSize(cancel.getPreferredSize());
       help.setPreferredSize(cancel.getPreferredSize());
      
       // Makes OK the dialog's default button, so pressing Enter triggers it.
       SwingUtilities.getRootPane(dialog).setDefaultButton(ok);
       
      BoxLayout box = new BoxLayout(btnPanel, BoxLayout.X_AXIS);
      btnPanel.setLayout(box);
      
      // Leading glue pushes the buttons to the right, 4-pixel struts separate them, and a 10-pixel
      // strut leaves a right margin.
      btnPanel.add(Box.createHorizontalGlue());
      btnPanel.add(ok);
      btnPanel.add(Box.createHorizontalStrut(4));
      btnPanel.add(cancel);
      btnPanel.add(Box.createHorizontalStrut(4));
      btnPanel.add(help);
      btnPanel.add(Box.createHorizontalStrut(10));
   }
   
   
	/**
	 * Returns the trimmed text of the named component, cast to JTextField, or null when it is not
	 * found or holds only whitespace. For example, "  Region " gives "Region" and "   " gives
	 * null.
	 */
	private String getData( String fieldName )
	{
		 JTextField tf = null;
		 String userData = null;
		 tf = (JTextField)fieldPanel.getComponentByName( fieldName  );
		 if (null != tf )
		 {
			userData = tf.getText();
			if (null != userData )  userData = userData.trim();
			if (null != userData && userData.length() <= 0 ) userData = null;
		 }
		return userData;
	}
	
	/**
	 * Unlike getData, this checks the component type first, so a missing or non-text component is
	 * ignored rather than causing a failure.
	 */
	private void setData( String fieldName, String value  )
	{
		 JTextField tf = null;
		 Object obj = fieldPanel.getComponentByName( fieldName  );
		 if( obj instanceof JTextField)
		 {
			 tf = (JTextField) obj;
			 if (null != tf )
			 {
				tf.setText(value );
			 }
		 }
	}


	public void updateFields()
	{
		try
		{
			error = false;
			// A fresh map is built on every call, starting with all ten default titles so that
			// each key is present even when its field is blank.
			attrs = new HashMap();
			attrs.put( "serverMetaData1Title", XMLTAG_SERVER_DATA_1_TITLE_DEFAULT_VALUE );
			attrs.put( "serverMetaData2Title", XMLTAG_SERVER_DATA_2_TITLE_DEFAULT_VALUE );
			attrs.put( "serverMetaData3Title", XMLTAG_SERVER_DATA_3_TITLE_DEFAULT_VALUE );
			attrs.put( "serverMetaData4Title", XMLTAG_SERVER_DATA_4_TITLE_DEFAULT_VALUE );
			attrs.put( "serverMetaData5Title", XMLTAG_SERVER_DATA_5_TITLE_DEFAULT_VALUE );
			attrs.put( "serverMetaData6Title", XMLTAG_SERVER_DATA_6_TITLE_DEFAULT_VALUE );
			attrs.put( "serverMetaData7Title", XMLTAG_SERVER_DATA_7_TITLE_DEFAULT_VALUE );
			attrs.put( "serverMetaData8Title", XMLTAG_SERVER_DATA_8_TITLE_DEFAULT_VALUE );
			attrs.put( "serverMetaData9Title", XMLTAG_SERVER_DATA_9_TITLE_DEFAULT_VALUE );
			attrs.put( "serverMetaData10Title", XMLTAG_SERVER_DATA_10_TITLE_DEFAULT_VALUE );
			// The validator is created from the same attrs map that the user's titles are written
			// into next, before any check runs.
			Validator validator = new Validator( attrs );

			String serverMetadata = null;
			// A non-blank field overwrites the default. If serverMetaData1 holds " Disk ", the
			// title becomes "Disk"; if it is empty, the title stays "Server Metadata 1".
			serverMetadata = getData( "serverMetaData1");
			if( null != serverMetadata )
			{
				attrs.put( "serverMetaData1Title",  serverMetadata  );
			}
			
			serverMetadata = getData( "serverMetaData2");
			if( null != serverMetadata )
			{
				attrs.put( "serverMetaData2Title",  serverMetadata  );
			}
			
			serverMetadata = getData( "serverMetaData3");
			if( null != serverMetadata )
			{
				attrs.put( "serverMetaData3Title",  serverMetadata  );
			}
			
			serverMetadata = getData( "serverMetaData4");
			if( null != serverMetadata )
			{
				attrs.put( "serverMetaData4Title",  serverMetadata  );
			}
			
			serverMetadata = getData( "serverMetaData5");
			if( null != serverMetadata )
			{
				attrs.put( "serverMetaData5Title",  serverMetadata  );
			}
			
			serverMetadata = getData( "serverMetaData6");
			if( null != serverMetadata )
			{
				attrs.put( "serverMetaData6Title",  serverMetadata  );
			}
			
			serverMetadata = getData( "serverMetaData7");
			if( null != serverMetadata )
			{
				attrs.put( "serverMetaData7Title",  serverMetadata  );
			}
			
			serverMetadata = getData( "serverMetaData8");
			if( null != serverMetadata )
			{
				attrs.put( "serverMetaData8Title",  serverMetadata  );
			}
			
			serverMetadata = getData( "serverMetaData9");
			if( null != serverMetadata )
			{
				attrs.put( "serverMetaData9Title",  serverMetadata  );
			}
			
			serverMetadata = getData( "serverMetaData10");
			if( null != serverMetadata )
			{
				attrs.put( "serverMetaData10Title",  serverMetadata  );
			}
			
			
			// All ten titles are checked before anything is sent. Any CCException thrown in the
			// try skips the remaining steps, sets error and shows the message.
			validator.checkDescription( "serverMetaData1Title" );
			validator.checkDescription( "serverMetaData2Title" );
			validator.checkDescription( "serverMetaData3Title" );
			validator.checkDescription( "serverMetaData4Title" );
			validator.checkDescription( "serverMetaData5Title" );
			validator.checkDescription( "serverMetaData6Title" );
			validator.checkDescription( "serverMetaData7Title" );
			validator.checkDescription( "serverMetaData8Title" );
			validator.checkDescription( "serverMetaData9Title" );
			validator.checkDescription( "serverMetaData10Title" );
			
			// The serverMetaDataNTitle keys have the same keyword-plus-"Title" form that
			// RuleParamTableModel looks up for server metadata labels. The map is serialized to
			// XML and sent to the agent in one call.
			CCServerMetadataFieldMap ccFieldMap = new CCServerMetadataFieldMap( attrs );
			String xml = ccFieldMap.getXMLString();
			ControlCenterProxy.getAgent().updateServerMetadataFieldMap( xml  );
			
		}	catch(CCException ex) {
			error = true;
			CCJOptionPane.showMessageDialog(
					dialog,
					ex.getMessage(),
					ex.getFullMsg(),
					rf.getString("error.title"),
					JOptionPane.ERROR_MESSAGE);
		}
		
	}
	
	/**
	 * Reports whether the most recent updateFields() call caught a CCException, and is false
	 * before any call.
	 */
	public boolean isError() { return error; }
	

	
}
