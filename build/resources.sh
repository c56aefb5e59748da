#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked .aar libraries' classes and their
# META-INF/services on the class path, makes R for the app and every library package with Debian's
# aapt, and writes the test_config.properties that points Robolectric at the manifest and the
# resource package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar-classes $T/test-classes $T/generated-sources/r $T/test-config/com/android/tools
# each .aar copied by Maven is unpacked once into a folder beside it
for aar in $(find $T/aar $T/aar-test -name '*.aar'); do
  [ -d "${aar%.aar}" ] || unzip -qo "$aar" -d "${aar%.aar}"
done
rm -rf $T/aar-classes/META-INF $T/classes/META-INF/services
res_args=()
packages=()
for manifest in $(find $T/aar -name AndroidManifest.xml | sort); do
  dir=$(dirname "$manifest")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d $T/aar-classes -x 'META-INF/*' >/dev/null 2>&1
    # META-INF/services stay (ACRA finds its collectors, dialog and sender there); same-named files are joined
    for s in $(unzip -Z1 "$jar" 'META-INF/services/*' 2>/dev/null | grep -v '/$'); do
      mkdir -p $T/aar-classes/META-INF/services && unzip -p "$jar" "$s" >> $T/aar-classes/$s && echo >> $T/aar-classes/$s
    done
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
  fi
done
for jar in $(find $T/aar-test -name classes.jar 2>/dev/null 2>&1); do
  unzip -qo "$jar" -d $T/test-classes -x 'META-INF/*' >/dev/null 2>&1
done
cp -r $T/aar-classes/. $T/classes/
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk "${assets[@]}" -F $T/resources.ap_
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.seltevex.englandweather
PROPS
