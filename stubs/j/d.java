// Stand-in for the R8-renamed kotlin.jvm.internal.FunctionReferenceImpl (alias j.d): b is the bound receiver.
package j;

import kotlin.jvm.internal.FunctionReferenceImpl;

public abstract class d extends FunctionReferenceImpl {
    public final Object b;

    public d(int arity, Object receiver, Class owner, String name, String signature) {
        super(arity, receiver, owner, name, signature, 0);
        this.b = receiver;
    }
}
