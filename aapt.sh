#!/usr/bin/env bash
# Build step run by the pom (antrun): unpacks each AAR of target/aars, puts its classes into
# target/classes, and links the app's and the AARs' resources with aapt into the R classes
# (target/generated-sources/r) and the resource package target/app.ap_ that Robolectric loads.
set -euo pipefail
B=$1
rm -rf "$B/aarx" "$B/generated-sources/r"
mkdir -p "$B/aarx" "$B/classes" "$B/generated-sources/r"
res=()
pkgs=""
for aar in "$B"/aars/*.aar; do
    d="$B/aarx/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -q -o "$d/classes.jar" -d "$B/classes" -x 'META-INF/*'
    fi
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs="$pkgs$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1):"
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$B/generated-sources/r" --extra-packages "${pkgs}com.android.inputmethod.latin" \
    -F "$B/app.ap_"
