#!/usr/bin/env bash
# Android resource step of the Maven build (no Android SDK, no Gradle), run in generate-sources
# after maven-dependency-plugin copied every aar-typed dependency to target/aar/:
#  1. unpack each AAR; its classes.jar (and libs/*.jar) go into target/classes
#  2. aapt2 compile each AAR's res/ and src/main/res
#  3. aapt2 link against Debian's framework-res.apk, the app's resources as an overlay,
#     with the ids of the given R.java pinned as stable ids
#  4. R classes for every library package and com.qifan.library; the generated app R is dropped,
#     since src/main/java holds the given one, and every id it lists must match the linked table
#  5. com/android/tools/test_config.properties for Robolectric
set -euo pipefail

BASE=$(cd "$(dirname "$0")" && pwd)
T=$BASE/target
APP_PKG=com.alrelix.chatgpt
EXTRA_PKGS=com.qifan.library
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT2=${AAPT2:-aapt2}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_R=$BASE/src/main/java/${APP_PKG//.//}/R.java
X=$T/aar-exploded
W=$T/aapt2
R_APP=$T/generated-sources/r-app              # compiled by kotlinc and javac
R_LIB=$T/generated-sources/r-lib              # compiled by javac only
CLASSES=$T/classes

command -v "$AAPT2" >/dev/null || { echo "build-res.sh: $AAPT2 not found (apt-get install aapt)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "build-res.sh: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$X" "$W" "$R_APP" "$R_LIB"
mkdir -p "$X" "$W/flat" "$R_APP" "$R_LIB" "$CLASSES"

# ---- 1+2: AARs
lib_flats=()
pkgs=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d=$X/$name
  mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$CLASSES" && jar xf "$j")
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    "$AAPT2" compile --dir "$d/res" -o "$W/flat/$name.zip"
    lib_flats+=("$W/flat/$name.zip")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"
"$AAPT2" compile --dir "$APP_RES" -o "$W/flat/app.zip"

# ---- 3: stable ids from R.java; style names get their dots back from the values XML
grep -rhoE 'name="[^"]+"' "$APP_RES"/values* | sed 's/^name="//; s/"$//' | grep '\.' | sort -u > "$W/dotted-names.txt" || true
awk -v pkg="$APP_PKG" '
  FNR == NR { k = $0; gsub(/[.:]/, "_", k); real[k] = $0; next }
  /public static final class [A-Za-z_]+/ { t = $5; next }
  /public static final int [A-Za-z0-9_]+ *= *[0-9]+ *;/ {
    line = $0
    sub(/.*public static final int /, "", line); sub(/;.*/, "", line)
    split(line, kv, /[ ]*=[ ]*/)
    n = kv[1]
    if (n in real) n = real[n]
    printf "%s:%s/%s = 0x%08x\n", pkg, t, n, kv[2]
  }' "$W/dotted-names.txt" "$APP_R" > "$W/stable-ids.txt"

extra=$(printf '%s\n' "${pkgs[@]}" $(echo "$EXTRA_PKGS" | tr ':' ' ') | grep -v "^$APP_PKG\$" | sort -u | paste -sd: -)
"$AAPT2" link -o "$W/app.ap_" -I "$FRAMEWORK" --manifest "$MANIFEST" \
  "${lib_flats[@]}" --auto-add-overlay -R "$W/flat/app.zip" \
  --stable-ids "$W/stable-ids.txt" --java "$R_LIB" --extra-packages "$extra"

# ---- 4: R classes
rm -f "$R_LIB/${APP_PKG//.//}/R.java"
for p in $(echo "$EXTRA_PKGS" | tr ':' ' '); do   # kotlinc must see these
  mkdir -p "$R_APP/${p//.//}"
  mv "$R_LIB/${p//.//}/R.java" "$R_APP/${p//.//}/R.java"
done
"$AAPT2" dump resources "$W/app.ap_" \
  | awk -v pkg="$APP_PKG" '$1 == "resource" { printf "%s:%s = %s\n", pkg, $3, $2 }' > "$W/table-ids.txt"
awk -F' = ' 'FNR == NR { id[$1] = $2; next }
             ($1 in id) && id[$1] != $2 { print "  " $1 ": R.java " $2 ", table " id[$1]; bad++ }
             END { exit bad > 0 }' "$W/table-ids.txt" "$W/stable-ids.txt" || {
  echo "build-res.sh: R.java ids differ from the linked resource table" >&2; exit 1; }

# ---- 5: Robolectric
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$W/app.ap_
android_custom_package=$APP_PKG
PROPS
