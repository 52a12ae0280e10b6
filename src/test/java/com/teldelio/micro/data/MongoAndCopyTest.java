/*
 * Covers two data helpers. Updates.update builds a Mongo $set from the named properties of a bean.
 * BeanCopyFunction copies matching properties into a new target object whose class is either
 * passed in or taken from the type arguments of a subclass.
 */
package com.teldelio.micro.data;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.teldelio.micro.data.repository.mongo.support.Updates;
import com.teldelio.micro.data.transformer.BeanCopyFunction;

import lombok.Getter;
import lombok.Setter;

import org.bson.Document;
import org.junit.jupiter.api.Test;

class MongoAndCopyTest {

    @Getter
    @Setter
    public static class In {
        private String name = "ann";
        private Integer age;
        private String note = "n";
    }

    @Getter
    @Setter
    public static class Out {
        private String name;
        private Integer age;
    }

    static class InToOut extends BeanCopyFunction<In, Out> {
    }

    @Test
    void updateSetsOnlyTheNamedProperties() {
        // The names include class, which every object has a getter for, and missing, which In has
        // no property for; neither ends up in the $set.
        Document set = (Document) Updates.update(new In(), "name", "age", "class", "missing")
                .getUpdateObject().get("$set");
        // age is null on the bean but is still present, so null values are written into the $set
        // rather than left out.
        assertThat(set).containsOnlyKeys("name", "age").containsEntry("name", "ann").containsEntry("age", null);
        // Passing no property names at all is rejected.
        assertThatThrownBy(() -> Updates.update(new In())).isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void copyToGivenClassAndToTheClassASubclassBinds() {
        In in = new In();
        in.setAge(3);
        Out out = new BeanCopyFunction<In, Out>(Out.class).apply(in);
        // The name value is copied from the source, and note is dropped because Out has no such
        // property.
        assertThat(out.getName()).isEqualTo("ann");
        assertThat(out.getAge()).isEqualTo(3);
        // InToOut passes no class, so the target type is read from the type arguments of its
        // generic superclass.
        assertThat(new InToOut().apply(in)).isInstanceOf(Out.class).extracting(Out::getName).isEqualTo("ann");
        // Created directly, the type arguments are erased at runtime, so with no class given there
        // is no target type and the constructor throws.
        assertThatThrownBy(() -> new BeanCopyFunction<In, Out>()).isInstanceOf(IllegalArgumentException.class);
    }
}
