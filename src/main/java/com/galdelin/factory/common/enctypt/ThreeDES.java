package com.galdelin.factory.common.enctypt;

/**
 * Triple DES (DESede) helper. The login screen makes one before sending a login.
 */
public class ThreeDES {
}
