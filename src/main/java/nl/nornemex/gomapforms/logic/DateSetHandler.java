/*
 * Receives the date picked in the dialog opened by FormHelper.showDatePicker and writes it into
 * the shared FormHelper.currentField and currentEditText, so both must be set before the dialog
 * reports a date.
 */
package nl.nornemex.gomapforms.logic;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DecimalFormat;
import java.util.Date;

import nl.nornemex.gomapforms.common.AppUtils;

final class DateSetHandler implements DatePickerDialog.OnDateSetListener {
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

		// Years below 1000 are taken as offsets from 1900, e.g. 124 becomes 2024.
		if (year < 1000)
			year = year + 1900;

		// The picker month is zero-based, so March arrives as 2 and becomes 3.
		int month = monthOfYear + 1;

		String strFormDate = "";
		String strDbDate = "";

		// Day-month-year without padding, e.g. 5-3-2024; this string is also what gets parsed for
		// the edit text below.
		strFormDate = dayOfMonth + "-" + month + "-" + year;

		// Attribute fields store the date as yyyy-MM-dd
		if (FormHelper.currentField instanceof LineAttributeField|FormHelper.currentField instanceof SymbolAttributeItem) {
			DecimalFormat df = new DecimalFormat("00");
			// Zero-padded, e.g. 2024-03-05.
			strDbDate = year + "-" + df.format(month) + "-" + df.format(dayOfMonth);
			FormHelper.currentField.setText(strDbDate);
		}
		else {
			FormHelper.currentField.setText((strFormDate));			
		}

		Date date = AppUtils.parseDate(strFormDate);
		FormHelper.currentEditText.setText(AppUtils.formatDate(date));
	}
}
