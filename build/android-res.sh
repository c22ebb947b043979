#!/usr/bin/env bash
# Prepares what kotlinc and Robolectric need:
#  - every AAR unpacked: classes.jar + libs/*.jar into target/aar-classes (test-only AARs into
#    target/aar-test-classes), res/ handed to aapt;
#  - Debian aapt (v1): R.java for the app and each AAR package, and target/android/resources.ap_;
#  - target/test-config/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
pkg="$1"
top=$(pwd)
t="$top/target"
fw="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  echo "android-res.sh: needs Debian's aapt and framework-res.apk: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# The AARs are unpacked again only when their set changes (unchanged class dirs keep Kotlin's caches).
stamp=$(cd "$t/aars" && ls -lR --time-style=+ . | md5sum)
fresh=0
if [ "$stamp" != "$(cat "$t/aar-x/.stamp" 2>/dev/null)" ]; then
  rm -rf "$t/aar-x" "$t/aar-classes" "$t/aar-test-classes"
  fresh=1
fi
rm -rf "$t/r-new"
mkdir -p "$t/aar-x" "$t/aar-classes" "$t/aar-test-classes" "$t/r-new" "$t/generated-sources/r" "$t/android"
res_args=()
extra=()
for aar in "$t"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  x="$t/aar-x/$name"
  mkdir -p "$x"
  [ $fresh = 1 ] && unzip -qo "$aar" -d "$x"
  if [ -f "$t/aars/main/$name.aar" ]; then
    dest="$t/aar-classes"
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      res_args+=(-S "$x/res")
      extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  else
    dest="$t/aar-test-classes"
  fi
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ $fresh = 1 ] && [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
done
echo "$stamp" > "$t/aar-x/.stamp"
extra_pkgs=$(printf '%s\n' "${extra[@]}" | sort -u | grep -v "^$pkg\$" | paste -sd:)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I "$fw" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$extra_pkgs" \
  -m -J "$t/r-new" -F "$t/android/resources.ap_"
# Only changed R files are replaced, so that incremental Kotlin builds keep their caches.
(cd "$t/r-new" && find . -name R.java) | while read -r f; do
  cmp -s "$t/r-new/$f" "$t/generated-sources/r/$f" || { mkdir -p "$(dirname "$t/generated-sources/r/$f")"; cp "$t/r-new/$f" "$t/generated-sources/r/$f"; }
done

mkdir -p "$t/test-config/com/android/tools"
cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/android/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=$pkg
PROPS
