/*
 * Handles submissions of the MCD configuration form and returns the JSP page to render next. doIt
 * clears the old response bean, and getButtonValue picks one action from whichever button
 * parameter is present. The working configuration lives in the session attribute "mcdbean".
 * setBean rebuilds it from the form on each submit, the valid-ID handlers edit its ID list, and
 * the save paths serialize it to XML and send it to the server. After a successful save, the bean
 * is removed from the session and a fresh "listbean" is stored. validateBean and its helpers
 * reject bad input by setting an error code and sending the user back to mcd.jsp.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.McdBean;
import com.cybetra.ceuadmin.beans.SysInfoBean;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessMcdState extends CommonState {
   
   /**
    * Prefix for the audit log lines and the tag passed to doCancelOp and doListRequest.
    */
   String logMsg = "ProcessMcdState";
   
   public String doIt(HttpServletRequest req, HttpServletResponse resp) {
  
	      // getSession(true) creates a session if none exists, so the session attributes used
	      // below are always reachable.
	      session = req.getSession(true);
	      session.removeAttribute("responsebean");

	      // Any exception from the action handlers nulls page, so the user gets error_page.jsp
	      // with a 500 response instead of a half-set page.
	      try{
	          getButtonValue(req);
	      }catch(Exception E){
	          page = null;
	      }

	      if(page == null){
	         setErrorResponse("500", "mcdData");
	         return "error_page.jsp";
	      }
	     return page;
   }
   
   /**
    * Only the first matching button parameter is acted on, so the order of the checks below is the
    * priority. Browse, directory navigation and file selection run before the status is set to
    * "Configuration".
    */
   private void getButtonValue(HttpServletRequest req) {

      String Save = req.getParameter("save");
      String Cancel = req.getParameter("cancel");
      String Summary = req.getParameter("summary");
      String SaveYes = req.getParameter("forceSaveYes");
      String SaveNo = req.getParameter("forceSaveNo");
      String saveSum = req.getParameter("saveSum");
      String Ok = req.getParameter("ok");
      String Back = req.getParameter("back");
      String cancelIDLIST = req.getParameter("cancelIDList");
      String saveIDLIST = req.getParameter("saveIDList");
      String removeID = req.getParameter("removeID");
      String addID = req.getParameter("addID");
      String editIDS = req.getParameter("editIDS");
      String Dir = req.getParameter("dir");
      String Select = req.getParameter("select");
      String browserSpd = req.getParameter("browseSpd");

      
      // A non-empty "dir" means the user is navigating inside the file browser, so no other button
      // is considered.
      if(Dir != null && Dir.length() > 0){
    	  doMoreBrowse(Dir, "mcdData");
    	  return;
      }
      
      if(browserSpd != null && browserSpd.length() > 0){
    	  doBrowseSpd(req);
    	  return;
      }

      if(Select != null && Select.length() > 0){
    	  page = "mcd.jsp";
    	  doSelect(req);
    	  return;
      }
      
      setStatus("Configuration");
      
      if(Ok != null && Ok.length() > 0){
   	  	page = "mcd.jsp";
   	  	return;
      }
      
      if(Back != null && Back.length() > 0){
   	  	page = "mcd.jsp";
   	  	return;
      }
      
      if(cancelIDLIST != null && cancelIDLIST.length() > 0){
   	  	page = "mcd.jsp";
   	  	return;
      }

      // Editing the ID list first saves the current form into the session bean, so typed values
      // survive the trip to the ID editor. If validation fails there, validateBean resets page to
      // mcd.jsp.
      if(editIDS != null && editIDS.length() > 0){
    	  page = "EditMCDValidList.jsp";
    	  processSaveMCDBean(req);
    	  return;
      }
      
      if(addID != null && addID.length() > 0){
    	  page = "EditMCDValidList.jsp";
    	  processAddID(req);
    	  return;
      }
      
      if(removeID != null && removeID.length() > 0){
    	  page = "EditMCDValidList.jsp";
    	  processRemoveID(req);
    	  return;
      }
      
      if(saveIDLIST != null && saveIDLIST.length() > 0){
    	  page = "mcd.jsp";
    	  processSaveEditIDLIST(req);
    	  return;
      }

      if(saveSum != null && saveSum.length() > 0){
         page = "mcdList.jsp";
     	 doSummarySaveOp();
     	 return;
      }
      
      if(SaveYes != null && SaveYes.length() > 0){
         page = "mcdList.jsp";
         doForceSaveOp();
         return;
      }

      // Declining a forced save cancels the operation and drops the working bean, as Cancel does.
      if(SaveNo != null && SaveNo.length() > 0){
         page = "mcdList.jsp";
         doCancelOp("confMcd", logMsg);
         session.removeAttribute("mcdbean");
         return;
      }

	   if(Save != null && Save.length() > 0){
	      page = "mcdList.jsp";
	      doSaveOp(req);
	      return;
	   }

	   if(Summary != null && Summary.length() > 0){
	      page = "mcdSummary.jsp";
	      doSummaryOp(req);
	      return;
	   }

	   if(Cancel != null && Cancel.length() > 0){
	      page = "mcdList.jsp";
	      doCancelOp("confMcd", logMsg);
          session.removeAttribute("mcdbean");
	      return;
	   }
	   
	   // No known button was pressed, so an error response is set and page is left as it was.
	   setErrorResponse("500", "mcdData");
   }
   
   /**
	 * Adds the submitted IDs to the MCD valid ID list.
	 * 
	 * @param req
	 */
	private void processAddID(HttpServletRequest req){
		// Creates and stores an empty bean if none exists, so IDs can be added before any form
		// save.
		McdBean bean = (McdBean)session.getAttribute("mcdbean");
		if(bean == null){
			bean = new McdBean();
			session.setAttribute("mcdbean", bean);
		}
		
		Vector v = bean.internalGetValidIDList();
		if(v == null){
			v = new Vector();
		}
		
		String values = req.getParameter("ValidIDs");
		if(values != null && values.length() > 0){
			// The delimiter set is space, comma, carriage return, newline and tab. For example,
			// "b, a\n a" yields the tokens b, a, a, and duplicates are skipped, leaving a and b
			// added.
			StringTokenizer stk = new StringTokenizer(values, " , \r \n \t");
			if(values != null){
			  while(stk.hasMoreTokens()){
				  String id = stk.nextToken();
				  id = id.trim();
				  if(!v.contains(id)){
					  if(id != null && id.length() > 0)
					     v.add(id);
		          }
			  }
		    }
			
		    // The list is rebuilt as a sorted copy, so for the example above it is stored as [a,
		    // b] regardless of the input order. Nothing is stored when ValidIDs is empty.
		    Object [] obj = v.toArray();
			Arrays.sort(obj);
			List list  = Arrays.asList(obj);
			Vector sv = new Vector(list);
			bean.internalSetValidIDList(sv);

		}

	}
	
	/**
	 * Saves the current form first so entered values are kept while the user browses for the SPD
	 * file.
	 */
	private void doBrowseSpd(HttpServletRequest req) {

		processSaveMCDBean(req);

		String dir = null;
		session.removeAttribute("dirbean");

		SysInfoBean cbean=(SysInfoBean)session.getAttribute("sysinfobean");
		String homedir = cbean.getCmuHome();
		
		// A user-supplied start directory is used only if it lies under the CMU home directory;
		// otherwise error 659 is set. Without one, the default from getSpdDir is used unchecked.
		if(req.getParameter("extAuthSpd")!= null && req.getParameter("extAuthSpd").length()>0){
			dir = req.getParameter("extAuthSpd");
		}
		if(dir == null){
			dir= getSpdDir();
		}else{
			if(!isWithinDir(dir, homedir)){
				setErrorResponse("659", "mcdData");
				return;
			}
		}

		AdminLogger.trace("MCD browse dir: " + dir);

		doBrowse(dir, "spdPath", "mcdData");


		McdBean mcdbean = (McdBean)session.getAttribute("mcdbean");
		setStatus("Configuration-> Browse Spd file");

	}

	/**
	 * Compares canonical paths, so ".." segments are resolved before the prefix test. The
	 * separator is appended so that base /opt/app does not accept /opt/app2. An empty base accepts
	 * any path, and an IOException while resolving rejects it.
	 */
	private static boolean isWithinDir(String path, String base) {
		if(base.length() == 0){
			return true;
		}
		try{
			String basePath = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return target.equals(basePath) || target.startsWith(prefix);
		}catch(IOException e){
			return false;
		}
	}
	
	/**
	 * Removes the selected IDs from the MCD valid ID list.
	 * 
	 * @param req
	 */
	private void processRemoveID(HttpServletRequest req){
		McdBean bean = (McdBean)session.getAttribute("mcdbean");
		
		// validIDList holds the IDs selected in the list box. If none are selected or there is no
		// bean, the list is left unchanged.
		String [] values = req.getParameterValues("validIDList");
		if(values == null || bean == null){
			return;
		}
		
		Vector ov = bean.internalGetValidIDList();
		Vector nv = new Vector();
		
		boolean found = false;
		
		if(values != null){
		   if(ov == null)
		     return;
		   
		   AdminLogger.trace("in processRemoveID values.length: " + values.length);
		   AdminLogger.trace("in processRemoveID v.size: " + ov.size());
		   
		   // When the number of selected IDs equals the list size, every entry is treated as
		   // selected and the list is cleared without comparing values.
		   if(values.length == ov.size()){
			  ov.removeAllElements();
		   }else{
		   
		      // Otherwise each stored ID is kept unless a trimmed selected value equals it. For
		      // example, [a, b, c] with b selected gives [a, c].
		      for(int j = 0; j < ov.size(); j++){
			     found = false;
			     String is = (String)ov.elementAt(j);
			     is = is.trim();
			     for(int i = 0; i<values.length; i++){
		   	        String ds = values[i];
		   	        ds = ds.trim();
		   	        
			        if(ds.equals(is)){
			           AdminLogger.trace("found: [" + ds + "] for delete");
			           found = true;
			           break;
			        }
		         }
			     
			     if(!found){
			        nv.add(is);
			     }	     
		      }
		   }
		}
		
		// The surviving IDs are stored sorted, matching the ordering used by processAddID.
		Object [] obj = nv.toArray();
		Arrays.sort(obj);
		List list  = Arrays.asList(obj);
		Vector sv = new Vector(list);
		bean.internalSetValidIDList(sv);
		session.setAttribute("mcdbean", bean);

	}
	
	/**
	 * save and or remove id on edit id list.
	 * 
	 * @param req
	 */
	private void processSaveEditIDLIST(HttpServletRequest req){
		// Adds run before removals, so an ID that is both typed in and selected is added and then
		// removed in the same request.
		processAddID(req);
		processRemoveID(req);
	}
	
	/**
	 * The validation result is ignored here: the rebuilt bean is stored even when it is invalid.
	 * Any failure only sets the error response and switches page to mcd.jsp.
	 */
	private void processSaveMCDBean(HttpServletRequest req){
	    McdBean bean = setBean(req);
	    validateBean(bean);
	    session.setAttribute("mcdbean", bean);
	    AdminLogger.trace("processSaveMCDBean validIDList : " + bean.getValidIDList() );
     }
   
	/**
	 * setBean has already stored the rebuilt bean in the session, so after a failed validation the
	 * user returns to mcd.jsp with their entries intact.
	 */
	private void doSaveOp(HttpServletRequest req){
		
	    AdminLogger.log(logMsg + " - Save: " + req.getParameter("fileName"), 1);
	      
	    McdBean bean = setBean(req);
	    if(!validateBean(bean)){
	    	return;
	    }
	      
	    String requestXML = bean.beanToXML();

	    if(requestXML == null){
	       setErrorResponse("500", "MCD");
	    }else{
	       saveFileToServer(requestXML);
	    } 

	}
		  
	/**
	 * Saves the bean already in the session from the summary step, without re-reading the form. An
	 * "edit" or "update" header operation is sent as "update", and anything else as "create".
	 */
	private void doSummarySaveOp(){
	  // if had a summary display and need to save.
      String requestXML = null;
      McdBean bean = (McdBean)session.getAttribute("mcdbean");
		  
      if(bean != null){
    	  if(bean.getHdrOperation() != null && (bean.getHdrOperation().equals("edit") || bean.getHdrOperation().equals("update"))){
    		  AdminLogger.log(logMsg + " - SummarySave-Update: " + bean.getHdrFileName(), 1);
    	      bean.setHdrOperation("update");
    	  }else{
    		  AdminLogger.log(logMsg + " - SummarySave-Create: " + bean.getHdrFileName(), 1);
    		  bean.setHdrOperation("create");
    	  }
		  requestXML = bean.beanToXML();
      }

      if(requestXML == null){
         setErrorResponse("500", "MCD");
      }else{
         saveFileToServer(requestXML);
      } 
  }
	  
  /**
   * Used after the user confirms overwriting. The header operation "updateForce" asks the server
   * to save even though a plain save was not accepted.
   */
  private void doForceSaveOp(){
       String requestXML = null;
		  	  
	   McdBean bean = (McdBean)session.getAttribute("mcdbean");
		  	  
	   if(bean != null){   
		  AdminLogger.log(logMsg + " - ForceSave: " + bean.getHdrFileName(), 1);
		  bean.setHdrOperation("updateForce");
		  requestXML = bean.beanToXML();
	   }

	   if(requestXML == null){
        setErrorResponse("500",  "mcdData");
	   }else{
       saveFileToServer(requestXML);
	   } 
  }
	  
  /**
   * The server request is the bean XML prefixed with "MCD". Only a response code of "000" counts
   * as success and leads to the bean being discarded.
   */
  private void saveFileToServer(String requestXML){
     String responseXML = null;
    
     AdminLogger.trace("in saveFileToServer--");
     requestXML = "MCD" + requestXML;
     
   	 responseXML = sendServerRequest(requestXML, "mcdData");
     if(!checkValidXml(responseXML, "mcdData")){
			return;
		}

	  if(!checkResponseBean(responseXML, "saveMcdForce", "mcdData").equals("000")){
	      return;
	  }
    
	  session.removeAttribute("mcdbean");
      
      // After a successful save, the MCD file list is fetched again so mcdList.jsp shows the
      // current state.
      responseXML = doListRequest("mcd", "MCD", logMsg);

	  if(!checkValidXml(responseXML, "MCD")){
		 return;
	  }
            
	  if(checkIfResponseXml(responseXML)){
         return;
	  }       
            
	  // A new ListBean tagged "confMcd" replaces any earlier listbean. If the list vector is null,
	  // the bean is stored without one.
	  ListBean listBean = new ListBean();
	  Vector lv = getListVector(responseXML);

	  if(lv != null){
         listBean.setVector(lv);
	  }
            
      listBean.setOpValue("confMcd");

	  if(session.getAttribute("listbean") != null){
        session.removeAttribute("listbean");
	  }

	  session.setAttribute("listbean", listBean);   		
  }
	  
	  /**
	   * Only rebuilds and validates the bean. setBean stores it, so a later saveSum can save it
	   * unchanged; a validation failure sends the user back to mcd.jsp instead of the summary.
	   */
	  private void doSummaryOp(HttpServletRequest req){

		  AdminLogger.log(logMsg + " - Summary ", 1);

	      McdBean bean = setBean(req);
	      if(!validateBean(bean)){
	    	   return;
	      }

	  }
	  
		/**
		 * The selected file path is written into the existing session bean's SPD field. If there
		 * is no bean, the selection is dropped.
		 */
		private void doSelect(HttpServletRequest req){

			String f = selectFile(req);
			
			McdBean mcdbean = (McdBean)session.getAttribute("mcdbean");
			AdminLogger.trace("MCD doSelect: " + f );
			if(mcdbean != null){
				mcdbean.setExternalAuthSpd(f);
				session.setAttribute("mcdbean", mcdbean);
			}

		}


	  /**
	   * Builds a new bean on every call instead of editing the old one. Only the header operation,
	   * file name (when editing), hash value and valid ID list carry over from the previous
	   * session bean.
	   */
	  public McdBean setBean(HttpServletRequest req){

		  	McdBean oldbean = (McdBean)session.getAttribute("mcdbean");
		    McdBean bean = new McdBean();

			AdminLogger.trace("Saving MCD data ...");

			if(oldbean != null){
				// An existing file ("edit" or "update") keeps its file name and is saved as
				// "update"; any other prior state becomes "create".
				if(oldbean.getHdrOperation() != null && (oldbean.getHdrOperation().equals("edit") || oldbean.getHdrOperation().equals("update"))){
			       bean.setHdrOperation("update");
			       bean.setHdrFileName(oldbean.getHdrFileName());
				}else{
				   bean.setHdrOperation("create");
				}
				bean.setHdrHashValue(oldbean.getHdrHashValue());
				AdminLogger.trace("ValidIDList from oldbean: " + oldbean.getValidIDList() );
				bean.setValidIDList(oldbean.getValidIDList());
			}

			// Each request is stamped with the admin session ID held in the session.
			bean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));
			
			// Text fields are copied only when non-empty, so a blank field is never set on the new
			// bean. A non-empty fileName overrides the name carried over from the old bean.
			if(req.getParameter("fileName") != null && req.getParameter("fileName").length() > 0){
				bean.setHdrFileName(req.getParameter("fileName"));
			}

			if(req.getParameter("pollDaemons") != null && req.getParameter("pollDaemons").length() > 0){
				bean.setPollDaemons(req.getParameter("pollDaemons"));
			}

			if(req.getParameter("maxLogFiles") != null && req.getParameter("maxLogFiles").length() > 0){
				bean.setMaxLogFiles(req.getParameter("maxLogFiles"));
			}

			if(req.getParameter("maxLogFileSize") != null && req.getParameter("maxLogFileSize").length() > 0){
				bean.setMaxLogFileSize(req.getParameter("maxLogFileSize"));
			}
					
			if(req.getParameter("security") != null && req.getParameter("security").length() > 0){
				bean.setSecurity(req.getParameter("security"));
			}
			
           if(req.getParameter("sipsencryption") != null && req.getParameter("sipsencryption").length() > 0){
				bean.setSIPSEncryption(req.getParameter("sipsencryption"));
			}

			if(req.getParameter("extAuth") != null && req.getParameter("extAuth").length() > 0){
				bean.setExternalAuth(req.getParameter("extAuth"));
			}
						
			if(req.getParameter("extAuthPort") != null && req.getParameter("extAuthPort").length() > 0){
				bean.setExternalAuthPort(req.getParameter("extAuthPort"));
			}
					
			if(req.getParameter("securePort") != null && req.getParameter("securePort").length() > 0){
				bean.setExternalAuthSecurePort(req.getParameter("securePort"));
			}
					
			if(req.getParameter("controlPort") != null && req.getParameter("controlPort").length() > 0){
				bean.setExternalAuthControlPort(req.getParameter("controlPort"));
			}
			
			if(req.getParameter("extAuthResource") != null && req.getParameter("extAuthResource").length() > 0){
				bean.setExternalAuthResource(req.getParameter("extAuthResource"));
			}
					
			if(req.getParameter("extAuthHost") != null && req.getParameter("extAuthHost").length() > 0){
				bean.setExternalAuthHost(req.getParameter("extAuthHost"));
			}

			if(req.getParameter("extAuthPath") != null && req.getParameter("extAuthPath").length() > 0){
				bean.setExternalAuthPath(req.getParameter("extAuthPath"));
			}

			if(req.getParameter("extAuthSpd") != null && req.getParameter("extAuthSpd").length() > 0){
				bean.setExternalAuthSpd(req.getParameter("extAuthSpd"));
			}
			
			// Checkbox fields become "Yes" when present and "No" otherwise, because unchecked
			// boxes are not submitted at all.
			if(req.getParameter("APIFunctionExit") != null && req.getParameter("APIFunctionExit").length() > 0){
                bean.setAPIFunctionExit("Yes");
			}else{
				bean.setAPIFunctionExit("No");
			}
		
			if(req.getParameter("batchReceiveExit")!= null && req.getParameter("batchReceiveExit").length() > 0){
                bean.setBatchReceiveExit("Yes");
			}else{
				bean.setBatchReceiveExit("No");
			}
				
			if(req.getParameter("batchSendExit")!= null && req.getParameter("batchSendExit").length() > 0){
                bean.setBatchSendExit("Yes");
			}else{
				bean.setBatchSendExit("No");
			}

			if(req.getParameter("batchReceiveExit64")!= null && req.getParameter("batchReceiveExit64").length() > 0){
                bean.setBatchReceiveExit64("Yes");
			}else{
				bean.setBatchReceiveExit64("No");
			}

			if(req.getParameter("batchSendExit64")!= null && req.getParameter("batchSendExit64").length() > 0){
                bean.setBatchSendExit64("Yes");
			}else{
				bean.setBatchSendExit64("No");
			}
			
			if(req.getParameter("initializationExit") != null && req.getParameter("initializationExit").length() > 0){
                bean.setInitializationExit("Yes");
			}else{
				bean.setInitializationExit("No");
			}
			
			// Unlike the other exit flags, logExit is only ever set to "Yes". A missing parameter
			// leaves it unset rather than "No".
			if(req.getParameter("logExit") != null && req.getParameter("logExit").length() > 0){
                bean.setLogExit("Yes");
			}
			
			if(req.getParameter("remoteCommandExit") != null && req.getParameter("remoteCommandExit").length() > 0){
                bean.setRemoteCommandExit("Yes");
			}else{
				bean.setRemoteCommandExit("No");
			}
				
			if(req.getParameter("securityExit") != null && req.getParameter("securityExit").length() > 0){
                bean.setSecurityExit("Yes");
			}else{
				bean.setSecurityExit("No");
			}	

			if(req.getParameter("sessionTermExit") != null && req.getParameter("sessionTermExit").length() > 0){
                bean.setSessionTermExit("Yes");
			}else{
				bean.setSessionTermExit("No");
			}		
				
			if(req.getParameter("sessionInitExit") !=null && req.getParameter("sessionInitExit").length() > 0){
                bean.setSessionInitExit("Yes");
			}else{
				bean.setSessionInitExit("No");
			}

			if(req.getParameter("sessInitBufExit") != null && req.getParameter("sessInitBufExit").length() > 0){
                bean.setSessInitBufExit("Yes");
			}else{
				bean.setSessInitBufExit("No");
			}

			if(req.getParameter("terminationExit") != null && req.getParameter("terminationExit").length() > 0){
                bean.setTerminationExit("Yes");
			}else{
				bean.setTerminationExit("No");
			}

			// The bean is put in the session before the caller validates it, so the session always
			// reflects the latest submitted form.
			session.setAttribute("mcdbean", bean);
			return bean;
	  }

	  /**
	   * Checks run in a fixed order and stop at the first failure, which sets one error code and
	   * page mcd.jsp. Only one problem is reported per submit.
	   */
	  public boolean validateBean(McdBean bean){

	      AdminLogger.trace("Validating MCD Bean...: ");
			
	      // A missing file name also sets the bean's required flag alongside error 513.
	      if(bean.getHdrFileName() == null || bean.getHdrFileName().length() <= 0){
	    	  bean.internalSetReqFlag(true);
			  setErrorResponse("513");
			  page = "mcd.jsp";
			  return false;
		  }

		  // The 32-bit and 64-bit versions of the same batch exit cannot both be enabled; send
		  // conflicts give 530 and receive conflicts give 531.
		  if(bean.getBatchSendExit64().equals("Yes") && bean.getBatchSendExit().equals("Yes")){
			  setErrorResponse("530");
			  page = "mcd.jsp";
			  return false;
		  }

		  if(bean.getBatchReceiveExit64().equals("Yes") && bean.getBatchReceiveExit().equals("Yes")){
			  setErrorResponse("531");
			  page = "mcd.jsp";
			  return false;
		  }

		  // SPD and auth-path values, when given, must be fully qualified file names, otherwise
		  // 711 or 720.
		  if(bean.getExternalAuthSpd() != null && bean.getExternalAuthSpd().length()> 0 && !isFullyQualifiedFileName(bean.getExternalAuthSpd())){
		      AdminLogger.trace("SPD file is not fully qualified ...: ");
		      setErrorResponse("711");
		      page = "mcd.jsp";
		      return false;
			
		   }

		   if(bean.getExternalAuthPath() != null && bean.getExternalAuthPath().length()> 0 && !isFullyQualifiedFileName(bean.getExternalAuthPath())){
			  AdminLogger.trace("The Auth Path must be fully qualified ...: ");
			  setErrorResponse("720");
			  page = "mcd.jsp";
			  return false;
		   }
			
		   if(!checkRanges(bean)){
			  return false;
		   }
				
		   if(!checkExtAuth(bean)){
			  	return false;
		   }
		   
		   if(!checkPortRange(bean)){
			  	return false;
		   }
		   return true;
	  }
		
	  /**
	   * Each port that was entered must parse, through getIntValue, into 1–65535. The codes are
	   * 716 for control, 717 for the auth port and 718 for the secure port.
	   */
	  private boolean checkPortRange(McdBean bean){
			
			if(bean.getExternalAuthControlPort() != null ){
				int num = getIntValue(bean.getExternalAuthControlPort());
				if(num < 1 || num > 65535){
					setErrorResponse("716");
					page = "mcd.jsp";
					return false;
				}
			}
			
			if(bean.getExternalAuthPort() != null ){
				int num = getIntValue(bean.getExternalAuthPort());
				if(num < 1 || num > 65535){
					setErrorResponse("717");
					page = "mcd.jsp";
					return false;
				}
			}
			
			if(bean.getExternalAuthSecurePort() != null ){
				int num = getIntValue(bean.getExternalAuthSecurePort());
				if(num < 1 || num > 65535){
					setErrorResponse("718");
					page = "mcd.jsp";
					return false;
				}
			}
			
			return true;
       }
				
	   /**
	    * Since setBean leaves blank fields unset, null here means the field was left empty.
	    * Enabling external auth requires a path or a host (701), and giving both is rejected
	    * (702).
	    */
	   private boolean checkExtAuth(McdBean bean){
				   
		   if(bean.getExternalAuth() != null && !bean.getExternalAuth().equals("No") && bean.getExternalAuthPath() == null && bean.getExternalAuthHost() == null){
		       setErrorResponse("701");
		       page = "mcd.jsp";
		       return false;
	       }
				   
	       if(bean.getExternalAuthPath() != null && bean.getExternalAuthHost() != null){
			   setErrorResponse("702");
		       page = "mcd.jsp";
		       return false;
	       }
	       return true;
	   }
	  
       /**
        * The bounds are inclusive. For example, maxLogFileSize "1024" is below 2048 and fails with
        * 553, while "2048" passes.
        */
       private boolean checkRanges(McdBean bean){
    	   
    	   if(bean.getMaxLogFiles() != null ){
			  int i = getIntValue(bean.getMaxLogFiles());
			  // maxLogFiles must be 1–64, otherwise 552.
			  if(i < 1 || i > 64){
				  setErrorResponse("552");
				  page = "mcd.jsp";
				  return false;
			  }
    	   }

		   if(bean.getMaxLogFileSize() != null ){
			  int i = getIntValue(bean.getMaxLogFileSize());
			  if(i < 2048 || i > 32000){
				  setErrorResponse("553");
				  page = "mcd.jsp";
				  return false;
			  }
		   }

		   if(bean.getPollDaemons() != null ){
		      int i = getIntValue(bean.getPollDaemons());
			  // pollDaemons must be 1–6000, otherwise 556.
			  if(i < 1 || i > 6000){
				  setErrorResponse("556");
				  page = "mcd.jsp";
			      return false;
			  }
		   }
		   
		   return true;
       }
}
