#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that dependency:copy left in target/aars:
# their classes go on the class path (target/classes; androidx.test's monitor, which Robolectric
# needs, into target/test-classes). Links src/main/res and the AARs' resources with Debian's aapt
# (packages aapt, android-framework-res) into target/adventures.ap_, writes the AndroidX R classes
# to target/generated-sources/r, and tells Robolectric where the resources and manifest lie.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=()
packages=()
for aar in "$out"/aars/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    case $dir in */monitor-*) classes=$out/test-classes ;; *) classes=$out/classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        # aapt1 reads neither the short <id name=""/> form nor android:lStar (API 31, newer than
        # Debian's framework): lStar becomes a plain attribute with the index field the classes use.
        find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
# android:localeConfig (API 33) is unknown to Debian's framework: aapt links the manifest without
# it, and Robolectric reads the full one.
mkdir -p "$out/manifest"
sed 's/ android:localeConfig="[^"]*"//' src/main/AndroidManifest.xml > "$out/manifest/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$out/manifest/AndroidManifest.xml" -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" -F "$out/adventures.ap_"
# The committed R.java holds the app's own ids; public.xml keeps aapt's table in step with it.
rm "$out/generated-sources/r/de/telbetec/adventures/R.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$out/adventures.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=de.telbetec.adventures
PROPERTIES
