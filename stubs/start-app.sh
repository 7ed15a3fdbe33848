#!/usr/bin/env bash
# Starts the app on its stand-in host (stubs/android/.../AppHost.java, on Robolectric) against the
# stand-in server, and prints the screen it reaches.
exec bash "$(dirname "$0")/run-tests.sh" -q -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
