#!/usr/bin/env bash
# Build step that the Android Gradle plugin would do (called by pom.xml at initialize):
# unpacks the AAR dependencies into target/classes, links the app's and the libraries' resources
# with Debian's aapt (R.java for every package, target/resources.ap_) and writes BuildConfig.
# usage: scripts/prepare.sh DEBUG API_BASE_URL
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
DEBUG=${1:-true}
API_BASE_URL=${2:-http://127.0.0.1:8089/}

rm -rf $T/classes $T/aars $T/libres $T/kapt-src $T/generated-sources/r $T/generated-sources/buildconfig
mkdir -p $T/classes $T/aars $T/libres $T/kapt-src $T/generated-sources/r $T/generated-sources/buildconfig

packages=()
libres=()
for aar in $T/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aars/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        cp -r "$dir/res" $T/libres/$name
        find $T/libres/$name -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' -e '/android:lStar/d' {} +
        libres+=(-S $T/libres/$name)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

rm -f $T/classes/module-info.class $T/classes/META-INF/versions/*/module-info.class

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${libres[@]}" --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
# The committed R classes stay the app's; drop aapt's copies of them.
(cd src/main/java && find . -name R.java) | while read -r r; do rm -f "$T/generated-sources/r/$r"; done

mkdir -p $T/generated-sources/buildconfig/com/jalvilor/android
cat > $T/generated-sources/buildconfig/com/jalvilor/android/BuildConfig.java <<JAVA
package com.jalvilor.android;

public final class BuildConfig {
  public static final boolean DEBUG = $DEBUG;
  public static final String API_BASE_URL = "$API_BASE_URL";
}
JAVA

