package com.sap.maf.tools.logon.manager;

/*
 * Implements LogonField for UI Elements and extends it with a value field and a few lifecycle methods like e.g. validation functionality.
 */
public class DefaultLogonField implements LogonField
{

	/**
	 * Technical id to identifiy fields.
	 */
	private final String id;
	/**
	 * UI Area defines where in the Login Screen the Field should be located.
	 */
	private String uiArea = EMPTY;
	/**
	 * Flag, if a value for this field is required to be set before logon
	 */
	private boolean required = false;
	
	/**
	 * Holds information, if a value is valid (unchecked, valid or invalid).
	 */
	private ValidationStateEnum validationState = ValidationStateEnum.UNCHECKED;
	
	/**
	 * Holds a text, which describes
	 * <ul>
	 *  <li>what the content of the field should be</li>
	 *  <li>why the inputted value is wrong</li>
	 * </ul>
	 */
	private String messageText = EMPTY;
	
	/**
	 * Holds the type of this field, which is also used at runtime to create the right input
	 */
	private FieldTypeEnum fieldType = FieldTypeEnum.TEXT_SINGLELINE;
	
	/**
	 * In case of a <b>string</b> field the value keeps the content of a text field,
	 * in case of a <b>integer</b> field it represents the current range as an int
	 */
	private Object value = EMPTY;

	/**
	 * Instance fields above can use EMPTY although it is declared later, because static constants
	 * are initialized before any instance field.
	 */
	private static final String EMPTY = "";

	/**
	 * For String type fields the minimum length can be set here
	 */
	private int minLength = 0;
	
	/**
	 * For String type fields restrictions about the types of characters (upper/lower case, symbols, ...) can be set here
	 */
	private int minCharactertType = 0;


	/**
	 * Constructor with setting an id for the field (identifier of the property)
	 * @param id	id of field
	 */
	public DefaultLogonField(String id)
	{
		value = EMPTY;
		uiArea = EMPTY;
		required = false;
		validationState = ValidationStateEnum.UNCHECKED;
		messageText = EMPTY;
		fieldType = FieldTypeEnum.TEXT_SINGLELINE;

		this.minLength = 0;
		this.minCharactertType = 0;	// no restriction
		this.id = id;
	}

	
	/**
	 * Constructor
	 * @param id	id of field
	 * @param required	required to be set
	 * @param fieldType	type of field
	 */
	public DefaultLogonField(String id, String uiArea, boolean required, FieldTypeEnum fieldType, int minLength, int characterType) 
	{
		// Fields not set here keep their declared defaults: value "", state UNCHECKED, empty
		// message.
		this.id = id;
		this.required = required;
		this.uiArea = uiArea;
		this.fieldType = fieldType;

		
		this.minLength = minLength;
		this.minCharactertType = characterType;
	}

	
	public DefaultLogonField(String id, String uiArea, boolean required, FieldTypeEnum fieldType) 
	{
		this.id = id;
		this.required = required;
		this.uiArea = uiArea;
		this.fieldType = fieldType;
		
		this.minLength = 0;
		this.minCharactertType = 0;	// no restriction
	}
	
	
	/**
	 * Constructor
	 * @param id	id of field
	 * @param required	required to be set
	 */
	public DefaultLogonField(String id, boolean required) 
	{
		// The rest keeps the declared defaults: uiArea "", TEXT_SINGLELINE, no length or character
		// restriction.
		this.id = id;
		this.required = required;
	}
	
	public String getId()
	{
		return this.id;
	}
	
	public String getUIArea()
	{
		return this.uiArea;
	}

	/**
	 * Gets the current validation state of the field.
	 * 
	 * @return	validation state
	 */
	public ValidationStateEnum getValidationState()
	{
		return this.validationState;
	}

	/**
	 * Sets value for validationState
	 * 
	 * @param value	state of validity
	 */
	public void setValidationState(ValidationStateEnum value)
	{
		this.validationState = value;
	}

	
	/**
	 * Gets a descriptive text to be shown when a value is checked. It increases ease of use and 
	 * gives a hint what to do.
	 * 
	 * @return	Descriptive text.
	 */
	public String getMessageName()
	{
		return this.messageText;
	}

	
	/**
	 * Sets messageText. Is shown when a value is checked.
	 * 
	 * @param text	Value for messageText
	 */
	public void setMessageName(String text)
	{
		this.messageText = text;
	}

	
	/**
	 * Gets int value for range type. <b>If the value is not an integer, 0 is returned.</b>
	 * 
	 * @return	int value
	 * @see LogonField#getIntValue()
	 */
	public int getIntValue()
	{
		int value = 0;
		
		// A NUMBER_DECIMAL field still holds the initial "" until setValue is called, so this
		// returns 0 for it.
		if(getValue() instanceof Integer)
			value = (Integer)this.getValue();

		
		return value;
	}

	/**
	 * Gets string value for requested property.
	 * 
	 * @return	string value
	 * 
	 * @see LogonField#getStrValue()
	 */
	public String getStrValue()
	{
		String value = "";
		
		// Example: an Integer 42 gives "42". Any other value is cast to String.
		if(getValue() instanceof Integer)
			value = Integer.toString( (Integer)this.getValue());
		else
			value = (String)this.getValue();
		
		return value;
	}

	
	/**
	 * Returns a Integer or a String at runtime
	 * 
	 * @return	Value of property.
	 */
	private Object getValue()
	{
		return this.value;
	}

	
	/**
	 * Sets value; for decimal number fields the string is parsed into an integer.<br> 
	 * 
	 * @param value String-value to be set for a field.<br>
	 */
	public void setValue(String value)
	{
		// Integer.parseInt throws NumberFormatException for "", "12.5", or anything outside int
		// range such as "2147483648". The old value then stays in place.
		if(getType().equals(FieldTypeEnum.NUMBER_DECIMAL))
			this.value = Integer.parseInt(value);
		else
			this.value = value;
	}

	/**
	 * 
	 * @return	minimum length for the field.
	 * 
	 */
	public int getMinLength()
	{
		return this.minLength;
	}

	
	/**
	 * 
	 * @return	Restriction pattern for field.
	 */
	public int getMinCharacterType()
	{
		return this.minCharactertType;
	}

	
	/**
	 * Indicates, if a value has to be filled.
	 * 
	 * @return	true - value required <br/>false- value doesn't have to be set<br/>
	 */
	public boolean isRequired()
	{
		return this.required;
	}

	
	/**
	 * Gets type of Field as enum. <br/>Is interpreted at runtime.
	 * 
	 * @return Enum value for field type.
	 */
	public FieldTypeEnum getType()
	{
		return this.fieldType;
	}

	
	/**
	 * Checks, if the field requires an entry and has a valid input.
	 * 
	 * @return	<b>true</b> for an invalid value, otherwise <b>false</b>.
	 */
	public boolean validateField()
	{
		boolean invalidField = false;
		
		String value = getStrValue();
		
		// The check uses the string form, so an Integer value never counts as empty.
		if (isRequired() && (value == null || value.length() == 0)) 
		{	

			setValidationState(ValidationStateEnum.INVALID);
			setMessageName("login_api_error_msg_field_is_mandatory");
			
			invalidField = true;
		}

		// This runs even for fields that are not required. An unset number field reads as 0 and is
		// marked invalid, as is any value of 0 or less.
		if(  getType().equals(FieldTypeEnum.NUMBER_DECIMAL) )
		{
			try
			{	
				int value1 = getIntValue();
				
				if (value1 <= 0)
				{
					setValidationState(ValidationStateEnum.INVALID);
					setMessageName("login_api_error_msg_field_is_not_number");
	
					invalidField = true;
				}
				
			}
			catch(Exception nfe)
			{
				setValidationState(ValidationStateEnum.INVALID);
				setMessageName("login_api_error_msg_field_is_not_number");
				
				invalidField = true;
			}
		}
	
		// VALID is set only when both checks pass. An earlier message text is left as it was.
		if (!invalidField) 
		{
			setValidationState(ValidationStateEnum.VALID);
		}

		return invalidField;

	}

	
	/**
	 * Checks, if value of field is equal to input in confirmation field.
	 *
	 * @param secondInput mainly confirm input
	 * @return	<b>true</b> for different values, otherwise <b>false</b>
	 */
	public boolean validateExactMatch(String secondInput) 
	{
		boolean invalidField = false;
	
			// A null secondInput counts as a mismatch. A match leaves the validation state
			// unchanged.
			if (!this.getStrValue().equals(secondInput))
			{
				invalidField = true;

				setValidationState(ValidationStateEnum.INVALID);
				setMessageName("login_api_error_msg_passwords_do_not_match");
			}

		return invalidField;
	}

	
	/**
	 * Returns the value as a char array.
	 */
	public char[] getCharValue() {
			
		if(this.getValue() instanceof Integer) 
		{
			return Integer.toString( (Integer)this.getValue() ).toCharArray();
		}
		
		return ((String)(this.getValue())).toCharArray();		
	}
	
}
