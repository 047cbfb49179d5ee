#!/usr/bin/env bash
# Starts the app: builds it, starts the server stand-in (stubs/server) as its own process on the address
# the hosts file gives the app's hosts, then runs the app under Robolectric from its launcher activity
# (src/test/java/com/jallador/buddha/AppStart.java), which prints what the screens show and draws them
# to target/screens/*.png. SMS codes the server "sends" appear on its console (target/server.log).
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
mvn -B -q test-compile > target/build.log 2>&1 || { tail -40 target/build.log; exit 1; }
java -Djdk.net.hosts.file=target/tls/hosts -cp "target/classes:$(cat target/classpath.txt)" server.StubServer > target/server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
for i in $(seq 50); do grep -q listening target/server.log && break; sleep 0.2; done
cat target/server.log
mvn -B -q surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false 2>&1 \
  | grep -vE '^\s+at |^(java|Caused)|WARN|^Invalid ID|^Intent = ' || true
