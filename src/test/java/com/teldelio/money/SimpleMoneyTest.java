/*
 * Checks how SimpleMoney maps to JSON through MoneyModule, along with its comparison and sign
 * helpers. Values are written as JSON numbers with two decimal places and read from numbers or
 * numeric strings. Input with more than two decimals, out-of-range values and non-numeric tokens
 * are refused.
 */
package com.teldelio.money;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teldelio.money.jackson.MoneyModule;

import org.junit.jupiter.api.Test;

class SimpleMoneyTest {

    private final ObjectMapper mapper = new ObjectMapper().registerModule(new MoneyModule());

    @Test
    void jsonBothWays() throws Exception {
        // "12.3" is written as the unquoted number 12.30, padded to two decimals.
        assertThat(mapper.writeValueAsString(SimpleMoney.of("12.3"))).isEqualTo("12.30");
        // A numeric token, a quoted string and the double, string and int factories all produce
        // values that compare equal.
        assertThat(mapper.readValue("12.34", SimpleMoney.class)).isEqualTo(SimpleMoney.of(12.34));
        assertThat(mapper.readValue("\"-0.5\"", SimpleMoney.class)).isEqualTo(SimpleMoney.of("-0.50"));
    }

    @Test
    void jsonOutOfScaleOrRangeIsRefused() {
        // 1.005 needs three decimals. The cause is an ArithmeticException, so the value is refused
        // rather than rounded.
        assertThatThrownBy(() -> mapper.readValue("1.005", SimpleMoney.class))
                .isInstanceOf(JsonMappingException.class).hasCauseInstanceOf(ArithmeticException.class);
        // Exceeding the range gives a mapping error whose message starts with "Overflow", even
        // when the value arrives as a string.
        assertThatThrownBy(() -> mapper.readValue("\"10000000000.01\"", SimpleMoney.class))
                .isInstanceOf(JsonMappingException.class).hasMessageStartingWith("Overflow");
        assertThatThrownBy(() -> mapper.readValue("true", SimpleMoney.class)).isInstanceOf(JsonMappingException.class);
    }

    @Test
    void comparisonsAndSigns() {
        SimpleMoney one = SimpleMoney.of(1);
        SimpleMoney two = SimpleMoney.of("2.00");
        assertThat(one.isLessThan(two)).isTrue();
        // Strict comparisons are false for equal values, while the OrEqualTo forms are true.
        assertThat(one.isLessThan(one)).isFalse();
        assertThat(one.isLessThanOrEqualTo(one)).isTrue();
        assertThat(two.isGreaterThan(one)).isTrue();
        assertThat(two.isGreaterThan(two)).isFalse();
        assertThat(two.isGreaterThanOrEqualTo(two)).isTrue();
        assertThat(one.isGreaterThanOrEqualTo(two)).isFalse();
        assertThat(SimpleMoney.of(-1).isNegative()).isTrue();
        // Zero has signum 0, and MAX_VALUE counts as positive.
        assertThat(SimpleMoney.of(0).signum()).isZero();
        assertThat(SimpleMoney.MAX_VALUE.isPositive()).isTrue();
    }
}
