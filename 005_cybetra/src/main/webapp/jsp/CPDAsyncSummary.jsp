<%@ include file="header.jspf" %>
<h2>CPDAsync Summary</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="cpdAsync">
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
</table>
<input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="done" value="done"> <input type="submit" name="ok" value="ok"> <input type="submit" name="back" value="back"> <input type="submit" name="browse" value="browse"> <input type="submit" name="select" value="select"> <input type="submit" name="new" value="new"> <input type="submit" name="edit" value="edit"> <input type="submit" name="delete" value="delete"> <input type="submit" name="copy" value="copy">
</form>
<%@ include file="footer.jspf" %>
