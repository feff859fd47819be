// Stand-in for the R8-renamed kotlin.jvm.internal.FunctionReferenceImpl (alias runtime.BoundFunctionRef).
package runtime;

import kotlin.jvm.internal.FunctionReferenceImpl;

public abstract class BoundFunctionRef extends FunctionReferenceImpl {
    public BoundFunctionRef(int arity, Object receiver, Class owner, String name, String signature) {
        super(arity, receiver, owner, name, signature, 0);
    }
}
