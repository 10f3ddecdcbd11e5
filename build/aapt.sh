#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar and makes R.java and target/resources.ap_
# with Debian's aapt from src/main/res and the AARs' resources.
set -euo pipefail
root=$(pwd)
t=$root/target
x=$t/aar/x
rm -rf "$x" "$t/generated-sources/r"
mkdir -p "$x/main" "$x/test" "$t/generated-sources/r"
pkgs=com.norrovex.gamelib
res=()
for scope in main test; do
    for a in "$t"/aar/$scope/*.aar; do
        [ -e "$a" ] || continue
        d=$x/$scope/$(basename "$a" .aar)
        mkdir -p "$d"
        (cd "$d" && jar xf "$a")
        [ "$scope" = main ] && [ -d "$d/res" ] || continue
        # Debian's aapt rejects the short <id name="x"/> form.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
        if [ -s "$d/R.txt" ]; then
            pkgs=$pkgs:$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --custom-package com.soldalin.game --extra-packages "$pkgs"
