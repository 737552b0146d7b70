#!/bin/bash
# Starts the backend stand-in (stubs/server/Server.java) on 127.0.0.1 ports 80 and 443 in the background.
# Makes target/server/server.p12 (self-signed, SAN = every host in stubs/server/hosts) and the client
# truststore target/server/truststore.p12 (password changeit) if absent; pid in target/server/server.pid,
# log in target/server/server.log, records in target/server/records.
# --with-parent: the server is stopped when the process that ran this script (e.g. Maven) ends.
set -e
cd "$(dirname "$0")/../.."
OUT=target/server
HTTP_PORT=${HTTP_PORT:-80}
HTTPS_PORT=${HTTPS_PORT:-443}
mkdir -p $OUT
if [ -f $OUT/server.pid ] && kill -0 "$(cat $OUT/server.pid)" 2>/dev/null; then
	echo "server already running (pid $(cat $OUT/server.pid))"
	exit 0
fi
if [ ! -f $OUT/server.p12 ] || [ ! -f $OUT/truststore.p12 ]; then
	rm -f $OUT/server.p12 $OUT/truststore.p12 $OUT/server.cer
	SAN=$(awk '$2 != "localhost" {printf "%sdns:%s", (n++ ? "," : ""), $2}' stubs/server/hosts)
	keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=www.homedesign.example" \
		-ext "SAN=$SAN" -storetype PKCS12 -keystore $OUT/server.p12 -storepass changeit -keypass changeit
	keytool -exportcert -rfc -alias server -keystore $OUT/server.p12 -storepass changeit -file $OUT/server.cer
	keytool -importcert -noprompt -alias server -file $OUT/server.cer -storetype PKCS12 \
		-keystore $OUT/truststore.p12 -storepass changeit
fi
rm -f $OUT/server.log
nohup java stubs/server/Server.java $HTTP_PORT $HTTPS_PORT stubs/server/data $OUT/server.p12 $OUT/records \
	> $OUT/server.log 2>&1 < /dev/null &
PID=$!
echo $PID > $OUT/server.pid
for i in $(seq 1 120); do
	if grep -q '^ready' $OUT/server.log 2>/dev/null; then
		if [ "$1" = "--with-parent" ]; then
			PARENT=$PPID
			nohup bash -c "while kill -0 $PARENT 2>/dev/null && kill -0 $PID 2>/dev/null; do sleep 2; done; kill $PID 2>/dev/null" \
				> /dev/null 2>&1 < /dev/null &
		fi
		echo "server started (pid $PID)"
		exit 0
	fi
	if ! kill -0 $PID 2>/dev/null; then
		cat $OUT/server.log
		rm -f $OUT/server.pid
		echo "server failed to start" >&2
		exit 1
	fi
	sleep 0.5
done
kill $PID
rm -f $OUT/server.pid
echo "server did not answer in time" >&2
exit 1
