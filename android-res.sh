#!/bin/sh
# Run by Maven in generate-sources, after dependency:copy-dependencies has put the compile-scope
# AARs in target/aar and the test-scope ones (androidx.test:monitor...) in target/aar-test.
# 1. unpack each AAR; classes.jar (+ libs/*.jar) -> target/classes resp. target/test-classes
# 2. assets: src/main/assets plus the web assets the details page names, fetched from the npm
#    registry (jquery@3.5.1, bootstrap@4.0.0, font-awesome@4.7.0) -> target/assets
# 3. aapt: app res + res of every compile-scope AAR -> final-id R.java for the app and for each
#    such AAR's package, and target/resources.ap_ (manifest + resources.arsc + res + assets)
#    for Robolectric (see src/test/resources/com/android/tools/test_config.properties).
set -eu
cd "$(dirname "$0")"
B=$(pwd) T=target
rm -rf $T/aar-x $T/generated-sources/r $T/assets
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/assets/js $T/assets/font-awesome-4.7.0
res= pkgs=
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
for pair in aar:classes aar-test:test-classes; do
  for a in $T/${pair%%:*}/*.aar; do
    [ -f "$a" ] || continue
    d=$T/aar-x/$(basename "$a" .aar)
    mkdir -p "$d" && unz "$B/$a" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unz "$B/$j" $T/${pair#*:}; fi
    done
    if [ ${pair%%:*} = aar ] && [ -n "$(find "$d/res" -type f 2>/dev/null | head -n 1)" ]; then
      res="$res -S $d/res"
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
  done
done
rm -rf $T/aar $T/aar-test $T/classes/META-INF/MANIFEST.MF $T/test-classes/META-INF/MANIFEST.MF

W=$T/web
if [ ! -f $W/.done ]; then
  rm -rf $W && mkdir -p $W
  (cd $W && npm pack --silent jquery@3.5.1 bootstrap@4.0.0 font-awesome@4.7.0 >/dev/null)
  for p in jquery bootstrap font-awesome; do mkdir -p $W/$p && tar xzf $W/$p-[0-9]*.tgz -C $W/$p; done
  touch $W/.done
fi
cp -R src/main/assets/. $T/assets/
cp $W/jquery/package/dist/jquery.min.js $T/assets/js/jquery-3.5.1.min.js
cp $W/bootstrap/package/dist/js/bootstrap.js $T/assets/js/bootstrap.4.0.0.js
cp $W/bootstrap/package/dist/css/bootstrap.min.css $T/assets/
cp -R $W/font-awesome/package/css $W/font-awesome/package/fonts $T/assets/font-awesome-4.7.0/

set -x
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A $T/assets -I /usr/share/android-framework-res/framework-res.apk \
  ${pkgs:+--extra-packages ${pkgs#:}} -J $T/generated-sources/r -F $T/resources.ap_
