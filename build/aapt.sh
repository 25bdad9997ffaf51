#!/usr/bin/env bash
# Android build step that Maven runs in generate-sources (Debian has no Android Gradle plugin):
# unpacks every AAR that Maven copied into target/aar and puts its classes on the class path (target/classes),
# links the app's res/ with the AARs' res/ through Debian's aapt, writes R for the app and for each
# library package, and the resource apk plus test_config.properties that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes/com/android/tools" "$out/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for file in "$out"/aar/*.aar; do
    aar="${file%.aar}"
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*' >/dev/null || [ $? -eq 11 ]; }
    done
    # Debian's aapt knows ids declared as <item type="id">, not the newer <id> tag.
    find "$aar" -path '*/res/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res+=(-S "$aar/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" --extra-packages "$extra" \
    -F "$out/resources.ap_"
top=$(pwd)
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$top/$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.taltazo.giff.makee
PROPS
