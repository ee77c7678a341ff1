#!/usr/bin/env bash
# Android steps that Maven has no plugin for, run by pom.xml in generate-sources:
#  - unpacks the AARs that copy-dependencies put in target/aar/{main,test}: their classes go into
#    target/classes (main) or target/test-libs (test), their res/ directories join the aapt run;
#  - makes R.java (target/generated-sources/r) and the resources package target/resources.ap_ with
#    Debian's aapt, for com.melneren.hyt, com.melneren.quizlib and every library package;
#  - writes Robolectric's test_config.properties for this checkout;
#  - makes the stub server's self-signed certificate (SAN = the host names of stubs/server/hosts)
#    and a trust store holding it.
# Usage: tools/android-build.sh <basedir> <framework-res.apk> <store password>
set -euo pipefail
base=$1 framework=$2 password=$3
target=$base/target
cd "$base"

res_args=(-S src/main/res)
packages=com.melneren.quizlib
for scope in main test; do
    out=$target/classes
    [ "$scope" = test ] && out=$target/test-libs
    mkdir -p "$out"
    for aar in "$target"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aar-unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
        if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages=$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
        fi
    done
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$config")"
cat > "$config" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.melneren.hyt
EOF

if [ ! -e "$target/stub-trust.p12" ]; then
    san=$(awk '/^#/ {next} {for (i = 2; i <= NF; i++) if ($i != "localhost") printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/server/hosts)
    keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias stub -dname CN=stub-server \
        -ext "SAN=$san" -keystore "$target/stub-server.p12" -storetype PKCS12 -storepass "$password" >/dev/null 2>&1
    keytool -exportcert -alias stub -keystore "$target/stub-server.p12" -storepass "$password" -file "$target/stub.cer" >/dev/null 2>&1
    keytool -importcert -noprompt -alias stub -file "$target/stub.cer" -keystore "$target/stub-trust.p12" \
        -storetype PKCS12 -storepass "$password" >/dev/null 2>&1
fi
