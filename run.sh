#!/usr/bin/env bash
# Starts the Xlet application manager on the native-layer stand-in with the two example xlets.
# Build first (mvn -B test). The examples are compiled to target/examples and loaded from there.
set -e
cd "$(dirname "$0")"
FLAGS="--patch-module java.desktop=target/classes --add-reads java.desktop=java.rmi,java.logging --add-modules java.rmi
 --add-exports java.desktop/javax.microedition.xlet=ALL-UNNAMED --add-exports java.desktop/javax.microedition.xlet.ixc=ALL-UNNAMED"
javac -d target/examples $FLAGS examples/*.java
exec java $FLAGS -m java.desktop/com.ibm.oti.xlet.XletApplicationManager \
	-name:GreeterXlet -path:target/examples \
	-name:GreeterClientXlet -path:target/examples -args:reader
