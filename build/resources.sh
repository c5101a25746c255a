#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AAR and apklib dependencies that Maven copied to
# target/aar and target/aar-test, puts their classes on the class path, and runs Debian's aapt
# over the app's resources and theirs to make R.java and target/resources.ap_.
set -euo pipefail
fw="$1"
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/classes" "$t/aar-test-classes" "$t/generated-sources/r" "$t/apklib-src" "$t/unpacked"
res_args=() pkgs=()
fix_enum='
import re, sys
def fix(m):
    tag = m.group(0)
    if "format=" in tag:
        return re.sub(r"format=\"([^\"]*)\"", lambda x: "format=\"%s|enum\"" % x.group(1), tag)
    return tag[:-1] + " format=\"enum\">"
for f in sys.argv[1:]:
    s = open(f, encoding="utf-8").read()
    open(f, "w", encoding="utf-8").write(re.sub(r"<attr\b[^>/]*>(?=\s*(<!--.*?-->\s*)*<enum)", fix, s, flags=re.S))
'
unpack() { # $1 archive, $2 classes dir
  local a="$1" d="$t/unpacked/$(basename "$1")"
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a")
  if [ -f "$d/classes.jar" ]; then (cd "$2" && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true); fi
  # An apklib's bundled android-support-v4.jar is older than the support library the app uses.
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && [[ "$j" != *support* ]] && (cd "$2" && unzip -qo "$j" -x 'META-INF/*' 2>/dev/null || true); done
  if [ -d "$d/src" ]; then cp -r "$d/src/." "$t/apklib-src/"; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt wants a format on attrs that hold enums.
    find "$d/res" -path '*/values*/*.xml' -exec python3 -c "$fix_enum" {} +
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
}
for a in "$t"/aar/*.aar "$t"/aar/*.apklib; do [ -f "$a" ] && unpack "$a" "$t/classes"; done
for a in "$t"/aar-test/*.aar; do
  [ -f "$a" ] && [ ! -f "$t/aar/$(basename "$a")" ] && unpack "$a" "$t/aar-test-classes"
done
# ViewPagerIndicator's private hasDividerBeforeChildAt clashes with a hidden LinearLayout method.
find "$t/apklib-src" -name IcsLinearLayout.java -exec sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' {} +
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" "${extra[@]}" \
  -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_"
# The app keeps its own www.wrt.huishare.Manifest (the broadcast permission); aapt's copy would clash.
rm -f "$t/generated-sources/r/www/wrt/huishare/Manifest.java"
