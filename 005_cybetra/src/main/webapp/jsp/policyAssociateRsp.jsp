<%@ include file="header.jspf" %>
<h2>Policy Associate Rsp</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="associateResponse">
<table>
<tr><th>savePolicy</th><td><input type="text" name="savePolicy" value="<%= h(request.getParameter("savePolicy")) %>"></td></tr>
<tr><th>saveApplyPolicy</th><td><input type="text" name="saveApplyPolicy" value="<%= h(request.getParameter("saveApplyPolicy")) %>"></td></tr>
<tr><th>saveAccountFile</th><td><input type="text" name="saveAccountFile" value="<%= h(request.getParameter("saveAccountFile")) %>"></td></tr>
<tr><th>editAccountFile</th><td><input type="text" name="editAccountFile" value="<%= h(request.getParameter("editAccountFile")) %>"></td></tr>
<tr><th>newAccountFile</th><td><input type="text" name="newAccountFile" value="<%= h(request.getParameter("newAccountFile")) %>"></td></tr>
<tr><th>addAccount</th><td><input type="text" name="addAccount" value="<%= h(request.getParameter("addAccount")) %>"></td></tr>
<tr><th>removeAccount</th><td><input type="text" name="removeAccount" value="<%= h(request.getParameter("removeAccount")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>currentpage</th><td><input type="text" name="currentpage" value="<%= h(request.getParameter("currentpage")) %>"></td></tr>
<tr><th>accountFileName</th><td><input type="text" name="accountFileName" value="<%= h(request.getParameter("accountFileName")) %>"></td></tr>
<tr><th>accountNames</th><td><input type="text" name="accountNames" value="<%= h(request.getParameter("accountNames")) %>"></td></tr>
<tr><th>accountFileList</th><td><input type="text" name="accountFileList" value="<%= h(request.getParameter("accountFileList")) %>"></td></tr>
<tr><th>policyFileName</th><td><input type="text" name="policyFileName" value="<%= h(request.getParameter("policyFileName")) %>"></td></tr>
<tr><th>passwordDurationText</th><td><input type="text" name="passwordDurationText" value="<%= h(request.getParameter("passwordDurationText")) %>"></td></tr>
<tr><th>passwordDurationCheck</th><td><input type="text" name="passwordDurationCheck" value="<%= h(request.getParameter("passwordDurationCheck")) %>"></td></tr>
<tr><th>consecutiveFailuresText</th><td><input type="text" name="consecutiveFailuresText" value="<%= h(request.getParameter("consecutiveFailuresText")) %>"></td></tr>
<tr><th>consecutiveFailuresCheck</th><td><input type="text" name="consecutiveFailuresCheck" value="<%= h(request.getParameter("consecutiveFailuresCheck")) %>"></td></tr>
<tr><th>savedPasswordsText</th><td><input type="text" name="savedPasswordsText" value="<%= h(request.getParameter("savedPasswordsText")) %>"></td></tr>
<tr><th>savedPasswordsCheck</th><td><input type="text" name="savedPasswordsCheck" value="<%= h(request.getParameter("savedPasswordsCheck")) %>"></td></tr>
<tr><th>MinimumPasswordText</th><td><input type="text" name="MinimumPasswordText" value="<%= h(request.getParameter("MinimumPasswordText")) %>"></td></tr>
<tr><th>MaximumPasswordText</th><td><input type="text" name="MaximumPasswordText" value="<%= h(request.getParameter("MaximumPasswordText")) %>"></td></tr>
<tr><th>passwordLenFlagCheck</th><td><input type="text" name="passwordLenFlagCheck" value="<%= h(request.getParameter("passwordLenFlagCheck")) %>"></td></tr>
<tr><th>forcedExpirationText</th><td><input type="text" name="forcedExpirationText" value="<%= h(request.getParameter("forcedExpirationText")) %>"></td></tr>
<tr><th>forcedExpirationCheck</th><td><input type="text" name="forcedExpirationCheck" value="<%= h(request.getParameter("forcedExpirationCheck")) %>"></td></tr>
<tr><th>accountName</th><td><input type="text" name="accountName" value="<%= h(request.getParameter("accountName")) %>"></td></tr>
</table>
<input type="submit" name="save" value="save"> <input type="submit" name="next" value="next"> <input type="submit" name="prev" value="prev"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="back" value="back"> <input type="submit" name="ok" value="ok">
</form>
<%@ include file="footer.jspf" %>
