<%@ include file="header.jspf" %>
<h2>Sshftp Acd Put Options</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="accountftpoptions">
<table>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>nextalt</th><td><input type="text" name="nextalt" value="<%= h(request.getParameter("nextalt")) %>"></td></tr>
<tr><th>prevalt</th><td><input type="text" name="prevalt" value="<%= h(request.getParameter("prevalt")) %>"></td></tr>
<tr><th>primaryAccount</th><td><input type="text" name="primaryAccount" value="<%= h(request.getParameter("primaryAccount")) %>"></td></tr>
<tr><th>common</th><td><input type="text" name="common" value="<%= h(request.getParameter("common")) %>"></td></tr>
<tr><th>comm</th><td><input type="text" name="comm" value="<%= h(request.getParameter("comm")) %>"></td></tr>
<tr><th>data</th><td><input type="text" name="data" value="<%= h(request.getParameter("data")) %>"></td></tr>
<tr><th>putoptions</th><td><input type="text" name="putoptions" value="<%= h(request.getParameter("putoptions")) %>"></td></tr>
<tr><th>firewalls</th><td><input type="text" name="firewalls" value="<%= h(request.getParameter("firewalls")) %>"></td></tr>
<tr><th>commands</th><td><input type="text" name="commands" value="<%= h(request.getParameter("commands")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>editFtpScript</th><td><input type="text" name="editFtpScript" value="<%= h(request.getParameter("editFtpScript")) %>"></td></tr>
<tr><th>newFtpScript</th><td><input type="text" name="newFtpScript" value="<%= h(request.getParameter("newFtpScript")) %>"></td></tr>
<tr><th>deleteFtpScript</th><td><input type="text" name="deleteFtpScript" value="<%= h(request.getParameter("deleteFtpScript")) %>"></td></tr>
<tr><th>editPortRange</th><td><input type="text" name="editPortRange" value="<%= h(request.getParameter("editPortRange")) %>"></td></tr>
<tr><th>editMbox</th><td><input type="text" name="editMbox" value="<%= h(request.getParameter("editMbox")) %>"></td></tr>
<tr><th>editCipher</th><td><input type="text" name="editCipher" value="<%= h(request.getParameter("editCipher")) %>"></td></tr>
<tr><th>editMac</th><td><input type="text" name="editMac" value="<%= h(request.getParameter("editMac")) %>"></td></tr>
<tr><th>saveEditPortRange</th><td><input type="text" name="saveEditPortRange" value="<%= h(request.getParameter("saveEditPortRange")) %>"></td></tr>
<tr><th>saveEditMbox</th><td><input type="text" name="saveEditMbox" value="<%= h(request.getParameter("saveEditMbox")) %>"></td></tr>
<tr><th>saveEditFtpScript</th><td><input type="text" name="saveEditFtpScript" value="<%= h(request.getParameter("saveEditFtpScript")) %>"></td></tr>
<tr><th>saveEncryptionKey</th><td><input type="text" name="saveEncryptionKey" value="<%= h(request.getParameter("saveEncryptionKey")) %>"></td></tr>
<tr><th>cancelEncryptionKey</th><td><input type="text" name="cancelEncryptionKey" value="<%= h(request.getParameter("cancelEncryptionKey")) %>"></td></tr>
<tr><th>saveEditCipher</th><td><input type="text" name="saveEditCipher" value="<%= h(request.getParameter("saveEditCipher")) %>"></td></tr>
<tr><th>saveEditMac</th><td><input type="text" name="saveEditMac" value="<%= h(request.getParameter("saveEditMac")) %>"></td></tr>
<tr><th>remotes</th><td><input type="text" name="remotes" value="<%= h(request.getParameter("remotes")) %>"></td></tr>
<tr><th>sendbrowse</th><td><input type="text" name="sendbrowse" value="<%= h(request.getParameter("sendbrowse")) %>"></td></tr>
<tr><th>receivebrowse</th><td><input type="text" name="receivebrowse" value="<%= h(request.getParameter("receivebrowse")) %>"></td></tr>
<tr><th>translationbrowse</th><td><input type="text" name="translationbrowse" value="<%= h(request.getParameter("translationbrowse")) %>"></td></tr>
<tr><th>keybrowse</th><td><input type="text" name="keybrowse" value="<%= h(request.getParameter("keybrowse")) %>"></td></tr>
<tr><th>dir</th><td><input type="text" name="dir" value="<%= h(request.getParameter("dir")) %>"></td></tr>
<tr><th>cancelFtpScript</th><td><input type="text" name="cancelFtpScript" value="<%= h(request.getParameter("cancelFtpScript")) %>"></td></tr>
<tr><th>cancelFtpPortRange</th><td><input type="text" name="cancelFtpPortRange" value="<%= h(request.getParameter("cancelFtpPortRange")) %>"></td></tr>
<tr><th>cancelMbox</th><td><input type="text" name="cancelMbox" value="<%= h(request.getParameter("cancelMbox")) %>"></td></tr>
<tr><th>cancelCipher</th><td><input type="text" name="cancelCipher" value="<%= h(request.getParameter("cancelCipher")) %>"></td></tr>
<tr><th>cancelMac</th><td><input type="text" name="cancelMac" value="<%= h(request.getParameter("cancelMac")) %>"></td></tr>
<tr><th>remoteIPAddress</th><td><input type="text" name="remoteIPAddress" value="<%= h(request.getParameter("remoteIPAddress")) %>"></td></tr>
<tr><th>remotePort</th><td><input type="text" name="remotePort" value="<%= h(request.getParameter("remotePort")) %>"></td></tr>
<tr><th>remoteUser</th><td><input type="text" name="remoteUser" value="<%= h(request.getParameter("remoteUser")) %>"></td></tr>
<tr><th>scriptPassword</th><td><input type="text" name="scriptPassword" value="<%= h(request.getParameter("scriptPassword")) %>"></td></tr>
<tr><th>remoteHost</th><td><input type="text" name="remoteHost" value="<%= h(request.getParameter("remoteHost")) %>"></td></tr>
<tr><th>port</th><td><input type="text" name="port" value="<%= h(request.getParameter("port")) %>"></td></tr>
<tr><th>type</th><td><input type="text" name="type" value="<%= h(request.getParameter("type")) %>"></td></tr>
<tr><th>userid</th><td><input type="text" name="userid" value="<%= h(request.getParameter("userid")) %>"></td></tr>
<tr><th>remotePassword</th><td><input type="text" name="remotePassword" value="<%= h(request.getParameter("remotePassword")) %>"></td></tr>
<tr><th>confirmRemotePassword</th><td><input type="text" name="confirmRemotePassword" value="<%= h(request.getParameter("confirmRemotePassword")) %>"></td></tr>
<tr><th>deleteRemotePassword</th><td><input type="text" name="deleteRemotePassword" value="<%= h(request.getParameter("deleteRemotePassword")) %>"></td></tr>
<tr><th>sshKeyPath</th><td><input type="text" name="sshKeyPath" value="<%= h(request.getParameter("sshKeyPath")) %>"></td></tr>
<tr><th>trustKey</th><td><input type="text" name="trustKey" value="<%= h(request.getParameter("trustKey")) %>"></td></tr>
<tr><th>preferredAuthentication</th><td><input type="text" name="preferredAuthentication" value="<%= h(request.getParameter("preferredAuthentication")) %>"></td></tr>
<tr><th>checkHostIP</th><td><input type="text" name="checkHostIP" value="<%= h(request.getParameter("checkHostIP")) %>"></td></tr>
<tr><th>pubKeyAuthentication</th><td><input type="text" name="pubKeyAuthentication" value="<%= h(request.getParameter("pubKeyAuthentication")) %>"></td></tr>
<tr><th>passwordAuthentication</th><td><input type="text" name="passwordAuthentication" value="<%= h(request.getParameter("passwordAuthentication")) %>"></td></tr>
<tr><th>securityProtocolFile</th><td><input type="text" name="securityProtocolFile" value="<%= h(request.getParameter("securityProtocolFile")) %>"></td></tr>
<tr><th>portRetryCount</th><td><input type="text" name="portRetryCount" value="<%= h(request.getParameter("portRetryCount")) %>"></td></tr>
<tr><th>retryInterval</th><td><input type="text" name="retryInterval" value="<%= h(request.getParameter("retryInterval")) %>"></td></tr>
<tr><th>resource</th><td><input type="text" name="resource" value="<%= h(request.getParameter("resource")) %>"></td></tr>
<tr><th>resourcelist</th><td><input type="text" name="resourcelist" value="<%= h(request.getParameter("resourcelist")) %>"></td></tr>
<tr><th>remoteDescription</th><td><input type="text" name="remoteDescription" value="<%= h(request.getParameter("remoteDescription")) %>"></td></tr>
<tr><th>passive</th><td><input type="text" name="passive" value="<%= h(request.getParameter("passive")) %>"></td></tr>
<tr><th>receiveDirectory</th><td><input type="text" name="receiveDirectory" value="<%= h(request.getParameter("receiveDirectory")) %>"></td></tr>
<tr><th>sendDirectory</th><td><input type="text" name="sendDirectory" value="<%= h(request.getParameter("sendDirectory")) %>"></td></tr>
<tr><th>remoteFileName</th><td><input type="text" name="remoteFileName" value="<%= h(request.getParameter("remoteFileName")) %>"></td></tr>
<tr><th>remoteFileLength</th><td><input type="text" name="remoteFileLength" value="<%= h(request.getParameter("remoteFileLength")) %>"></td></tr>
<tr><th>renameFile</th><td><input type="text" name="renameFile" value="<%= h(request.getParameter("renameFile")) %>"></td></tr>
<tr><th>dataConversion</th><td><input type="text" name="dataConversion" value="<%= h(request.getParameter("dataConversion")) %>"></td></tr>
<tr><th>dataFormat</th><td><input type="text" name="dataFormat" value="<%= h(request.getParameter("dataFormat")) %>"></td></tr>
<tr><th>directoryFormat</th><td><input type="text" name="directoryFormat" value="<%= h(request.getParameter("directoryFormat")) %>"></td></tr>
<tr><th>compression</th><td><input type="text" name="compression" value="<%= h(request.getParameter("compression")) %>"></td></tr>
<tr><th>mode</th><td><input type="text" name="mode" value="<%= h(request.getParameter("mode")) %>"></td></tr>
<tr><th>batchSeparator</th><td><input type="text" name="batchSeparator" value="<%= h(request.getParameter("batchSeparator")) %>"></td></tr>
<tr><th>mbxsep</th><td><input type="text" name="mbxsep" value="<%= h(request.getParameter("mbxsep")) %>"></td></tr>
<tr><th>batchRecord</th><td><input type="text" name="batchRecord" value="<%= h(request.getParameter("batchRecord")) %>"></td></tr>
<tr><th>translationFileName</th><td><input type="text" name="translationFileName" value="<%= h(request.getParameter("translationFileName")) %>"></td></tr>
<tr><th>sunique</th><td><input type="text" name="sunique" value="<%= h(request.getParameter("sunique")) %>"></td></tr>
<tr><th>batchIDList</th><td><input type="text" name="batchIDList" value="<%= h(request.getParameter("batchIDList")) %>"></td></tr>
<tr><th>mailboxID</th><td><input type="text" name="mailboxID" value="<%= h(request.getParameter("mailboxID")) %>"></td></tr>
<tr><th>batchID</th><td><input type="text" name="batchID" value="<%= h(request.getParameter("batchID")) %>"></td></tr>
<tr><th>dataType</th><td><input type="text" name="dataType" value="<%= h(request.getParameter("dataType")) %>"></td></tr>
<tr><th>automaticRouting</th><td><input type="text" name="automaticRouting" value="<%= h(request.getParameter("automaticRouting")) %>"></td></tr>
<tr><th>password</th><td><input type="text" name="password" value="<%= h(request.getParameter("password")) %>"></td></tr>
<tr><th>extrbh</th><td><input type="text" name="extrbh" value="<%= h(request.getParameter("extrbh")) %>"></td></tr>
<tr><th>sessionStart</th><td><input type="text" name="sessionStart" value="<%= h(request.getParameter("sessionStart")) %>"></td></tr>
<tr><th>sessionEnd</th><td><input type="text" name="sessionEnd" value="<%= h(request.getParameter("sessionEnd")) %>"></td></tr>
<tr><th>preSend</th><td><input type="text" name="preSend" value="<%= h(request.getParameter("preSend")) %>"></td></tr>
<tr><th>postSend</th><td><input type="text" name="postSend" value="<%= h(request.getParameter("postSend")) %>"></td></tr>
<tr><th>preReceive</th><td><input type="text" name="preReceive" value="<%= h(request.getParameter("preReceive")) %>"></td></tr>
<tr><th>postReceive</th><td><input type="text" name="postReceive" value="<%= h(request.getParameter("postReceive")) %>"></td></tr>
<tr><th>getCommand</th><td><input type="text" name="getCommand" value="<%= h(request.getParameter("getCommand")) %>"></td></tr>
</table>
<input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="back" value="back"> <input type="submit" name="next" value="next"> <input type="submit" name="ok" value="ok"> <input type="submit" name="done" value="done"> <input type="submit" name="browse" value="browse"> <input type="submit" name="select" value="select">
</form>
<%@ include file="footer.jspf" %>
