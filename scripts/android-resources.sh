#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs and the apklib that Maven copied to
# <build>/aar, puts their classes on the class path, runs aapt to make R for the app and
# the libraries, and writes Robolectric's test_config.properties.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
build=${1:-$root/target}
aar=$build/aar
unpacked=$build/aar-unpacked
mkdir -p "$build/classes" "$build/test-classes/com/android/tools" "$build/generated-sources/r" "$unpacked"

res_args=()
packages=()
for f in "$aar"/*.aar; do
  name=$(basename "$f" .aar)
  dir=$unpacked/$name
  [ -d "$dir" ] || unzip -q -o "$f" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    dest=$build/classes
    case "$name" in androidx.test*) dest=$build/test-classes ;; esac
    unzip -q -o "$dir/classes.jar" -d "$dest" || [ $? -eq 11 ]
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# The PullToRefresh apklib: sources join the app's, res goes to aapt.
for f in "$aar"/*.apklib; do
  dir=$unpacked/$(basename "$f" .apklib)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$f" -d "$dir"
    # FloatMath left the Android SDK at API 23.
    sed -i 's/FloatMath\.floor(/(float) Math.floor(/' "$dir"/src/com/handmark/pulltorefresh/library/PullToRefreshWebView.java
  fi
  mkdir -p "$build/apklib-src"
  cp -r "$dir/src/." "$build/apklib-src/"
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$build/generated-sources/r" -F "$build/resources.ap_" \
  --extra-packages "$extra"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$build/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.example.administrator.community
CONF
