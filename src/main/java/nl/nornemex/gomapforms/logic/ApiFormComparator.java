/*
 * Orders FormLogic objects for sorting. Completed forms come before forms that are not completed.
 * Ties are then broken by address attributes read through getAttributeValue, in this order: city,
 * street, house number, number letter and number addition. Each key is read only while every
 * earlier key ties. A missing value is logged with its form number and treated as an empty string.
 * House numbers are compared as integers, and any that are missing or do not parse count as 0.
 */
package nl.nornemex.gomapforms.logic;

import android.util.Log;

import java.util.Comparator;

/**
 * Compare forms, regarding to FormLogic
 * 
 */
public class ApiFormComparator implements Comparator {

	// Call the compareforms to compare two formlogic
	@Override
	public int compare(Object arg0, Object arg1) {
		// Both casts throw ClassCastException for anything other than a FormLogic, so the
		// collection being sorted must hold only FormLogic objects.
		return compareForms((FormLogic) arg0, (FormLogic) arg1);
	}

	/**
	 * Returns a negative value when A sorts first, a positive value when B does, and 0 when the
	 * completion state and all five address keys match. Example: both forms completed, cities "X"
	 * and "X", streets "Aweg" and "Bweg": the street compareTo is negative, so the number, letter
	 * and addition are never read.
	 */
	public int compareForms(FormLogic formlogicA, FormLogic formlogicB) {
		int result;
		// Keys passed to getAttributeValue(String key)
		String addressCity = "woonplaats";
		String addressStreet = "straatnaam";
		String addressNumber = "huisnummer";
		String addressNumberLetter = "huisnum_letter";
		String addressNumberAddition = "huisnum_toevoeging";

		// 1) First check to see if one of the forms is completed (not
		// localform)
		if (formlogicA.getForm().isCompleted() == formlogicB.getForm().isCompleted()) {
			/*
			 * They are identical (does not say anything about equal content just yet)
			 * */
			result = 0;
		} else if (formlogicA.getForm().isCompleted()) {
			/*
			 * A is completed, B is not (so A is first)
			 * */
			result = -1;
		} else {
			/*
			 * B is completed, A is not (so B is first)
			 * */
			result = 1;
		}
		// String.compareTo compares UTF-16 code units and is case-sensitive, so "Zuid" sorts
		// before "amstel".
		if (result == 0) {
			/* Compare cities */
			String city = formlogicA.getAttributeValue(addressCity);
			String cityB = formlogicB.getAttributeValue(addressCity);
			if (city == null)
				Log.e("APIFormComparator",
						"null value in compare for DB_NAME_CITY detected for form: "
								+ formlogicA.getForm().getFormNumber());
			if (cityB == null)
				Log.e("APIFormComparator",
						"null value in compare for DB_NAME_CITY detected for form: "
								+ formlogicB.getForm().getFormNumber());
			// Mapping null to "" keeps compareTo from throwing and sorts a form without a city
			// before any form that has one.
			city = (city == null) ? "" : city;
			cityB = (cityB == null) ? "" : cityB;
			result = city.compareTo(cityB);
		}
		if (result == 0) {
			/* Compare street */
			String street = formlogicA.getAttributeValue(addressStreet);
			String streetB = formlogicB.getAttributeValue(addressStreet);
			if (street == null)
				Log.e("APIFormComparator",
						"null value in compare for DB_NAME_STREET detected for form: "
								+ formlogicA.getForm().getFormNumber());
			if (streetB == null)
				Log.e("APIFormComparator",
						"null value in compare for DB_NAME_STREET detected for form: "
								+ formlogicB.getForm().getFormNumber());
			street = (street == null) ? "" : street;
			streetB = (streetB == null) ? "" : streetB;
			result = street.compareTo(streetB);
		}
		if (result == 0) {
			/* Compare home numbers */
			Integer numberA = 0;
			Integer numberB = 0;
			String number = formlogicA.getAttributeValue(addressNumber);
			String numberBString = formlogicB.getAttributeValue(addressNumber);
			if (number == null)
				Log.e("APIFormComparator",
						"null value in compare for DB_NUMBER detected for form: "
								+ formlogicA.getForm().getFormNumber());
			if (numberBString == null)
				Log.e("APIFormComparator",
						"null value in compare for DB_NUMBER detected for form: "
								+ formlogicB.getForm().getFormNumber());
			number = (number == null) ? "" : number;
			numberBString = (numberBString == null) ? "" : numberBString;

			// Comparing as integers puts "9" before "10", where a string comparison would put "10"
			// first. Integer.parseInt fails on "", on values with letters such as "12a" and on
			// values outside int range; each of these becomes 0 and sorts with the missing
			// numbers, before 1.
			try {
				numberA = Integer.parseInt(number);
			} catch (NumberFormatException nfe) {
				numberA = 0;
			}
			try {
				numberB = Integer.parseInt(numberBString);
			} catch (NumberFormatException nfe) {
				numberB = 0;
			}
			// Integer.compareTo returns -1, 0 or 1 here, since it compares two int values.
			result = numberA.compareTo(numberB);
		}
		if (result == 0) {
			/* Compare home number letter */
			String letter = formlogicA
					.getAttributeValue(addressNumberLetter);
			String letterB = formlogicB
					.getAttributeValue(addressNumberLetter);
			if (letter == null)
				Log.e("APIFormComparator",
						"null value in compare for DB_NUMBER_LETTER detected for form: "
								+ formlogicA.getForm().getFormNumber());
			if (letterB == null)
				Log.e("APIFormComparator",
						"null value in compare for DB_NUMBER_LETER detected for form: "
								+ formlogicB.getForm().getFormNumber());
			letter = (letter == null) ? "" : letter;
			letterB = (letterB == null) ? "" : letterB;
			// The letter is compared as text, so "a" before "b", and "" (missing) before both.
			result = letter.compareTo(letterB);
		}
		if (result == 0) {
			/* Compare home number addition */
			String addition = formlogicA
					.getAttributeValue(addressNumberAddition);
			String additionB = formlogicB
					.getAttributeValue(addressNumberAddition);
			if (addition == null)
				Log.e("APIFormComparator",
						"null value in compare for DB_NUMBER_ADDITION detected for form: "
								+ formlogicA.getForm().getFormNumber());
			if (additionB == null)
				Log.e("APIFormComparator",
						"null value in compare for DB_NUMBER_ADDITION detected for form: "
								+ formlogicB.getForm().getFormNumber());
			addition = (addition == null) ? "" : addition;
			additionB = (additionB == null) ? "" : additionB;
			result = addition.compareTo(additionB);
		}
		// Still 0 here only when completion state and every address key are equal.
		return result;
	}

}
