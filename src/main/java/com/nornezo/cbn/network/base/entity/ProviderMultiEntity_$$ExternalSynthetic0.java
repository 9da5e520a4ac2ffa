/*
 * Declares an empty public class in the entity package, holding nothing.
 */
package com.nornezo.cbn.network.base.entity;

public class ProviderMultiEntity_$$ExternalSynthetic0 {
}
