/*
 * Detects the client operating system from a user-agent string by case-insensitive substring
 * matching against each constant's aliases, and tags it with a Terminal category. parseUserAgent
 * scans constants in declaration order and returns the first match, so that order decides what
 * happens when an agent contains several aliases.
 */
package com.teldelio.micro.core;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

public enum OperatingSystem {
	
	/**
	 * Ordering matters: an agent such as "Linux; Android 10" contains both "android" and "linux",
	 * and returns ANDROID because it is declared before LINUX.
	 */
	WINDOWS("Windows", "Windows", Terminal.PC),
	ANDROID ("Android", "Android", Terminal.MOBILE),
	
	CHROME_OS ("Chrome OS", "CrOS", Terminal.PC),
	/**
	 * Declared before MAC_OS_X, so an iPhone agent containing "like Mac OS X" resolves to IOS.
	 */
	IOS ("iOS", "iPhone,like Mac OS x", Terminal.MOBILE),
	MAC_OS_X ("Mac OS X", "Mac OS X,CFNetwork", Terminal.PC),
	MAC_OS ("Mac OS", "Mac", Terminal.PC),
	
	LINUX ("Linux", "Linux,CamelHttpStream", Terminal.PC),
	
	UNKNOWN_MOBILE ("Unknown Mobile", "Mobile", Terminal.MOBILE),
	UNKNOWN_TABLET ("Unknown tablet", "Tablet", Terminal.TABLET),
	UNKNOWN ("Unknown", "", Terminal.UNKNOWN),;
	
	private final String name;
    private final Set<String> aliases;
    private final Terminal terminal;
	
	private OperatingSystem(String name, String alias, Terminal terminal) {
		this.name = name;
		// The alias argument is a comma-separated list; each part is lowercased and kept in a set,
		// so duplicates collapse.
		String as[] = alias.split(",");
		this.aliases = Arrays.stream(as).map(String::toLowerCase).collect(Collectors.toSet());
		this.terminal = terminal;
	}

	public boolean check(String agent) {
		// Lowercasing the agent pairs with the lowercased aliases to make the match
		// case-insensitive.
		String ag = agent.toLowerCase();
		for (String a : aliases) {
			if (ag.contains(a)) {
				return true;
			}
		}
		return false;
	}

	@JsonValue
    public String getName() {
        return this.name;
    }

    public Set<String> getAliases() {
        return aliases;
    }

    public Terminal getTerminal() {
        return this.terminal;
    }
	
	/**
	 * A null agent skips the scan and yields UNKNOWN.
	 */
	public static OperatingSystem parseUserAgent(String agent) {
		if (agent != null) {
			for (OperatingSystem os : values()) {
				if (os.check(agent)) {
					return os;
				}
			}
			
		}
		return UNKNOWN;
	}
	
	@Override
	public String toString() {
		return this.name;
	}

}
