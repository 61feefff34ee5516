#!/usr/bin/env bash
# Builds the app's resources without an Android SDK: unpacks the AARs that maven-dependency-plugin
# copied, puts their classes on the class paths, runs Debian's aapt over the app's res/ and theirs,
# moves attr to type 0x03 (build/SwapTypeIds.java) so that the hand-kept androidx.cardview.R holds
# the table's ids, and tells Robolectric where the packed resources are.
set -euo pipefail
T=${1:-target}
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
rm -rf "$T/generated-sources/r"/*

unpack() { # unpack AAR CLASSES_DIR
    local d="$T/aar/$(basename "$1" .aar)" j
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$1" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
    done
    return 0
}

res=(-S src/main/res) packages=()
for aar in "$T"/aars/*.aar; do
    unpack "$aar" "$T/classes"
    d="$T/aar/$(basename "$aar" .aar)"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    # androidx.cardview.R is kept by hand in src/main/java.
    [ "$p" != androidx.cardview ] && packages+=("$p")
done
for aar in "$T"/test-aars/*.aar; do
    [ -f "$aar" ] && unpack "$aar" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -J "$T/generated-sources/r" -F "$T/optosoft.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

java build/SwapTypeIds.java "$T/optosoft.ap_" "$T/generated-sources/r"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(cd "$T" && pwd)/optosoft.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.jalrinor.optosoft_co_free_app
EOF
