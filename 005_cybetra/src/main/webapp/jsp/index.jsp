<%-- The start: AdminMain's default operation shows the logon page, or the main page of a logged-on session. --%>
<% response.sendRedirect(request.getContextPath() + "/AdminMain?operation=default"); %>
