/*
 * Declares insert, fetch, update and bulk-delete operations on configuration records; getRecord
 * returns null for any server key.
 */
package com.dorvodor.apollo.ClientConfiguration;

public class ClientConfiguration {

    protected void insertRecord(Object obj) {
        try {
            ClientConfigurationBean ccb = (ClientConfigurationBean) obj;

        } catch (Exception e) {
        }
    }

    public Object getRecord(String serverKey) {
        return null;
    }

    public void updateRecord(Object obj) {
    }

    public void deleteMultipleRecords() {
    }
}
