<%@ include file="header.jspf" %>
<h2>Ldap User Property</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="ldapAccess">
<table>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>editProp</th><td><input type="text" name="editProp" value="<%= h(request.getParameter("editProp")) %>"></td></tr>
<tr><th>bindInfo</th><td><input type="text" name="bindInfo" value="<%= h(request.getParameter("bindInfo")) %>"></td></tr>
<tr><th>resolver</th><td><input type="text" name="resolver" value="<%= h(request.getParameter("resolver")) %>"></td></tr>
<tr><th>strategy</th><td><input type="text" name="strategy" value="<%= h(request.getParameter("strategy")) %>"></td></tr>
<tr><th>cancelStrategy</th><td><input type="text" name="cancelStrategy" value="<%= h(request.getParameter("cancelStrategy")) %>"></td></tr>
<tr><th>nextStrategy</th><td><input type="text" name="nextStrategy" value="<%= h(request.getParameter("nextStrategy")) %>"></td></tr>
<tr><th>editUProp</th><td><input type="text" name="editUProp" value="<%= h(request.getParameter("editUProp")) %>"></td></tr>
<tr><th>backResolver</th><td><input type="text" name="backResolver" value="<%= h(request.getParameter("backResolver")) %>"></td></tr>
<tr><th>saveResolver</th><td><input type="text" name="saveResolver" value="<%= h(request.getParameter("saveResolver")) %>"></td></tr>
<tr><th>cancelResolver</th><td><input type="text" name="cancelResolver" value="<%= h(request.getParameter("cancelResolver")) %>"></td></tr>
<tr><th>saveSum</th><td><input type="text" name="saveSum" value="<%= h(request.getParameter("saveSum")) %>"></td></tr>
<tr><th>backSum</th><td><input type="text" name="backSum" value="<%= h(request.getParameter("backSum")) %>"></td></tr>
<tr><th>cancelSum</th><td><input type="text" name="cancelSum" value="<%= h(request.getParameter("cancelSum")) %>"></td></tr>
<tr><th>addMatch</th><td><input type="text" name="addMatch" value="<%= h(request.getParameter("addMatch")) %>"></td></tr>
<tr><th>editAttr</th><td><input type="text" name="editAttr" value="<%= h(request.getParameter("editAttr")) %>"></td></tr>
<tr><th>deleteMatch</th><td><input type="text" name="deleteMatch" value="<%= h(request.getParameter("deleteMatch")) %>"></td></tr>
<tr><th>cancelMatch</th><td><input type="text" name="cancelMatch" value="<%= h(request.getParameter("cancelMatch")) %>"></td></tr>
<tr><th>saveMatch</th><td><input type="text" name="saveMatch" value="<%= h(request.getParameter("saveMatch")) %>"></td></tr>
<tr><th>addProp</th><td><input type="text" name="addProp" value="<%= h(request.getParameter("addProp")) %>"></td></tr>
<tr><th>deleteProp</th><td><input type="text" name="deleteProp" value="<%= h(request.getParameter("deleteProp")) %>"></td></tr>
<tr><th>cancelProp</th><td><input type="text" name="cancelProp" value="<%= h(request.getParameter("cancelProp")) %>"></td></tr>
<tr><th>saveProp</th><td><input type="text" name="saveProp" value="<%= h(request.getParameter("saveProp")) %>"></td></tr>
<tr><th>addUProp</th><td><input type="text" name="addUProp" value="<%= h(request.getParameter("addUProp")) %>"></td></tr>
<tr><th>deleteUProp</th><td><input type="text" name="deleteUProp" value="<%= h(request.getParameter("deleteUProp")) %>"></td></tr>
<tr><th>cancelUProp</th><td><input type="text" name="cancelUProp" value="<%= h(request.getParameter("cancelUProp")) %>"></td></tr>
<tr><th>saveUProp</th><td><input type="text" name="saveUProp" value="<%= h(request.getParameter("saveUProp")) %>"></td></tr>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<%= h(request.getParameter("fileName")) %>"></td></tr>
<tr><th>lastMatch</th><td><input type="text" name="lastMatch" value="<%= h(request.getParameter("lastMatch")) %>"></td></tr>
<tr><th>lastPropKey</th><td><input type="text" name="lastPropKey" value="<%= h(request.getParameter("lastPropKey")) %>"></td></tr>
<tr><th>lastPropValue</th><td><input type="text" name="lastPropValue" value="<%= h(request.getParameter("lastPropValue")) %>"></td></tr>
<tr><th>lastUPropKey</th><td><input type="text" name="lastUPropKey" value="<%= h(request.getParameter("lastUPropKey")) %>"></td></tr>
<tr><th>lastUPropValue</th><td><input type="text" name="lastUPropValue" value="<%= h(request.getParameter("lastUPropValue")) %>"></td></tr>
<tr><th>linkflag</th><td><input type="text" name="linkflag" value="<%= h(request.getParameter("linkflag")) %>"></td></tr>
<tr><th>dUrl</th><td><input type="text" name="dUrl" value="<%= h(request.getParameter("dUrl")) %>"></td></tr>
<tr><th>alias</th><td><input type="text" name="alias" value="<%= h(request.getParameter("alias")) %>"></td></tr>
<tr><th>dVer</th><td><input type="text" name="dVer" value="<%= h(request.getParameter("dVer")) %>"></td></tr>
<tr><th>dMethod</th><td><input type="text" name="dMethod" value="<%= h(request.getParameter("dMethod")) %>"></td></tr>
<tr><th>dRef</th><td><input type="text" name="dRef" value="<%= h(request.getParameter("dRef")) %>"></td></tr>
<tr><th>start</th><td><input type="text" name="start" value="<%= h(request.getParameter("start")) %>"></td></tr>
<tr><th>pUrl</th><td><input type="text" name="pUrl" value="<%= h(request.getParameter("pUrl")) %>"></td></tr>
<tr><th>pAlias</th><td><input type="text" name="pAlias" value="<%= h(request.getParameter("pAlias")) %>"></td></tr>
<tr><th>pVer</th><td><input type="text" name="pVer" value="<%= h(request.getParameter("pVer")) %>"></td></tr>
<tr><th>pMethod</th><td><input type="text" name="pMethod" value="<%= h(request.getParameter("pMethod")) %>"></td></tr>
<tr><th>pRef</th><td><input type="text" name="pRef" value="<%= h(request.getParameter("pRef")) %>"></td></tr>
<tr><th>principal</th><td><input type="text" name="principal" value="<%= h(request.getParameter("principal")) %>"></td></tr>
<tr><th>pwd</th><td><input type="text" name="pwd" value="<%= h(request.getParameter("pwd")) %>"></td></tr>
<tr><th>pPwdchg</th><td><input type="text" name="pPwdchg" value="<%= h(request.getParameter("pPwdchg")) %>"></td></tr>
<tr><th>pStart</th><td><input type="text" name="pStart" value="<%= h(request.getParameter("pStart")) %>"></td></tr>
<tr><th>authStrategy</th><td><input type="text" name="authStrategy" value="<%= h(request.getParameter("authStrategy")) %>"></td></tr>
<tr><th>userPwdAttr</th><td><input type="text" name="userPwdAttr" value="<%= h(request.getParameter("userPwdAttr")) %>"></td></tr>
<tr><th>pwdS</th><td><input type="text" name="pwdS" value="<%= h(request.getParameter("pwdS")) %>"></td></tr>
<tr><th>pwdE</th><td><input type="text" name="pwdE" value="<%= h(request.getParameter("pwdE")) %>"></td></tr>
<tr><th>pResolver</th><td><input type="text" name="pResolver" value="<%= h(request.getParameter("pResolver")) %>"></td></tr>
<tr><th>bUserIdAttr</th><td><input type="text" name="bUserIdAttr" value="<%= h(request.getParameter("bUserIdAttr")) %>"></td></tr>
<tr><th>bBaseDN</th><td><input type="text" name="bBaseDN" value="<%= h(request.getParameter("bBaseDN")) %>"></td></tr>
<tr><th>formula</th><td><input type="text" name="formula" value="<%= h(request.getParameter("formula")) %>"></td></tr>
<tr><th>sUserIdAttr</th><td><input type="text" name="sUserIdAttr" value="<%= h(request.getParameter("sUserIdAttr")) %>"></td></tr>
<tr><th>sBaseDN</th><td><input type="text" name="sBaseDN" value="<%= h(request.getParameter("sBaseDN")) %>"></td></tr>
<tr><th>scope</th><td><input type="text" name="scope" value="<%= h(request.getParameter("scope")) %>"></td></tr>
<tr><th>searchStr</th><td><input type="text" name="searchStr" value="<%= h(request.getParameter("searchStr")) %>"></td></tr>
<tr><th>userIdAttr</th><td><input type="text" name="userIdAttr" value="<%= h(request.getParameter("userIdAttr")) %>"></td></tr>
<tr><th>timelimit</th><td><input type="text" name="timelimit" value="<%= h(request.getParameter("timelimit")) %>"></td></tr>
<tr><th>baseDN</th><td><input type="text" name="baseDN" value="<%= h(request.getParameter("baseDN")) %>"></td></tr>
<tr><th>uUrl</th><td><input type="text" name="uUrl" value="<%= h(request.getParameter("uUrl")) %>"></td></tr>
<tr><th>uVer</th><td><input type="text" name="uVer" value="<%= h(request.getParameter("uVer")) %>"></td></tr>
<tr><th>uMethod</th><td><input type="text" name="uMethod" value="<%= h(request.getParameter("uMethod")) %>"></td></tr>
<tr><th>uRef</th><td><input type="text" name="uRef" value="<%= h(request.getParameter("uRef")) %>"></td></tr>
</table>
<input type="submit" name="done" value="done"> <input type="submit" name="ok" value="ok"> <input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="next" value="next"> <input type="submit" name="back" value="back">
</form>
<%@ include file="footer.jspf" %>
