#!/usr/bin/env bash
# Installs the Debian packages that the build and the tests need, and sets up ejabberd for
# im.messenger.example (certificate, /etc/hosts, Java trust store, config). Safe to run again.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
pkgs="aapt android-framework-res ejabberd openssl"
missing=""
for p in $pkgs; do dpkg -s "$p" >/dev/null 2>&1 || missing="$missing $p"; done
if [ -n "$missing" ]; then
  # Keep apt from starting ejabberd (no systemd here); stubs/ejabberd/start.sh starts it.
  if [ ! -e /usr/sbin/policy-rc.d ]; then
    printf '#!/bin/sh\nexit 101\n' > /usr/sbin/policy-rc.d
    chmod 755 /usr/sbin/policy-rc.d
    trap 'rm -f /usr/sbin/policy-rc.d' EXIT
  fi
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y $missing
fi

# Self-signed certificate for im.messenger.example (key + cert in one file for ejabberd).
domain=im.messenger.example
pem=/etc/ejabberd/$domain.pem
crt=/var/lib/privato/$domain.crt
store=/var/lib/privato/truststore.jks
mkdir -p /var/lib/privato
if [ ! -s "$pem" ] || [ ! -s "$crt" ]; then
  tmp="$(mktemp -d)"
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=$domain" \
    -addext "subjectAltName=DNS:$domain" -keyout "$tmp/key.pem" -out "$tmp/cert.pem" 2>/dev/null
  cat "$tmp/key.pem" "$tmp/cert.pem" > "$pem"
  cp "$tmp/cert.pem" "$crt"
  rm -rf "$tmp"
fi
chown ejabberd:ejabberd "$pem"
chmod 600 "$pem"

# Trust store for the test JVM: the JDK's CA certificates plus this certificate (password changeit).
if [ ! -s "$store" ] || [ "$crt" -nt "$store" ]; then
  rm -f "$store"
  cacerts="$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts"
  if [ -s "$cacerts" ]; then
    keytool -importkeystore -noprompt -srckeystore "$cacerts" -srcstorepass changeit \
      -destkeystore "$store" -deststoretype JKS -deststorepass changeit >/dev/null 2>&1
  fi
  keytool -importcert -noprompt -alias "$domain" -file "$crt" -keystore "$store" \
    -storetype JKS -storepass changeit >/dev/null
  chmod 644 "$store"
fi

grep -qE "^[^#]*[[:space:]]$domain([[:space:]]|$)" /etc/hosts || echo "127.0.0.1 $domain" >> /etc/hosts

cmp -s "$here/ejabberd/ejabberd.yml" /etc/ejabberd/ejabberd.yml ||
  install -m 640 -o root -g ejabberd "$here/ejabberd/ejabberd.yml" /etc/ejabberd/ejabberd.yml
