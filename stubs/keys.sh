#!/usr/bin/env bash
# Makes what the JVM needs to reach the download stand-in (stubs/java/.../DownloadHost.java),
# in the folder given as $1 (for example target/stub):
#   keystore.p12    the server's self-signed RSA key and certificate (CN=downloads.example, with a
#                   SubjectAltName for downloads.example, www.everyayah.com, localhost, 127.0.0.1)
#   truststore.p12  that certificate alone, for -Djavax.net.ssl.trustStore
#   hosts           127.0.0.1 for localhost, downloads.example and www.everyayah.com,
#                   for -Djdk.net.hosts.file
# Both stores have the password "changeit". Does nothing when all three exist.
set -euo pipefail

dir="${1:?usage: keys.sh FOLDER}"
if [[ -s "$dir/keystore.p12" && -s "$dir/truststore.p12" && -s "$dir/hosts" ]]; then
    exit 0
fi

mkdir -p "$dir"
work="$(mktemp -d "$dir/.keys.XXXXXX")"
trap 'rm -rf "$work"' EXIT

keytool -genkeypair -noprompt \
    -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=downloads.example" \
    -ext "SAN=dns:downloads.example,dns:www.everyayah.com,dns:localhost,ip:127.0.0.1" \
    -storetype PKCS12 -keystore "$work/keystore.p12" -storepass changeit -keypass changeit \
    >/dev/null 2>&1
keytool -exportcert -rfc -alias stub \
    -keystore "$work/keystore.p12" -storetype PKCS12 -storepass changeit \
    -file "$work/stub.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file "$work/stub.crt" \
    -storetype PKCS12 -keystore "$work/truststore.p12" -storepass changeit \
    >/dev/null 2>&1
printf '127.0.0.1 localhost downloads.example www.everyayah.com\n' > "$work/hosts"

# The three are replaced together, so a half-made set is never taken as done.
mv -f "$work/keystore.p12" "$work/truststore.p12" "$work/hosts" "$dir/"
