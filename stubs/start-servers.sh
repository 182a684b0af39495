#!/usr/bin/env bash
# Starts the app's servers on this machine, each unless its port already answers: prosody (XMPP,
# chat.example:5222) and the REST stand-in rest_server.py (port 80); then waits for both ports.
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p /tmp/evtelin-prosody/data
answers() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
if ! answers 5222; then
  setsid prosody --config "$here/prosody.cfg.lua" >/tmp/evtelin-prosody/out.log 2>&1 </dev/null &
fi
if ! answers 80; then
  setsid python3 "$here/rest_server.py" >/tmp/evtelin-rest.log 2>&1 </dev/null &
fi
for i in $(seq 100); do
  answers 5222 && answers 80 && exit 0
  sleep 0.2
done
echo "start-servers: a server did not start; see /tmp/evtelin-prosody/out.log and /tmp/evtelin-rest.log" >&2
exit 1
