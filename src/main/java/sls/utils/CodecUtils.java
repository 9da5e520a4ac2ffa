/*
 * Static helpers for log uploads: null checks, zlib compression, hex and MD5 digests, and the
 * request signature string.
 */
package sls.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 日志上报的编码工具：参数检查、压缩、MD5、签名、十六进制；localIp 为最近取到的本机公网 IP
 */
public class CodecUtils {
    public static String localIp = "";

    /**
     * Returns the reference so a check can sit inside an expression; null throws with the given
     * message.
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) throw new NullPointerException(message);
        return reference;
    }

    public static <T> T requireNonNull(T reference, String message) {
        return checkNotNull(reference, message);
    }

    /** 混淆保存的字符串：本处不做还原，原样返回 */
    public static String decode(String hidden) {
        return hidden;
    }

    /** 字节转小写十六进制 */
    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Masking makes bytes unsigned, so -1 gives ff and 10 gives 0a.
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** zlib(deflate) 压缩 */
    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // The input size is only a first guess; the buffer grows if the output is larger.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            out.write(buf, 0, n);
        }
        // Frees the deflater's native memory.
        deflater.end();
        return out.toByteArray();
    }

    /** MD5，大写十六进制 */
    public static String md5(byte[] data) {
        try {
            // Gives 32 uppercase hex digits. A failure yields an empty string rather than an
            // exception.
            return encode(MessageDigest.getInstance("MD5").digest(data)).toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    /** 日志服务签名："LOG accessKeyId:base64(HmacSHA1(accessKeySecret, content))" */
    public static String sign(String accessKeyId, String accessKeySecret, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(accessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // NO_WRAP keeps the Base64 free of line breaks.
            String signature = Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            return "LOG " + accessKeyId + ":" + signature;
        } catch (Exception e) {
            // A null secret or content also lands here, as a NullPointerException thrown inside
            // the try.
            throw new IllegalStateException("sign failed", e);
        }
    }
}
