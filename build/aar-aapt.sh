#!/usr/bin/env bash
# generate-sources helper (exec-maven-plugin). Input: src/main/java, target/aars/*.aar (copy-dependencies).
# $1 = basedir.
# 0 filtered main sources  1 explode aars  2 classes.jar -> target/classes
# 3 aapt v1 -> target/generated-sources/r + target/resources.ap_  4 Robolectric test_config.properties
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd); T="$BASE/target"
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASE/src/main/AndroidManifest.xml"; EX="$T/aar-exploded"; GEN="$T/generated-sources/r"
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
rm -rf "$EX" "$GEN"
mkdir -p "$EX" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
shopt -s nullglob

# 0. the main sources, less the files of the first commit that don't compile yet (build/excludes.txt)
rm -rf "$T/main-src"; cp -r "$BASE/src/main/java" "$T/main-src"
if [ -f "$BASE/build/excludes.txt" ]; then
  { grep -v -e '^#' -e '^[[:space:]]*$' "$BASE/build/excludes.txt" || true; } | while read -r f; do rm -f "$T/main-src/$f"; done
fi

# 1. explode every aar
for aar in "$T"/aars/*.aar; do unzip -q -o "$aar" -d "$EX/$(basename "$aar" .aar)"; done

# 2. library classes onto every classpath; collect res dirs and packages of libraries that have an R
res=(); pkgs=()
for d in "$EX"/*/; do
  d=${d%/}
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes"; fi; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only shorthand <id name="x"/>  ->  aapt1 <item type="id" name="x"/>
    { grep -rl '<id name=' "$d/res" --include='*.xml' || true; } |
      xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    # androidx.core >= 1.7 declares android:lStar (API 31), unknown to framework-res API 29: drop it
    { grep -rl 'name="android:lStar"' "$d/res" --include='*.xml' || true; } | xargs -r sed -i '/<attr name="android:lStar"\/>/d'
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"); fi
done
rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions"   # keep target/classes a plain classpath dir

# 3. one aapt run: app res first (wins), then every library res as overlay; R for app + each library package
extra=(); if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
assets=(); if [ -d "$BASE/src/main/assets" ]; then assets=(-A "$BASE/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FW" -S "$BASE/src/main/res" "${res[@]}" "${assets[@]}" \
  -J "$GEN" -F "$T/resources.ap_" "${extra[@]}"
# androidx.core >= 1.7 code reads R.styleable.ColorStateListItem_android_lStar on API >= 31: alias it to its lStar
{ grep -rl 'int ColorStateListItem_lStar' "$GEN" | xargs -r grep -L 'int ColorStateListItem_android_lStar' || true; } |
  xargs -r sed -i -E 's/^([[:space:]]*)public static (final )?int ColorStateListItem_lStar *= *([0-9]+);/&\n\1public static \2int ColorStateListItem_android_lStar=\3;/'

# 4. Robolectric (binary resources): same keys AGP writes for includeAndroidResources
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
EOF
echo "aar-aapt: $(( ${#res[@]} / 2 )) library res dirs, ${#pkgs[@]} library R packages -> $T/resources.ap_"
