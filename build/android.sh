#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (jetifying those built on the support
# library, and ARouter's annotation processor in target/apt), puts their classes on the class path (target/classes) and links the app's and the
# AARs' resources with aapt into target/resources.ap_ and the R classes.
set -e
T=target
rm -rf $T/aar-x $T/jetified && mkdir -p $T/aar-x $T/jetified $T/classes $T/generated-sources/r
jet=($T/apt/arouter-compiler-1.5.2.jar $T/apt/arouter-compiler.jar)
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar)
  mkdir -p $T/aar-x/$n && unzip -qo "$aar" -d $T/aar-x/$n
  pkg=$(grep -o 'package="[^"]*"' $T/aar-x/$n/AndroidManifest.xml | head -1 | cut -d'"' -f2)
  if [[ $pkg != androidx.* ]] && [ -f $T/aar-x/$n/classes.jar ] && unzip -p $T/aar-x/$n/classes.jar | grep -aq 'android/support/'; then
    jet+=("$aar" "$T/jetified/$n.aar")
  fi
done
java -cp "$JETIFIER_CP" build/Jetify.java "${jet[@]}"
for ((i = 3; i < ${#jet[@]}; i += 2)); do
  n=$(basename "${jet[$i]}" .aar)
  rm -rf $T/aar-x/$n && mkdir -p $T/aar-x/$n && unzip -qo "${jet[$i]}" -d $T/aar-x/$n
done
res=() pkgs=()
for d in $T/aar-x/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'
  done
  [ -d "$d"res ] && res+=(-S "$d"res)
  pkgs+=("$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "com.kw.lib_common:com.kw.module_account:com.kw.module_select:com.kw.module_schedule:com.kw.lib_new_board:${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$extra"
