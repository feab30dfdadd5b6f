<%@ include file="header.jspf" %>
<h2>Ldap Accepter Summary</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="ldapAccepter">
<table>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>saveSum</th><td><input type="text" name="saveSum" value="<%= h(request.getParameter("saveSum")) %>"></td></tr>
<tr><th>cancelSum</th><td><input type="text" name="cancelSum" value="<%= h(request.getParameter("cancelSum")) %>"></td></tr>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<%= h(request.getParameter("fileName")) %>"></td></tr>
<tr><th>enabled</th><td><input type="text" name="enabled" value="<%= h(request.getParameter("enabled")) %>"></td></tr>
<tr><th>port</th><td><input type="text" name="port" value="<%= h(request.getParameter("port")) %>"></td></tr>
<tr><th>secure</th><td><input type="text" name="secure" value="<%= h(request.getParameter("secure")) %>"></td></tr>
<tr><th>timeout</th><td><input type="text" name="timeout" value="<%= h(request.getParameter("timeout")) %>"></td></tr>
<tr><th>alias</th><td><input type="text" name="alias" value="<%= h(request.getParameter("alias")) %>"></td></tr>
<tr><th>protocol</th><td><input type="text" name="protocol" value="<%= h(request.getParameter("protocol")) %>"></td></tr>
<tr><th>keyAlg</th><td><input type="text" name="keyAlg" value="<%= h(request.getParameter("keyAlg")) %>"></td></tr>
<tr><th>keyType</th><td><input type="text" name="keyType" value="<%= h(request.getParameter("keyType")) %>"></td></tr>
<tr><th>keyPwd</th><td><input type="text" name="keyPwd" value="<%= h(request.getParameter("keyPwd")) %>"></td></tr>
<tr><th>keyFile</th><td><input type="text" name="keyFile" value="<%= h(request.getParameter("keyFile")) %>"></td></tr>
<tr><th>trustAlg</th><td><input type="text" name="trustAlg" value="<%= h(request.getParameter("trustAlg")) %>"></td></tr>
<tr><th>trustType</th><td><input type="text" name="trustType" value="<%= h(request.getParameter("trustType")) %>"></td></tr>
<tr><th>trustPwd</th><td><input type="text" name="trustPwd" value="<%= h(request.getParameter("trustPwd")) %>"></td></tr>
<tr><th>trustFile</th><td><input type="text" name="trustFile" value="<%= h(request.getParameter("trustFile")) %>"></td></tr>
</table>
<input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="ok" value="ok"> <input type="submit" name="back" value="back"> <input type="submit" name="next" value="next"> <input type="submit" name="list" value="list"> <input type="submit" name="new" value="new"> <input type="submit" name="edit" value="edit"> <input type="submit" name="delete" value="delete"> <input type="submit" name="view" value="view"> <input type="submit" name="copy" value="copy"> <input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No">
</form>
<%@ include file="footer.jspf" %>
