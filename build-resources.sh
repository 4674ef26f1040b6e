#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path, links the app's and their resources with aapt into R and
# a resource apk for Robolectric, and makes the API stand-in's certificate.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar/unpacked" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

# unpack AAR $1 into $2 (classes.jar and libs/*.jar), merging META-INF/services files
unpack() {
    local d="$t/aar/unpacked/$(basename "$1" .aar)" jar f
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qo "$jar" -d "$2" -x 'META-INF/services/*' > /dev/null 2>&1
        rm -rf "$d/services" && unzip -qo "$jar" 'META-INF/services/*' -d "$d/services" 2>/dev/null || continue
        mkdir -p "$2/META-INF/services"
        for f in "$d"/services/META-INF/services/*; do
            grep -qxFf "$f" "$2/META-INF/services/$(basename "$f")" 2>/dev/null || cat "$f" >> "$2/META-INF/services/$(basename "$f")"
        done
    done
}

res=(-S "$PWD/src/main/res")
extra=()
for aar in "$t"/aar/main/*.aar; do
    unpack "$aar" "$t/classes"
    d="$t/aar/unpacked/$(basename "$aar" .aar)"
    if [ -d "$d/res" ]; then
        # aapt v1 does not read the <id name="x"/> short form
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        extra+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$t"/aar/test/*.aar; do
    unpack "$aar" "$t/test-classes"
done

aapt package -f -m --auto-add-overlay -M "$PWD/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${extra[*]}")"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
PROPS

# the API stand-in's key (stub-api.p12) and the trust store holding its certificate
if [ ! -f "$t/stub-api-trust.p12" ]; then
    rm -f "$t/stub-api.p12" "$t/stub-api.cer"
    keytool -genkeypair -keystore "$t/stub-api.p12" -storepass changeit -alias api -keyalg RSA -keysize 2048 \
        -validity 3650 -dname "CN=api.voting.example" \
        -ext "SAN=dns:api.voting.example,dns:api.voting-dashboard.example,dns:localhost" 2>/dev/null
    keytool -exportcert -keystore "$t/stub-api.p12" -storepass changeit -alias api -file "$t/stub-api.cer" > /dev/null 2>&1
    keytool -importcert -noprompt -keystore "$t/stub-api-trust.p12" -storepass changeit -alias api -file "$t/stub-api.cer" > /dev/null 2>&1
fi
