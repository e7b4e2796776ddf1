#!/usr/bin/env bash
# Run by exec-maven-plugin at generate-sources (see pom.xml), after
# maven-dependency-plugin:build-classpath has listed the AAR files:
#   target/aars.txt       compile/runtime-scope AARs, in dependency order, ':'-separated
#   target/test-aars.txt  test-scope AARs
# It
#   1. unzips each AAR to target/aars/NN-name/ (test ones: target/test-aars/NN-name/)
#      and extracts its classes.jar and libs/*.jar into target/classes
#      (test ones: target/test-classes), where javac and surefire see them;
#   2. runs aapt once: R.java for the app package and for every AAR package,
#      plus the resources apk that Robolectric loads;
#   3. writes target/test-classes/com/android/tools/test_config.properties.
# Usage: android-prep.sh <basedir> <build directory> <app package>
set -euo pipefail

base=$1
target=$2
app_pkg=$3

gen=$target/generated-sources/r
apk=$target/resources.ap_
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

# Unzip archive $1 into directory $2 (unzip is ~10x faster than jar, which is the fallback).
extract() {
  if command -v unzip >/dev/null; then
    unzip -q -o "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
}

# 1. Unzip AARs listed in $1 into $2/NN-name/, extract their jars into $3.
#    Prints the unpacked directories, in the listed (dependency) order.
unpack() {
  local list=$1 into=$2 dest=$3 n=0 aar dir jar
  rm -rf "$into"
  mkdir -p "$into" "$dest"
  [ -s "$list" ] || return 0
  for aar in $(tr ':' '\n' < "$list"); do
    n=$((n + 1))
    dir=$into/$(printf '%02d' "$n")-$(basename "$aar" .aar)
    mkdir -p "$dir"
    extract "$aar" "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && extract "$jar" "$dest"
    done
    echo "$dir"
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
}
mapfile -t aar_dirs < <(unpack "$target/aars.txt" "$target/aars" "$target/classes")
unpack "$target/test-aars.txt" "$target/test-aars" "$target/test-classes" > /dev/null

# 2. aapt: the app's res first (first -S wins), then each AAR's res as an overlay.
res_args=(-S "$base/src/main/res")
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args+=(-A "$base/src/main/assets")
pkgs=()
for dir in "${aar_dirs[@]}"; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then
    asset_args+=(-A "$dir/assets")
  fi
  # An R class for the AAR's package, unless its R.txt says it uses no resources.
  if [ ! -f "$dir/R.txt" ] || [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$gen"
mkdir -p "$gen"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$apk"
{ set +x; } 2>/dev/null

# 3. Robolectric's build-system API file (read by RobolectricTestRunner).
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=$app_pkg
EOF
