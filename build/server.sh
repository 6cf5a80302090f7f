#!/usr/bin/env bash
# Starts the account server's stand-in (stubs/accountserver/AccountServer.java) from the compiled
# classes: HTTPS on 127.0.0.1:443 (or the first argument), plain HTTP too if a second port is given.
# It stops when its stdin closes (its parent ended) or on Ctrl-C / SIGTERM. SMS and e-mail codes
# it "sends" are printed to its log. Clients reach it through build/hosts
# (java -Djdk.net.hosts.file=build/hosts, or curl -k --resolve api.example:443:127.0.0.1 ...).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B compile
CP=$(mvn -q -B dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=/dev/stdout)
exec java -cp "target/classes:$CP" accountserver.AccountServer "$@"
