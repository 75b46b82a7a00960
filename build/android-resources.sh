#!/usr/bin/env bash
# Unpacks each AAR in target/aar, puts its classes into target/classes and makes R with aapt
# from the app's res/ and every AAR's res/ (what the Android Gradle plugin would do).
set -euo pipefail
framework_res="$1"
out=target/aar-unpacked
mkdir -p "$out" target/classes target/generated-sources/r
res_args=(-S src/main/res)
packages=()
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes -x 'META-INF/*'
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  # Their R is in src/main/java already.
  case "$pkg" in
    androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate|"") ;;
    *) packages+=("$pkg") ;;
  esac
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$framework_res" -J target/generated-sources/r --extra-packages "$extra" -F target/app.ap_
