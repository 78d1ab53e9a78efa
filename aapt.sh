#!/bin/bash
# AARs (copied to target/dependency by maven-dependency-plugin): classes.jar -> target/classes; aapt -> R classes + target/res.ap_
set -e; cd "$(dirname "$0")"; T=target; S=(); P=com.fentefen.hairstyle.stepbystep
mkdir -p $T/classes $T/r
for f in $T/dependency/*.aar; do
  d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d
  [ -d $d/res ] && S+=(-S $d/res)
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  unzip -qo $d/classes.jar -x 'META-INF/*' -d $T/classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r -F $T/res.ap_ --extra-packages $P
javac -nowarn -d $T/classes $(find $T/r -name R.java)
