#!/bin/sh
# Stand-in for the web application server's stop script (WebSphere Liberty, the maker's, which cannot be
# had): stops the launcher that startServer.sh started, by the process id it recorded.
PID_FILE="$(dirname "$0")/../usr/servers/defaultServer/logs/server.pid"
if [ -f "$PID_FILE" ] && kill "$(cat "$PID_FILE")" 2>/dev/null; then
  rm -f "$PID_FILE"
  echo "Server defaultServer stopped."
else
  echo "Server defaultServer is not running."
fi
