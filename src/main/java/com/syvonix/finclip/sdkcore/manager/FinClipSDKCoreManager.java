package com.syvonix.finclip.sdkcore.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * JNI 层实现
 */
public class FinClipSDKCoreManager {
    /**
     * 小程序文件状态
     */
    public static class fc_pack_stat {
        public boolean isDir() {
            // Bit 0x01 marks a regular file and bit 0x02 a directory; each test checks only its
            // own bit, so a mode with both bits set answers true to both.
            return (this.mode & 0x02) != 0;
        }
        public boolean isFile() {
            return (this.mode & 0x01) != 0;
        }
        /**
         * Filled in by the native stat call, not by Java code; it holds 0 until fileStatInFtpkg
         * writes into it.
         */
        public int mode;
        public int size;
    }
    static {
        // Runs once when the class loads; every native method below fails unless the sdkcore
        // library is present for the device's ABI.
        System.loadLibrary("sdkcore");
    }

    /**
     * The builder carries no settings, so every instance behaves the same.
     */
    public FinClipSDKCoreManager(Builder builder) { }

    /**
     * get sdk core info
     * @return sdk core info
     */
    public String getSDKCoreInfo(){
        return sdkcoreInfo();
    }

    /**
     * get sdk business info
     * @return sdk business info
     */
    public String getSDKCoreBusinessInfo() {
        return sdkcoreBusinessInfo();
    }

    /**
     * 内容编码-AES算法
     * @param content 待编码的内容
     * @return 编码后的AES内容
     */
    public String encodeContentByAES(String content) {
        return encodeAESContent(content);
    }

    /**
     * 内容解码-AES算法
     * @param cipherAES 待解码内容
     * @return 解码后的内容
     */
    public String decodeContentByAES(String cipherAES){
        return decodeAESContent(cipherAES);
    }

    /**
     * 内容编码-SM算法
     * @return 编码后的SM内容
     */
    public String encodeContentBySM(String content) {
        return encodeSMContent(content);
    }

    /**
     * 内容解码-SM算法
     * @return 解码后的内容
     */
    public String decodeContentBySM(String cipherSM){
        return decodeSMContent(cipherSM);
    }

    /**
     * 消息摘要算法-SM3算法
     * @return 消息摘要内容
     */
    public String messageDigestBySM(String content) {
        return messageDigest(content);
    }

    /**
     * 消息摘要算法-SHA256算法
     * @return 消息摘要内容
     */
    public String messageDigestBySHA(String content) {
        return messageDigestSha256(content);
    }

    /**
     * 获取sm2公私钥
     * @return 返回公私密钥 key:private_key,public_key
     */
    public Map<String, String> getSM2Key(){
        // The native result is "private@public". With no '@' in it, indexOf returns -1 and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        String sm2 = makeSM2Key();
        Map<String,String> keyPair = new HashMap<>();
        // Everything before the first '@' becomes the private key; for "ab@cd" this gives "ab".
        keyPair.put("private_key",sm2.substring(0,sm2.indexOf("@")));
        // Everything after the first '@' becomes the public key; for "ab@cd" this gives "cd". A
        // later '@' stays inside the public key.
        keyPair.put("public_key",sm2.substring(sm2.indexOf("@")+1));
        return keyPair;
    }

    /**
     * 由公钥生成sm2私钥
     * @param key : 公钥
     * @return : 私钥
     */
    public String getSM2PrivateKey(String key){
        return makeSM2PrivateKey(key);
    }

    /**
     * sm2加密
     * @return 加密串
     */
    public String encodeBySM2(String content, String key){
        // A null or empty input returns "" at once, so the native encoder never receives it.
        if (null == content || content.length() == 0){
            return "";
        }
        return sm2Encode(content,key);
    }

    /**
     * sm2解密
     * @param cipher : 密钥串
     * @param prikey : 私钥
     * @return : 明文
     */
    public String decodeBySM2(String cipher, String prikey){
        // A null or empty cipher returns "" at once without reaching native code.
        if (null == cipher || cipher.length() == 0){
            return "";
        }
        return sm2Decode(cipher, prikey);
    }

    /**
     * sm2签名
     * @param content : 明文
     * @param prikey : 私钥
     * @return : 包含hash、sign的Map
     */
    public Map<String, String> makeSM2Sign(String content, String prikey){
        Map<String,String> map = new HashMap<>();
        // Empty or null content gives an empty map with no "hash" or "sign" keys, so callers must
        // check for absent keys.
        if (null == content || content.length() == 0){
            return map;
        }
        // The native result is "hash@sign", split at the first '@'. A result without '@' throws
        // StringIndexOutOfBoundsException.
        String sm2 = sm2Sign(content, prikey);
        map.put("hash",sm2.substring(0,sm2.indexOf("@")));
        map.put("sign",sm2.substring(sm2.indexOf("@")+1));
        return map;
    }

    /**
     * sm2验签
     * @param hash : 摘要
     * @param sign : 签名
     * @param pubkey : 公钥
     * @return : 签名验证结果
     */
    public int makeSM2Verify(String hash, String sign, String pubkey){
        return sm2Verify(hash, sign, pubkey);
    }

    /**
     * 内容AES加密编码
     */
    private native String encodeAESContent(String content);

    /**
     * 密文AES解码
     */
    private native String decodeAESContent(String cipherAES);

    /**
     * 内容SM加密编码
     */
    private native String encodeSMContent(String content);

    /**
     * 密文SM解码
     */
    private native String decodeSMContent(String cipherSM);

    /**
     * 消息摘要
     */
    private native String messageDigest(String content);

    /**
     * 消息摘要
     */
    private native String messageDigestSha256(String content);

    /**
     * 配置解码
     */
    private native String decodeConfigure(String cipherConfig);

    /**
     * sdk core info
     * @return base info
     */
    private native String sdkcoreInfo();

    /**
     * sdk core business info
     * @return business info
     */
    private native String sdkcoreBusinessInfo();

    /**
     * 配置解码
     */
    public String decodeConfig(String config) {
        return decodeConfigure(config);
    }


    /**
     * 获取sm2公私钥
     * @return 返回公私密钥：私钥@公钥
     */
    private native String makeSM2Key();

    /**
     * 由公钥生成sm2私钥
     */
     private native String makeSM2PrivateKey(String pubkey);

    /**
     * sm2加密
     * @return 加密串
     */
    private native String sm2Encode(String content, String prikey);

    /**
     * sm2解密
     * @param cipher : 密钥串
     * @param prikey : 私钥
     * @return : 明文
     */
    private native String sm2Decode(String cipher, String prikey);

    /**
     * sm2签名
     * @param content : 明文
     * @param prikey : 私钥
     * @return : 包含hash、sign的Map
     */
    private native String sm2Sign(String content, String prikey);

    /**
     * sm2验签
     * @param hash : 摘要
     * @param sign : 签名
     * @param pubkey : 公钥
     * @return : 签名验证结果
     */
    private native int sm2Verify(String hash, String sign, String pubkey);

    /**
     * 打开ftpkg
     *
     * @param id: ftpkg id
     * @return 句柄
     */
    private native long openFtpkg(String id);

    /**
     * 关闭ftpkg
     * @param ftpkg：ftpkg句柄
     * @return 是否成功
     */
    private native int closeFtpkg(long ftpkg);

    /**
     * 从ftpkg读取的整个文件内容
     *
     * @param ftpkg：ftpkg句柄
     * @param filename：要读取的文件名
     * @return 读到的内容
     */
    private native byte[] fileReadInFtpkg(long ftpkg, String filename);

    /**
     * 从ftpkg读取的文件内容（分片）
     *
     * @param ftpkg：ftpkg句柄
     * @param filename：要读取的文件名
     * @param offset：偏移量
     * @param size：读取大小
     * @return 读到的内容
     */
    private native byte[] fileReadChunkInFtpkg(long ftpkg, String filename, int offset, int size);

    /**
     * 储存文件内容到新的ftpkg文件
     *
     * @param ftpkg：ftpkg句柄
     * @param filename：要写入的文件名
     * @param content：文件内容字符串
     */
    private native int fileStoreInFtpkg(long ftpkg, String filename, String content);

    /**
     * 获取文件状态
     *
     * @param ftpkg：ftpkg句柄
     * @param filename：文件名
     * @param out：写入的文件状态
     * @return 结果码，0 表示成功
     */
    private native int fileStatInFtpkg(long ftpkg, String filename, fc_pack_stat out);

    /**
     * 获取小程序的fsJson文件
     *
     * @param ftpkg：ftpkg句柄
     * @return fsJson文件
     */
    private native String getFsJson(long ftpkg, String content);

    /**
     * 将ftpkg解压到指定目录
     *
     * @param ftpkg   ftpkg 文件路径
     * @param saveDir 解压文件存放目录
     */
    private native int decompress(String ftpkg, String saveDir);

    /**
     * 流式解压缩：开始
     *
     * @param srcFileName 压缩包文件路径
     */
    private native long decompressStreamStart(String srcFileName);

    /**
     * 流式解压缩：写入压缩数据
     *
     * @param offset 解压句柄
     * @param buffer 缓冲区
     * @return 结果
     */
    private native int decompressStreamUpdate(long offset, byte[] buffer, int size);

    /**
     * 流式解压缩：结束
     *
     * @param decompInfo 解压句柄
     * @return 结果
     */
    private native int decompressStreamEnd(long decompInfo);

    /**
     * 解压ftpkg数据
     *
     * @param src ftpkg数据
     * @return 结果
     */
    private native int decompressData(byte[] src, String dignum);

    /**
     * Returns a native handle. Pass it to the read, stat, store and getFsJson calls, then release
     * it once with makeCloseFtpkg.
     */
    public long makeOpenFtpkg(String src) {
        return openFtpkg(src);
    }

    public int makeCloseFtpkg(long ft) {
        return closeFtpkg(ft);
    }

    public byte[] makeFileReadInFtpkg(long ft, String src) {
        return fileReadInFtpkg(ft, src);
    }

    public byte[] makeFileReadChunkInFtpkg(long ft, String src, int offset, int size) {
        return fileReadChunkInFtpkg(ft, src, offset, size);
    }

    public int makeFileStoreInFtpkg(long ft, String src, String content) {
        return fileStoreInFtpkg(ft, src, content);
    }

    /**
     * Returns null when the native result code is not 0, so callers must null-check before reading
     * mode or size.
     */
    public fc_pack_stat makeFileStatInFtpkg(long ft, String src) {
        fc_pack_stat retStat = new fc_pack_stat();

        int ret = fileStatInFtpkg(ft, src, retStat);
        if (ret != 0) {
            return null;
        }
        return retStat;
    }

    public String makeGetFsJson(long ft, String src) {
        return getFsJson(ft, src);
    }

    public int makeDecompress(String ftpkg, String saveDir) {
        return decompress(ftpkg, saveDir);
    }

    public int makeDecompressData(byte[] src, String dignum) {
        return decompressData(src, dignum);
    }

    /**
     * The stream decompression order is: start, then any number of update calls with the same
     * handle, then end once.
     */
    public long makeDecompressStart(String src) {
        return decompressStreamStart(src);
    }

    /**
     * size is the count of valid bytes in src; it can be smaller than src.length when the last
     * buffer is only partly filled.
     */
    public int makeDecompressUpdate(long decompInfo, byte[] src, int size) {
        return decompressStreamUpdate(decompInfo, src, size);
    }

    public int makeDecompressEnd(long decompInfo) {
        return decompressStreamEnd(decompInfo);
    }

    private native byte[] decode(String content);

    private native byte[] decodeBySMx(String content);
    /**
     * 密钥解码（SM）
     * @param content 待解码内容
     * @return 解码后的内容，失败时返回空字符串
     */
    public String decodeKeyBySM(String content) {
        // When the native call returns null, new String(null) throws NullPointerException, which
        // the catch below turns into "".
        byte[] decodeKeyBytes=decodeBySMx(content);
        try {
            // Bytes are decoded with the platform default charset, which is UTF-8 on Android.
            return  new String( decodeKeyBytes);
        }catch (Exception ex){
            return "";
        }
    }

    /**
     * 密钥解码
     * @param content 待解码内容
     * @return 解码后的内容，失败时返回空字符串
     */
    public String decodeKey(String content) {
        byte[] decodeKeyBytes=decode(content);
        try {
            return  new String( decodeKeyBytes);
        }catch (Exception ex){
            return "";
        }
    }

    public static class Builder {
        public FinClipSDKCoreManager build() {
            return new FinClipSDKCoreManager(this);
        }

    }
}
