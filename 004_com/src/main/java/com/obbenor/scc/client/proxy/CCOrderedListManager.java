/*
 * Keeps a registry of filtered views in which each filter key maps to a CCOrderedList and to the
 * CCSearch that fills it, with both maps sharing that key. getCCOrderedList registers a pair. The
 * update methods later pull a fresh master list from ControlCenterProxy by the view's prefix, run
 * the search over it and push the result into the registered list with replaceList.
 * updateOrderedList refreshes only views of one prefix and can narrow them by a rule set or SLC
 * set visibility group, while updateAllSearchLists refreshes every view unfiltered. removeObjects
 * drops a key from both maps.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CCOrderedListManager implements Constants{
   private static Object lock = new Object();
   private static CCOrderedListManager manager;
   /**
    * Static, but assigned in the singleton's constructor, so it is set once getInstance has been
    * called.
    */
   private static CCOrderedListFactory factory;
   /**
    * Maps a filter key to its CCSearch and shares its keys with ccOrderedListMap.
    */
   private Map searchObjectMap = new HashMap();
   /**
    * Maps a filter key to its registered CCOrderedList, whose prefix selects the master list used
    * on refresh.
    */
   private Map ccOrderedListMap = new HashMap();

   private CCOrderedListManager()
   {
      factory = CCOrderedListFactory.getInstance();
   }

   public static CCOrderedListManager getInstance() 
   {
      synchronized (lock) {
         if (manager == null) {
         	manager = new CCOrderedListManager();
         }
         return manager;
      }
   }
    
   /**
    * A search and filtered List with a filter associated with it.
    * The getCCOrderedList methods returns a CCOrderedList object corresponding
    * to the arrayList passed as a parameter to the method.
    * 
    * @param al
    * @param strIdentifier
    * @param strKeyFilter
    * @param srch
    */
   public CCOrderedList getCCOrderedList(List al,String strIdentifier,String strKeyFilter,CCSearch srch){

      CCOrderedList ccOrderedList = factory.createOrderedList(al,strIdentifier);
      // The prefix is what updateOrderedList matches against and what getListByType uses to choose
      // the source list, so strIdentifier must be one of the names getListByType recognises for
      // the view ever to be refreshed.
      ccOrderedList.prefix=strIdentifier;
      // Reusing a filter key replaces the earlier search and list for that key in both maps.
      searchObjectMap.put(strKeyFilter,srch);
      ccOrderedListMap.put(strKeyFilter,ccOrderedList);
      return ccOrderedList;
   }

   /**
    * The updateOrderedList updates the CCOrderedList corresponding to the identifier provided.
    * This method also sets the input list of CCSearch to the latest one provided by ControlCenterProxy.
    *
    * @param strId
    * 
    */
   public void updateOrderedList(String strId){
      Iterator iterator = ccOrderedListMap.keySet().iterator();
      while(iterator.hasNext()){
        String key = (String)iterator.next();
        CCOrderedList ccOrderedList = (CCOrderedList)ccOrderedListMap.get(key);
        String strPrefix = ccOrderedList.prefix;
        // strId must be non-null, and only views registered with exactly this identifier are
        // refreshed.
        if(strId.equals(strPrefix)){
         CCSearch srch = (CCSearch)searchObjectMap.get(key);
         CCOrderedList ccOrderedListNew = getListByType(strId);
         // A key with no registered search, or with a prefix getListByType does not recognise, is
         // skipped and its list stays unchanged.
         if(srch!=null && ccOrderedListNew!=null){
            srch.setInputList(ccOrderedListNew.getList());
            // executeSearch runs over the input list set on the line before, so these two calls
            // must stay in this order.
            List al = srch.executeSearch(); 

            // A rule set on the view takes precedence over an SLC set; when neither is set, the
            // search result goes in unfiltered.
            String visibilityGroup = ccOrderedList.getRuleSet();
            if (visibilityGroup != null) {
               List rul = new ArrayList();
               // Keeps only CCRule and CCMetadataRule items and drops anything else. For rule set
               // "global", an item is kept only if its visibility group is null; otherwise its
               // group must equal the rule set, ignoring case. Example: with rule set "Finance", a
               // rule in group "finance" is kept, while rules with a null group or group "HR" are
               // dropped; with "GLOBAL", only the null-group rule survives.
               for(int i=0;i<al.size();i++){
                  CCRule expRule = null;
                  CCMetadataRule t1 = null;
                  Object elem = al.get(i);
                  if(elem instanceof CCRule) expRule = (CCRule)al.get(i);
                  else if(elem instanceof CCMetadataRule) t1 = (CCMetadataRule) al.get(i);
                  
                  if( t1 != null || expRule != null){
                  	String dvg = null;
                  	if( t1 != null)
                  		dvg = t1.getVisibilityGroup();
                  	else
                  		dvg = expRule.getVisibilityGroup();
 
                  	if(visibilityGroup.equalsIgnoreCase("global")){
                  		if(dvg == null){
                  			if(t1 != null) rul.add(t1);
                  			else
                  				rul.add(expRule);
                  		}
                  	}else{
                  		if(dvg != null){
                  			if(dvg.equalsIgnoreCase(visibilityGroup)){
                  				if(t1 != null) rul.add(t1);
                  				else
                  					rul.add(expRule);
                  			}
                  		}
                  	}
                  }
               }
               ccOrderedList.replaceList(rul);
            }
            else if( ccOrderedList.getSlcSet() != null ){
            	String visibilityGroupSLC = ccOrderedList.getSlcSet();
            	List slc = new ArrayList();
            	// Applies the same visibility test as for rule sets to CCSlaGroup,
            	// CCSlaWildCardGroup and CCWorkflowSlcGroup items; other element types are
            	// dropped, and "global" keeps only items whose group is null.
            	for(int i=0;i<al.size();i++){
                    CCObject slcObject = null;
                    CCSlaGroup sg = null;
                    CCSlaWildCardGroup wcg = null;
                    CCWorkflowSlcGroup wfg = null;
                    Object elem = al.get(i);
                    if(elem instanceof CCSlaGroup){
                    	sg = (CCSlaGroup)al.get(i);
                    	slcObject = sg;
                    }else if(elem instanceof CCSlaWildCardGroup){
                    	wcg = (CCSlaWildCardGroup) al.get(i);
                    	slcObject = wcg;
                    }else if(elem instanceof CCWorkflowSlcGroup){
                    	wfg = (CCWorkflowSlcGroup) al.get(i);
                    	slcObject = wfg;
                    }

                    if( slcObject != null){
                    	String dvg = null;
                    	if( sg != null)
                    		dvg = sg.getVisibilityGroup();
                    	else if( wcg != null )
                    		dvg = wcg.getVisibilityGroup();
                    	else if( wfg != null )
                    		dvg = wfg.getVisibilityGroup();
 
                    	if(visibilityGroupSLC.equalsIgnoreCase("global")){
                    		if(dvg == null){
                    			if(sg != null) slc.add(sg);
                    			else if(wcg != null) slc.add( wcg );
                    			else if(wfg != null) slc.add( wfg );
                    		}
                    	}else{
                    		if(dvg != null){
                    			if(dvg.equalsIgnoreCase(visibilityGroupSLC)){
                    				if(sg != null) slc.add(sg);
                        			else if(wcg != null) slc.add( wcg );
                        			else if(wfg != null) slc.add( wfg );
                    			}
                    		}
                    	}
                    }
                 }
                 ccOrderedList.replaceList(slc);
               }else{
                  // The search result must be an ArrayList here; any other List type would fail
                  // this cast with a ClassCastException.
                  ccOrderedList.replaceList((ArrayList)al);
            }
         }
      }
    }
  }

   /**
    * The getSearchByKey returns the corresponding CCSearch 
    * object based on the identifier provided.
    *
    * @param strKeyFilter
    * @return CCSearch
    */
   public CCSearch getSearchByKey(String strKeyFilter){
      CCSearch srch = (CCSearch) searchObjectMap.get(strKeyFilter);
      return srch;
   }

   /**
    * The getCCOrderedListByKey returns the corresponding 
    * CCOrderedList object for a particular identifier.
    *
    * @param strKeyFilter
    * @return CCOrderedList
    */
   public CCOrderedList getCCOrderedListByKey(String strKeyFilter){
      CCOrderedList ccOrderedListNew =  (CCOrderedList) ccOrderedListMap.get(strKeyFilter);
      return ccOrderedListNew;
   }

   /**
    * When updateOrderedList method of CCOrderedListManager is called with
    * a particular value of identifier prefix, this method provides with
    * the corresponding list from the ControlCenterProxy.
    * 
    * @param strPrefix
    * @return CCOrderedList
    */
   private CCOrderedList getListByType(String strPrefix)
   {
      // Maps a view prefix to the matching master list on ControlCenterProxy; an unrecognised
      // prefix returns null, which both update methods treat as nothing to refresh.
      CCOrderedList ccOrderedList = null;
      ControlCenterProxy cp = ControlCenterProxy.getInstance();
      if(strPrefix.equals("action")){
         ccOrderedList = cp.getActionsList();
      }else  if(strPrefix.equals("metadataAction")){
         ccOrderedList = cp.getMetadataActionsList();
      }else  if(strPrefix.equals("metadataRule")){
         ccOrderedList = cp.getMetadataRulesList();
      }else  if(strPrefix.equals("ruleSchedule")){
         ccOrderedList = cp.getRuleSchedulesList();
      }else  if(strPrefix.equals("calendar")){
         ccOrderedList = cp.getCalendarsList();
      }else  if(strPrefix.equals("rule")){
         ccOrderedList = cp.getRulesList();
      }else  if(strPrefix.equals("slaGroup")){
         ccOrderedList = cp.getSlaGroupsList();
      }else  if(strPrefix.equals("slaSchedule")){
         ccOrderedList = cp.getSlaSchedulesList();
      }else  if(strPrefix.equals("slaWCGroup")){
         ccOrderedList = cp.getSlaWildCardGroupsList();
      }else  if(strPrefix.equals("messageList")){
         ccOrderedList = cp.getMessageListsList();
      }else  if(strPrefix.equals("fireOnceMessage")){
         ccOrderedList = cp.getFireOnceMessagesList();
      }else  if(strPrefix.equals("jeopardyMessage")){
         ccOrderedList = cp.getJeopardyMessagesList();
      }else  if(strPrefix.equals("user")){
         ccOrderedList = cp.getUsers();
      }else  if(strPrefix.equals("role")){
         ccOrderedList = cp.getRolesList();
      }else  if(strPrefix.equals("workflowSlcGroup")){
        ccOrderedList = cp.getWorkflowSlcGroupsList();
      }else  if(strPrefix.equals("serverLicense")){
        ccOrderedList = cp.getServerLicenseList();
      }else  if(strPrefix.equals("emailList")){
          ccOrderedList = cp.getEmailList();
       }else if(strPrefix.equals("reportSchedule")){
    	  ccOrderedList = cp.getReportSchedulesList();
       }else if(strPrefix.equals("scheduledReportGroup")){
    	  ccOrderedList = cp.getScheduledReportList();
       }else  if(strPrefix.equals("report")){
    	  ccOrderedList = cp.getReportsList();
       }else  if(strPrefix.equals("netmapNodeTemplate")){
    	   ccOrderedList = cp.getNetmapNodeTemplateList();
       }else  if(strPrefix.equals("netmapModeTemplate")){
    	   ccOrderedList = cp.getNetmapModeTemplateList();
       }else  if(strPrefix.equals("netmapCommPathTemplate")){
    	   ccOrderedList = cp.getNetmapCommPathTemplateList();
       }else  if(strPrefix.equals("userProxyTemplate")){
    	   ccOrderedList = cp.getUserProxyTemplateList();
       }else  if(strPrefix.equals("completedActivities")){
    	   ccOrderedList = cp.getCompletedActivitiesList();
       }else if (strPrefix.equals("dataVisibilityGroup")) {
    	   ccOrderedList = cp.getDvgsList();
       }
       return ccOrderedList;
   }

   /**
    * Call this function to update all the 
    * search lists after getting the ccfirst list from server
    * and whenever there is a change list from the server 
    * add/delete 
    */
   public void updateAllSearchLists(){
      Iterator iterator = ccOrderedListMap.keySet().iterator();
      while(iterator.hasNext()){
         String key = (String)iterator.next();
         CCOrderedList ccOrderedList = (CCOrderedList)ccOrderedListMap.get(key);

         CCSearch srch = (CCSearch)searchObjectMap.get(key);
         // Unlike updateOrderedList, this applies no rule set or SLC set filtering, so the whole
         // search result replaces each view's contents.
         CCOrderedList ccOrderedListNew = getListByType(ccOrderedList.prefix);
         if(srch!=null && ccOrderedListNew!=null){
            srch.setInputList(ccOrderedListNew.getList());
            List al = srch.executeSearch();                
                                                       
            ccOrderedList.replaceList((ArrayList)al);
         }
      }
   }
  
   /**
    * Removes the particular items from the map 
    * @param keyFilter
    */
   public void removeObjects(String keyFilter)
   {
      // Removes the key from both maps together so they stay in step; an unknown key leaves both
      // unchanged.
      ccOrderedListMap.remove(keyFilter);
      searchObjectMap.remove(keyFilter);
   }
   
}
