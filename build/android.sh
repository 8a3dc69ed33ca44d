#!/usr/bin/env bash
# Build helper for Maven (called by maven-antrun-plugin): unpacks the support libraries' AARs
# makes R with Debian's aapt and builds the stand-ins' native library. Usage: android.sh unpack|aapt|native <target dir> <base dir>
set -euo pipefail
step=$1; target=$2; base=$3

if [ "$step" = unpack ]; then
  # main AARs: classes into target/classes, res kept for aapt
  for aar in "$target"/aar/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    fi
    mkdir -p "$target/classes"
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? = 11 ]; }
    for jar in "$dir"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? = 11 ]; }
    done
  done
  # test-only AARs (Robolectric's androidx.test): classes into target/test-classes
  for aar in "$target"/test-aar/*.aar; do
    [ -e "$aar" ] || continue
    mkdir -p "$target/test-classes"
    unzip -q -o -p "$aar" classes.jar > "$target/test-aar/classes.tmp.jar" 2>/dev/null || continue
    { unzip -q -o "$target/test-aar/classes.tmp.jar" -d "$target/test-classes" -x 'META-INF/*' || [ $? = 11 ]; }
    rm -f "$target/test-aar/classes.tmp.jar"
  done
  exit 0
fi

if [ "$step" = aapt ]; then
  command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
  out="$target/resources.ap_"
  manifest="$base/src/main/AndroidManifest.xml"
  res="$base/src/main/res"; assets="$base/src/main/assets"
  if [ -f "$out" ] && [ -f "$target/generated-sources/r/com/tallelio/wallpapers/hd/R.java" ] \
     && [ -z "$(find "$manifest" "$res" "$target"/aar/*.aar $( [ -d "$assets" ] && echo "$assets") -newer "$out" 2>/dev/null | head -1)" ]; then
    exit 0
  fi
  args=(-S "$res"); pkgs=com.tallelio.wallpapers.hd.activities
  for dir in "$target"/aar/*/; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
    fi
  done
  [ -d "$assets" ] && args+=(-A "$assets")
  rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
  aapt package -f -m --auto-add-overlay -M "$manifest" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
    -J "$target/generated-sources/r" -F "$out"
  exit 0
fi
if [ "$step" = native ]; then
  # the GameAnalytics stand-in's empty native library, for SplashGAActivity's System.loadLibrary
  mkdir -p "$target/native"
  src="$base/stubs/native/GameAnalytics.c"; lib="$target/native/libGameAnalytics.so"
  [ "$lib" -nt "$src" ] || gcc -shared -fPIC -o "$lib" "$src"
  exit 0
fi
echo "unknown step $step" >&2; exit 2
