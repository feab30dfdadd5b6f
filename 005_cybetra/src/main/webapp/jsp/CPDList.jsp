<%@ include file="header.jspf" %>
<h2>CPDList</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="cpdSSHFtp">
<table>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<%= h(request.getParameter("fileName")) %>"></td></tr>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>seqSummary</th><td><input type="text" name="seqSummary" value="<%= h(request.getParameter("seqSummary")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>saveSum</th><td><input type="text" name="saveSum" value="<%= h(request.getParameter("saveSum")) %>"></td></tr>
<tr><th>dir</th><td><input type="text" name="dir" value="<%= h(request.getParameter("dir")) %>"></td></tr>
<tr><th>resequence</th><td><input type="text" name="resequence" value="<%= h(request.getParameter("resequence")) %>"></td></tr>
<tr><th>saveSeq</th><td><input type="text" name="saveSeq" value="<%= h(request.getParameter("saveSeq")) %>"></td></tr>
<tr><th>resources</th><td><input type="text" name="resources" value="<%= h(request.getParameter("resources")) %>"></td></tr>
<tr><th>device</th><td><input type="text" name="device" value="<%= h(request.getParameter("device")) %>"></td></tr>
<tr><th>bits</th><td><input type="text" name="bits" value="<%= h(request.getParameter("bits")) %>"></td></tr>
<tr><th>stopBits</th><td><input type="text" name="stopBits" value="<%= h(request.getParameter("stopBits")) %>"></td></tr>
<tr><th>parity</th><td><input type="text" name="parity" value="<%= h(request.getParameter("parity")) %>"></td></tr>
<tr><th>password</th><td><input type="text" name="password" value="<%= h(request.getParameter("password")) %>"></td></tr>
<tr><th>baudRate</th><td><input type="text" name="baudRate" value="<%= h(request.getParameter("baudRate")) %>"></td></tr>
<tr><th>commandTimeout</th><td><input type="text" name="commandTimeout" value="<%= h(request.getParameter("commandTimeout")) %>"></td></tr>
<tr><th>interactiveMode</th><td><input type="text" name="interactiveMode" value="<%= h(request.getParameter("interactiveMode")) %>"></td></tr>
<tr><th>logonTimeout</th><td><input type="text" name="logonTimeout" value="<%= h(request.getParameter("logonTimeout")) %>"></td></tr>
<tr><th>protocol</th><td><input type="text" name="protocol" value="<%= h(request.getParameter("protocol")) %>"></td></tr>
<tr><th>asciiEofChar</th><td><input type="text" name="asciiEofChar" value="<%= h(request.getParameter("asciiEofChar")) %>"></td></tr>
<tr><th>asciiEofTimeout</th><td><input type="text" name="asciiEofTimeout" value="<%= h(request.getParameter("asciiEofTimeout")) %>"></td></tr>
<tr><th>flowControl</th><td><input type="text" name="flowControl" value="<%= h(request.getParameter("flowControl")) %>"></td></tr>
<tr><th>loginPrompt</th><td><input type="text" name="loginPrompt" value="<%= h(request.getParameter("loginPrompt")) %>"></td></tr>
<tr><th>modemControl</th><td><input type="text" name="modemControl" value="<%= h(request.getParameter("modemControl")) %>"></td></tr>
<tr><th>waitForDSR</th><td><input type="text" name="waitForDSR" value="<%= h(request.getParameter("waitForDSR")) %>"></td></tr>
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
<tr><th>clientPathName</th><td><input type="text" name="clientPathName" value="<%= h(request.getParameter("clientPathName")) %>"></td></tr>
<tr><th>serverPathName</th><td><input type="text" name="serverPathName" value="<%= h(request.getParameter("serverPathName")) %>"></td></tr>
<tr><th>portListener</th><td><input type="text" name="portListener" value="<%= h(request.getParameter("portListener")) %>"></td></tr>
<tr><th>compression</th><td><input type="text" name="compression" value="<%= h(request.getParameter("compression")) %>"></td></tr>
<tr><th>useDNS</th><td><input type="text" name="useDNS" value="<%= h(request.getParameter("useDNS")) %>"></td></tr>
<tr><th>scpAllowed</th><td><input type="text" name="scpAllowed" value="<%= h(request.getParameter("scpAllowed")) %>"></td></tr>
<tr><th>pubKeyAuthentication</th><td><input type="text" name="pubKeyAuthentication" value="<%= h(request.getParameter("pubKeyAuthentication")) %>"></td></tr>
<tr><th>passwordAuthentication</th><td><input type="text" name="passwordAuthentication" value="<%= h(request.getParameter("passwordAuthentication")) %>"></td></tr>
<tr><th>cpdFileName</th><td><input type="text" name="cpdFileName" value="<%= h(request.getParameter("cpdFileName")) %>"></td></tr>
<tr><th>securityProtocolFileName</th><td><input type="text" name="securityProtocolFileName" value="<%= h(request.getParameter("securityProtocolFileName")) %>"></td></tr>
<tr><th>portRetries</th><td><input type="text" name="portRetries" value="<%= h(request.getParameter("portRetries")) %>"></td></tr>
<tr><th>portRetryWaitTime</th><td><input type="text" name="portRetryWaitTime" value="<%= h(request.getParameter("portRetryWaitTime")) %>"></td></tr>
<tr><th>dmzAddress</th><td><input type="text" name="dmzAddress" value="<%= h(request.getParameter("dmzAddress")) %>"></td></tr>
<tr><th>keepAlive</th><td><input type="text" name="keepAlive" value="<%= h(request.getParameter("keepAlive")) %>"></td></tr>
<tr><th>portRestriction</th><td><input type="text" name="portRestriction" value="<%= h(request.getParameter("portRestriction")) %>"></td></tr>
<tr><th>mailboxModeOnly</th><td><input type="text" name="mailboxModeOnly" value="<%= h(request.getParameter("mailboxModeOnly")) %>"></td></tr>
<tr><th>passiveMode</th><td><input type="text" name="passiveMode" value="<%= h(request.getParameter("passiveMode")) %>"></td></tr>
<tr><th>defineAS2</th><td><input type="text" name="defineAS2" value="<%= h(request.getParameter("defineAS2")) %>"></td></tr>
<tr><th>browseKeycertFile</th><td><input type="text" name="browseKeycertFile" value="<%= h(request.getParameter("browseKeycertFile")) %>"></td></tr>
<tr><th>browseTrustedCertificates</th><td><input type="text" name="browseTrustedCertificates" value="<%= h(request.getParameter("browseTrustedCertificates")) %>"></td></tr>
<tr><th>keycertFile</th><td><input type="text" name="keycertFile" value="<%= h(request.getParameter("keycertFile")) %>"></td></tr>
<tr><th>rootFile</th><td><input type="text" name="rootFile" value="<%= h(request.getParameter("rootFile")) %>"></td></tr>
<tr><th>internalListenPort</th><td><input type="text" name="internalListenPort" value="<%= h(request.getParameter("internalListenPort")) %>"></td></tr>
<tr><th>externalAddress</th><td><input type="text" name="externalAddress" value="<%= h(request.getParameter("externalAddress")) %>"></td></tr>
<tr><th>externalListenPort</th><td><input type="text" name="externalListenPort" value="<%= h(request.getParameter("externalListenPort")) %>"></td></tr>
<tr><th>deadLetterMailbox</th><td><input type="text" name="deadLetterMailbox" value="<%= h(request.getParameter("deadLetterMailbox")) %>"></td></tr>
<tr><th>cipherStrength</th><td><input type="text" name="cipherStrength" value="<%= h(request.getParameter("cipherStrength")) %>"></td></tr>
<tr><th>sslType</th><td><input type="text" name="sslType" value="<%= h(request.getParameter("sslType")) %>"></td></tr>
<tr><th>timeout</th><td><input type="text" name="timeout" value="<%= h(request.getParameter("timeout")) %>"></td></tr>
<tr><th>proxyServerList</th><td><input type="text" name="proxyServerList" value="<%= h(request.getParameter("proxyServerList")) %>"></td></tr>
<tr><th>portName</th><td><input type="text" name="portName" value="<%= h(request.getParameter("portName")) %>"></td></tr>
<tr><th>card</th><td><input type="text" name="card" value="<%= h(request.getParameter("card")) %>"></td></tr>
<tr><th>portNum</th><td><input type="text" name="portNum" value="<%= h(request.getParameter("portNum")) %>"></td></tr>
<tr><th>hardware</th><td><input type="text" name="hardware" value="<%= h(request.getParameter("hardware")) %>"></td></tr>
<tr><th>line</th><td><input type="text" name="line" value="<%= h(request.getParameter("line")) %>"></td></tr>
<tr><th>modemType</th><td><input type="text" name="modemType" value="<%= h(request.getParameter("modemType")) %>"></td></tr>
<tr><th>baud</th><td><input type="text" name="baud" value="<%= h(request.getParameter("baud")) %>"></td></tr>
<tr><th>browseDev</th><td><input type="text" name="browseDev" value="<%= h(request.getParameter("browseDev")) %>"></td></tr>
<tr><th>browseWork</th><td><input type="text" name="browseWork" value="<%= h(request.getParameter("browseWork")) %>"></td></tr>
<tr><th>browseInstall</th><td><input type="text" name="browseInstall" value="<%= h(request.getParameter("browseInstall")) %>"></td></tr>
<tr><th>cleoWorkDir</th><td><input type="text" name="cleoWorkDir" value="<%= h(request.getParameter("cleoWorkDir")) %>"></td></tr>
<tr><th>cleoInstallDir</th><td><input type="text" name="cleoInstallDir" value="<%= h(request.getParameter("cleoInstallDir")) %>"></td></tr>
<tr><th>cleoCommand</th><td><input type="text" name="cleoCommand" value="<%= h(request.getParameter("cleoCommand")) %>"></td></tr>
</table>
<input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="done" value="done"> <input type="submit" name="ok" value="ok"> <input type="submit" name="back" value="back"> <input type="submit" name="browse" value="browse"> <input type="submit" name="select" value="select"> <input type="submit" name="new" value="new"> <input type="submit" name="edit" value="edit"> <input type="submit" name="delete" value="delete"> <input type="submit" name="copy" value="copy"> <input type="submit" name="next" value="next"> <input type="submit" name="list" value="list"> <input type="submit" name="view" value="view"> <input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No">
</form>
<%@ include file="footer.jspf" %>
