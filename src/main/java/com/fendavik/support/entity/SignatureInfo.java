/*
 * Adds nothing to CipherParams; its one constructor builds from an existing instance.
 */
package com.fendavik.support.entity;

/**
 * Request-signing parameters: a CipherParams copied from the account.
 */
public class SignatureInfo extends CipherParams {
    public SignatureInfo(CipherParams cipherParams) {
        super(cipherParams);
    }
}
