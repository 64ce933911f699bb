#!/bin/sh
# Makes a module's R classes (ids not final, one R for each package named) and the resource
# package that Robolectric loads, with Debian's aapt; then tells Robolectric where they are.
# usage: android-res.sh <module dir> <extra R packages, colon-separated, or -> <assets dir or -> <res dir>...
set -e
mod=$1; extra=$2; assets=$3; shift 3
[ "$extra" = "-" ] && extra=""
[ "$assets" = "-" ] && assets=""
out=$mod/target
mkdir -p "$out/generated-sources/r" "$out/generated-resources/robolectric/com/android/tools"
res=""
for d in "$@"; do [ -d "$d" ] && res="$res -S $d"; done
aapt package -f -m --non-constant-id --auto-add-overlay -M "$mod/src/main/AndroidManifest.xml" $res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} ${assets:+-A "$assets"} -F "$out/resources.ap_"
cat > "$out/generated-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$mod/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
${assets:+android_merged_assets=$assets}
PROPS
