// Stand-in for the Afaria client's SeedDataCredentials: the user and password given to SeedDataAPI.
package com.sybase.afaria;

public class SeedDataCredentials {
    final String user, password;

    public SeedDataCredentials(String user, String password) {
        this.user = user;
        this.password = password;
    }
}
