#!/bin/bash
# Stops the backend stand-in started by stubs/server/start.sh.
cd "$(dirname "$0")/../.."
PIDFILE=target/server/server.pid
if [ -f $PIDFILE ]; then
	kill "$(cat $PIDFILE)" 2>/dev/null || true
	rm -f $PIDFILE
fi
