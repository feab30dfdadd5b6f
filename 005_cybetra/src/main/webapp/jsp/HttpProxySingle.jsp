<%@ include file="header.jspf" %>
<h2>Http Proxy Single</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="cpdHttpProxy">
<table>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>saveSum</th><td><input type="text" name="saveSum" value="<%= h(request.getParameter("saveSum")) %>"></td></tr>
<tr><th>saveEdit</th><td><input type="text" name="saveEdit" value="<%= h(request.getParameter("saveEdit")) %>"></td></tr>
<tr><th>proxyPatternList</th><td><input type="text" name="proxyPatternList" value="<%= h(request.getParameter("proxyPatternList")) %>"></td></tr>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<%= h(request.getParameter("fileName")) %>"></td></tr>
<tr><th>proxyserverURL</th><td><input type="text" name="proxyserverURL" value="<%= h(request.getParameter("proxyserverURL")) %>"></td></tr>
<tr><th>requireProxyLogon</th><td><input type="text" name="requireProxyLogon" value="<%= h(request.getParameter("requireProxyLogon")) %>"></td></tr>
<tr><th>httpproxyuid</th><td><input type="text" name="httpproxyuid" value="<%= h(request.getParameter("httpproxyuid")) %>"></td></tr>
<tr><th>httpproxypassword</th><td><input type="text" name="httpproxypassword" value="<%= h(request.getParameter("httpproxypassword")) %>"></td></tr>
<tr><th>urlSingleSave</th><td><input type="text" name="urlSingleSave" value="<%= h(request.getParameter("urlSingleSave")) %>"></td></tr>
<tr><th>oldurlPattern</th><td><input type="text" name="oldurlPattern" value="<%= h(request.getParameter("oldurlPattern")) %>"></td></tr>
<tr><th>urlEdit</th><td><input type="text" name="urlEdit" value="<%= h(request.getParameter("urlEdit")) %>"></td></tr>
<tr><th>urlDelete</th><td><input type="text" name="urlDelete" value="<%= h(request.getParameter("urlDelete")) %>"></td></tr>
<tr><th>urlSave</th><td><input type="text" name="urlSave" value="<%= h(request.getParameter("urlSave")) %>"></td></tr>
<tr><th>urlAdd</th><td><input type="text" name="urlAdd" value="<%= h(request.getParameter("urlAdd")) %>"></td></tr>
</table>
<input type="submit" name="new" value="new"> <input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No"> <input type="submit" name="ok" value="ok"> <input type="submit" name="back" value="back"> <input type="submit" name="refresh" value="refresh"> <input type="submit" name="edit" value="edit"> <input type="submit" name="delete" value="delete">
</form>
<%@ include file="footer.jspf" %>
