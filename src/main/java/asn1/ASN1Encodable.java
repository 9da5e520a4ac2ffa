/*
 * Anything that can yield its ASN.1 primitive form implements this.
 */
package asn1;

public interface ASN1Encodable {
    ASN1Primitive toASN1Primitive();
}
