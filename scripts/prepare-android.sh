#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (Maven puts no AAR on a class path): their
# classes go into target/classes, their res/ goes to aapt with the app's own resources, which
# makes the R classes of every package and the resource APK that Robolectric loads.
set -e
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes/com/android/tools $T/generated-sources/r
tools=$(ls $T/tools/*.jar | tr '\n' ':')
res=()
pkgs=com.vfourweb.jsacardapp.cuyahoga
for aar in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    case "$aar" in */core-0.9.6.0.aar|*/library-1.4.2.aar)
        # material-dialogs and its progress bar were built against the old support library
        java -cp "$tools" scripts/Jetify.java "$d/classes.jar" "$d/jetified.jar"
        mv "$d/jetified.jar" "$d/classes.jar"
        grep -rl 'android.support.v7.widget' "$d/res" | xargs -r sed -i \
            -e 's/android\.support\.v7\.widget\.RecyclerView/androidx.recyclerview.widget.RecyclerView/g' \
            -e 's/android\.support\.v7\.widget\./androidx.appcompat.widget./g' ;;
    esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
pkgs=$(echo "$pkgs" | tr ':' '\n' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$pkgs" -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.mibezo.studentlink
EOT
