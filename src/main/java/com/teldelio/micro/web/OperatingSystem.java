/*
 * Classifies a User-Agent string into an operating system and its `Terminal` category. Each
 * constant turns its comma-separated alias text into a set of lowercased fragments. `check`
 * reports whether any fragment occurs in the lowercased agent. `parseUserAgent` tries the
 * constants in declaration order and returns the first match, so order decides overlaps. For
 * example, `"Mozilla/5.0 (iPhone; CPU iPhone OS like Mac OS X)"` contains `"iphone"` and yields
 * `IOS` before `MAC_OS_X` is tried. Likewise, Android agents that also contain `"Linux"` resolve
 * to `ANDROID`.
 */
package com.teldelio.micro.web;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

public enum OperatingSystem {
    WINDOWS("Windows", "Windows", Terminal.PC),
    ANDROID("Android", "Android", Terminal.MOBILE),
    CHROME_OS("Chrome OS", "CrOS", Terminal.PC),
    IOS("iOS", "iPhone,like Mac OS x", Terminal.MOBILE),
    MAC_OS_X("Mac OS X", "Mac OS X,CFNetwork", Terminal.PC),
    MAC_OS("Mac OS", "Mac", Terminal.PC),
    LINUX("Linux", "Linux,CamelHttpStream", Terminal.PC),
    UNKNOWN_MOBILE("Unknown Mobile", "Mobile", Terminal.MOBILE),
    UNKNOWN_TABLET("Unknown tablet", "Tablet", Terminal.TABLET),
    UNKNOWN("Unknown", "", Terminal.UNKNOWN);


    private final String name;
    private final Set<String> aliases;
    private final Terminal terminal;

    OperatingSystem(String name, String alias, Terminal terminal) {
        this.name = name;
        String[] aliases = alias.split(",");
        // Aliases are lowercased here so that `check` only needs to lowercase the agent;
        // `"iPhone,like Mac OS x"` becomes `{"iphone", "like mac os x"}`.
        this.aliases = Arrays.stream(aliases).map(String::toLowerCase).collect(Collectors.toSet());
        this.terminal = terminal;
    }

    public boolean check(String agent) {
        // The agent must not be `null`; `parseUserAgent` guards this before calling.
        agent = agent.toLowerCase();
        for (String alias : aliases) {
            if (agent.contains(alias)) {
                return true;
            }
        }
        return false;
    }


    /**
     * JSON output uses the display name, such as `"Mac OS X"`, rather than the constant name
     * `MAC_OS_X`.
     */
    @JsonValue
    public String getName() {
        return name;
    }

    public Set<String> getAliases() {
        return aliases;
    }


    public Terminal getTerminal() {
        return terminal;
    }

    /**
     * Returns `UNKNOWN` for a `null` agent, and also when no earlier constant matches.
     */
    public static OperatingSystem parseUserAgent(String agent) {
        if (agent != null) {
            OperatingSystem[] values = OperatingSystem.values();
            for (OperatingSystem operatingSystem : values) {
                if (operatingSystem.check(agent)) {
                    return operatingSystem;
                }
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        // `toString` gives the display name, so it differs from `name()` for every constant.
        return name;
    }
}
