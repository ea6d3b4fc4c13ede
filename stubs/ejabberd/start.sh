#!/usr/bin/env bash
# Starts ejabberd (set up by stubs/setup.sh) if it isn't running, and waits until it answers. Run as root.
set -euo pipefail
if ejabberdctl status >/dev/null 2>&1; then
  echo "ejabberd is running"
  exit 0
fi
install -d -m 755 -o ejabberd -g ejabberd /run/ejabberd
ejabberdctl start
for _ in $(seq 60); do
  if ejabberdctl status >/dev/null 2>&1; then
    echo "ejabberd is running"
    exit 0
  fi
  sleep 1
done
echo "ejabberd did not start within 60 s; see /var/log/ejabberd/" >&2
exit 1
