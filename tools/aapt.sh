#!/usr/bin/env bash
# Unpacks the AARs that Maven fetched into target/aar, puts their classes on the class path and
# links the app's resources with them (Debian's aapt 1), as android-build.md describes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r"
res_args=()
packages=()
for aar in "$T"/aar/*.aar; do
    dir="$T/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$(realpath "../../../$aar")")
    [ -f "$dir/classes.jar" ] && (cd "$T/classes" && jar xf "$(realpath "../../$dir/classes.jar")")
    if [ -d "$dir/res" ]; then
        # aapt 1 cannot read these forms: <id name=.../>, a format on android: attrs, forward "@id/" references.
        find "$dir/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"#<item type="id" name="\1"#g' \
            -e 's#(<attr) format="[^"]*" (name="android:)#\1 \2#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case "$pkg" in androidx.recyclerview|androidx.test|"") ;; *) packages+=("$pkg") ;; esac
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
# The project holds these two R classes itself.
rm -f "$T/generated-sources/r/com/dravilio/buycards/R.java" "$T/generated-sources/r/androidx/recyclerview/R.java"
