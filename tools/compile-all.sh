#!/bin/bash
# Compiles every Java file of src/main/java, the exclude list of pom.xml ignored, with the stand-ins of
# stubs/sdk, and counts the errors left per folder. Needs one `mvn generate-sources` first (libraries and aapt).
#   tools/compile-all.sh [OUT]       OUT defaults to target/compile-all; errors in OUT/errors.txt
set -uo pipefail
cd "$(dirname "$0")/.."
OUT=${1:-target/compile-all}
L=target/android-libs
[ -d "$L/aar" ] || { echo "run mvn generate-sources first"; exit 1; }
[ -s target/cp.txt ] || mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.excludeTypes=aar,apklib
rm -rf "$OUT"; mkdir -p "$OUT/r" "$OUT/classes"
S=""; for d in $(ls -d $L/aar/*/res $L/apklib/*/res 2>/dev/null | sort); do S="$S -S $d"; done
P=$(cat $L/aar/*/AndroidManifest.xml $L/apklib/*/AndroidManifest.xml | grep -o 'package="[^"]*"' | sed 's/package="\(.*\)"/\1/' | tr '\n' ':')
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $S $A \
  -J "$OUT/r" -F "$OUT/resources.ap_" --extra-packages "$P" > "$OUT/aapt.txt" 2>&1 || { cat "$OUT/aapt.txt"; echo "aapt failed"; exit 1; }
find src/main/java stubs/sdk "$OUT/r" $L/apklib/*/src -name '*.java' 2>/dev/null > "$OUT/files.txt"
javac -nowarn -encoding UTF-8 --release 8 -Xmaxerrs 100000 -proc:none -implicit:none \
  -cp "target/classes:$(cat target/cp.txt)" -d "$OUT/classes" @"$OUT/files.txt" > "$OUT/errors.txt" 2>&1
echo "errors per folder:"
grep -E '^[^ ].*\.java:[0-9]+: error' "$OUT/errors.txt" | sed -E 's|^(.*)/[^/]+\.java:.*|\1|' | sed 's|^src/main/java/||' | sort | uniq -c | sort -rn
echo "total: $(grep -cE '\.java:[0-9]+: error' "$OUT/errors.txt") errors in $(grep -E '\.java:[0-9]+: error' "$OUT/errors.txt" | cut -d: -f1 | sort -u | wc -l) files"
