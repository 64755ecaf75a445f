#!/usr/bin/env bash
# Build step (Maven's generate-sources): turns the AARs that Maven copied into target/aar/files
# into what a build without Gradle can use: one jar of their classes (the aar-classes profile
# adds it), their resources in a form Debian's aapt reads, R.java for the app and for each
# library package, and the resource package (resources.ap_) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target/aar
APP=com.bravoria.connectedcooking
GEN=target/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# Unpack the AARs and merge their classes once for a given set of AARs.
stamp=$(ls $T/files | md5sum | cut -d' ' -f1)
if [ ! -f $T/aar-classes.jar ] || [ "$(cat $T/stamp 2>/dev/null)" != "$stamp" ]; then
    rm -rf $T/x $T/merge $T/aar-classes.jar
    mkdir -p $T/x $T/merge
    for f in $T/files/*.aar; do
        n=$(basename "$f" .aar)
        unzip -q -o "$f" -d $T/x/$n
        # aapt1 rejects three aapt2-only forms: rewrite the unpacked copies.
        if [ -d $T/x/$n/res ]; then
            find $T/x/$n/res -path '*/values*' -name '*.xml' -exec sed -i \
                -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
                -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
                -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"/<attr name="\1"/g' {} +
            find $T/x/$n/res -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
        fi
        for j in $T/x/$n/classes.jar $T/x/$n/libs/*.jar; do
            [ -f "$j" ] && unzip -q -o "$j" -d $T/merge -x "META-INF/MANIFEST.MF" 2>/dev/null || true
        done
    done
    (cd $T/merge && zip -q -r ../aar-classes.jar .)
    echo "$stamp" > $T/stamp
fi

# R.java and the resource package: the app's resources win over the libraries'.
rm -rf $GEN && mkdir -p $GEN
res_args=(-S src/main/res)
for d in $T/x/*/res; do [ -d "$d" ] && res_args+=(-S "$d"); done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I $FRAMEWORK -J $GEN -F $T/resources.ap_
R=$GEN/${APP//.//}/R.java
sed -i 's/public static final class/public static class/' $R

# Each library package gets an R whose inner classes extend the app's.
inner=$(grep -o 'public static class [a-z_]*' $R | awk '{print $4}')
for m in $T/x/*/AndroidManifest.xml; do
    grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2
done | sort -u | while read -r pkg; do
    [ "$pkg" = "$APP" ] && continue
    out=$GEN/${pkg//.//}/R.java
    mkdir -p "$(dirname "$out")"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for c in $inner; do echo "    public static final class $c extends $APP.R.$c {}"; done
        echo "}"
    } > "$out"
done
