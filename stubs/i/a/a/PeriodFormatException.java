// Stand-in for the period library's unchecked parse error (package i.a.a).
package i.a.a;

public class PeriodFormatException extends RuntimeException {
    public PeriodFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
