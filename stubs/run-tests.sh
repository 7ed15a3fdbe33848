#!/usr/bin/env bash
# Starts the stand-in server (stubs/StubServer.java), runs the tests against it, and stops it.
set -euo pipefail
cd "$(dirname "$0")/.."
java stubs/StubServer.java > target-stub.log 2>&1 &
stub=$!
trap 'kill $stub 2>/dev/null || true' EXIT
for _ in $(seq 1 60); do
  grep -q listening target-stub.log 2>/dev/null && break
  kill -0 $stub 2>/dev/null || { cat target-stub.log; exit 1; }
  sleep 1
done
mvn -B test "$@"
