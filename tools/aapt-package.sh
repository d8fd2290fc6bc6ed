#!/usr/bin/env bash
# Android resources for a Maven build without the Android SDK:
#  1. unzips every AAR that maven-dependency-plugin copied (Maven has no 'aar' unarchiver)
#  2. runs Debian's aapt (AAPT1) on the app's res/ merged with every AAR's res/, writing
#     R.java for the app package plus one R.java per library package (--extra-packages)
#     and the resources apk (.ap_) that Robolectric loads.
# The pom then unzips each AAR's classes.jar onto the class path.
#
# usage: aapt-package.sh BUILD_DIR MANIFEST APP_RES APP_ASSETS FRAMEWORK_APK [EXTRA_PKG...]
#   BUILD_DIR/aar-files/{main,test}  AARs copied by maven-dependency-plugin (useRepositoryLayout)
#   BUILD_DIR/aar/{main,test}        where they are unzipped (one dir per AAR)
#   BUILD_DIR/generated-sources/r    R.java output;  BUILD_DIR/resources.ap_  resources apk
#   FRAMEWORK_APK  /usr/share/android-framework-res/framework-res.apk (aapt can't read android-all)
#   EXTRA_PKG      packages that need an R class although no AAR provides one
set -euo pipefail
build=$1 manifest=$2 appres=$3 appassets=$4 frameworkapk=$5
shift 5
extra=("$@")
gendir=$build/generated-sources/r
apk=$build/resources.ap_

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$frameworkapk" ] || { echo "$frameworkapk missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 1. unzip AARs, one directory each (the pom deletes aar-files/ and aar/ at the start of every
#    build, so a changed dependency never leaves a stale AAR behind)
for scope in main test; do
  src=$build/aar-files/$scope dst=$build/aar/$scope
  [ -d "$src" ] || continue
  while IFS= read -r f; do
    rel=${f#"$src"/}; out=$dst/${rel%.aar}
    rm -rf "$out"; mkdir -p "$out"
    if command -v unzip >/dev/null; then unzip -q -o "$f" -d "$out"
    else (cd "$out" && jar xf "$f"); fi
  done < <(find "$src" -name '*.aar' | LC_ALL=C sort)
done

# 2. aapt
pkg_of() { tr '\n\r\t' '   ' < "$1" | grep -o '<manifest[^>]*>' | head -1 \
             | grep -o 'package="[^"]*"' | sed 's/package="\(.*\)"/\1/'; }
nonempty() { [ -d "$1" ] && [ -n "$(ls -A "$1")" ]; }

args=(package -f -m --auto-add-overlay --no-version-vectors
      -M "$manifest" -I "$frameworkapk" -J "$gendir" -F "$apk" -S "$appres")
nonempty "$appassets" && args+=(-A "$appassets")
pkgs=()
if [ -d "$build/aar/main" ]; then
  while IFS= read -r m; do
    d=$(dirname "$m")
    nonempty "$d/res" && args+=(-S "$d/res")        # after the app's res: lower priority
    nonempty "$d/assets" && args+=(-A "$d/assets")
    # the library's own R package, if it had an R class (non-empty R.txt) or has res/
    if [ -s "$d/R.txt" ] || nonempty "$d/res"; then pkgs+=("$(pkg_of "$m")"); fi
  done < <(find "$build/aar/main" -name AndroidManifest.xml -not -path '*/aapt/*' -not -path '*/res/*' | LC_ALL=C sort)
fi
pkgs+=("${extra[@]}")
app_pkg=$(pkg_of "$manifest")
list=$(printf '%s\n' "${pkgs[@]}" | { grep -vx -e "$app_pkg" -e "" || true; } | LC_ALL=C sort -u | paste -sd: -)
[ -n "$list" ] && args+=(--extra-packages "$list")

rm -rf "$gendir"; mkdir -p "$gendir"
printf '%q ' aapt "${args[@]}" > "$build/aapt-command.txt"; echo >> "$build/aapt-command.txt"
aapt "${args[@]}"
echo "aapt: R for $app_pkg + $(echo "$list" | tr ':' '\n' | grep -c .) extra packages -> $gendir, $apk"
