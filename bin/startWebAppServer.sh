#!/bin/sh
# The Director's web container start, run by its WebContainerService from the engine's bin folder: starts the
# web application server's stand-in (../web/wlp, see the README's "Stand-ins") on the Director's web port and
# listening address of InstallationInfo.properties. The stand-in opens no HTTPS connector, so that port serves
# plain HTTP; the Director's own web application is not part of this code base.
cd "$(dirname "$0")" || exit 1
info() { sed -n "s/^$1=//p" ../conf/InstallationInfo.properties | tr -d '\r'; }
printf 'HTTP_PORT_VAR=%s\nSECURE_HTTP_PORT_VAR=-1\nLISTEN_ADDRESS_VAR=%s\n' "$(info CCENTER_WEB_HTTPS_PORT)" \
    "$(info CCENTER_WEB_LISTEN_ADDRESS)" > ../web/wlp/usr/servers/defaultServer/bootstrap.properties
exec ../web/wlp/bin/startServer.sh
