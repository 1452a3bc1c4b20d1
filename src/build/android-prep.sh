#!/bin/bash
# Android build steps that Maven cannot do by itself. Run by maven-antrun-plugin at generate-sources.
#  0. copy src/main/java without the files listed in src/build/excludes.txt to target/build-src
#  1. unpack each AAR copied by maven-dependency-plugin (target/aar-files/{main,test}/*.aar)
#     into target/aar/{main,test}/<file-name>/
#  2. extract every AAR's classes.jar and libs/*.jar into target/classes (main) or
#     target/test-classes (test-only AARs), so that kotlinc, javac and surefire see them
#  3. run Debian's aapt (v1) over src/main/res + every main AAR's res/ and write
#       target/generated-sources/r/**/R.java  for the manifest package, $EXTRA_APP_PACKAGES
#                                             (colon-separated) and every AAR's package
#       target/resources.ap_                  compiled resources for Robolectric (android_resource_apk)
# Env: BASEDIR, BUILDDIR, CLASSES_DIR, TEST_CLASSES_DIR, EXTRA_APP_PACKAGES
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail

BASEDIR="${BASEDIR:?}"
BUILDDIR="${BUILDDIR:?}"
CLASSES_DIR="${CLASSES_DIR:-$BUILDDIR/classes}"
TEST_CLASSES_DIR="${TEST_CLASSES_DIR:-$BUILDDIR/test-classes}"
EXTRA_APP_PACKAGES="${EXTRA_APP_PACKAGES:-}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
RES="$BASEDIR/src/main/res"
ASSETS="$BASEDIR/src/main/assets"
GEN="$BUILDDIR/generated-sources/r"
APK="$BUILDDIR/resources.ap_"

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "$tool not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

# ---- 0: the sources that compile: src/main/java minus src/build/excludes.txt -> target/build-src
rm -rf "$BUILDDIR/build-src"
cp -a "$BASEDIR/src/main/java" "$BUILDDIR/build-src"
while IFS= read -r f; do
  [ -n "$f" ] && rm -f -- "$BUILDDIR/build-src/$f"
done < "$BASEDIR/src/build/excludes.txt"

# ---- 1 + 2: unpack AARs, extract their classes -------------------------------------------
# AARs are built with aapt2, which accepts things that aapt v1 rejects. Rewrite an AAR's res/:
#  - <id name="x"/>                     -> <item type="id" name="x"/>
#  - <attr format="..." name="android:x"/> in a declare-styleable -> <attr name="android:x"/>
#    (aapt v1: 'Attribute "android:x" has already been defined')
#  - every @+id/x of the AAR is also declared in values/aapt1-ids.xml, because aapt v1 fails on an
#    @id/x that comes before its @+id/x in the same file ('No resource found that matches the given name')
fix_aar_res() {
  local res=$1 ids declared
  find "$res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  ids=$(grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$res" 2>/dev/null | sed 's#@+id/##' | sort -u || true)
  [ -n "$ids" ] || return 0
  declared=$(grep -rhoE '<item [^>]*type="id"[^>]*>' "$res" 2>/dev/null | sed -E 's/.*name="([^"]+)".*/\1/' | sort -u || true)
  mkdir -p "$res/values"
  {
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    comm -23 <(echo "$ids") <(echo "$declared") | grep -v '^$' | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
  } > "$res/values/aapt1-ids.xml"
}

unpack_scope() { # $1 = main|test, $2 = class output dir
  local scope=$1 out=$2 f name dir all=0
  mkdir -p "$BUILDDIR/aar/$scope" "$out"
  # marker inside the class dir: if the class dir was wiped, extract every AAR's classes again
  [ -f "$out/.aar-classes-$scope" ] || all=1
  shopt -s nullglob
  for f in "$BUILDDIR/aar-files/$scope"/*.aar; do
    name=$(basename "$f" .aar)
    dir="$BUILDDIR/aar/$scope/$name"
    if [ ! -f "$dir/.done" ] || [ "$f" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$f" -d "$dir"
      [ -d "$dir/res" ] && fix_aar_res "$dir/res"
    elif [ $all = 0 ]; then
      continue
    fi
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -q -o "$j" -d "$out"
    done
    touch "$dir/.done"
  done
  shopt -u nullglob
  # a module-info.class from some jar would turn the class dir into a named module for javac
  rm -f "$out/module-info.class"
  touch "$out/.aar-classes-$scope"
}
unpack_scope main "$CLASSES_DIR"
unpack_scope test "$TEST_CLASSES_DIR"

# ---- 3: aapt -----------------------------------------------------------------------------
STAMP="$BUILDDIR/aapt.stamp"
if [ -f "$STAMP" ] && [ -f "$APK" ] && [ -d "$GEN" ] && \
   [ -z "$(find "$RES" "$ASSETS" "$MANIFEST" "$BUILDDIR/aar/main" "$0" -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  echo "android-prep: resources up to date"
  exit 0
fi

res_args=(-S "$RES")   # app first: for aapt the leftmost -S wins on a clash
pkgs="$EXTRA_APP_PACKAGES"
for d in "$BUILDDIR"/aar/main/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "${d%/}/res"); fi
  # an R class only for AARs that have resource symbols (non-empty R.txt); their code reads <pkg>.R at run time
  if [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
pkgs=$(echo "$pkgs" | tr ':' '\n' | grep -v '^$' | sort -u | paste -sd: -)

asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")

rm -rf "$GEN" "$APK"
mkdir -p "$GEN"
echo "android-prep: aapt over $(( ${#res_args[@]} / 2 )) res dirs; R packages: $pkgs"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$GEN" \
  -F "$APK" \
  ${pkgs:+--extra-packages "$pkgs"}
touch "$STAMP"
