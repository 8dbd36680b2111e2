#!/usr/bin/env bash
# Builds the program, starts the stand-in server process, then the program; the server stops
# when the program exits. Extra JVM options go in JAVA_OPTS, the environment in FXT_ENV.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/mibevo-1.0.0.jar:$(cat target/classpath.txt)"
# The stand-in native libraries (the dealing keyboard's driver, the shortcut updater), loaded from target/native
JDK="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p target/native
for LIB in HotKeyWrapper SoundWrapper updater; do
    gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" -o "target/native/lib$LIB.so" \
        "stubs/src/main/native/$LIB.c" || echo "No stand-in $LIB library: the program logs it and goes on"
done
java -cp "$CP" ${STUBS_OPTS:-} stubs.StandInServer > target/standin.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
sleep 1
java -Dfxt.app.environment="${FXT_ENV:-DEV}" -Djava.library.path=target/native ${JAVA_OPTS:-} -cp "$CP" com.mibevo.gui.container.Mibevo "$@"
