/*
 * Parses a permission text into a list of levels, each a set of alternatives. It then decides
 * level by level whether one permission covers another, treating a level beyond the end of either
 * list as "*".
 */
package com.teldelio.micro.auth.permission;

import com.google.common.base.Splitter;
import com.teldelio.micro.auth.Permission;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A permission read from text: ':' separates the levels, ',' the alternatives within a level, and
 * '*' stands for any. A missing level counts as '*', so "user" implies "user:edit:1".
 */
public class WildcardPermission implements Permission, Serializable {

    private static final String WILDCARD = "*";

    private final List<Set<String>> levels;

    public WildcardPermission(String permission) {
        // Each part is trimmed, so "user, admin : edit" reads as {user, admin} then {edit}.
        this.levels = Splitter.on(':').trimResults().splitToStream(permission)
                .map(level -> new HashSet<>(Splitter.on(',').trimResults().splitToList(level)))
                .collect(Collectors.toList());
    }

    @Override
    public boolean implies(Permission p) {
        // Only another WildcardPermission can be implied. Any other Permission gives false.
        if (!(p instanceof WildcardPermission)) {
            return false;
        }
        List<Set<String>> other = ((WildcardPermission) p).levels;
        // The loop runs to the longer of the two lists, so a shorter side is padded with
        // wildcards.
        for (int i = 0; i < Math.max(levels.size(), other.size()); i++) {
            Set<String> level = level(levels, i);
            // A level passes when it holds "*" or every alternative of the other's level. So "a,b"
            // implies "a", but "a" does not imply "a,b".
            if (!level.contains(WILDCARD) && !level.containsAll(level(other, i))) {
                return false;
            }
        }
        return true;
    }

    private static Set<String> level(List<Set<String>> levels, int index) {
        return index < levels.size() ? levels.get(index) : Collections.singleton(WILDCARD);
    }
}
