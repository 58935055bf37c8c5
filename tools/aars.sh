#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the class path
# (target/classes) and links the app's resources with theirs through Debian's aapt: R.java for the
# app and for every AAR package with resources, and the resource apk that Robolectric loads.
set -euo pipefail
base=$1
target=$2
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=()
packages=
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  # Some classes.jar hold only META-INF (unzip exits 11 when nothing matches).
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' > /dev/null 2>&1 || [ $? -eq 11 ]
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$package"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${packages#:}" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
# The app keeps its own Manifest class (the C2D_MESSAGE permission) in src/main/java.
rm -f "$target/generated-sources/r/com/melrorel/melrorel/Manifest.java"
