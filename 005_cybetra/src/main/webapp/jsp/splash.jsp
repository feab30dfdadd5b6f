<%@ include file="header.jspf" %>
<p>Connect:Enterprise UNIX Administration. Choose a task from the menu.</p>
<%@ include file="footer.jspf" %>
