/*
 * Keeps the callable members that are declared directly in the captured containing declaration.
 */
package app.descriptors;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;

public final class SameContainingDeclarationFilter implements Function1 {
    public final DeclarationDescriptor containingDeclaration;

    public SameContainingDeclarationFilter(DeclarationDescriptor containingDeclaration) {
        super();
        this.containingDeclaration = containingDeclaration;
    }

    @Override
    public Object invoke(Object member) {
        // This uses reference identity, not equals, so only the exact same descriptor instance
        // matches. The boolean is returned boxed.
        return ((CallableMemberDescriptor) member).getContainingDeclaration() == containingDeclaration;
    }
}
