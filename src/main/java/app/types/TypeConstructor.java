package app.types;

import java.util.Collection;
import java.util.List;

import checker.KotlinTypeRefiner;
import descriptors.ClassifierDescriptor;
import descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker;

/**
 * Describes a type constructor: its supertypes, type parameters, declaring classifier and whether
 * it is denotable.
 */
public interface TypeConstructor extends TypeConstructorMarker {
    public Collection<KotlinType> getSupertypes();

    public boolean isDenotable();

    public ClassifierDescriptor getDeclarationDescriptor();

    public List<TypeParameterDescriptor> getParameters();

    public kotlin.reflect.jvm.internal.impl.builtins.b_2 getBuiltIns();

    /**
     * Takes a refiner and returns a TypeConstructor; what changes depends on the implementation.
     */
    TypeConstructor refine(KotlinTypeRefiner kotlinTypeRefiner);
}
