<!DOCTYPE html>
<!-- A page of the process submission; the fields go to the session's process (CDSubProcData). -->
<html><head><title>Accounting data</title><link rel="stylesheet" type="text/css" href="/cdbrowser/html/style.css"></head>
<body>
<div id="header"><h1>Connect:Direct Browser</h1></div>
<h2>Accounting data</h2>
<form method="post" action="/cdbrowser/servlet/CDServlet" name="form1">
  <input type="hidden" name="operation" value="SUBACCT">
  <table>
    <tr><td>Primary node accounting</td><td><input type="text" name="pacct" size="40"></td></tr>
    <tr><td>Secondary node accounting</td><td><input type="text" name="sacct" size="40"></td></tr>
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
