#!/usr/bin/env bash
# Prepares the Android side of the Maven build (run by exec-maven-plugin at generate-sources):
#  - copies src/main/java, less the files listed in build/out-of-build.txt, to target/build-src;
#  - unpacks every AAR that Maven copied to target/aar-files under target/aars, and puts the classes
#    of each (target/aars/*/classes.jar, libs/*.jar) into target/classes;
#  - links src/main/res with the AARs' res through Debian's aapt against API 29's framework-res.apk,
#    writing R.java for the manifest's package and every package in build/r-packages.txt (same ids)
#    and target/resources.ap_, the resource APK that Robolectric reads (binary resources mode).
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
T=$ROOT/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }

# 1. sources in the build
rm -rf "$T/build-src"; mkdir -p "$T/build-src"
python3 - "$ROOT" <<'PY'
import os, shutil, sys
root = sys.argv[1]
out = set()
for line in open(os.path.join(root, 'build/out-of-build.txt'), encoding='utf-8'):
    line = line.split('#', 1)[0].strip()
    if line:
        out.add(line)
src = os.path.join(root, 'src/main/java')
dst = os.path.join(root, 'target/build-src')
for d, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), src)
        if rel in out or not f.endswith(('.java', '.kt')):
            continue
        os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
        shutil.copy2(os.path.join(d, f), os.path.join(dst, rel))
PY

# 2. the AARs, unpacked; their classes
mkdir -p "$T/classes" "$T/aars"
for aar in "$T"/aar-files/*.aar; do
  d=$T/aars/$(basename "$aar" .aar)
  sum=$(md5sum < "$aar")
  if [ "$(cat "$d/.source" 2>/dev/null)" != "$sum" ]; then
    rm -rf "$d" "$T/aars/.classes-unpacked"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    echo "$sum" > "$d/.source"
  fi
done
STAMP=$T/aars/.classes-unpacked
if [ ! -f "$STAMP" ] || [ -n "$(find "$T/aars" -name '*.jar' -newer "$STAMP" -print -quit)" ]; then
  for jar in "$T"/aars/*/classes.jar "$T"/aars/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  touch "$STAMP"
fi
mkdir -p "$T/test-classes"
for aar in "$T"/test-aar-files/*.aar; do
  unzip -p "$aar" classes.jar > "$T/test-classes.jar.tmp" && unzip -qo "$T/test-classes.jar.tmp" -d "$T/test-classes"
done
rm -f "$T/test-classes.jar.tmp"

# 3. resources: R for the app's packages and the libraries', and the resource APK.
# aapt 1 reads the AARs' values in an older form: <id> as <item type="id">, and no format on an
# android: attribute inside a declare-styleable, and @+id where a layout names an id before declaring it.
python3 - "$T/aars" <<'PY'
import glob, os, re, sys
for f in glob.glob(os.path.join(sys.argv[1], '*/res/values*/*.xml')):
    s = open(f, encoding='utf-8').read()
    t = re.sub(r'<id\b([^>]*?)/>', r'<item type="id"\1/>', s)
    t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
    t = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', t)
    if t != s:
        open(f, 'w', encoding='utf-8').write(t)
# and an id that a layout names before it is declared, as @+id
for f in glob.glob(os.path.join(sys.argv[1], '*/res/layout*/*.xml')):
    s = open(f, encoding='utf-8').read()
    t = s.replace('"@id/', '"@+id/')
    if t != s:
        open(f, 'w', encoding='utf-8').write(t)
PY
RES_ARGS=(-S "$ROOT/src/main/res")
PKGS=()
for aar in "$T"/aars/*/; do
  [ -d "$aar/res" ] && RES_ARGS+=(-S "$aar/res")
  if [ -f "$aar/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
while read -r p; do p=${p%%#*}; p=${p// /}; [ -n "$p" ] && PKGS+=("$p"); done < "$ROOT/build/r-packages.txt"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSET_ARGS=()
if [ -d "$ROOT/src/main/assets" ]; then ASSET_ARGS=(-A "$ROOT/src/main/assets"); fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" -I "$FRAMEWORK" \
  -J "$T/build-src" -F "$T/resources.ap_" --extra-packages "$EXTRA"

# 4. where Robolectric finds them
mkdir -p "$T/classes/com/android/tools"
{
  echo "android_merged_manifest=$ROOT/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$T/resources.ap_"
  echo "android_custom_package=com.welrotor.diamondcoming.isavemoney"
  if [ -d "$ROOT/src/main/assets" ]; then echo "android_merged_assets=$ROOT/src/main/assets"; fi
} > "$T/classes/com/android/tools/test_config.properties"
