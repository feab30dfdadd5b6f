<%@ include file="header.jspf" %>
<h2>Maintain Acct Pwd</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="rsdPolicyData">
<table>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>account</th><td><input type="text" name="account" value="<%= h(request.getParameter("account")) %>"></td></tr>
<tr><th>lockValue</th><td><input type="text" name="lockValue" value="<%= h(request.getParameter("lockValue")) %>"></td></tr>
<tr><th>changePwdLogon</th><td><input type="text" name="changePwdLogon" value="<%= h(request.getParameter("changePwdLogon")) %>"></td></tr>
<tr><th>pswdWarn</th><td><input type="text" name="pswdWarn" value="<%= h(request.getParameter("pswdWarn")) %>"></td></tr>
<tr><th>pswdExpDate</th><td><input type="text" name="pswdExpDate" value="<%= h(request.getParameter("pswdExpDate")) %>"></td></tr>
</table>
<input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="ok" value="ok"> <input type="submit" name="delete" value="delete"> <input type="submit" name="edit" value="edit"> <input type="submit" name="back" value="back"> <input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No"> <input type="submit" name="list" value="list">
</form>
<%@ include file="footer.jspf" %>
