<%@ include file="header.jspf" %>
<h2>CPDSSHFtp</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="cpdSSHFtp">
<table>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>saveSum</th><td><input type="text" name="saveSum" value="<%= h(request.getParameter("saveSum")) %>"></td></tr>
<tr><th>editCipher</th><td><input type="text" name="editCipher" value="<%= h(request.getParameter("editCipher")) %>"></td></tr>
<tr><th>editMac</th><td><input type="text" name="editMac" value="<%= h(request.getParameter("editMac")) %>"></td></tr>
<tr><th>saveEditCipher</th><td><input type="text" name="saveEditCipher" value="<%= h(request.getParameter("saveEditCipher")) %>"></td></tr>
<tr><th>saveEditMac</th><td><input type="text" name="saveEditMac" value="<%= h(request.getParameter("saveEditMac")) %>"></td></tr>
<tr><th>cancelCipher</th><td><input type="text" name="cancelCipher" value="<%= h(request.getParameter("cancelCipher")) %>"></td></tr>
<tr><th>cancelMac</th><td><input type="text" name="cancelMac" value="<%= h(request.getParameter("cancelMac")) %>"></td></tr>
<tr><th>saveEdit</th><td><input type="text" name="saveEdit" value="<%= h(request.getParameter("saveEdit")) %>"></td></tr>
<tr><th>cancelFtpPortRange</th><td><input type="text" name="cancelFtpPortRange" value="<%= h(request.getParameter("cancelFtpPortRange")) %>"></td></tr>
<tr><th>browseSpd</th><td><input type="text" name="browseSpd" value="<%= h(request.getParameter("browseSpd")) %>"></td></tr>
<tr><th>browseServerPath</th><td><input type="text" name="browseServerPath" value="<%= h(request.getParameter("browseServerPath")) %>"></td></tr>
<tr><th>browseClientPath</th><td><input type="text" name="browseClientPath" value="<%= h(request.getParameter("browseClientPath")) %>"></td></tr>
<tr><th>dir</th><td><input type="text" name="dir" value="<%= h(request.getParameter("dir")) %>"></td></tr>
<tr><th>clientPathName</th><td><input type="text" name="clientPathName" value="<%= h(request.getParameter("clientPathName")) %>"></td></tr>
<tr><th>serverPathName</th><td><input type="text" name="serverPathName" value="<%= h(request.getParameter("serverPathName")) %>"></td></tr>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<%= h(request.getParameter("fileName")) %>"></td></tr>
<tr><th>portListener</th><td><input type="text" name="portListener" value="<%= h(request.getParameter("portListener")) %>"></td></tr>
<tr><th>compression</th><td><input type="text" name="compression" value="<%= h(request.getParameter("compression")) %>"></td></tr>
<tr><th>useDNS</th><td><input type="text" name="useDNS" value="<%= h(request.getParameter("useDNS")) %>"></td></tr>
<tr><th>scpAllowed</th><td><input type="text" name="scpAllowed" value="<%= h(request.getParameter("scpAllowed")) %>"></td></tr>
<tr><th>pubKeyAuthentication</th><td><input type="text" name="pubKeyAuthentication" value="<%= h(request.getParameter("pubKeyAuthentication")) %>"></td></tr>
<tr><th>passwordAuthentication</th><td><input type="text" name="passwordAuthentication" value="<%= h(request.getParameter("passwordAuthentication")) %>"></td></tr>
<tr><th>cpdFileName</th><td><input type="text" name="cpdFileName" value="<%= h(request.getParameter("cpdFileName")) %>"></td></tr>
<tr><th>protocol</th><td><input type="text" name="protocol" value="<%= h(request.getParameter("protocol")) %>"></td></tr>
</table>
<input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="ok" value="ok"> <input type="submit" name="back" value="back"> <input type="submit" name="edit" value="edit"> <input type="submit" name="select" value="select"> <input type="submit" name="next" value="next"> <input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No">
</form>
<%@ include file="footer.jspf" %>
