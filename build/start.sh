#!/usr/bin/env bash
# The program's start: builds, then runs com.dorsara.testsupport.Start on the test class path
# under Robolectric: the account server's stand-in in the same JVM (so it ends with it), the
# example host (example/java) registering the plugin, then each call given here, e.g.
#   build/start.sh CallFuncWithSync '{"functionName":"openAccountPage","params":{}}'
# (a method name, optionally followed by its arguments as JSON; several calls may follow).
# Prints the replies, the calls that reached Dart and the texts of the screen on top.
set -euo pipefail
cd "$(dirname "$0")/.."
# (re)build unless the compiled start is newer than every source
BUILT=target/test-classes/com/dorsara/testsupport/Start.class
if [ ! -f "$BUILT" ] || [ -n "$(find pom.xml build src example stubs -newer "$BUILT" -print -quit)" ]; then
  mvn -q -B test-compile
fi
CPF=target/start.classpath
if [ ! -s "$CPF" ] || [ pom.xml -nt "$CPF" ]; then
  mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.excludeTypes=aar -Dmdep.outputFile="$CPF"
fi
exec java -Xmx3g -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=build/hosts \
  -Dstandin.keystore=target/standin.p12 -Djavax.net.ssl.trustStore=target/standin.p12 \
  -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12 \
  -cp "target/test-classes:target/classes:$(cat "$CPF")" com.dorsara.testsupport.Start "$@"
