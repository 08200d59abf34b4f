#!/usr/bin/env bash
# Run by Maven in generate-sources. Puts each unpacked AAR's classes.jar on the class path
# (target/classes; androidx.test:monitor into target/test-classes), links src/main/res with the
# AARs' res/ through Debian's aapt into R classes and target/resources.ap_, and tells Robolectric
# where they are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S src/main/res) pkgs=()
rm -rf "$T/aar"
for f in $(tr ':' ' ' < "$T/aars.txt"); do
  d=$T/aar/$(basename "$f" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$f")
  out=$T/classes
  case "$d" in */monitor-*) out=$T/test-classes ;; esac
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar")
  if [ "$out" = "$T/classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
  "${res[@]}" -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=in.lannelix
PROPS
