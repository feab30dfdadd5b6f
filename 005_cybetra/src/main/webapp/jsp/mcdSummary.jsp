<%@ include file="header.jspf" %>
<h2>Mcd Summary</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="mcdData">
<table>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>saveSum</th><td><input type="text" name="saveSum" value="<%= h(request.getParameter("saveSum")) %>"></td></tr>
<tr><th>cancelIDList</th><td><input type="text" name="cancelIDList" value="<%= h(request.getParameter("cancelIDList")) %>"></td></tr>
<tr><th>saveIDList</th><td><input type="text" name="saveIDList" value="<%= h(request.getParameter("saveIDList")) %>"></td></tr>
<tr><th>removeID</th><td><input type="text" name="removeID" value="<%= h(request.getParameter("removeID")) %>"></td></tr>
<tr><th>addID</th><td><input type="text" name="addID" value="<%= h(request.getParameter("addID")) %>"></td></tr>
<tr><th>editIDS</th><td><input type="text" name="editIDS" value="<%= h(request.getParameter("editIDS")) %>"></td></tr>
<tr><th>dir</th><td><input type="text" name="dir" value="<%= h(request.getParameter("dir")) %>"></td></tr>
<tr><th>browseSpd</th><td><input type="text" name="browseSpd" value="<%= h(request.getParameter("browseSpd")) %>"></td></tr>
<tr><th>ValidIDs</th><td><input type="text" name="ValidIDs" value="<%= h(request.getParameter("ValidIDs")) %>"></td></tr>
<tr><th>extAuthSpd</th><td><input type="text" name="extAuthSpd" value="<%= h(request.getParameter("extAuthSpd")) %>"></td></tr>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<%= h(request.getParameter("fileName")) %>"></td></tr>
<tr><th>pollDaemons</th><td><input type="text" name="pollDaemons" value="<%= h(request.getParameter("pollDaemons")) %>"></td></tr>
<tr><th>maxLogFiles</th><td><input type="text" name="maxLogFiles" value="<%= h(request.getParameter("maxLogFiles")) %>"></td></tr>
<tr><th>maxLogFileSize</th><td><input type="text" name="maxLogFileSize" value="<%= h(request.getParameter("maxLogFileSize")) %>"></td></tr>
<tr><th>security</th><td><input type="text" name="security" value="<%= h(request.getParameter("security")) %>"></td></tr>
<tr><th>sipsencryption</th><td><input type="text" name="sipsencryption" value="<%= h(request.getParameter("sipsencryption")) %>"></td></tr>
<tr><th>extAuth</th><td><input type="text" name="extAuth" value="<%= h(request.getParameter("extAuth")) %>"></td></tr>
<tr><th>extAuthPort</th><td><input type="text" name="extAuthPort" value="<%= h(request.getParameter("extAuthPort")) %>"></td></tr>
<tr><th>securePort</th><td><input type="text" name="securePort" value="<%= h(request.getParameter("securePort")) %>"></td></tr>
<tr><th>controlPort</th><td><input type="text" name="controlPort" value="<%= h(request.getParameter("controlPort")) %>"></td></tr>
<tr><th>extAuthResource</th><td><input type="text" name="extAuthResource" value="<%= h(request.getParameter("extAuthResource")) %>"></td></tr>
<tr><th>extAuthHost</th><td><input type="text" name="extAuthHost" value="<%= h(request.getParameter("extAuthHost")) %>"></td></tr>
<tr><th>extAuthPath</th><td><input type="text" name="extAuthPath" value="<%= h(request.getParameter("extAuthPath")) %>"></td></tr>
<tr><th>APIFunctionExit</th><td><input type="text" name="APIFunctionExit" value="<%= h(request.getParameter("APIFunctionExit")) %>"></td></tr>
<tr><th>batchReceiveExit</th><td><input type="text" name="batchReceiveExit" value="<%= h(request.getParameter("batchReceiveExit")) %>"></td></tr>
<tr><th>batchSendExit</th><td><input type="text" name="batchSendExit" value="<%= h(request.getParameter("batchSendExit")) %>"></td></tr>
<tr><th>batchReceiveExit64</th><td><input type="text" name="batchReceiveExit64" value="<%= h(request.getParameter("batchReceiveExit64")) %>"></td></tr>
<tr><th>batchSendExit64</th><td><input type="text" name="batchSendExit64" value="<%= h(request.getParameter("batchSendExit64")) %>"></td></tr>
<tr><th>initializationExit</th><td><input type="text" name="initializationExit" value="<%= h(request.getParameter("initializationExit")) %>"></td></tr>
<tr><th>logExit</th><td><input type="text" name="logExit" value="<%= h(request.getParameter("logExit")) %>"></td></tr>
<tr><th>remoteCommandExit</th><td><input type="text" name="remoteCommandExit" value="<%= h(request.getParameter("remoteCommandExit")) %>"></td></tr>
<tr><th>securityExit</th><td><input type="text" name="securityExit" value="<%= h(request.getParameter("securityExit")) %>"></td></tr>
<tr><th>sessionTermExit</th><td><input type="text" name="sessionTermExit" value="<%= h(request.getParameter("sessionTermExit")) %>"></td></tr>
<tr><th>sessionInitExit</th><td><input type="text" name="sessionInitExit" value="<%= h(request.getParameter("sessionInitExit")) %>"></td></tr>
<tr><th>sessInitBufExit</th><td><input type="text" name="sessInitBufExit" value="<%= h(request.getParameter("sessInitBufExit")) %>"></td></tr>
<tr><th>terminationExit</th><td><input type="text" name="terminationExit" value="<%= h(request.getParameter("terminationExit")) %>"></td></tr>
</table>
<input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="ok" value="ok"> <input type="submit" name="back" value="back"> <input type="submit" name="select" value="select"> <input type="submit" name="list" value="list"> <input type="submit" name="new" value="new"> <input type="submit" name="edit" value="edit"> <input type="submit" name="delete" value="delete"> <input type="submit" name="view" value="view"> <input type="submit" name="copy" value="copy"> <input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No">
</form>
<%@ include file="footer.jspf" %>
