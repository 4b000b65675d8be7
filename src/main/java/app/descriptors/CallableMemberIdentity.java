/*
 * Casts the argument to CallableMemberDescriptor and returns that same object, so a non-descriptor
 * argument fails with ClassCastException.
 */
package app.descriptors;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

public final class CallableMemberIdentity implements Function1 {
    @Override
    public Object invoke(Object member) {
        return (CallableMemberDescriptor) member;
    }
}
