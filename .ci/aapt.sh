#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, then has Debian's aapt compile the resources and write R.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-res"; mkdir -p "$t/aar-res" "$t/classes" "$t/test-classes" "$t/generated-sources/r" \
  "$t/generated-test-resources/android/com/android/tools"
res_args=(); pkgs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$t/aar-res/$name"; mkdir -p "$dir"
  unzip -q -o "$aar" 'classes.jar' 'res/*' 'assets/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$t/classes"
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$t"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$t/aar-res/test-$(basename "$aar" .aar)"; mkdir -p "$dir"
  unzip -q -o "$aar" classes.jar -d "$dir" && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$t/test-classes"
done
pkgs+=(io.getpivot.core com.pelverio.barcodescanner com.pelverio.fontviews io.getpivot.payment.cybersource com.google.zxing.client.android)
extra=$(IFS=:; echo "${pkgs[*]}")
# the app's assets merged with the AARs' (fonts of the date picker)
rm -rf "$t/assets"; mkdir -p "$t/assets"
for d in "$t"/aar-res/*/assets src/main/assets; do [ -d "$d" ] && cp -r "$d"/. "$t/assets"/; done
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A "$t/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
abs=$(pwd)
cat > "$t/generated-test-resources/android/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$abs/$t/resources.ap_
android_merged_manifest=$abs/src/main/AndroidManifest.xml
android_merged_assets=$abs/$t/assets
android_custom_package=com.ralravex
PROPS
