/*
 * Holds a dotted object-identifier string that is validated at construction, and compares and
 * hashes by that string.
 */
package asn1;

public class ASN1ObjectIdentifier extends ASN1ComparablePrimitive {

    public String identifier;

    public ASN1ObjectIdentifier(String identifier) {
        if (!isValidIdentifier(identifier)) {
            throw new IllegalArgumentException("string " + identifier + " not an OID");
        }
        this.identifier = identifier;
    }

    /**
     * Requires a first arc of 0, 1 or 2, then '.', then digit groups separated by single dots. The
     * scan runs right to left, and periodAllowed records whether a digit lies just right of the
     * position. For example, "1.2.840" passes, while "1..2", "1.2." and "3.1" fail. A null
     * identifier throws NullPointerException at length().
     */
    public static boolean isValidIdentifier(String identifier) {
        if (identifier.length() < 3 || identifier.charAt(1) != '.') {
            return false;
        }
        char first = identifier.charAt(0);
        if (first < '0' || first > '2') {
            return false;
        }
        boolean periodAllowed = false;
        for (int i = identifier.length() - 1; i >= 2; i--) {
            char ch = identifier.charAt(i);
            if ('0' <= ch && ch <= '9') {
                periodAllowed = true;
                continue;
            }
            if (ch != '.') {
                return false;
            }
            if (!periodAllowed) {
                return false;
            }
            periodAllowed = false;
        }

        return periodAllowed;
    }

    /**
     * Consistent with hashCode: equal identifier strings give equal objects and equal hashes.
     */
    @Override
    public boolean asn1Equals(ASN1Primitive primitive) {
        if (!(primitive instanceof ASN1ObjectIdentifier)) {
            return false;
        }
        return identifier.equals(((ASN1ObjectIdentifier) primitive).identifier);

    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return getIdentifier();
    }
}
