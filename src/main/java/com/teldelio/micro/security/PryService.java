/*
 * Maps an access context to a policy. configuration installs an ordered list of mappers, each
 * linked to a named policy, and getPolicy returns the policy of the first mapper that matches, or
 * the shared NonePryPolicy if none matches. getPryContext pairs the access context with that
 * result.
 */
package com.teldelio.micro.security;

import com.google.common.collect.Maps;
import com.teldelio.micro.security.policy.NonePryPolicy;
import com.teldelio.micro.security.policy.PryMapper;
import com.teldelio.micro.security.policy.PryPolicy;

import java.util.List;
import java.util.Map;

public class PryService {
	
	/**
	 * Insertion order is kept, so when several mappers match, the earliest configured one wins.
	 */
	private Map<PryMapper,PryPolicy> policyMap = Maps.newLinkedHashMap();
	private static NonePryPolicy NONE = new NonePryPolicy();

	public PryContext getPryContext(AccessContext accessContext) {
		PryPolicy match = getPolicy(accessContext);
		return new PryContext(accessContext, match);
	}
	
	public PryPolicy getPolicy(AccessContext accessContext) {
		PryPolicy match = NONE;
		for(PryMapper mapper : policyMap.keySet()) {
			if(mapper.mapping(accessContext)) {
				match = policyMap.get(mapper);
				break;
			}
		}
		return match;
	}
	
	public void configuration(List<PryMapper> mappers,Map<String,PryPolicy> policyMap) {
		Map<PryMapper,PryPolicy> mapperPolicyMap = Maps.newLinkedHashMap();
		for(PryMapper pryMapper : mappers) {
			String policyName = pryMapper.getPolicy();
			PryPolicy match = null;
			// The name none in any letter case maps to NONE without a lookup. Any other unknown
			// name throws IllegalStateException, and the previous map stays in place because the
			// new one is assigned only at the end.
			if("none".equals(policyName.toLowerCase())) {
				match = NONE;
			}else {
				match = policyMap.get(policyName);
				if(match==null) {
					throw new IllegalStateException(policyName+"not find");
				}
			}
			mapperPolicyMap.put(pryMapper, match);
		}
		this.policyMap = mapperPolicyMap;
	}
}
