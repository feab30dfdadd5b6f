package com.obbenor.hadrian.client.gui.util.worker;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.worker.AbstractGUITask;
import com.obbenor.component.common.i18n.ClientMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.Logon;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUICRLDefObject;
import com.obbenor.hadrian.client.gui.data.GUICertValidationDefObject;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHaasRoleDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHaasUserDefObject;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.proxy.GUIStatus;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * GUI task built on AbstractGUITask that runs proxy interactions on a worker thread,
 * so as not to block the event dispatch thread.
 */
public class GUITask extends AbstractGUITask {

  protected static final Logger logger = Logger.Factory.getLogger(GUITask.class);
  private GUIProxy proxy;
  
  /**
   * Saved by doTask for create, update, delete and refresh, so finishTask can read "guiobject" and
   * "gui" afterwards. Logon does not set it.
   */
  Map parameters;
  
  public GUITask() {
    this.proxy = GUIProxy.getInstance();
  }

  /* (non-Javadoc)
   * @see com.obbenor.component.common.gui.util.worker.AbstractGUITask#doTask(int, java.util.HashMap)
   */
  protected void doTask(int type, HashMap parameters) {
    // Type codes: 1 logon, 2 create, 3 update, 4 delete, 5 refresh. A known type ends with
    // taskCanceled false and task true. An unknown type leaves both flags unchanged.
    switch (type) {
      case 1: // logon
        try {
          // Logon catches any Throwable. Cases 2 to 5 catch only GUIException, so any other
          // exception skips the flag updates that follow them.
          proxy.logon(parameters);
        } catch (Throwable e) {
          logger.error(e);
          setT(e);
        }
        taskCanceled = false;
        task = true;
        break;
        
      case 2: // create
        try {
          setMessage(rf.getMessageString("msg.save"));
          GUIStatus.getCCStatus().setAttribute("message", rf.getMessageString("msg.save"));

          this.parameters = parameters;
          
          // create the bean, then reload it from the agent
          Object bean = parameters.get("bean");
          GUIProxy.getInstance().createBean(bean);
          GUIObject go = (GUIObject)parameters.get("guiobject");
          String prefix = go.getAttribute("_type");
          // Reloads the bean by type and name so go holds the agent's stored values.
          Object newBean = GUIProxy.getInstance().getAgent().getBean(prefix, go.getAttribute("name"));
          if (newBean instanceof GUIObject) {
            // update the values into the go object
            go.replaceAttributes(((GUIObject)newBean).getAttributes());
            // The ephemeral objects are not among the attributes, so each one is copied
            // separately. newBean must be the same subclass as go, or the cast throws
            // ClassCastException.
            if (go instanceof GUICertValidationDefObject) {
              // set the ephemeral CVD object
              ((GUICertValidationDefObject)go).setCvd(((GUICertValidationDefObject)newBean).getCvd());
            } else if (go instanceof GUICRLDefObject) {
              // set the ephemeral CRL object
              ((GUICRLDefObject)go).setCrl(((GUICRLDefObject)newBean).getCrl());
            } else if (go instanceof GUIHaasUserDefObject) {
              // set the ephemeral HaasUserDef object
              ((GUIHaasUserDefObject)go).setHaasUserDef(((GUIHaasUserDefObject)newBean).getHaasUserDef());
            } else if (go instanceof GUIHaasRoleDefObject) {
              // set the ephemeral HaasRoleDef object
              ((GUIHaasRoleDefObject)go).setHaasRoleDef(((GUIHaasRoleDefObject)newBean).getHaasRoleDef());
            } else if (go instanceof GUIAuthenDefObject) {
              // set the ephemeral ADef object
              ((GUIAuthenDefObject)go).setAdef(((GUIAuthenDefObject)newBean).getAdef());
            } else if (go instanceof GUIConnectionDefObject) {
              // set the ephemeral ConnectionDef object
              ((GUIConnectionDefObject)go).setConDef(((GUIConnectionDefObject)newBean).getConDef());
            } 
          }
        } catch (GUIException e) {
          logger.error(e);
          setT(e);
          // The error is handed to the panel that issued the save as well as kept for finishTask.
          Object o = parameters.get("gui");
          if (o instanceof PanelManager)
            ((PanelManager)o).setT(getT());
        } finally {
          // This is called because the execution may have been an exception
          GUIStatus.getCCStatus().setAttribute("message", "");
        }
        taskCanceled = false;
        task = true;
        break;
        
      case 3: // update
        try {
          setMessage(rf.getMessageString("msg.save"));
          GUIStatus.getCCStatus().setAttribute("message", rf.getMessageString("msg.save"));

          this.parameters = parameters;
          
          Object bean = parameters.get("bean");
          GUIProxy.getInstance().updateBean(bean);
          GUIObject go = (GUIObject)parameters.get("guiobject");
          // Update refreshes the cached list entry for this name rather than go itself, so views
          // holding the list entry see the new values.
          if (go instanceof GUIObject) {
            String prefix = go.getAttribute("_type");
            if (prefix != null) {
              // Nothing is refreshed when the type has no ordered list.
              Object list = GUIProxy.getInstance().getOrderedList(prefix);
              if (list instanceof OrderedList) {
                OrderedList ol = (OrderedList)list;
                GUIObject lo = ol.get(go.getAttribute("name"));
                Object newBean = GUIProxy.getInstance().getAgent().getBean(prefix, go.getAttribute("name"));
                if (newBean instanceof GUIObject) {
                  // update the values into the lo object
                  lo.replaceAttributes(((GUIObject)newBean).getAttributes());
                  if (lo instanceof GUICertValidationDefObject) {
                    // set the ephemeral CVD object
                    ((GUICertValidationDefObject)lo).setCvd(((GUICertValidationDefObject)newBean).getCvd());
                  } else if (lo instanceof GUICRLDefObject) {
                    // set the ephemeral CRL object
                    ((GUICRLDefObject)lo).setCrl(((GUICRLDefObject)newBean).getCrl());
                  } else if (lo instanceof GUIHaasUserDefObject) {
                    // set the ephemeral HaasUserDef object
                    ((GUIHaasUserDefObject)lo).setHaasUserDef(((GUIHaasUserDefObject)newBean).getHaasUserDef());
                  } else if (lo instanceof GUIHaasRoleDefObject) {
                    // set the ephemeral HaasRoleDef object
                    ((GUIHaasRoleDefObject)lo).setHaasRoleDef(((GUIHaasRoleDefObject)newBean).getHaasRoleDef());
                  } else if (lo instanceof GUIAuthenDefObject) {
                    // set the ephemeral ADef object
                    ((GUIAuthenDefObject)lo).setAdef(((GUIAuthenDefObject)newBean).getAdef());
                  } else if (lo instanceof GUIConnectionDefObject) {
                    // set the ephemeral ConnectionDef object
                    ((GUIConnectionDefObject)lo).setConDef(((GUIConnectionDefObject)newBean).getConDef());
                  } 
                }
              }
            }
          }
        } catch (GUIException e) {
          logger.error(e);
          setT(e);
          Object o = parameters.get("gui");
          if (o instanceof PanelManager)
            ((PanelManager)o).setT(getT());
        } finally {
          // This is called because the execution may have been an exception
          GUIStatus.getCCStatus().setAttribute("message", "");
        }
        taskCanceled = false;
        task = true;
        break;
        
      case 4: // delete
        try {
          setMessage(rf.getMessageString("msg.delete"));
          GUIStatus.getCCStatus().setAttribute("message", rf.getMessageString("msg.delete"));

          this.parameters = parameters;
          
          Object bean = parameters.get("bean");
          GUIProxy.getInstance().deleteBean(bean);
        } catch (GUIException e) {
          logger.error(e);
          setT(e);
        } finally {
          // This is called because the execution may have been an exception
          GUIStatus.getCCStatus().setAttribute("message", "");
        }
        taskCanceled = false;
        task = true;
        break;
        
      case 5: // refresh
        try {
          setMessage(rf.getMessageString("msg.refresh"));
          GUIStatus.getCCStatus().setAttribute("message", rf.getMessageString("msg.refresh"));

          this.parameters = parameters;
          
          GUIProxy.getInstance().refreshLists();
        } catch (GUIException e) {
          logger.error(e);
          setT(e);
        } finally {
          // This is called because the execution may have been an exception
          GUIStatus.getCCStatus().setAttribute("message", "");
        }
        taskCanceled = false;
        task = true;
        break;
        
      default:
         break;
    }
  }

  protected void finishTask(int type, Object gui) {
    switch (type) {
      case 1: // logon
        // Hands Logon the stored error, or null on success.
        if (getT() != null)
          ((Logon)gui).finish( getT() );
      else
          ((Logon)gui).finish(null);
          
        break;
      case 2: // create
        // On success the new object joins the cached list for its type and the issuing dialog is
        // closed. On failure the dialog stays open and the error is shown.
        if (getT() == null) {
          // add the data to the list
          GUIObject go = (GUIObject)parameters.get("guiobject");
          if (go instanceof GUIObject) {
            String prefix = go.getAttribute("_type");
            if (prefix != null) {
              Object list = GUIProxy.getInstance().getOrderedList(prefix);
              if (list instanceof OrderedList) {
                OrderedList ol = (OrderedList)list;
                ol.add(go);
              }
            }
          }
          Object o = parameters.get("gui");
          if (o instanceof JDialog) {
            ((JDialog)o).dispose();
          }
        } else {
          Object o = parameters.get("gui");
          if (o instanceof PanelManager)
            ((PanelManager)o).setT(getT());
                    
          showErrorMessage(getT());
        }
        break;
      case 3: // update
        if (getT() == null) {
          // mark the list entry as changed
          GUIObject go = (GUIObject)parameters.get("guiobject");
          if (go instanceof GUIObject) {
            String prefix = go.getAttribute("_type");
            if (prefix != null) {
              Object list = GUIProxy.getInstance().getOrderedList(prefix);
              if (list instanceof OrderedList) {
                OrderedList ol = (OrderedList)list;
                // Looks the entry up by "name", as doTask's update did.
                GUIObject lo = ol.get(go.getAttribute("name"));
                lo.changed();
              }
            }
          }
          Object o = parameters.get("gui");
          if (o instanceof JDialog) {
            ((JDialog)o).dispose();
          }
        } else {
          Object o = parameters.get("gui");
          if (o instanceof PanelManager)
            ((PanelManager)o).setT(getT());
                    
          showErrorMessage(getT());
        }
        break;
      case 4: // delete
        // Delete neither closes a dialog nor tells a PanelManager. It only drops go from the
        // cached list.
        if (getT() == null) {
          // remove the data from the list
          GUIObject go = (GUIObject)parameters.get("guiobject");
          if (go instanceof GUIObject) {
            String prefix = go.getAttribute("_type");
            if (prefix != null) {
              Object list = GUIProxy.getInstance().getOrderedList(prefix);
              if (list instanceof OrderedList) {
                OrderedList ol = (OrderedList)list;
                ol.remove(go);
              }
            }
          }
        } else {
          showErrorMessage(getT());
        }
        break;
      case 5: // refresh
        if (getT() != null) {
          showErrorMessage(getT());
        }
        break;
      default:
          break;
    }
  }
  
  //
  //Method showErrorMessage -- Get the error message
  //
  public void showErrorMessage(Throwable ccex) {
    
    // Callers pass only a non-null error. A null here would fail at getMessage().
    if (ccex instanceof GUIException) {
      
      GUIException ge = (GUIException)ccex;
      
      String key = ge.getKey();

      if (key != null) {
      
        // Lost connection: the error dialog is modal, so shutDown runs only after the user
        // dismisses it.
        if (key.equals("HAAS005E")) {

          // Our connection to the server has been lost
          JOptionPane optionPane = getNarrowOptionPane(50);
          
          // Set the message
          optionPane.setMessage(ccex.getMessage());
          optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
          JDialog dialog = optionPane.createDialog(EAGUIMainApp.getMainApp(), rf.getString("error.title"));
          dialog.setVisible(true);
          EAGUIMainApp.getMainApp().shutDown();
        } else if (key.equals("HAAS004E")) {
         
          // Our connection is fine, but the user doesn't have access - this 
          // most likely means that the user has been revoked and shouldn't be
          // able to logon.
          JOptionPane optionPane = getNarrowOptionPane(50);

          // Resolve the message key unless it is already literal text
          String msg = "msg.access.denied.refresh";
          // The key is a literal with no space, so this branch always runs and the key is always
          // resolved to text.
          if (msg.indexOf(' ') == -1) {
            msg = new ClientMessage("msg.access.denied.refresh").getMessage();
          }
          
          // Set the message
          optionPane.setMessage(ccex.getMessage()+"\n\n"+msg);
          optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
          JDialog dialog = optionPane.createDialog(EAGUIMainApp.getMainApp(), rf.getString("error.title"));
          dialog.setVisible(true);
          // Set the exception to null
          setT(null);
          return;
        }
      }
    }
      
    // return only the message
    JOptionPane optionPane = getNarrowOptionPane(50);
    
    // Set the message
    optionPane.setMessage(ccex.getMessage());
    optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
    JDialog dialog = optionPane.createDialog(EAGUIMainApp.getMainApp(), rf.getString("error.title"));
    dialog.setVisible(true);
    // Set the exception to null
    setT(null);
  }
  
  /**
   * JOptionPane breaks message text at getMaxCharactersPerLineCount(), which is unlimited by
   * default. A value of 50 wraps long server messages into lines of at most 50 characters.
   */
  public static JOptionPane getNarrowOptionPane(int maxCharactersPerLineCount) {
        
    class NarrowOptionPane extends JOptionPane {
        int maxCharactersPerLineCount;

        NarrowOptionPane(int maxCharactersPerLineCount) {
            super();
            this.maxCharactersPerLineCount = maxCharactersPerLineCount;
        }

      @Override
      public int getMaxCharactersPerLineCount() {
          return maxCharactersPerLineCount;
      }
    }
        
    return new NarrowOptionPane(maxCharactersPerLineCount);
    
  }

}
