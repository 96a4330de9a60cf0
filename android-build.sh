#!/usr/bin/env bash
# Run by pom.xml in generate-sources. Maven puts no AAR on a class path: each AAR in target/aar/main
# and target/aar/test is unpacked, its classes go into target/classes or target/test-classes, and
# aapt makes R for the app and each library package, and the resource APK that Robolectric reads.
# $1: the framework-res.apk to link against.
set -e
res= pkgs=
unpack() {
  for aar in target/aar/$1/*.aar; do
    dir=target/aar/$1-x/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir" "$2"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; fi
    done
    if [ "$1" = main ]; then
      [ -d "$dir/res" ] && res="$res -S $dir/res"
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
  done
}
unpack main target/classes
unpack test target/test-classes
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$1" --extra-packages "${pkgs#:}" -J target/generated-sources/r -F target/resources.ap_
