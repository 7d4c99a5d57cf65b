package com.galdelin.factory.common.enctypt;

/**
 * Triple DES (DESede) helper. The login screen makes one before sending a login; no member of it
 * is called, so it has none beyond the constructor.
 */
public class ThreeDES {
}
