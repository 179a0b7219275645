#!/bin/sh
# Unpacks every AAR of target/aar into its own folder and its classes onto target/classes,
# then runs Debian's aapt over the app's and the AARs' resources: R into
# target/generated-sources/r, the linked resources into target/resources.ap_.
set -e
aars=$1; target=$2; framework=$3
mkdir -p "$target/classes" "$target/generated-sources/r"
res=""; packages=""
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res="$res -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages${packages:+:}$pkg"
  fi
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$framework" --extra-packages "$packages" $assets \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
