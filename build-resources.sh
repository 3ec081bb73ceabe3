#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes into target/classes, and has Debian's aapt build R (the app's and
# the libraries') and target/resources.ap_, the resource package that Robolectric reads.
set -e
cd target
mkdir -p aar classes generated-sources/r
res=""
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d classes -x 'META-INF/*'
    done
    [ -d "$d/res" ] && res="$res -S $d/res"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_ \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview:android.support.v7.recyclerview:com.google.android.gms.base:com.google.android.gms.common
