/*
 * Routes toASN1Primitive to the abstract toPrimitive that subclasses implement.
 */
package asn1;

public abstract class ASN1Object
        implements ASN1Encodable {
    @Override
    public ASN1Primitive toASN1Primitive() {
        return toPrimitive();
    }

    public abstract ASN1Primitive toPrimitive();
}
