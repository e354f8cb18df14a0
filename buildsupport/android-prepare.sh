#!/usr/bin/env bash
# Run by exec-maven-plugin at generate-sources (see pom.xml). Needs bash, unzip, java, aapt.
#  1. target/active-src   = src/main/java minus the entries of buildsupport/excluded-sources.txt
#  2. every AAR (listed by dependency:build-classpath into target/aar-*.txt) is unpacked to
#     target/aars/NNN-group-artifact-version/; its classes.jar (+ libs/*.jar) go into
#     target/classes (compile/provided AARs) or target/test-classes (test-only AARs)
#  3. aapt: R.java (app package + extra packages + every AAR's package) into
#     target/generated-sources/r, and target/resources.ap_ (compiled res + manifest) for Robolectric;
#     target/resources-zixun.ap_ is the same res with the zixun program's manifest
set -euo pipefail
BASE="$1"                 # ${project.basedir}
T="$2"                    # ${project.build.directory}
EXTRA_PKGS="$3"           # colon-separated extra R packages used by the app's own code
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
FIX="$BASE/buildsupport/AarResFix.java"

# ---- 1. active sources ---------------------------------------------------------------
rm -rf "$T/active-src"; mkdir -p "$T/active-src"
cp -al "$BASE/src/main/java/." "$T/active-src/" 2>/dev/null || cp -a "$BASE/src/main/java/." "$T/active-src/"
if [ -f "$BASE/buildsupport/excluded-sources.txt" ]; then
  shopt -s globstar nullglob
  while IFS= read -r line || [ -n "$line" ]; do
    line="${line%%#*}"; line="$(echo "$line" | xargs)"; [ -z "$line" ] && continue
    ( cd "$T/active-src" && rm -rf -- $line )      # unquoted on purpose: globs allowed
  done < "$BASE/buildsupport/excluded-sources.txt"
  shopt -u globstar nullglob
fi

# ---- 2. AARs ------------------------------------------------------------------------
IFS=':' read -r -a MAIN_AARS <<< "$(cat "$T/aar-main.txt")"
IFS=':' read -r -a ALL_AARS  <<< "$(cat "$T/aar-all.txt")"
STAMP="$(cat "$T/aar-all.txt" "$FIX")"
if [ "$(cat "$T/aars/.stamp" 2>/dev/null || true)" != "$STAMP" ]; then   # AAR set changed: redo all
  rm -rf "$T/aars"; mkdir -p "$T/aars"; FRESH=1
else
  FRESH=0
fi
mkdir -p "$T/classes" "$T/test-classes"
DIRS=(); PKGS="$EXTRA_PKGS"; i=0
for aar in "${ALL_AARS[@]}"; do
  [ -z "$aar" ] && continue
  i=$((i+1))
  v="$(dirname "$aar")"; a="$(dirname "$v")"; g="$(dirname "$a")"
  d="$T/aars/$(printf %03d $i)-$(basename "$g")-$(basename "$a")-$(basename "$v")"
  [ "$FRESH" = 1 ] && { mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; }
  dest="$T/test-classes"
  for m in "${MAIN_AARS[@]}"; do [ "$m" = "$aar" ] && { dest="$T/classes"; break; }; done
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$dest"     # keeps META-INF/*.kotlin_module for kotlinc
  done
  DIRS+=("$d")
  p="$(grep -oE '(^|[[:space:]])package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)"
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
RES_ARGS=(); RES_DIRS=()
for d in "${DIRS[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); RES_DIRS+=("$d/res"); fi
done
if [ "$FRESH" = 1 ]; then
  [ ${#RES_DIRS[@]} -gt 0 ] && java "$FIX" fix "$BASE/src/main/res" "${RES_DIRS[@]}"
  echo "$STAMP" > "$T/aars/.stamp"
fi

# ---- 3. aapt ------------------------------------------------------------------------
PKGS="$(echo "${PKGS#:}" | tr ':' '\n' | awk 'NF && !seen[$0]++' | paste -sd:)"
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
APP_ARGS=(-M "$BASE/src/main/AndroidManifest.xml")
[ -d "$BASE/src/main/res" ]    && APP_ARGS+=(-S "$BASE/src/main/res")
[ -d "$BASE/src/main/assets" ] && APP_ARGS+=(-A "$BASE/src/main/assets")
[ -n "$PKGS" ] && APP_ARGS+=(--extra-packages "$PKGS")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -I "$FRAMEWORK_RES" "${APP_ARGS[@]}" "${RES_ARGS[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# the zixun program: the same res under its own manifest (same package, so the same ids), for its runs and tests
aapt package -f --auto-add-overlay --no-version-vectors -I "$FRAMEWORK_RES" -M "$BASE/src/main/zixun/AndroidManifest.xml" \
  "${APP_ARGS[@]:2}" "${RES_ARGS[@]}" -F "$T/resources-zixun.ap_"
# library R classes: point renamed (clashing) layouts at the library's own variant
for d in "${DIRS[@]}"; do
  if [ -f "$d/layout-renames.txt" ]; then
    p="$(grep -oE '(^|[[:space:]])package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    java "$FIX" patch-r "$T/generated-sources/r/${p//.//}/R.java" "$d/layout-renames.txt"
  fi
done
echo "android-prepare: ${#DIRS[@]} AARs, ${#RES_DIRS[@]} with res, $(echo "$PKGS" | tr ':' '\n' | wc -l) R packages"
