#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar-files, puts its classes on the class path
# (target/classes, or target/test-classes for the test-only androidx.test monitor) and links the
# app's res with every AAR's res through Debian's aapt, writing R for each package.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=(); pkgs=()
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
for f in "$t"/aar-files/*.aar; do
  d="$t/aars/$(basename "$f" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  case "$d" in */monitor-*|*/espresso-*) unzip -q -o "$d/classes.jar" -d "$t/test-classes" -x 'META-INF/*'; continue;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*'; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
