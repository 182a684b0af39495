-- The app's XMPP server: Debian's prosody, serving chat.example on 127.0.0.1:5222 with
-- in-band registration and no TLS (Smack 3 and prosody share no cipher). Started by start-servers.sh.
run_as_root = true
daemonize = false
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "register", "presence", "message", "iq", "ping" }
modules_disabled = { "tls", "s2s" }
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
pidfile = "/tmp/evtelin-prosody/prosody.pid"
data_path = "/tmp/evtelin-prosody/data"
log = { info = "/tmp/evtelin-prosody/prosody.log" }

VirtualHost "chat.example"
