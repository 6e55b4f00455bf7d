#!/usr/bin/env bash
# Starts the stub course server on this machine, then the app's launcher inside Robolectric:
# prints the texts on the screen and writes target/screenshot.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java -cp "target/classes:$(cat target/cp.txt)" com.talneren.stub.CourseServer &
server=$!
trap 'kill $server' EXIT
mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -E '^(screen|screenshot):'
