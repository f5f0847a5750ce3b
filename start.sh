#!/usr/bin/env bash
# Starts the app here: the replacement server from stubs/ on localhost, then ListActivity under
# Robolectric, its host, through the launcher class, which prints what the list screen shows.
set -e
cd "$(dirname "$0")"
mvn -q compile
java -cp target/classes server.FeedServer &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -q test -Dtest=AppLauncher
