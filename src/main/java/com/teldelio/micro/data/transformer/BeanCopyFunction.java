/*
 * Maps an input bean to a new output bean by creating the output class reflectively and copying
 * matching properties onto it with Spring's BeanUtils. The output class is either passed in, or,
 * when it is null, read from the second type argument that a subclass binds on BeanCopyFunction. A
 * subclass such as new BeanCopyFunction<A, B>(){} can therefore use the no-argument constructor.
 */
package com.teldelio.micro.data.transformer;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.springframework.beans.BeanUtils;
import org.springframework.data.util.ClassTypeInformation;
import org.springframework.data.util.TypeInformation;
import org.springframework.lang.NonNull;
import org.springframework.util.Assert;

public class BeanCopyFunction<I, O> implements Function<I, O> {

    protected final Class<O> entityClass;

    public BeanCopyFunction() {
        this(null);
    }

    public BeanCopyFunction(Class<O> clazz) {
        if (clazz == null) {
            final Class<?> copyFunction = getClass();
            final List<TypeInformation<?>> arguments = ClassTypeInformation.from(copyFunction).getRequiredSuperTypeInformation(BeanCopyFunction.class).getTypeArguments();
            clazz = (Class<O>) resolveTypeParameter(arguments, 1,
                    () -> String.format("Could not resolve Output type of %s!", copyFunction));
        }
        entityClass = clazz;
    }

    private static Class<?> resolveTypeParameter(List<TypeInformation<?>> arguments, int index, Supplier<String> exceptionMessage) {
        // Index 1 is the output type O. A missing or unresolved argument fails at construction
        // with IllegalArgumentException, so entityClass is not left null.
        if (arguments.size() <= index || arguments.get(index) == null) {
            throw new IllegalArgumentException(exceptionMessage.get());
        }
        return arguments.get(index).getType();
    }

    @NonNull
    private O newOutputInstance() {
        return BeanUtils.instantiateClass(entityClass);
    }

    @Override
    public O apply(I input) {
        final O output = newOutputInstance();
        Assert.notNull(output, "BeanCopyFunction O Annotation require not null");
        // Properties with matching names and compatible types are copied from input onto the fresh
        // output. The remaining output properties keep whatever the no-argument constructor set.
        BeanUtils.copyProperties(input, output);
        return output;
    }
}
