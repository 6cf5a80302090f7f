#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
#  1. copies src/main/java to target/src, less the files listed in the pom's <excluded.sources>;
#  2. unpacks the AARs that copy-dependencies put in target/aars (classes into target/classes or
#     target/test-classes, resources patched so that Debian's aapt v1 reads them);
#  3. links src/main/res with the AARs' res through aapt (R.java for the app and each library);
#  4. writes Robolectric's test_config.properties;
#  5. makes target/standin.p12 once: the stand-in server's key and certificate (every name in
#     build/hosts), which the JVMs that talk to it also take as their trust store.
set -euo pipefail
T="$1"
B="$(cd "$T/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/src"; mkdir -p "$T/src"
cp -r "$B/src/main/java/." "$T/src/"
for f in $EXCLUDED_SOURCES; do rm -rf "$T/src/$f"; done

unpack() { # $1 aar, $2 classes dir
  local name d; name=$(basename "$1" .aar); d="$T/aars/x/$name"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
    if [ -d "$d/res" ]; then
      find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
      find "$d/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        s{(<attr name="android:[^"]+")\s+format="[^"]*"}{$1}g;
        s{<attr\s+format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;
        s{<dimen name="([^"]+)">([0-9.]+%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;'
      # declare every @+id of the library so forward @id references resolve
      local ids; ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$d/res" 2>/dev/null | sed 's/@+id\///' | sort -u || true)
      if [ -n "$ids" ]; then
        mkdir -p "$d/res/values"
        { echo '<resources>'; for i in $ids; do echo "<item type=\"id\" name=\"$i\"/>"; done; echo '</resources>'; } > "$d/res/values/zz_declared_ids.xml"
      fi
    fi
    touch "$d/.done"
  fi
  mkdir -p "$2"
  [ -f "$d/classes.jar" ] && (cd "$2" && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && unzip -qo "$j" -x 'META-INF/*' 2>/dev/null || true); done
  return 0
}

RES_ARGS=(); PKGS=()
for a in "$T"/aars/main/*.aar; do
  [ -f "$a" ] || continue
  unpack "$a" "$T/classes"
  d="$T/aars/x/$(basename "$a" .aar)"
  if [ -d "$d/res" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
for a in "$T"/aars/test/*.aar; do
  [ -f "$a" ] || continue
  [ -f "$T/aars/main/$(basename "$a")" ] && continue
  unpack "$a" "$T/test-classes"
done

mkdir -p "$T/generated-sources/r"
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES_ARGS[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  ${EXTRA:+--extra-packages "$EXTRA"} "${ASSETS[@]}"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.dorsara.thirdlogin.ztapp
P

KS="$T/standin.p12"
if [ ! -f "$KS" ]; then
  SAN="dns:localhost$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf ",dns:%s", $i}' "$B/build/hosts")"
  KT=keytool; [ -x "${JAVA_HOME:-}/bin/keytool" ] && KT="${JAVA_HOME:-}/bin/keytool"
  "$KT" -genkeypair \
    -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=example -ext "SAN=$SAN" \
    -storetype PKCS12 -keystore "$KS" -storepass changeit -keypass changeit >/dev/null
fi
