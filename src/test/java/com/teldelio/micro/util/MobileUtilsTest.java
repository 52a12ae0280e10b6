/*
 * Checks the mobile helpers: validate accepts exactly eleven digits starting with 1 and rejects
 * null, and cover masks digits after the first three.
 */
package com.teldelio.micro.util;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class MobileUtilsTest {

    @Test
    void validateTakesElevenDigitsStartingWithOne() {
        assertThat(MobileUtils.validate("13112341234")).isTrue();
        assertThat(MobileUtils.validate("23112341234")).isFalse();
        assertThat(MobileUtils.validate("131123412345")).isFalse();
        assertThat(MobileUtils.validate(null)).isFalse();
    }

    @Test
    void coverHidesDigitsAfterTheFirstThree() {
        assertThat(MobileUtils.cover("13112341234")).isEqualTo("131****1234");
        // With a count of 6, six digits after "131" become asterisks and "34" remains; the default
        // masks four.
        assertThat(MobileUtils.cover("13112341234", 6)).isEqualTo("131******34");
    }
}
