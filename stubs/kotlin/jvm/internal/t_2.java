// Stand-in for kotlin-stdlib's Ref.ObjectRef (R8-renamed): a is the captured variable.
package kotlin.jvm.internal;

public final class t_2<T> {
    public T a;
}
