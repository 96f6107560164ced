#!/usr/bin/env bash
# Runs at `mvn generate-sources` (exec-maven-plugin). Inputs: BASEDIR, TARGET, APP_PACKAGE.
# 1. puts the classes.jar of every AAR into target/classes (test AARs: target/aar-test/classes,
#    which surefire adds through additionalClasspathElements)
# 2. aapt: R.java for the app package and every library package that has resources
# 3. aapt: the resources apk (resources.arsc, compiled xml, images, assets) Robolectric loads
# 4. writes com/android/tools/test_config.properties (read by Robolectric) onto the test class path
set -euo pipefail
AAPT=${AAPT:-/usr/bin/aapt}
FRAMEWORK=${FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
AAR_DIR=$TARGET/aar
AAR_TEST_DIR=$TARGET/aar-test
R_DIR=$TARGET/generated-sources/r
APK=$TARGET/android/resources.ap_
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
mkdir -p "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$R_DIR" "$(dirname "$APK")"

unpack() { # $1 = dir holding *.aar, $2 = class output dir
  local aar d
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"; fi
    if [ -f "$d/classes.jar" ]; then unzip -qqo "$d/classes.jar" -d "$2"; fi
  done
}
unpack "$AAR_DIR" "$TARGET/classes"
# not into test-classes: surefire loads every class there while scanning for tests
unpack "$AAR_TEST_DIR" "$AAR_TEST_DIR/classes"

res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
for d in "$AAR_DIR"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
asset_args=(); [ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")

# app resources first, library resources after (the app wins on duplicates)
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" -J "$R_DIR" ${extra:+--extra-packages "$extra"} \
  -F "$APK"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
echo "android-res: R for $APP_PACKAGE${extra:+ + $extra}; apk $APK"
