/*
 * Combines MongoRepository CRUD with Querydsl predicate queries; @NoRepositoryBean keeps Spring
 * Data from creating an instance of this interface.
 */
package com.teldelio.micro.data.repository.mongo;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.querydsl.QuerydslPredicateExecutor;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface ModelRepositoryExecutor<T, ID> extends MongoRepository<T, ID>, QuerydslPredicateExecutor<T> {

	
}
