#!/usr/bin/env bash
# Runs Maven on this project (e.g. `./build.sh test`). On a clean checkout a first run of
# generate-sources makes the merged AAR class jar, which the aar-classes profile then puts on
# the class path: Maven resolves a system-scoped jar before any plugin runs.
set -e
cd "$(dirname "$0")"
[ -f target/aar/aar-classes.jar ] || mvn -q -B generate-sources
exec mvn -B "$@"
