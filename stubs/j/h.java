// Stand-in for the R8-renamed kotlin.jvm.internal.Ref.BooleanRef (alias j.h): a is the element.
package j;

public final class h implements java.io.Serializable {
    public boolean a;
}
