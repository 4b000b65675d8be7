/*
 * A predicate over callable members that keeps those that are not private and are visible from the
 * captured class when receivers are ignored.
 */
package app.descriptors;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities;

public final class VisibleMemberFilter implements Function1 {
    public final ClassDescriptor classDescriptor;

    public VisibleMemberFilter(ClassDescriptor classDescriptor) {
        super();
        this.classDescriptor = classDescriptor;
    }

    @Override
    public Object invoke(Object member) {
        CallableMemberDescriptor it = (CallableMemberDescriptor) member;
        // Because && short-circuits, private members are rejected without calling
        // isVisibleIgnoringReceiver.
        return !DescriptorVisibilities.isPrivate(it.getVisibility()) && DescriptorVisibilities.isVisibleIgnoringReceiver(it, this.classDescriptor);
    }
}
