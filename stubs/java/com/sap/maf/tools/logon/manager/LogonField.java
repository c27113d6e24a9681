// Stand-in for the SAP MAF LogonField interface, as implemented by DefaultLogonField.
package com.sap.maf.tools.logon.manager;

public interface LogonField {
    enum FieldTypeEnum { TEXT_SINGLELINE, NUMBER_DECIMAL }

    enum ValidationStateEnum { UNCHECKED, VALID, INVALID }

    String getId();
    String getUIArea();
    ValidationStateEnum getValidationState();
    void setValidationState(ValidationStateEnum value);
    String getMessageName();
    void setMessageName(String text);
    int getIntValue();
    String getStrValue();
    void setValue(String value);
    int getMinLength();
    int getMinCharacterType();
    boolean isRequired();
    FieldTypeEnum getType();
    boolean validateField();
    boolean validateExactMatch(String secondInput);
    char[] getCharValue();
}
