#!/bin/bash
# Unpacks the support-library AARs that maven-dependency-plugin copied to target/aar: their classes
# go into target/classes, their res/ folders go to aapt beside src/main/res. aapt writes R.java
# (app package and each library package) and resources.ap_, and test_config.properties tells
# Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
T=target; mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=(-S src/main/res); PKGS=()
for a in $T/aar/*.aar; do n=$(basename $a .aar); mkdir -p $T/aar-x/$n; (cd $T/aar-x/$n && unzip -oq ../../aar/$n.aar)
  [ -f $T/aar-x/$n/classes.jar ] && (cd $T/classes && unzip -oq ../aar-x/$n/classes.jar -x 'META-INF/*' || [ $? = 11 ])
  if [ -d $T/aar-x/$n/res ] && [ -n "$(ls $T/aar-x/$n/res)" ]; then RES+=(-S $T/aar-x/$n/res); PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-x/$n/AndroidManifest.xml | head -1)); fi
done
extra=$(IFS=:; echo "${PKGS[*]}"); [ -d src/main/assets ] && RES+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages $extra} -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.fendavik.patientclient
P
