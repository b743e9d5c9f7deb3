#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes into target/classes, and has Debian's aapt make
# R (for the app and every library package) and the resources apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/aar $T/classes $T/generated-sources/r
extra=() ; resdirs=()
ids=$T/aar/ids/res/values/ids.xml
mkdir -p "$(dirname $ids)" && echo '<resources>' > $ids
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ]; then
    rm -rf "$d"/res/*-v3[0-9]* "$d"/res/*-v[4-9][0-9]*
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    resdirs+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    awk '$2=="id"{print "  <item type=\"id\" name=\""$3"\"/>"}' "$d/R.txt" >> $ids
  fi
done
echo '</resources>' >> $ids
sort -u -o $ids.tmp $ids && { echo '<resources>'; grep '<item' $ids.tmp; echo '</resources>'; } > $ids && rm $ids.tmp
rm -f $T/aars/*.aar
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${resdirs[@]}" -S $T/aar/ids/res -A src/main/assets \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${extra[*]}")"
# The stand-in server's TLS key, for the https host that the code names (README).
[ -f $T/stubs.p12 ] || keytool -genkeypair -keystore $T/stubs.p12 -storepass changeit -storetype PKCS12 \
  -alias stub -keyalg RSA -validity 3650 -dname CN=www.music-portal.example \
  -ext SAN=dns:www.music-portal.example >/dev/null 2>&1
