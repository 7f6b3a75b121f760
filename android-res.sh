#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied the AARs to target/aar/main and target/aar/test.
# Usage: android-res.sh <app package> [other packages of the project that get the same R]
# Produces:
#   target/classes/...                 classes.jar (+ libs/*.jar) of every main AAR
#   target/test-classes/...            the same for test-scope AARs (androidx.test:monitor, ...)
#   target/generated-sources/r/**/R.java   R for the app package and for every AAR package
#   target/resources.ap_               binary resources + manifest, loaded by Robolectric
#   target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
cd "$(dirname "$0")"
APP_PACKAGE=${1:?app package}
shift
OWN_PACKAGES=("$@")   # the project's other R packages (com.talvatia.pay.bank.lib, ...)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
T=$PWD/target
X=$T/aar-exploded
rm -rf "$X" "$T/generated-sources/r"
mkdir -p "$X" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res_dirs=()   # -S arguments for the AARs' res/ folders
packages=()   # --extra-packages: every AAR that has an R.txt with symbols
for scope in main test; do
  if [ "$scope" = main ]; then out=$T/classes; else out=$T/test-classes; fi
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
    done
    [ "$scope" = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 knows neither aapt2's <id name=".."/> shorthand nor a format= on an android: attr
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      res_dirs+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
    fi
  done
done

packages+=("${OWN_PACKAGES[@]}")
extra=$(IFS=:; echo "${packages[*]}")
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S src/main/res "${res_dirs[@]}" \
  -J "$T/generated-sources/r" \
  --custom-package "$APP_PACKAGE" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"
set +x

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
# copy-dependencies never deletes: drop the copies so that a version change leaves no stale AAR behind
rm -rf "$T/aar"
echo "android-res.sh: ${#packages[@]} extra R packages, $(( ${#res_dirs[@]} / 2 )) AAR res dirs -> $T/resources.ap_"
