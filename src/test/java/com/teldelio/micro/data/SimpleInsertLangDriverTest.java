/*
 * Drives SimpleInsertLangDriver through a plain MyBatis Configuration. An @Insert of the form
 * INSERT INTO table of X expands into a column list and VALUES rows, where X is either the token
 * parameter, meaning every property of the bean type, or a parenthesised list of names. The sql
 * helper registers the mapper, looks up the statement by interface name plus method name, and
 * binds a parameter, wrapping arrays and collections the way MyBatis does for mapper calls. The
 * tests then check the resulting SQL text and its parameter mappings.
 */
package com.teldelio.micro.data;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.teldelio.micro.data.repository.ibatis.SimpleInsertLangDriver;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Lang;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.reflection.ParamNameResolver;
import org.apache.ibatis.session.Configuration;
import org.junit.jupiter.api.Test;

class SimpleInsertLangDriverTest {

    @Getter
    @Setter
    @AllArgsConstructor
    public static class User {
        private String userName;
        private int age;
    }

    interface UserMapper {
        @Lang(SimpleInsertLangDriver.class)
        @Insert("INSERT INTO user of parameter")
        void insert(User user);

        @Lang(SimpleInsertLangDriver.class)
        @Insert("INSERT INTO user of parameter")
        void insertArray(User[] users);

        @Lang(SimpleInsertLangDriver.class)
        @Insert("INSERT INTO user of (userName)")
        void insertList(List<User> users);

        @Lang(SimpleInsertLangDriver.class)
        @Insert("INSERT INTO user of (userName, age)")
        void insertNamed(@Param("userName") String userName, @Param("age") int age);
    }

    interface CollectionMapper {
        @Lang(SimpleInsertLangDriver.class)
        @Insert("INSERT INTO user of parameter")
        void insert(Collection<User> users);
    }

    private static BoundSql sql(String method, Object parameter) {
        // A fresh Configuration is needed on each call because registering the same mapper twice
        // on one Configuration fails; addMapper is what parses the annotations and runs the
        // driver.
        Configuration configuration = new Configuration();
        configuration.addMapper(UserMapper.class);
        return configuration.getMappedStatement(UserMapper.class.getName() + "." + method)
                .getBoundSql(ParamNameResolver.wrapToMapIfCollection(parameter, null));
    }

    private static String flat(BoundSql sql) {
        // Runs of whitespace are collapsed so the expected strings do not depend on how the driver
        // breaks lines.
        return sql.getSql().replaceAll("\\s+", " ").trim();
    }

    @Test
    void parameterTokenListsTheBeansReadWriteProperties() {
        BoundSql sql = sql("insert", new User("ann", 3));
        // For the bean type the columns come out age then user_name, each back-quoted and turned
        // from camelCase into snake_case, with one placeholder per column.
        assertThat(flat(sql)).isEqualTo("INSERT INTO user(`age`,`user_name`) VALUES ( ?,?)");
        // The placeholders bind the bean's properties in the same order as the columns.
        assertThat(sql.getParameterMappings()).extracting("property").containsExactly("age", "userName");
    }

    @Test
    void arrayAndListInsertOneRowPerElement() {
        User[] users = {new User("ann", 3), new User("bob", 4)};
        // Two array elements give two value groups joined by a comma.
        assertThat(flat(sql("insertArray", users)))
                .isEqualTo("INSERT INTO user(`age`,`user_name`) VALUES ( ?,?) , ( ?,?)");
        // The list method names only userName, so each row holds one placeholder even though User
        // has two properties.
        assertThat(flat(sql("insertList", Arrays.asList(users)))).isEqualTo("INSERT INTO user(`user_name`) VALUES ( ?) , ( ?)");
    }

    @Test
    void namedFieldsBecomeSnakeCaseColumns() {
        // The column names come from the statement text, so null is enough as the parameter; only
        // the SQL shape and the mappings are checked, not any values.
        BoundSql sql = sql("insertNamed", null);
        // Named columns keep the order written in the statement, user_name before age, unlike the
        // bean case above.
        assertThat(flat(sql)).isEqualTo("INSERT INTO user(`user_name`,`age`) VALUES ( ?,?)");
        assertThat(sql.getParameterMappings()).extracting("property").containsExactly("userName", "age");
    }

    @Test
    void collectionWithParameterTokenIsRefused() {
        // The driver fails when the mapper is registered, before any call is made, if a Collection
        // parameter is paired with the parameter token.
        assertThatThrownBy(() -> new Configuration().addMapper(CollectionMapper.class))
                .isInstanceOf(IllegalArgumentException.class)
                .hasMessage("parameterType is Collection, not use parameter token");
    }
}
