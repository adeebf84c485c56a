package com.altero.pugpig.util;

import android.text.TextUtils;

import com.altero.pugpig.products.lib.R;

import i.a.a.Period;
import i.a.a.PeriodFormatException;

public class PPPeriodUtils {

	/**
	 * Return a human readable string describing subscription cycle.
	 * @param period
	 * @return String
	 */
	public static String cycleStringFromPeriod(Period period) {
		//important to account for different periods return correct pluralisation
		if (period.getDays() > 0) {
			// Days are checked before months and years, so a mixed period reports only its day
			// count; one month and 15 days is described as 15 days.
			return StringUtils.getLocalisableQuantityString(
					R.plurals.cycle_day, period.getDays(), period.getDays());
		} else if (period.getMonths() > 0) {
			return StringUtils.getLocalisableQuantityString(
					R.plurals.cycle_month, period.getMonths(), period.getMonths());
		} else if (period.getYears() > 0) {
			return StringUtils.getLocalisableQuantityString(
					R.plurals.cycle_year, period.getYears(), period.getYears());
		}
		// Reached when no day, month or year part is positive, such as a zero or weeks-only
		// period; this text is not localised.
		return "non-positive cycle";
	}

	/**
	 * Return a human readable string describing subscription duration.
	 * @param period
	 * @return String
	 */
	public static String durationStringFromPeriod(Period period) {
		//important to account for different periods return correct pluralisation
		if (period.getDays() > 0) {
			return StringUtils.getLocalisableQuantityString(
					R.plurals.duration_day, period.getDays(), period.getDays());
		} else if (period.getMonths() > 0) {
			return StringUtils.getLocalisableQuantityString(
					R.plurals.duration_month, period.getMonths(), period.getMonths());
		} else if (period.getYears() > 0) {
			return StringUtils.getLocalisableQuantityString(
					R.plurals.duration_year, period.getYears(), period.getYears());
		}
		return "non-positive duration";
	}

	/**
	 * Returns true if period is positive. Otherwise false, including period is empty
	 *
	 * @return boolean
	 */
	public static boolean isPositive(Period period) {
		// An empty period counts as not positive.
		return !period.isEmpty() && !period.isNegative();
	}

	/**
	 * Returns Period object from string if string can be parsed into a Period,
	 * otherwise it returns the fall back
	 *
	 * @param string       String
	 * @param fallBackNull Period
	 * @return Period
	 */
	public static Period periodFromString(String string, Period fallBackNull) {
		// A null or empty string skips parsing and returns the fallback.
		if ( ! TextUtils.isEmpty(string)) {
			try {
				return Period.parse(string);
			} catch (PeriodFormatException e) {
				// Only format errors fall back; any other exception from parsing propagates.
				return fallBackNull;
			}

		}
		return fallBackNull;
	}

}
