// Stand-in for Play services' task OnCompleteListener (obfuscated name c_2).
package d.c.a.d.g;

public interface c_2<T> {
    void onComplete(h<T> task);
}
