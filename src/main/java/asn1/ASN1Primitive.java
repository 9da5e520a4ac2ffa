package asn1;

public abstract class ASN1Primitive extends ASN1Object {
    /**
     * A primitive is already its own primitive form, so it returns itself.
     */
    @Override
    public ASN1Primitive toPrimitive() {
        return this;
    }
}
