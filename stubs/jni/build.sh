#!/bin/bash
# Builds the stand-ins of the native password libraries (brivivan_jni.c) into target/jni, run from
# the project root: target/jni/libbrivivan-aes-jni.so and libbrivivan-md5-jni.so. Tests and the
# start need -Djava.library.path=target/jni.
set -e
cd "$(dirname "$0")/../.."
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/jni
for lib in brivivan-aes-jni brivivan-md5-jni; do
	gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "target/jni/lib$lib.so" stubs/jni/brivivan_jni.c
done
