#!/bin/bash
# Puts the AARs' classes on the class path and makes R and the resource table with Debian's aapt.
# Run by Maven at generate-sources, from the project's root.
set -e
root=$(pwd)
out=target/aar-unpacked
rm -rf "$out"; mkdir -p "$out" target/classes target/generated-sources/r target/test-classes/com/android/tools
res=(); pkgs=(com.brarivo.txcloud com.dorbedor.baselibrary)
# androidx first: where support 28 holds the same class, support's copy wins
for aar in $(ls target/aar/androidx.*.aar) $(ls target/aar/*.aar | grep -v '/androidx\.'); do
  name=$(basename "$aar" .aar); dir="$out/$name"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d target/classes; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ "$name" != androidx.* ]]; then res+=(-S "$dir/res"); fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$extra" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$root/target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.brarivo.girlstribe
P
