/*
 * Shows a read-only summary of what the earlier wizard panels collected. init replays every panel
 * before the first confirm panel against the manager's shared value map, collects the extra
 * summary tags those panels declare, and rebuilds the confirm panel from them. setValues calls
 * init again. It then turns each value whose key names a component into display text: masked
 * passwords, yes/no words, labels for event-type ids, joined lists, or dotted attribute arrays. It
 * ends by setting the header's icon and label from the id, the service id or the ids being
 * deleted.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.build.AddFunctionalAuthWizard;
import com.obbenor.scc.client.gui.node.config.build.DeleteNodeConfigWizardPanelManager;
import com.obbenor.scc.client.gui.node.config.build.FunctionalAuthPropertiesManager;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.proxy.CCObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;

/**
 * subpanel to show the current form values
 */
public class ConfirmSubPanel extends SubPanel
{
  /**
   * When set, it replaces both the title label's text and getTitle's result.
   */
  private String panelTitleOverride;
  /**
   * When true, keys holding "." are used as they are, with no "[" trimming and no tag/sub-tag
   * split.
   */
  private boolean ignoreSpecialName = false;

  /**
   * Holds one tag array per panel that declared extra tags, in panel order;
   * disableRequiredElements reads it after init.
   */
  String[][]     xmltags;
  /**
   * Keys whose values are shown as three asterisks instead of their real text. The list is shared
   * by every instance.
   */
  static ArrayList passwordFieldList =  new ArrayList();

  public ConfirmSubPanel(PanelManager manager)
  {
    super(manager, "confirm");
  }

  public ConfirmSubPanel(PanelManager manager, boolean ignoreSpecialName)
  {
    super(manager, "confirm");this.ignoreSpecialName=ignoreSpecialName;
  }

  public ConfirmSubPanel(PanelManager manager, String panelTitleOverride)
  {
    super(manager, "confirm");
    this.panelTitleOverride = panelTitleOverride;
  }

  public ConfirmSubPanel(PanelManager manager, String panelTitleOverride,boolean ignoreSpecialName)
  {
    super(manager, "confirm"); this.panelTitleOverride = panelTitleOverride;this.ignoreSpecialName=ignoreSpecialName;

  }

  static
  {
    passwordFieldList.add("password");
    passwordFieldList.add("keyStorePassword");
    passwordFieldList.add("trustStorePassword");
    passwordFieldList.add("pass");
    passwordFieldList.add("passverify");
    passwordFieldList.add("_securityidpass");
    passwordFieldList.add("_securityidpassverify");
	passwordFieldList.add("pticdata");

  }

  @Override
  public void init()
  {
    SubPanel[] currentPanels = manager.getConfirmSubPanels();
    SubPanel  sPanel;

    ArrayList pNames =  new ArrayList();
    ArrayList tags  =  new ArrayList();
    int  index=0;

    // walk the panels up to the confirm panel itself
    for(int i=0; ; i++ )
    {
      sPanel = currentPanels[i];
      if( sPanel.isConfirm() )
        break;


      // Setting and then getting lets each panel refresh from the shared map and write its current
      // values back before the summary is built.
      sPanel.setValues(manager.getValues());
      sPanel.getValues(manager.getValues());
      // Only panels with extra tags, such as the version panel's "_verServer", add sections to the
      // summary.
      if( sPanel.getAddXmltags().length > 0) { pNames.add(sPanel.getName()); tags.add(sPanel.getAddXmltags()); }

    }

    int size = pNames.size();
    String[] panelNames = new String[size];
    xmltags =  new String[size][];
    for( int i=0; i< size; i++ )
    {
       panelNames[i] = pNames.get(i).toString();
       xmltags[i] = (String[]) tags.get(i);
    }
    if( manager instanceof ReportsProperties)
    {
      // Report managers get the report summary layout, and the name change stays on this instance.
      name="reports.summary";
    }
    panel = CCPanelBuilder.buildConfirmChoicesPanel(panel, name, panelNames, xmltags);

    if( panelTitleOverride != null)
    {
      CCJLabel label = (CCJLabel)panel.getComponentByName("titleLabel");
      if( label != null )
        label.setText(panelTitleOverride);
    }


    String    []  sevs1 = rf.getStrings("eventType.options");
    String[]   ids = rf.getStrings("eventType.ids");

    // Index 0 of each id and option array is skipped; the rest map an event-type id to its display
    // label. idMap serves the "matches" operator and comboIdMap serves all others.
    for (int i = 1; i < ids.length; i++)
      idMap.put(ids[i], sevs1[i]);

    String    []  comboSevs1 = rf.getStrings("eventTypeCombo.options");
    String[]   comboIds = rf.getStrings("eventTypeCombo.ids");

    for (int i = 1; i < comboIds.length; i++)
      comboIdMap.put(comboIds[i], comboSevs1[i]);


  }
     HashMap idMap =  new HashMap();
     HashMap comboIdMap =  new HashMap();


  @Override
  public void disableRequiredElements(String exclude)
  {
    // Strips the required-field asterisk from every tag label except exclude, so init must have
    // filled xmltags first.
    for( int i=0; i< xmltags.length; i++ )
    {
      String[]  labels = xmltags[i];
      for( int j=0; j < labels.length; j ++ )
      {
        String labelName = labels[j]+".label";
        if( !labelName.equals(exclude) )
        {
          Object o = panel.getComponentByName(labelName);
          if( o instanceof JLabel )
          {
            JLabel  jl = (JLabel)o;
            jl.setText(jl.getText().replace("*",""));
          }
        }
      }
    }
    panel.repaint();
  }

  @Override
  public String getTitle()
  {
    return (panelTitleOverride != null) ? panelTitleOverride : super.getTitle();
  }

  @Override
  public void getValues(Map values)
  {
  }

  @Override
  public void setValues(Map values)
  {
    Iterator ite;
    // Rebuilds the panel on every call so that it reflects the latest values from all earlier
    // panels.
    init();
    if( values.get("_isTemplate") != null )
      disableRequiredElements("name.label");

    Set keys =  values.keySet();

    ite = keys.iterator();

    int  dot;
    String  tag;

    ArrayList keysList =  new ArrayList();
    while( ite.hasNext() )
      keysList.add(ite.next());

    int lSize = keysList.size();

    // Keys are visited in reverse of the map's iteration order.
    for(int i = lSize-1; i > -1 ; i-- )
    {
      Object key = keysList.get(i);
      if( key != null )
      {
        // A key like "a.b[2]" becomes "a.b", and the trimmed key is then used for both the
        // component and the value lookup.
        if( key.toString().indexOf(".") != -1 && key.toString().indexOf("[") != -1 && ! ignoreSpecialName )
        {
          int openBrace = key.toString().indexOf("[");
          key = key.toString().substring(0,openBrace);
        }

        Object comp = panel.getComponentByName(key.toString());
        if(comp != null)
        {

          // The mask is always three characters long, whatever the real length.
          if( passwordFieldList.contains(key.toString()) )
          {
            StringBuffer buf =  new StringBuffer();
            for(int j=0;j < 3;j++ )
            {
              buf.append("*");
            }
            setComponentValue(key.toString(), buf.toString());
          }
        	else if( key.toString().indexOf(".") != -1 && ! ignoreSpecialName
                   && !key.toString().startsWith("nsr.") && !key.toString().startsWith("ner.")
                   && !key.toString().startsWith("_nsr.")&& !key.toString().startsWith("_ner.")// for NSR NER panels
                   && !key.toString().startsWith("scheduleStart.") && !key.toString().startsWith("scheduleEnd.")
                   && !key.toString().startsWith("_scheduleEnd.") //Scheduling panels
                    )
          {
	          // Splits at the first dot, so "a.b.c" gives tag "a" and sub-tag "b.c", and the value
	          // comes from the attribute array for that pair. Keys with the excluded prefixes fall
	          // through to the plain-value branches.
	          dot = key.toString().indexOf(".");
	          tag = key.toString().substring(0, dot);
            String subTag = key.toString().substring(dot+1);
            String value = CCObject.getAttributeArrayAsString(values,tag,subTag);
            setComponentValue(key.toString(), value);
          }
          else if( values.get(key) != null )
          {
            if( values.get(key).equals("true") )
            {
              setComponentValue(key.toString(), rf.getString("yes"));
            }
            else if( values.get(key).equals("false") )
            {
              setComponentValue(key.toString(), rf.getString("no"));
            }
            else if( (manager instanceof AddFunctionalAuthWizard || manager instanceof FunctionalAuthPropertiesManager)
                      && (values.get(key).equals("y") || values.get(key).equals("Y")) )
            {
              setComponentValue(key.toString(), rf.getString("yes"));
            }
            else if( (manager instanceof AddFunctionalAuthWizard || manager instanceof FunctionalAuthPropertiesManager)
                      && (values.get(key).equals("n") || values.get(key).equals("N")) )
            {
              setComponentValue(key.toString(), rf.getString("no"));
            }
            else if( (manager instanceof AddFunctionalAuthWizard || manager instanceof FunctionalAuthPropertiesManager)
                      && (values.get(key).equals("a") || values.get(key).equals("A")) )
            {
              setComponentValue(key.toString(), rf.getString("all"));
            }
        	else if( key.toString().equals("webAccess") ) {
        		String prompt =  rf.getString("role.permissions.controls.webAccess_view.rlabel", "Prompt");
        		String autoLogon =  rf.getString("role.permissions.controls.webAccess_manage.rlabel", "Auto Logon");
        		String webAccess = (String)values.get("webAccess");
        		// Any other webAccess value leaves the component unchanged.
        		if(webAccess.equals("view")) {
                      setComponentValue(key.toString(), prompt);
        		}
        		if(webAccess.equals("manage")) {
                      setComponentValue(key.toString(), autoLogon);
        		}
        	}
        	// display the selected name(s) of a list value as text
        	else if( key.toString().equals("selectedParams") || key.toString().equals("configIds")) {
        		Object val = values.get(key);
        		if( val instanceof java.util.List) {
        			// For example, a list holding a and b shows as "[a, b]"; values that are not
        			// lists are skipped.
        			String dispVal = Arrays.toString(((java.util.List)val).toArray());
        			setComponentValue(key.toString(), dispVal);
        		}
        	}
        	else if ((key.toString().contains("eventType") || key.toString().contains("EVENT_TYPE"))
        	         && values.get(key) instanceof java.util.List)
        	{
        			java.util.List val = (java.util.List)values.get(key);
        			// Expects [field, operator, ids]. For example, ids "x|y" with a "matches"
        			// operator show as the idMap labels of x and y joined by "|". An id missing
        			// from the map appends "null".
        			if (val.size() == 3)
        			{
        				Object o = val.get(2);
        				if (o != null)
        				{
        					StringBuffer value = new StringBuffer("");
        					String[] sels = o.toString().split("\\|");
        					for (int j = 0; j < sels.length; j++)
        					{
        						Object op = val.get(1);
        						if (op != null && op.toString().toLowerCase().contains("matches"))
        						{
        							value.append(idMap.get(sels[j].toString()));
        						}
        						else
        							value.append(comboIdMap.get(sels[j].toString()));
        						if (j < sels.length - 1)
        							value.append("|");
        					}
        					List confirmVals = new ArrayList();
        					confirmVals.add(val.get(0));
        					confirmVals.add(val.get(1));
        					confirmVals.add(value.toString());
        					setComponentValue(key.toString(), confirmVals);
        				}
        			}
        	}
        	else {
        		setComponentValue(key.toString(),values);
        	}
      	}
      }
    }
    }


    String mgname = manager.getName();
    String labelid = (String) values.get("id");
    String icon = (String) values.get("_type");
    // Types "1" and "2" become the icon names CD and CE; other values pass through unchanged.
    if( icon != null )
      if( icon.equals("1") )
        icon = "CD";
      else if( icon.equals("2") )
        icon = "CE";

    // Server wizards label the header with the service id instead of the id.
    if( mgname.equals("addserver") ||  mgname.equals("serverproperties") )
      labelid = (String) values.get("serviceId");

    if (manager instanceof com.obbenor.scc.client.gui.node.config.build.DeleteNodeConfigWizardPanelManager)
    {
      // Delete wizards show the comma-joined ids being deleted, shortened by getLimitedTitle, with
      // no icon. With no ids, the header is left as it is.
      String[] names =  ((DeleteNodeConfigWizardPanelManager) manager).configIds;
      if (names != null)
      {
        StringBuffer sb =  new StringBuffer();
        for(int i=0; i < names.length; i++ )
        {
          sb.append(names[i]);
          if( i < names.length -1 )
            sb.append(",");
        }

      setIconAndLabel("cObjectName", NodeConfigUtils.getLimitedTitle(sb.toString()), null);
      }
    }
    else
      setIconAndLabel("cObjectName", NodeConfigUtils.getLimitedTitle(labelid), icon);

    String label= (String)values.get("_dispositionLabel");
    if (label != null)
      setComponentValue("disposition.label", label+":");

    setComponentValue("scrollTo", " ");
  }

  public boolean isIgnoreSpecialName()
  {
    return ignoreSpecialName;
  }

  public void setIgnoreSpecialName(boolean ignoreSpecialName)
  {
    this.ignoreSpecialName = ignoreSpecialName;
  }
}
