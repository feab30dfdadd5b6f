<!DOCTYPE html>
<!-- A page of the process submission; the fields go to the session's process (CDSubProcData). -->
<html><head><title>Process control</title><link rel="stylesheet" type="text/css" href="/cdbrowser/html/style.css"></head>
<body>
<div id="header"><h1>Connect:Direct Browser</h1></div>
<h2>Process control</h2>
<form method="post" action="/cdbrowser/servlet/CDServlet" name="form1">
  <input type="hidden" name="operation" value="SUBCTRL">
  <table>
    <tr><td>Start date</td><td><input type="text" name="start_date" size="40"></td></tr>
    <tr><td>Start time</td><td><input type="text" name="start_time" size="40"></td></tr>
    <tr><td>Hold (Yes/No/Call)</td><td><input type="text" name="hold" size="40"></td></tr>
    <tr><td>Priority</td><td><input type="text" name="prty" size="40"></td></tr>
    <tr><td>Retain (Yes/No/Initial)</td><td><input type="text" name="retain" size="40"></td></tr>
    <tr><td>Class</td><td><input type="text" name="class" size="40"></td></tr>
    <tr><td>Notify user</td><td><input type="text" name="notify" size="40"></td></tr>
  </table>
  <p>
    <input type="submit" name="submitValue" value="Main">
    <input type="submit" name="submitValue" value="Security">
    <input type="submit" name="submitValue" value="Control">
    <input type="submit" name="submitValue" value="Variables">
    <input type="submit" name="submitValue" value="Accounting">
    <input type="submit" name="submitValue" value="Submit">
    <input type="submit" name="submitValue" value="Reset">
  </p>
</form>
</body></html>
