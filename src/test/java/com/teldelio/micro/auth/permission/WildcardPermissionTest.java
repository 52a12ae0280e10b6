/*
 * Tests the wildcard permission model through the resolver. Strings are split into colon-separated
 * levels, and each level may list comma-separated alternatives. A granted permission implies a
 * required one when each level of the grant covers the matching level of the requirement.
 */
package com.teldelio.micro.auth.permission;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldelio.micro.auth.Permission;

import org.junit.jupiter.api.Test;

class WildcardPermissionTest {

    private final WildcardPermissionResolver resolver = new WildcardPermissionResolver();

    private boolean implies(String granted, String required) {
        return resolver.resolvePermission(granted).implies(resolver.resolvePermission(required));
    }

    @Test
    void levelsAlternativesAndWildcards() {
        assertThat(implies("user:edit", "user:edit")).isTrue();
        // The grant's second level lists view and its third level is *, so user:view:42 is covered
        // level by level.
        assertThat(implies("user:edit,view:*", "user:view:42")).isTrue();
        assertThat(implies("user:*:1", "user:delete:1")).isTrue();
        assertThat(implies("user:edit,view", "user:edit,view")).isTrue();
        // A grant level covers a required level only if it holds every alternative the requirement
        // lists, so edit alone misses edit,view.
        assertThat(implies("user:edit", "user:edit,view")).isFalse();
        assertThat(implies("user:edit", "user:delete")).isFalse();
        assertThat(implies("user:edit", "order:edit")).isFalse();
    }

    @Test
    void shorterPermissionCoversAllBelowItButNotTheOtherWay() {
        // Levels the grant leaves out act as wildcards, but levels the requirement leaves out are
        // not matched by a concrete grant level.
        assertThat(implies("user", "user:edit:1")).isTrue();
        assertThat(implies("user:edit", "user")).isFalse();
        // A trailing * in the grant still covers a requirement that stops before that level.
        assertThat(implies("user:*", "user")).isTrue();
    }

    @Test
    void allPermissionImpliesAllAndIsImpliedByNoWildcard() {
        Permission all = new AllPermission();
        assertThat(all.implies(resolver.resolvePermission("anything:at:all"))).isTrue();
        // Even the bare * resolved from a string does not imply an AllPermission.
        assertThat(resolver.resolvePermission("*").implies(all)).isFalse();
    }
}
