<?xml version="1.0" encoding="UTF-8"?>
<!-- Help set of the authentication server's admin GUI (EAGUIMain reads it from the class path). -->
<helpset version="1.0">
  <title>Authentication server administration</title>
  <maps>
    <homeID>main</homeID>
  </maps>
</helpset>
