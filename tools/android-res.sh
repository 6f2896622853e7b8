#!/bin/bash
# Android resource step for a Gradle-free Maven build (run by exec-maven-plugin, phase generate-sources).
#   android-res.sh BASEDIR TARGET EXTRA_R_PACKAGES
# Needs Debian's aapt + android-framework-res (apt-get install aapt android-framework-res) and unzip.
# 1. unzips every AAR that maven-dependency-plugin listed in TARGET/aars-{main,all}.txt;
#    main-scope AAR classes go to TARGET/classes, test-only ones to TARGET/test-classes;
# 2. links src/main/res + every main AAR's res/ with aapt: R.java (constant ids) for the manifest
#    package, EXTRA_R_PACKAGES and every AAR package; TARGET/resources.ap_ (with src/main/assets);
# 3. writes com/android/tools/test_config.properties, which Robolectric reads.
set -euo pipefail
base=$1 target=$2 extra=$3
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] \
  || { echo "android-res.sh: needs 'apt-get install aapt android-framework-res'" >&2; exit 1; }

rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" \
         "$target/test-classes/com/android/tools"
res=(-S "$base/src/main/res") pkgs=$extra
main=":$(cat "$target/aars-main.txt"):"
IFS=: read -ra all <<< "$(cat "$target/aars-all.txt")"
for aar in "${all[@]}"; do
  dir=$target/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  if [[ $main == *":$aar:"* ]]; then classes=$target/classes; else classes=$target/test-classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$classes"; fi
  done
  if [ "$classes" = "$target/classes" ] && [ -d "$dir/res" ]; then
    # aapt2-only syntax that aapt 1 rejects ("Found tag id where item is expected")
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' {} +
    res+=(-S "$dir/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
  -I "$fw" -J "$target/generated-sources/r" --extra-packages "$pkgs" \
  -F "$target/resources.ap_"

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" \
  > "$target/test-classes/com/android/tools/test_config.properties"
