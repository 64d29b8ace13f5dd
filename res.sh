#!/bin/bash
# Generates R with Debian's aapt from src/main/res and the res/ of the AARs in target/aar,
# and unpacks the AARs' classes into target/classes (Maven puts no AAR on a class path).
set -e
mkdir -p target/generated-sources/r target/classes target/aar-x
res=(-S src/main/res)
pkgs=()
for a in target/aar/*.aar; do
	d=target/aar-x/$(basename "$a" .aar)
	[ -d "$d" ] || (mkdir -p "$d" && cd "$d" && jar xf "../../../$a")
	[ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../../$d/classes.jar")
	if [ -n "$(ls "$d/res" 2>/dev/null)" ]; then
		res+=(-S "$d/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
	fi
done
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
	--auto-add-overlay "${extra[@]}" -I /usr/share/android-framework-res/framework-res.apk \
	-F target/resources.ap_
# the first commit holds its own com/brivivan/m3c/Manifest.java
rm -f target/generated-sources/r/com/brivivan/m3c/Manifest.java
# the stand-in native password libraries (com.brivivan.Jni), for tests and the start
bash stubs/jni/build.sh
