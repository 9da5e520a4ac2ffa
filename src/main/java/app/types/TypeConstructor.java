/*
 * Declares a type constructor that extends the Kotlin reflection marker. It exposes supertypes,
 * whether the type is denotable, its classifier descriptor, its type parameters and its built-ins.
 * Through refine it returns a TypeConstructor produced with the given KotlinTypeRefiner.
 */
package app.types;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner;
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker;

public interface TypeConstructor extends TypeConstructorMarker {
    public Collection<KotlinType> getSupertypes();

    public boolean isDenotable();

    public ClassifierDescriptor getDeclarationDescriptor();

    public List<TypeParameterDescriptor> getParameters();

    public KotlinBuiltIns getBuiltIns();

    TypeConstructor refine(KotlinTypeRefiner kotlinTypeRefiner);
}
