/*
 * Holds per-request access data, such as the client IP, intent and captcha, plus a free-form
 * attribute map, and is built through Lombok's builder.
 */
package com.teldelio.micro.security;

import java.util.HashMap;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class AccessContext {
	
	private String uuid;
	private String realIP;
	private String intent;
	private String identifier;
	private String captcha;
	private Map<String,Object> attributes;
	
	/**
	 * The map is created on the first write, while reads and removals on a missing map return null
	 * or do nothing without creating it.
	 */
	protected Map<String, Object> getAttributes(){
		if(this.attributes==null) { attributes = new HashMap<>(); }
		return attributes;
	}
	
	public Object getAttribute(String name) {
		if(attributes!=null && attributes.containsKey(name)) {
			return attributes.get(name);
		}
		return null;
	}
	
	public void setAttribute(String name,Object value) {
		getAttributes().put(name, value);
	}
	
	public void removeAttribute(String name) {
		if(attributes!=null) {
			attributes.remove(name);
		}
	}

}
