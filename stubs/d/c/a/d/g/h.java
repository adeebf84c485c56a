// Stand-in for Play services' Task (obfuscated name h): always complete, with a result or an
// exception; a listener added to it is called at once.
package d.c.a.d.g;

public class h<T> {
    private final T result;
    private final Exception exception;

    public h(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** addOnCompleteListener */
    public h<T> a(c_2<T> listener) {
        listener.onComplete(this);
        return this;
    }

    /** isSuccessful */
    public boolean e() {
        return exception == null;
    }

    /** getException */
    public Exception a() {
        return exception;
    }

    /** getResult */
    public T b() {
        return result;
    }
}
