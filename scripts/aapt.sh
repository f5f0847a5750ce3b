#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that maven-dependency-plugin copied into
# target/aar, puts their classes in the output folders, and has Debian's aapt build R and the resource
# apk from the app's res, with the AARs' res after it. Robolectric finds both through test_config.properties.
set -e
T=target
rm -rf $T/aar/x $T/generated-sources/r
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES= PKGS=
for f in $T/aar/main/*.aar $T/aar/test/*.aar; do
  n=$T/aar/x/$(basename $f .aar)
  mkdir -p $n && unzip -qo $f -d $n
  case $f in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in $n/classes.jar $n/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $out; fi
  done
  if [ -n "$(ls -A $n/res 2>/dev/null)" ]; then
    RES="$RES -S $n/res"
    PKGS="$PKGS:$(grep -o 'package="[^"]*"' $n/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${PKGS#:} \
  -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.obbevan\n' \
  $PWD/src/main/AndroidManifest.xml $PWD/$T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
