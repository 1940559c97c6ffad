#!/bin/sh
# Android part of the Maven build, run by exec-maven-plugin in generate-sources.
# Input : target/aars/*.aar   (maven-dependency-plugin:copy-dependencies, includeTypes=aar)
# Output: target/classes/     classes.jar (+ libs/*.jar) of every aar, extracted
#                             (Kotlin 2.x, javac and surefire all see target/classes)
#         target/generated-sources/r/   R.java for the app package and for every library that has resources
#         target/resources.ap_          binary resources + manifest, loaded by Robolectric
set -eu
cd "${1:-.}"
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=${2:-$(pwd)/target}
extract() {  # extract zip $1 into dir $2
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
RES=""
PKGS=""
for aar in "$T"/aars/*.aar; do
  [ -f "$aar" ] || continue
  d="$T/aar/$(basename "$aar" .aar)"
  mkdir -p "$d"
  extract "$aar" "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && extract "$j" "$T/classes"
  done
  # only libraries that own resources need their res/ and an R class
  if [ -s "$d/R.txt" ]; then
    [ -d "$d/res" ] && RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF"
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "${PKGS#:}"
