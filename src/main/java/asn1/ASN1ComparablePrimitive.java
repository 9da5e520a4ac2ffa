/*
 * Gives ASN.1 primitives a final equals. An ASN1Encodable argument is reduced via toASN1Primitive
 * and judged by the subclass's asn1Equals; anything else, null included, is unequal.
 */
package asn1;

public abstract class ASN1ComparablePrimitive
        extends ASN1Primitive {

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        boolean _isEqual = false;
        if (o instanceof ASN1Encodable) {
            _isEqual = asn1Equals(((ASN1Encodable) o).toASN1Primitive());
        }
        return _isEqual;
    }

    public abstract boolean asn1Equals(ASN1Primitive primitive);


}
