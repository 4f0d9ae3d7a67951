#!/usr/bin/env bash
# Does for the Maven build what the Android plug-in would: unpacks the AARs (classes onto the class
# paths, res/ to aapt), makes R and the resource APK with aapt, compiles the AIDL files and builds the
# native libraries the Java code loads. Run by the pom at generate-sources, from the project's root.
set -euo pipefail
T=$(realpath -m "${1:-target}")
ROOT=$(pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-test-classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" \
         "$T/generated-sources/aidl" "$T/generated-res/raw" "$T/native"

# AARs: Maven copied them under $T/aar in repository layout, so equal file names of two groups stay apart.
res_args=() packages=()
while IFS= read -r aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    case "$aar" in */androidx/test/*) out=$T/aar-test-classes ;; *) out=$T/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out"
    done
    [ "$out" = "$T/classes" ] || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done < <(find "$T/aar" -name '*.aar' | sort)

# The OpenCV Haar cascades come from Debian's opencv-data, under their standard names.
for cascade in frontalface_alt frontalface_default eye_tree_eyeglasses eye lefteye_2splits righteye_2splits; do
    cp /usr/share/opencv4/haarcascades/haarcascade_$cascade.xml "$T/generated-res/raw/"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$T/generated-res" \
    "${res_args[@]}" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.obvarex.dheart
PROPS

if [ -d src/main/aidl ]; then
    find src/main/aidl -name '*.aidl' -exec aidl -Isrc/main/aidl -o"$T/generated-sources/aidl" {} \;
fi

# Native libraries, built for this machine into the folder on java.library.path.
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
JNI=(-I"$JDK/include" -I"$JDK/include/linux" -shared -fPIC -O2)
[ -f src/main/cpp/pqrst-lib.c ] && gcc "${JNI[@]}" src/main/cpp/pqrst-lib.c -o "$T/native/libpqrst-lib.so" -lm
[ -f src/main/cpp/native-lib.cpp ] && g++ "${JNI[@]}" src/main/cpp/native-lib.cpp -o "$T/native/libnative-lib.so" \
    $(pkg-config --cflags --libs opencv4)
ln -sf "$(ls /usr/lib/jni/libopencv_java4*.so | head -1)" "$T/native/libopencv_java3.so"
