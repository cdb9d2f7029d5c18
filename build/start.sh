#!/usr/bin/env bash
# Starts the app on this machine: the panel and Verto stand-ins from stubs/, then the manifest's launcher
# activity in Robolectric (src/test/java/com/cysazo/StartApp.kt). Prints the activity that shows and its
# texts, and writes target/start-screen.png. Sign in on the way with: START_LOGIN=101@demo.test:demo
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dsurefire.useFile=false 2>&1 \
  | grep -E '^(Activity shown|  text|Screen)|FAIL|Exception' || true
