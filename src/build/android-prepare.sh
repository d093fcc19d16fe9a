#!/usr/bin/env bash
# Android resource + AAR step of the Maven build (exec-maven-plugin, phase generate-sources).
# maven-dependency-plugin has already copied every AAR of the class path to
# target/aar/<scope>/ (copy-dependencies, includeTypes=aar, useSubDirectoryPerScope).
#
#  0. the app's sources are copied to target/app-src (kotlinc's and javac's source root).
#  1. classes.jar (+ libs/*.jar) of every AAR is unzipped into target/classes (main scopes)
#     or target/test-classes (test scope): the only directories Maven always puts on the
#     kotlinc/javac class path and on surefire's test class path.
#  2. Debian's aapt (v1) links the app's res/ with every AAR's res/ (overlays) against
#     framework-res.apk into target/resources.ap_ (binary manifest + resources.arsc, read
#     by Robolectric through com/android/tools/test_config.properties) and writes R.java
#     for the app and for every library package that has resources
#     (target/generated-sources/aapt, compiled by javac).
#
# Usage: android-prepare.sh BASEDIR BUILD_DIR FRAMEWORK_RES_APK R_PACKAGE
#   R_PACKAGE: package of the app's R class (the manifest package must contain a '.',
#   so it may differ from it).
set -euo pipefail
base=$1 target=$2 fwres=$3 r_package=$4
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fwres" ] || { echo "$fwres missing: apt-get install android-framework-res" >&2; exit 1; }

# 0. the app's sources: src/main/java/app and the unnamed/ files that app code calls (the rest
#    of unnamed/ and androidx/ stay out, see README)
rm -rf "$target/app-src"
mkdir -p "$target/app-src/unnamed"
cp -r "$base/src/main/java/app" "$target/app-src/"
cp "$base/src/main/java/unnamed/AndroidApiCompat.java" "$base/src/main/java/unnamed/ComposeCompatUtils.java" \
  "$base/src/main/java/unnamed/ErrorLogger.kt" "$target/app-src/unnamed/"

work=$target/aar-work
gen=$target/generated-sources/aapt
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes"

res_args=() asset_args=() pkgs=() count=0
[ -d "$base/src/main/assets" ] && asset_args+=(-A "$base/src/main/assets")
for scope in compile provided system runtime test; do
  dest=$target/classes
  [ "$scope" = test ] && dest=$target/test-classes
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    count=$((count + 1))
    d=$work/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 knows <item type="id" name="x"/>, not aapt2's shorthand <id name="x"/>
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$d/res")
    fi
    if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then asset_args+=(-A "$d/assets"); fi
    # a library whose R.txt is not empty reads its own R class (R$id, R$string, ...) at run time
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
    fi
  done
done

# Debian's framework-res.apk is API 29. core's ColorStateListItem styleable names
# android:lStar (API 31): give aapt a tiny extra "android" package that declares it with
# its real id (android.R.attr.lStar of android-all), so R.styleable keeps the same fields.
fx=$work/android-extra
mkdir -p "$fx/res/values"
echo '<manifest package="android"/>' > "$fx/AndroidManifest.xml"
cat > "$fx/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$fx/AndroidManifest.xml" -S "$fx/res" -F "$fx/android-extra.apk"

extra=$(IFS=:; echo "${pkgs[*]}")
# the first -S wins; --auto-add-overlay lets the library dirs add resources
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
  -I "$fwres" -I "$fx/android-extra.apk" \
  -J "$gen" --custom-package "$r_package" --extra-packages "$extra" \
  -F "$target/resources.ap_" \
  2> >(grep -v -E 'entry index\(1607\)|entry count inconsistent' >&2)
echo "android-prepare: $count AARs; R classes: $r_package ${extra//:/ }"
