#!/usr/bin/env bash
# Maven copies the AARs to target/aars; this puts each one's classes on the class path (target/classes),
# and has Debian's aapt build the resource APK and the R classes of the app and of every library package.
# The old support library (material-dialogs needs it) gives classes and an R package, not resources:
# AndroidX defines the same names.
set -euo pipefail
cd "$(dirname "$0")"
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(-S src/main/res -S stubs/res)
packages=com.applyze:com.firebase.ui:com.nightonke.boommenu
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out/classes"
    fi
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case "$name" in
        com.android.support.*|android.arch.*) ;;
        *) if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi ;;
    esac
done
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.miralio.preview
PROPS
