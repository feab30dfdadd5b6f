<%@ include file="header.jspf" %>
<h2>Ldap Group</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="ldapGroup">
<table>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<%= h(request.getParameter("fileName")) %>"></td></tr>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>saveSum</th><td><input type="text" name="saveSum" value="<%= h(request.getParameter("saveSum")) %>"></td></tr>
<tr><th>saveEdit</th><td><input type="text" name="saveEdit" value="<%= h(request.getParameter("saveEdit")) %>"></td></tr>
<tr><th>resequence</th><td><input type="text" name="resequence" value="<%= h(request.getParameter("resequence")) %>"></td></tr>
<tr><th>cancelSum</th><td><input type="text" name="cancelSum" value="<%= h(request.getParameter("cancelSum")) %>"></td></tr>
<tr><th>cancelOrder</th><td><input type="text" name="cancelOrder" value="<%= h(request.getParameter("cancelOrder")) %>"></td></tr>
<tr><th>ldapList</th><td><input type="text" name="ldapList" value="<%= h(request.getParameter("ldapList")) %>"></td></tr>
<tr><th>ldapGroupList</th><td><input type="text" name="ldapGroupList" value="<%= h(request.getParameter("ldapGroupList")) %>"></td></tr>
<tr><th>ldapGroup</th><td><input type="text" name="ldapGroup" value="<%= h(request.getParameter("ldapGroup")) %>"></td></tr>
</table>
<input type="submit" name="list" value="list"> <input type="submit" name="new" value="new"> <input type="submit" name="edit" value="edit"> <input type="submit" name="delete" value="delete"> <input type="submit" name="view" value="view"> <input type="submit" name="copy" value="copy"> <input type="submit" name="ok" value="ok"> <input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No"> <input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="back" value="back"> <input type="submit" name="done" value="done"> <input type="submit" name="add" value="add">
</form>
<%@ include file="footer.jspf" %>
