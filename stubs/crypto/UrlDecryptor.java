// Stand-in for crypto.UrlDecryptor, the play-URL decryption of the CMS (a closed library). What it
// hides stays hidden: like a host without it, it decrypts nothing and fails.
package crypto;

public final class UrlDecryptor {
    private UrlDecryptor() {
    }

    public static String decrypt(String version, String encrypted) throws Exception {
        throw new UnsupportedOperationException("URL decryption is not available on this host");
    }
}
