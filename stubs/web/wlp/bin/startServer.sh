#!/bin/sh
# Stand-in for the web application server's start script (WebSphere Liberty, the maker's, which cannot be
# had): starts the embedded-Jetty launcher wlp.launcher.WebServerLauncher in the background on
# usr/servers/defaultServer, with the options of its jvm.options. The class path is SCC_WEB_CLASSPATH,
# or the build's target/classes and target/lib of the checkout that holds the install (install/web/wlp).
cd "$(dirname "$0")/.." || exit 1
WLP_DIR=$(pwd)
CHECKOUT=$(cd "$WLP_DIR/../../.." && pwd)
CP=${SCC_WEB_CLASSPATH:-"$CHECKOUT/target/classes:$CHECKOUT/target/lib/*"}
SERVER_DIR="$WLP_DIR/usr/servers/defaultServer"
mkdir -p "$SERVER_DIR/logs"
cd "$SERVER_DIR" || exit 1
OPTIONS=$(grep -v '^#' jvm.options 2>/dev/null | tr '\n' ' ')
nohup java $OPTIONS -cp "$CP" wlp.launcher.WebServerLauncher "$SERVER_DIR" > logs/console.log 2>&1 &
echo $! > logs/server.pid
echo "Starting server defaultServer (process $!); its output is in $SERVER_DIR/logs/console.log."
