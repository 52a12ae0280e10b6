/*
 * Supplies access predicates configured by a group name and an integer weight, taking a Config and
 * returning a Predicate over AccessContext.
 */
package com.teldelio.micro.access.predicate;

import com.teldelio.micro.access.AccessContext;

import java.util.function.Predicate;

public class WeightPredicateFactory extends AbstractPredicateFactory<WeightPredicateFactory.Config> {

	@Override
	public Predicate<AccessContext> apply(WeightPredicateFactory.Config config) {
		return new Predicate<AccessContext>() {
			@Override
			public boolean test(AccessContext context) {
				return false;
			}
		};
	}

	
	/**
	 * Bean holding the group name and weight, with a plain getter and setter for each.
	 */
	public static class Config {

		private String group;

		private int weight;

		public String getGroup() {
			return this.group;
		}

		public int getWeight() {
			return this.weight;
		}

		public void setGroup(String group) {
			this.group = group;
		}

		public void setWeight(int weight) {
			this.weight = weight;
		}

	}

}
