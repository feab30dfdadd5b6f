<%@ include file="header.jspf" %>
<h2>Password Encrypt</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="chgPwd">
<table>
<tr><th>saveEncryptionKey</th><td><input type="text" name="saveEncryptionKey" value="<%= h(request.getParameter("saveEncryptionKey")) %>"></td></tr>
<tr><th>encryptionKey</th><td><input type="text" name="encryptionKey" value="<%= h(request.getParameter("encryptionKey")) %>"></td></tr>
<tr><th>account</th><td><input type="text" name="account" value="<%= h(request.getParameter("account")) %>"></td></tr>
<tr><th>newPwd</th><td><input type="text" name="newPwd" value="<%= h(request.getParameter("newPwd")) %>"></td></tr>
<tr><th>newPwd2</th><td><input type="text" name="newPwd2" value="<%= h(request.getParameter("newPwd2")) %>"></td></tr>
<tr><th>forceChg</th><td><input type="text" name="forceChg" value="<%= h(request.getParameter("forceChg")) %>"></td></tr>
</table>
<input type="submit" name="submit" value="submit"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="ok" value="ok"> <input type="submit" name="list" value="list">
</form>
<%@ include file="footer.jspf" %>
