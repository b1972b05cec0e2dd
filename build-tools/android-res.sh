#!/usr/bin/env bash
# Android resource step for a plain-Maven build. Run by exec-maven-plugin in generate-sources.
#  1. explodes every AAR that maven-dependency-plugin copied to target/aars/ (initialize phase)
#  2. unzips each AAR's classes.jar (and libs/*.jar) into target/classes, which is on the
#     compile and the test class path
#  3. rewrites AAR resources that aapt v1 cannot read (aapt2-only <id name=".."/> shorthand)
#  4. aapt pass 1 (public.xml ignored) lists every resource type of the merged table; every type
#     that src/main/res/values*/public.xml does not pin gets a pinned type id of its own
#     (aapt v1 aborts with "First type is not attr!" unless type 0x01 is attr or empty)
#  5. aapt pass 2: R.java for the app package, every AAR package and the extra packages
#     (all with the same ids), compiled into target/classes, and the packaged resources target/resources.ap_
#  6. writes com/android/tools/test_config.properties for Robolectric (binary resources)
# Usage: android-res.sh <basedir> <build dir> <app package> [extra packages, ':'-separated]
set -euo pipefail
BASEDIR=$1
TARGET=$2
APP_PKG=$3
EXTRA_PKGS=${4:-}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

AARS=$TARGET/aars
EXPLODED=$TARGET/aar-exploded
GEN=$TARGET/generated-sources/r
CLASSES=$TARGET/classes
PINS=$TARGET/aapt-pins
PASS1=$TARGET/aapt-pass1
TEST_CONFIG=$TARGET/test-classes/com/android/tools/test_config.properties
STAMP=$TARGET/android-res.stamp

# Up to date? (nothing under res/, the manifest, the AARs or this script is newer than the stamp)
if [ -f "$STAMP" ] && [ -f "$TARGET/resources.ap_" ] && [ -f "$TEST_CONFIG" ] && \
   [ -z "$(find "$APP_RES" "$MANIFEST" "$AARS" "$0" $( [ -d "$APP_ASSETS" ] && echo "$APP_ASSETS") -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  echo "android-res: up to date"
  exit 0
fi

# AAR resources are written for aapt2; make them readable by aapt v1:
#  a. aapt2's <id name="x"/> shorthand -> <item type="id" name="x"/>
#  b. <attr format="x" name="android:y"/> would redefine a framework attr for aapt v1: drop the format
#  c. a declare-styleable that lists the same attr twice: drop the second (self-closing) one
#  d. aapt v1 rejects "@id/x" before the "@+id/x" that defines it in the same file (aapt2 does not):
#     declare every @+id of the library in values (unless values already declare it)
fix_for_aapt1() {
  local res=$1
  find "$res" -path '*/values*' -name '*.xml' | while read -r f; do
    sed -E -e 's#<id([[:space:]][^>]*)/>#<item type="id"\1/>#g' \
           -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+name="android:([^"]*)"#<attr name="android:\1"#g' \
           -e 's#<attr[[:space:]]+name="android:([^"]*)"[[:space:]]+format="[^"]*"#<attr name="android:\1"#g' \
           -e 's#<id([[:space:]][^>]*)>#<item type="id"\1>#g' -e 's#</id>#</item>#g' "$f" \
    | awk '/<declare-styleable/ { inds=1; split("", seen) }
           inds && /<attr / && match($0, /name="[^"]*"/) {
             n = substr($0, RSTART, RLENGTH); if ((n in seen) && $0 ~ /\/>/) next; seen[n] = 1 }
           /<\/declare-styleable>/ { inds=0 }
           { print }' > "$f.tmp" && mv "$f.tmp" "$f"
  done
  mkdir -p "$res/values"
  { grep -rhoE '<item[^>]*type="id"[^>]*>' "$res" --include='*.xml' || true; } \
    | sed -nE 's#.*name="([^"]+)".*#\1#p' | sort -u > "$res/../declared-ids.txt"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    { grep -rhoE '@\+id/[A-Za-z0-9_]+' "$res" --include='*.xml' || true; } | sed 's#@+id/##' | sort -u \
      | comm -23 - "$res/../declared-ids.txt" | sed -E 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'; } > "$res/values/zz-aapt1-ids.xml"
}

mkdir -p "$EXPLODED" "$CLASSES" "$(dirname "$TEST_CONFIG")"
RES_ARGS=()
PKGS=()
shopt -s nullglob
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$EXPLODED/$name
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qq -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$CLASSES"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    fix_for_aapt1 "$dir/res"
    RES_ARGS+=(-S "$dir/res")
  fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done
rm -f "$CLASSES/module-info.class" "$CLASSES/META-INF/MANIFEST.MF"

ALL_PKGS=$( (printf '%s\n' "${PKGS[@]}"; tr ':' '\n' <<<"$EXTRA_PKGS") | grep -v '^$' | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
ASSET_ARGS=()
[ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")
COMMON=(--auto-add-overlay --no-version-vectors -M "$MANIFEST" -S "$APP_RES" "${RES_ARGS[@]}" -I "$FRAMEWORK_RES")
IGNORE='!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~'

# Pass 1: every type/name of the merged table, with public.xml ignored
rm -rf "$PASS1"; mkdir -p "$PASS1"
aapt package -f -m -J "$PASS1" "${COMMON[@]}" --ignore-assets "$IGNORE:!public.xml" --output-text-symbols "$PASS1"

# public.xml pins every id that the code's R$*.java files hold; apply the pins of the resources
# that exist so far (every id, and the other types that pass 1 found), so that the build runs
# while resources are still being added. pass 2 reads this copy instead of public.xml
rm -rf "$PINS"; mkdir -p "$PINS/values"
awk '$1=="int" && $2!="styleable" {print $2" "$3}' "$PASS1/R.txt" | sort -u > "$PASS1/defined.txt"
cat "$APP_RES"/values*/public.xml 2>/dev/null | tr '\n' ' ' | grep -oE '<public[^>]*>' \
  | awk -v defined="$PASS1/defined.txt" '
      BEGIN { while ((getline d < defined) > 0) have[d]=1
              print "<?xml version=\"1.0\" encoding=\"utf-8\"?>"; print "<resources>" }
      { match($0, /type="[^"]*"/); t=substr($0, RSTART+6, RLENGTH-7)
        match($0, /name="[^"]*"/); n=substr($0, RSTART+6, RLENGTH-7)
        if (t=="id" || have[t" "n]) print "    "$0 }
      END { print "</resources>" }' > "$PINS/values/pins.xml"

# Pin every type that the pins leave unpinned to a fresh type id (attr prefers 0x01)
grep -oE '<public[^>]*>' "$PINS/values/pins.xml" \
  | sed -nE 's/.*type="([^"]+)".*/\1/p' | sort -u > "$PASS1/pinned-types.txt" || true
cat "$APP_RES"/values*/public.xml 2>/dev/null | grep -oiE 'id="0x7f[0-9a-f]{6}"' \
  | sed -E 's/id="0x7f(..).*/\1/' | sort -u | while read -r h; do echo $((16#$h)); done > "$PASS1/used-type-ids.txt" || true
awk '$1=="int" && $2!="styleable" && !seen[$2]++ {print $2, $3}' "$PASS1/R.txt" | awk -v pinned="$PASS1/pinned-types.txt" -v used="$PASS1/used-type-ids.txt" '
  BEGIN { while ((getline t < pinned) > 0) isPinned[t]=1;
          while ((getline u < used) > 0) { u+=0; isUsed[u]=1; if (u > max) max=u }
          print "<?xml version=\"1.0\" encoding=\"utf-8\"?>"; print "<resources>" }
  !isPinned[$1] {
    if ($1=="attr" && !isUsed[1]) id=1; else { do { id=++max } while (isUsed[id]) }
    isUsed[id]=1
    printf "    <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>\n", $1, $2, id
  }
  END { print "</resources>" }' > "$PINS/values/types.xml"

# aapt v1 only accepts a public id whose name is defined in values (an "@+id/x" in a layout
# is not enough): declare every pinned id
cat "$APP_RES"/values*/public.xml 2>/dev/null | tr '\n' ' ' | grep -oE '<public[^>]*type="id"[^>]*>' \
  | sed -nE 's/.*name="([^"]+)".*/    <item type="id" name="\1"\/>/p' \
  | { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat; echo '</resources>'; } > "$PINS/values/ids.xml"

# Pass 2: R.java for every package + packaged resources for Robolectric
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m -J "$GEN" "${COMMON[@]}" -S "$PINS" "${ASSET_ARGS[@]}" --ignore-assets "$IGNORE:!public.xml" \
  --custom-package "$APP_PKG" ${ALL_PKGS:+--extra-packages "$ALL_PKGS"} \
  --output-text-symbols "$TARGET" -F "$TARGET/resources.ap_"

# The R classes (one per package, all alike) are compiled here once, into target/classes, so that
# javac's runs over the app's sources do not compile them again
javac --release 11 -nowarn -encoding UTF-8 -d "$CLASSES" $(find "$GEN" -name R.java)

cat > "$TEST_CONFIG" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PKG
PROPS
touch "$STAMP"
echo "android-res: $(grep -c '^int ' "$TARGET/R.txt") symbols; R for $APP_PKG + $(tr ':' '\n' <<<"$ALL_PKGS" | grep -c .) packages; pinned $(grep -c '<public' "$PINS/values/types.xml") extra types"
