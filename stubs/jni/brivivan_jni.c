/*
 * Stands in for the native password libraries brivivan-aes-jni and brivivan-md5-jni behind
 * com.brivivan.Jni.briviVanAES and briviVanMd5, which cannot be had here. It is a plain
 * derivation of this project's own, not the product's: the 64 bytes of input and the 16 bytes of
 * key are mixed with 64-bit FNV-1a, and 32 rounds of it are written to output as 64 lowercase hex
 * characters (the rest of output is zeroed). The simulated SYun camera checks logins with the
 * same library.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

#define FNV_OFFSET 0xcbf29ce484222325ULL
#define FNV_PRIME 0x100000001b3ULL

static uint64_t fnv(uint64_t h, const jbyte *data, jsize len)
{
	for (jsize i = 0; i < len; i++) {
		h ^= (uint8_t) data[i];
		h *= FNV_PRIME;
	}
	return h;
}

static jint derive(JNIEnv *env, jbyteArray input, jbyteArray output, jbyteArray key)
{
	static const char hex[] = "0123456789abcdef";
	if (input == NULL || output == NULL || key == NULL)
		return -1;
	jsize inLen = (*env)->GetArrayLength(env, input);
	jsize keyLen = (*env)->GetArrayLength(env, key);
	jsize outLen = (*env)->GetArrayLength(env, output);
	if (outLen < 64)
		return -1;
	jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
	jbyte *k = (*env)->GetByteArrayElements(env, key, NULL);
	jbyte *out = (*env)->GetByteArrayElements(env, output, NULL);

	memset(out, 0, outLen);
	uint64_t h = fnv(fnv(FNV_OFFSET, k, keyLen), in, inLen);
	for (int i = 0; i < 32; i++) {
		jbyte round = (jbyte) i;
		h = fnv(fnv(h, &round, 1), k, keyLen);
		out[2 * i] = hex[(h >> 4) & 0xf];
		out[2 * i + 1] = hex[h & 0xf];
	}

	(*env)->ReleaseByteArrayElements(env, output, out, 0);
	(*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
	return 64;
}

JNIEXPORT jint JNICALL Java_com_brivivan_Jni_briviVanAES_generateP2Ppass(JNIEnv *env, jobject self,
		jbyteArray input, jbyteArray output, jbyteArray key)
{
	return derive(env, input, output, key);
}

JNIEXPORT jint JNICALL Java_com_brivivan_Jni_briviVanMd5_generateP2Ppass(JNIEnv *env, jobject self,
		jbyteArray input, jbyteArray output, jbyteArray key)
{
	return derive(env, input, output, key);
}
