<%@ include file="header.jspf" %>
<h2>Error</h2>
<% Object failure = request.getAttribute("javax.servlet.jsp.jspException");
   if (failure == null) failure = request.getAttribute("javax.servlet.error.exception");
   if (failure != null) { %><p><%= h(((Throwable) failure).getMessage()) %></p><% } %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="<%= h(responsebean != null && responsebean.getInitialRequest() != null ? responsebean.getInitialRequest() : "default") %>">
<input type="submit" name="ok" value="OK">
</form>
<%@ include file="footer.jspf" %>
