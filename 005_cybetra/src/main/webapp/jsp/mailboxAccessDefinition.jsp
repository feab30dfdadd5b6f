<%@ include file="header.jspf" %>
<h2>Mailbox Access Definition</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="accessControlDefinition">
<table>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>mailboxID</th><td><input type="text" name="mailboxID" value="<%= h(request.getParameter("mailboxID")) %>"></td></tr>
</table>
<input type="submit" name="save" value="save"> <input type="submit" name="add" value="add"> <input type="submit" name="delete" value="delete"> <input type="submit" name="done" value="done"> <input type="submit" name="ok" value="ok"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No"> <input type="submit" name="list" value="list">
</form>
<%@ include file="footer.jspf" %>
