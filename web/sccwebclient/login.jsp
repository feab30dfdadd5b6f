<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Control Center - Sign on</title></head>
<body>
<h1>Control Center</h1>
<form id="signOn">
  <p><label>User ID <input name="userId" autofocus></label></p>
  <p><label>Password <input name="password" type="password"></label></p>
  <p><button type="submit">Sign on</button></p>
</form>
<p id="message"></p>
<script>
// LoginServlet reads the body as "password=...&userId=..." and the time zone from the query string.
document.getElementById('signOn').onsubmit = function (event) {
  event.preventDefault();
  var offset = -new Date().getTimezoneOffset() / 60;
  fetch('login?timeZone=' + Math.round(offset), {
    method: 'POST',
    headers: {'Content-Type': 'text/plain;charset=UTF-8'},
    body: 'password=' + encodeURIComponent(this.password.value) + '&userId=' + this.userId.value
  }).then(function (response) {
    if (response.ok) {
      // a view asked for before the sign-on (manage#activealerts, ...) keeps its name after '#'
      window.location = location.hash ? 'manage/' + location.hash : 'index.html';
    } else {
      document.getElementById('message').textContent = 'Sign-on refused (' + response.status + ').';
    }
  });
};
</script>
</body>
</html>
