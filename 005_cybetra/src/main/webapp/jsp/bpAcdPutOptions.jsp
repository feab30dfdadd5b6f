<%@ include file="header.jspf" %>
<h2>Bp Acd Put Options</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="accountbpoptions">
<table>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>nextalt</th><td><input type="text" name="nextalt" value="<%= h(request.getParameter("nextalt")) %>"></td></tr>
<tr><th>prevalt</th><td><input type="text" name="prevalt" value="<%= h(request.getParameter("prevalt")) %>"></td></tr>
<tr><th>primaryAccount</th><td><input type="text" name="primaryAccount" value="<%= h(request.getParameter("primaryAccount")) %>"></td></tr>
<tr><th>common</th><td><input type="text" name="common" value="<%= h(request.getParameter("common")) %>"></td></tr>
<tr><th>comm</th><td><input type="text" name="comm" value="<%= h(request.getParameter("comm")) %>"></td></tr>
<tr><th>putoptions</th><td><input type="text" name="putoptions" value="<%= h(request.getParameter("putoptions")) %>"></td></tr>
<tr><th>editMbox</th><td><input type="text" name="editMbox" value="<%= h(request.getParameter("editMbox")) %>"></td></tr>
<tr><th>saveEditMbox</th><td><input type="text" name="saveEditMbox" value="<%= h(request.getParameter("saveEditMbox")) %>"></td></tr>
<tr><th>cancelMbox</th><td><input type="text" name="cancelMbox" value="<%= h(request.getParameter("cancelMbox")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>saveEncryptionKey</th><td><input type="text" name="saveEncryptionKey" value="<%= h(request.getParameter("saveEncryptionKey")) %>"></td></tr>
<tr><th>cancelEncryptionKey</th><td><input type="text" name="cancelEncryptionKey" value="<%= h(request.getParameter("cancelEncryptionKey")) %>"></td></tr>
<tr><th>remotes</th><td><input type="text" name="remotes" value="<%= h(request.getParameter("remotes")) %>"></td></tr>
<tr><th>cancelBPSelection</th><td><input type="text" name="cancelBPSelection" value="<%= h(request.getParameter("cancelBPSelection")) %>"></td></tr>
<tr><th>searchpid</th><td><input type="text" name="searchpid" value="<%= h(request.getParameter("searchpid")) %>"></td></tr>
<tr><th>sendbrowse</th><td><input type="text" name="sendbrowse" value="<%= h(request.getParameter("sendbrowse")) %>"></td></tr>
<tr><th>receivebrowse</th><td><input type="text" name="receivebrowse" value="<%= h(request.getParameter("receivebrowse")) %>"></td></tr>
<tr><th>translationbrowse</th><td><input type="text" name="translationbrowse" value="<%= h(request.getParameter("translationbrowse")) %>"></td></tr>
<tr><th>dir</th><td><input type="text" name="dir" value="<%= h(request.getParameter("dir")) %>"></td></tr>
<tr><th>userid</th><td><input type="text" name="userid" value="<%= h(request.getParameter("userid")) %>"></td></tr>
<tr><th>remotePassword</th><td><input type="text" name="remotePassword" value="<%= h(request.getParameter("remotePassword")) %>"></td></tr>
<tr><th>confirmRemotePassword</th><td><input type="text" name="confirmRemotePassword" value="<%= h(request.getParameter("confirmRemotePassword")) %>"></td></tr>
<tr><th>deleteRemotePassword</th><td><input type="text" name="deleteRemotePassword" value="<%= h(request.getParameter("deleteRemotePassword")) %>"></td></tr>
<tr><th>resource</th><td><input type="text" name="resource" value="<%= h(request.getParameter("resource")) %>"></td></tr>
<tr><th>remoteDescription</th><td><input type="text" name="remoteDescription" value="<%= h(request.getParameter("remoteDescription")) %>"></td></tr>
<tr><th>mailboxID</th><td><input type="text" name="mailboxID" value="<%= h(request.getParameter("mailboxID")) %>"></td></tr>
<tr><th>batchID</th><td><input type="text" name="batchID" value="<%= h(request.getParameter("batchID")) %>"></td></tr>
<tr><th>dataType</th><td><input type="text" name="dataType" value="<%= h(request.getParameter("dataType")) %>"></td></tr>
<tr><th>automaticRouting</th><td><input type="text" name="automaticRouting" value="<%= h(request.getParameter("automaticRouting")) %>"></td></tr>
<tr><th>password</th><td><input type="text" name="password" value="<%= h(request.getParameter("password")) %>"></td></tr>
<tr><th>extrbh</th><td><input type="text" name="extrbh" value="<%= h(request.getParameter("extrbh")) %>"></td></tr>
<tr><th>resourcelist</th><td><input type="text" name="resourcelist" value="<%= h(request.getParameter("resourcelist")) %>"></td></tr>
<tr><th>bpid</th><td><input type="text" name="bpid" value="<%= h(request.getParameter("bpid")) %>"></td></tr>
<tr><th>parameter</th><td><input type="text" name="parameter" value="<%= h(request.getParameter("parameter")) %>"></td></tr>
<tr><th>pattern</th><td><input type="text" name="pattern" value="<%= h(request.getParameter("pattern")) %>"></td></tr>
<tr><th>batchIDList</th><td><input type="text" name="batchIDList" value="<%= h(request.getParameter("batchIDList")) %>"></td></tr>
<tr><th>bpidlistbean</th><td><input type="text" name="bpidlistbean" value="<%= h(request.getParameter("bpidlistbean")) %>"></td></tr>
</table>
<input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="back" value="back"> <input type="submit" name="next" value="next"> <input type="submit" name="ok" value="ok"> <input type="submit" name="done" value="done"> <input type="submit" name="browse" value="browse"> <input type="submit" name="select" value="select">
</form>
<%@ include file="footer.jspf" %>
