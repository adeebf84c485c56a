// Stand-in for the period library's Period (package i.a.a): ISO-8601 periods parsed by joda-time,
// weeks kept apart from days.
package i.a.a;

import java.util.Arrays;

public class Period {
    private final org.joda.time.Period period;

    private Period(org.joda.time.Period period) {
        this.period = period;
    }

    /** Parses text such as "P1Y2M3W4D"; PeriodFormatException when it does not parse. */
    public static Period parse(String text) {
        try {
            return new Period(org.joda.time.Period.parse(text));
        } catch (IllegalArgumentException e) {
            throw new PeriodFormatException("Text cannot be parsed to a Period: " + text, e);
        }
    }

    public int getDays() {
        return period.getDays();
    }

    public int getMonths() {
        return period.getMonths();
    }

    public int getYears() {
        return period.getYears();
    }

    /** True when every field is zero. */
    public boolean isEmpty() {
        return Arrays.stream(period.getValues()).allMatch(v -> v == 0);
    }

    /** True when any field is negative. */
    public boolean isNegative() {
        return Arrays.stream(period.getValues()).anyMatch(v -> v < 0);
    }
}
