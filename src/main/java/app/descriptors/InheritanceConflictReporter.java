/*
 * Adapts one OverridingStrategy callback to a one-argument function. The strategy and a member
 * descriptor are captured at construction. Each call reports a conflict between that member and
 * the descriptor it is given, and returns Unit.
 */
package app.descriptors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.OverridingStrategy;

public final class InheritanceConflictReporter implements Function1 {
    public final OverridingStrategy strategy;
    public final CallableMemberDescriptor memberDescriptor;

    public InheritanceConflictReporter(OverridingStrategy strategy, CallableMemberDescriptor memberDescriptor) {
        super();
        this.strategy = strategy;
        this.memberDescriptor = memberDescriptor;
    }

    @Override
    public Object invoke(Object member) {
        CallableMemberDescriptor descriptor = (CallableMemberDescriptor) member;
        // The captured member is always the first argument and the member passed in is the second.
        this.strategy.inheritanceConflict(this.memberDescriptor, descriptor);
        return Unit.INSTANCE;
    }
}
