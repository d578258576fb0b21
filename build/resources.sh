#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to
# target/aar, puts their classes on the class path (target/classes), and runs Debian's
# aapt once over src/main/res and every AAR's res/ to make R for the app and each
# library package, plus the resource package Robolectric loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes"
res_args=() packages=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt is older than the AARs: it does not know <id name="x"/> in values files.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) -I "$FW" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=musicplayer.theme.bass.equalizer
PROPS
# Kotlin: every .kt file of src/main/java not named in pom.xml's <excludes> is mirrored into
# target/generated-sources/kotlin, which kotlin-maven-plugin compiles after javac.
K=$T/generated-sources/kotlin
rm -rf "$K"; mkdir -p "$K"
excluded=$(sed -n 's#.*<exclude>\(.*\)</exclude>.*#\1#p' pom.xml)
(cd src/main/java && find . -name '*.kt' | sed 's#^\./##') | while read -r f; do
  grep -qxF "$f" <<<"$excluded" && continue
  mkdir -p "$K/$(dirname "$f")"
  ln -s "$PWD/src/main/java/$f" "$K/$f"
done
