// Stand-in for the Afaria client's SeedDataAPI. No Afaria client exists on this device, so every
// request fails with AFARIA_NOT_INSTALLED (never 110, "credentials needed").
package com.sybase.afaria;

import android.content.Context;

import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class SeedDataAPI {
    public static final int AFARIA_NOT_INSTALLED = 100;

    public static class SeedDataAPIException extends Exception {
        private final int errorCode;

        public SeedDataAPIException(String msg, int code) {
            super(msg);
            errorCode = code;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    public static void initialize(Context ctx) {
    }

    public static String retrieveSeedData(SeedDataCredentials credentials) throws SeedDataAPIException {
        throw new SeedDataAPIException("Afaria client is not installed", AFARIA_NOT_INSTALLED);
    }

    public static X509Certificate retrieveUserCertificate(RSAPublicKey publicKey, RSAPrivateKey privateKey,
            SeedDataCredentials credentials, String challenge) throws SeedDataAPIException {
        throw new SeedDataAPIException("Afaria client is not installed", AFARIA_NOT_INSTALLED);
    }
}
