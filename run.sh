#!/usr/bin/env bash
# Starts the program: the stand-in backend from stubs/ and the launcher activity under
# Robolectric (the host here) against it; prints what the first screen shows and saves a
# screenshot to target/screenshot.png. `./run.sh chef` logs the user chef in first.
set -e
cd "$(dirname "$0")"
./build.sh -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false -Duser="${1:-}" -DtrimStackTrace=false
