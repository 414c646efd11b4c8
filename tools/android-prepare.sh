#!/usr/bin/env bash
# Build step (run by Maven at generate-sources, argument: the build directory):
# unpacks the AARs' classes into the class path, builds R for the app, for com.laaydj.zxp and for
# every library package with Debian's aapt, tells Robolectric where the resources are, and
# generates the view-binding classes from src/main/res/layout.
set -euo pipefail
BD=$1
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
X=$BD/aar-x
mkdir -p "$X" "$BD/classes" "$BD/test-classes/com/android/tools" "$BD/generated-sources/r"
pkgs=(com.laaydj.zxp)
res=(-S src/main/res)
for aar in "$BD"/aars/*.aar; do
  n=$(basename "$aar" .aar)
  d=$X/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    out=$BD/classes
    case $n in monitor-*|espresso-*) out=$BD/test-classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$out"
    done
    # the SmartRefreshLayout kernel is built against the old support library
    case $n in refresh-layout-kernel-*) python3 tools/jetify.py "$out/com/scwang/smart" ;; esac
    if [ -d "$d/res" ]; then
      # what aapt 1 does not take from AARs built by aapt2
      find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e \
        's{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g; s{<attr\b[^>]*>}{my $t=$&; $t=~s/\s+format="[^"]*"// if $t=~/name="android:/; $t}ge' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    fi
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m -J "$BD/generated-sources/r" -M src/main/AndroidManifest.xml "${res[@]}" \
  --auto-add-overlay --extra-packages "$extra" -I "$FW" -F "$BD/resources.ap_"
cat > "$BD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$BD/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.torteren.secondmoveliveproject
PROPS
python3 tools/gen-bindings.py src/main/res/layout \
  src/main/java/com/torteren/secondmoveliveproject/databinding "$BD/generated-sources/bindings"
