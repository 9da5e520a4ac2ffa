/* Stand-in for the native library sdkcore behind com.syvonix.finclip.sdkcore.manager.FinClipSDKCoreManager (the maker's, not available):
   only messageDigest, the SM3 digest (GB/T 32905) of the content's UTF-8 bytes as lower-case hex. Every other native method
   stays unimplemented, so calling it throws UnsatisfiedLinkError (key checks, decryption and package files keep refusing). */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define ROTL(x, n) (((x) << ((n) & 31)) | ((x) >> ((32 - ((n) & 31)) & 31)))
#define P0(x) ((x) ^ ROTL((x), 9) ^ ROTL((x), 17))
#define P1(x) ((x) ^ ROTL((x), 15) ^ ROTL((x), 23))

static void sm3_block(uint32_t v[8], const unsigned char *b) {
    uint32_t w[68], w1[64], r[8];
    int j;
    for (j = 0; j < 16; j++)
        w[j] = (uint32_t) b[4 * j] << 24 | (uint32_t) b[4 * j + 1] << 16 | (uint32_t) b[4 * j + 2] << 8 | b[4 * j + 3];
    for (j = 16; j < 68; j++)
        w[j] = P1(w[j - 16] ^ w[j - 9] ^ ROTL(w[j - 3], 15)) ^ ROTL(w[j - 13], 7) ^ w[j - 6];
    for (j = 0; j < 64; j++) w1[j] = w[j] ^ w[j + 4];
    memcpy(r, v, sizeof r);
    for (j = 0; j < 64; j++) {
        uint32_t t = j < 16 ? 0x79cc4519u : 0x7a879d8au;
        uint32_t ss1 = ROTL(ROTL(r[0], 12) + r[4] + ROTL(t, j), 7);
        uint32_t ss2 = ss1 ^ ROTL(r[0], 12);
        uint32_t ff = j < 16 ? r[0] ^ r[1] ^ r[2] : (r[0] & r[1]) | (r[0] & r[2]) | (r[1] & r[2]);
        uint32_t gg = j < 16 ? r[4] ^ r[5] ^ r[6] : (r[4] & r[5]) | (~r[4] & r[6]);
        uint32_t tt1 = ff + r[3] + ss2 + w1[j];
        uint32_t tt2 = gg + r[7] + ss1 + w[j];
        r[3] = r[2]; r[2] = ROTL(r[1], 9); r[1] = r[0]; r[0] = tt1;
        r[7] = r[6]; r[6] = ROTL(r[5], 19); r[5] = r[4]; r[4] = P0(tt2);
    }
    for (j = 0; j < 8; j++) v[j] ^= r[j];
}

/* SM3 of len bytes at m, written as 64 lower-case hex digits and a NUL into hex. */
static void sm3_hex(const unsigned char *m, size_t len, char hex[65]) {
    uint32_t v[8] = {0x7380166f, 0x4914b2b9, 0x172442d7, 0xda8a0600, 0xa96f30bc, 0x163138aa, 0xe38dee4d, 0xb0fb0e4e};
    unsigned char last[128] = {0};
    size_t i, full = len / 64 * 64, rest = len - full, tail = rest < 56 ? 64 : 128;
    uint64_t bits = (uint64_t) len * 8;
    for (i = 0; i < full; i += 64) sm3_block(v, m + i);
    memcpy(last, m + full, rest);
    last[rest] = 0x80;
    for (i = 0; i < 8; i++) last[tail - 1 - i] = (unsigned char) (bits >> (8 * i));
    for (i = 0; i < tail; i += 64) sm3_block(v, last + i);
    for (i = 0; i < 32; i++) {
        unsigned char byte = (unsigned char) (v[i / 4] >> (24 - 8 * (i % 4)));
        hex[2 * i] = "0123456789abcdef"[byte >> 4];
        hex[2 * i + 1] = "0123456789abcdef"[byte & 15];
    }
    hex[64] = 0;
}

JNIEXPORT jstring JNICALL
Java_com_syvonix_finclip_sdkcore_manager_FinClipSDKCoreManager_messageDigest(JNIEnv *env, jobject self, jstring content) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, string, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray utf8;
    jbyte *bytes;
    char hex[65];
    if (content == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), "content");
        return NULL;
    }
    utf8 = (jbyteArray) (*env)->CallObjectMethod(env, content, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    bytes = (*env)->GetByteArrayElements(env, utf8, NULL);
    sm3_hex((const unsigned char *) bytes, (size_t) (*env)->GetArrayLength(env, utf8), hex);
    (*env)->ReleaseByteArrayElements(env, utf8, bytes, JNI_ABORT);
    return (*env)->NewStringUTF(env, hex);
}
