#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path, and lets aapt
# make R and the resources APK that Robolectric loads (com/android/tools/test_config.properties).
set -euo pipefail
T="$1"; B="$(cd "$T/.." && pwd)"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(); pkgs="za.co.rallator.smartfica"
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aar-unpacked/$name"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  case "$name" in androidx.test.*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$pkgs" -F "$T/resources.ap_"
mkdir -p "$T/assets"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
PROPS
