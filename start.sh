#!/usr/bin/env bash
# Starts the stand-in OnTime server (stubs/ontime-server) and then the IDE product with the OnTime plug-in,
# on the display in $DISPLAY. Build first with the README's test command (mvn clean verify).
# Usage: ./start.sh [port]   (the server's port, 8085 by default; the IDE's workspace is ./workspace)
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
port=${1:-8085}
case "$(uname -m)" in x86_64) arch=x86_64;; aarch64|arm64) arch=aarch64;; *) echo "unsupported arch"; exit 1;; esac
prod=$here/com.dalveria.ontime.eclipse.product/target/products/com.dalveria.ontime.ide/linux/gtk/$arch
java -cp "$here/stubs/ontime-server/target/classes" ontime.standin.OnTimeServer "$port" &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
cd "$prod"
java -Xmx1g --add-opens=java.desktop/sun.awt.X11=ALL-UNNAMED --add-exports=java.desktop/sun.awt.X11=ALL-UNNAMED \
  -jar plugins/org.eclipse.equinox.launcher_*.jar -data "$here/workspace" -consoleLog -nosplash
