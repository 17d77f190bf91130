#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  android-res.sh <basedir> <build dir>
# 1. explodes every AAR that maven-dependency-plugin copied to <build>/aars/{main,test}
# 2. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
# 3. runs Debian's aapt over app res + all library res -> R.java (app + every library package) and resources.ap_
# 4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$(cd "$1" && pwd); T=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$T/generated-sources/r
EXP=$T/aar-exploded
STAMP=$T/android-res.stamp
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

# Skip when nothing changed since the last run (keeps warm `mvn test` fast).
if [ -f "$STAMP" ] && [ -f "$T/resources.ap_" ] && [ -d "$GEN" ] && [ -f "$T/classes/.aar-classes" ] \
   && [ -f "$T/test-classes/com/android/tools/test_config.properties" ] \
   && [ -z "$(find "$MANIFEST" "$BASE/src/main/res" "$BASE/src/main/assets" "$T/aars" "$BASE/pom.xml" "$0" -newer "$STAMP" 2>/dev/null | head -1)" ]; then
  echo "android-res: up to date"; exit 0
fi

rm -rf "$EXP" "$GEN" "$T/merged-assets"
mkdir -p "$EXP" "$GEN" "$T/classes" "$T/test-classes" "$T/merged-assets"

explode() { # $1 = main|test, $2 = directory that receives the classes
  local aar n d j
  for aar in "$T/aars/$1"/*.aar; do
    [ -e "$aar" ] || continue
    n=$(basename "$aar" .aar); d=$EXP/$1/$n
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then
        # exit 11 = "nothing matched the -x pattern" (jar without a manifest): not an error
        unzip -q -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]
      fi
    done
  done
}
explode main "$T/classes"
explode test "$T/test-classes"
touch "$T/classes/.aar-classes"

# Library res dirs, ordered so that a library comes before the libraries it depends on
# (an AAR's R.txt holds its own symbols plus all of its dependencies', so more lines = higher up).
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
while read -r _ d; do
  if [ -d "$d/res" ]; then RES_ARGS+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [[ " ${PKGS[*]} " == *" $p "* ]] || PKGS+=("$p")
done < <(for d in "$EXP"/main/*/; do
           d=${d%/}; if [ -s "$d/R.txt" ]; then echo "$(wc -l < "$d/R.txt") $d"; fi
         done | sort -k1,1nr -k2,2)

# assets: libraries first, the app's own copied last so they win
for d in "$EXP"/main/*/assets "$BASE/src/main/assets"; do
  if [ -d "$d" ]; then cp -r "$d/." "$T/merged-assets/"; fi
done

EXTRA=$(IFS=:; echo "${PKGS[*]}")
echo "android-res: aapt over $(( ${#RES_ARGS[@]} / 2 )) res dirs; R classes for $APP_PKG + $EXTRA"
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" -A "$T/merged-assets" \
  -I "$FW" -m -J "$GEN" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_" > "$T/aapt.log" 2>&1 || { cat "$T/aapt.log" >&2; exit 1; }
# The manifest declares a <permission>, so aapt also writes Manifest.java for every package; the
# app keeps its own src/main/java/.../Manifest.java, and the libraries read none.
find "$GEN" -name Manifest.java -delete

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/merged-assets
android_custom_package=$APP_PKG
PROPS
touch "$STAMP"
echo "android-res: done"
