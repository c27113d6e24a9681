#!/bin/bash
# Unpacks the androidx AARs into target/classes, links src/main/res with their resources through aapt
# into R and target/resources.ap_, tells Robolectric where they are, and makes the stand-in server's key.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=(); PKGS=()
for a in $T/aars/*.aar; do
  d=$T/aar-x/$(basename $a .aar)
  if [ ! -d $d ]; then mkdir -p $d; (cd $d && unzip -qo ../../../$a); fi
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*')
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    RES+=(-S $d/res)
    PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
mkdir -p $T/test-aar-classes
for a in $T/test-aars/*.aar; do
  unzip -p $a classes.jar > $T/aar-x/test.jar && (cd $T/test-aar-classes && unzip -qo ../aar-x/test.jar -x 'META-INF/*')
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$EXTRA"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dorvodor.apollo
P
[ -f $T/standin.jks ] || keytool -genkeypair -keystore $T/standin.jks -storepass changeit -keypass changeit \
  -alias standin -keyalg RSA -keysize 2048 -startdate 2026/01/01 -validity 3650 -dname CN=localhost \
  -ext SAN=dns:localhost,ip:127.0.0.1 >/dev/null 2>&1
