// Stand-in for the SAP SDK's IDbSchema: a row description for the persistence manager.
package com.sap.mobile.lib.persistence.dao.model;

public interface IDbSchema {
}
