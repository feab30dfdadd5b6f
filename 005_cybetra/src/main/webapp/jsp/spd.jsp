<%@ include file="header.jspf" %>
<h2>Spd</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="spdData">
<table>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>saveSum</th><td><input type="text" name="saveSum" value="<%= h(request.getParameter("saveSum")) %>"></td></tr>
<tr><th>browseRootCert</th><td><input type="text" name="browseRootCert" value="<%= h(request.getParameter("browseRootCert")) %>"></td></tr>
<tr><th>browseKeyCert</th><td><input type="text" name="browseKeyCert" value="<%= h(request.getParameter("browseKeyCert")) %>"></td></tr>
<tr><th>dir</th><td><input type="text" name="dir" value="<%= h(request.getParameter("dir")) %>"></td></tr>
<tr><th>rcKeyCertFileName</th><td><input type="text" name="rcKeyCertFileName" value="<%= h(request.getParameter("rcKeyCertFileName")) %>"></td></tr>
<tr><th>rootCertFileName</th><td><input type="text" name="rootCertFileName" value="<%= h(request.getParameter("rootCertFileName")) %>"></td></tr>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<%= h(request.getParameter("fileName")) %>"></td></tr>
<tr><th>securityPolicy</th><td><input type="text" name="securityPolicy" value="<%= h(request.getParameter("securityPolicy")) %>"></td></tr>
<tr><th>cipherStrength</th><td><input type="text" name="cipherStrength" value="<%= h(request.getParameter("cipherStrength")) %>"></td></tr>
<tr><th>authType</th><td><input type="text" name="authType" value="<%= h(request.getParameter("authType")) %>"></td></tr>
<tr><th>SSLServerCCCPolicy</th><td><input type="text" name="SSLServerCCCPolicy" value="<%= h(request.getParameter("SSLServerCCCPolicy")) %>"></td></tr>
<tr><th>SSLClientCCCPolicy</th><td><input type="text" name="SSLClientCCCPolicy" value="<%= h(request.getParameter("SSLClientCCCPolicy")) %>"></td></tr>
<tr><th>verifyServerCommonName</th><td><input type="text" name="verifyServerCommonName" value="<%= h(request.getParameter("verifyServerCommonName")) %>"></td></tr>
</table>
<input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="ok" value="ok"> <input type="submit" name="back" value="back"> <input type="submit" name="next" value="next"> <input type="submit" name="select" value="select"> <input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No"> <input type="submit" name="list" value="list"> <input type="submit" name="new" value="new"> <input type="submit" name="edit" value="edit"> <input type="submit" name="delete" value="delete"> <input type="submit" name="view" value="view"> <input type="submit" name="copy" value="copy">
</form>
<%@ include file="footer.jspf" %>
