/*
 * Fixed-point money amount with two decimal places, held in one long as a count of hundredths, so
 * 12.34 is stored as 1234. The factory methods turn a Number or decimal text into that count,
 * rejecting anything with more than two decimals or outside the MIN_VALUE to MAX_VALUE range.
 * Comparisons, sign tests, equals and hashCode work on the long directly, while getBigDecimal
 * rebuilds the decimal form for compareTo, precision and toString.
 */
package com.teldelio.money;

import java.math.BigDecimal;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.javamoney.moneta.spi.MoneyUtils;

/**
 * 用long存储的简单金额类
 */
public class SimpleMoney implements Comparable<SimpleMoney> {

    /**
     * Amount in hundredths, so the real amount is value / 100.
     */
    private final long value;
    public static final int SCALE = 2;
    /**
     * Built with the long constructor, so the limit is 1000000000000 hundredths, i.e.
     * 10000000000.00, with MIN_VALUE as its negative.
     */
    public static final SimpleMoney MAX_VALUE = new SimpleMoney(1000000000000L);
    /**
     * Must come after MAX_VALUE, and the two limits must use the long constructor, since the
     * Number path reads MIN_BD and MAX_BD, which are still null while these fields are being set.
     */
    private static final BigDecimal MAX_BD = MAX_VALUE.getBigDecimal();
    public static final SimpleMoney MIN_VALUE = new SimpleMoney(-1000000000000L);
    private static final BigDecimal MIN_BD = MIN_VALUE.getBigDecimal();

    private SimpleMoney(Number value) {
        Objects.requireNonNull(value, "Number is required.");
        this.value = getInternalNumber(value);
    }

    private SimpleMoney(long value) {
        this.value = value;
    }

    /**
     * Rounding is never done: 12.345 has scale 3 and throws, while 12.3 passes the checks and
     * becomes 1230. Both limits are inclusive.
     */
    private long getInternalNumber(Number number) {
        BigDecimal bd = MoneyUtils.getBigDecimal(number);
        if (bd.scale() > SCALE) {
            throw new ArithmeticException(number + " can not be represented by this class, scale > " + SCALE);
        }
        if (bd.compareTo(MIN_BD) < 0) {
            throw new ArithmeticException("Overflow: " + number + " < " + MIN_BD);
        }
        if (bd.compareTo(MAX_BD) > 0) {
            throw new ArithmeticException("Overflow: " + number + " > " + MAX_BD);
        } else {
            // Shifting the point two places right gives the hundredths count, e.g. 0.5 becomes 50.
            return bd.movePointRight(SCALE).longValue();
        }
    }

    /**
     * 创建一个金额
     *
     * @param value 值
     * @return 金额对象
     * @throws NullPointerException 如果值为null
     * @throws ArithmeticException  如果值溢出，或者精度大于$SCALE
     */
    public static SimpleMoney of(Number value) {
        return new SimpleMoney(value);
    }

    /**
     * The text is parsed with new BigDecimal, so "12.34" becomes 1234, and malformed text throws
     * NumberFormatException before any range check.
     */
    public static SimpleMoney of(String value) {
        return new SimpleMoney(new BigDecimal(value));
    }

    /**
     * A null input gives a null result instead of an exception.
     */
    public static SimpleMoney ofNullable(Number value) {
        return value == null ? null : of(value);
    }

    public static SimpleMoney ofNullable(String value) {
        return value == null ? null : of(value);
    }

    @Override
    public int compareTo(@Nonnull SimpleMoney o) {
        Objects.requireNonNull(o);
        // Gives the same order as comparing the stored longs, since both sides share the scale.
        return getBigDecimal().compareTo(o.getBigDecimal());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SimpleMoney that = (SimpleMoney) o;
        return value == that.value;
    }

    public BigDecimal getBigDecimal() {
        // Always has scale 2: 150 gives 1.50 and 0 gives 0.00.
        return BigDecimal.valueOf(value).movePointLeft(SCALE);
    }

    public boolean isZero() {
        return value == 0L;
    }

    public boolean isPositive() {
        return value > 0L;
    }

    public boolean isPositiveOrZero() {
        return value >= 0L;
    }

    public boolean isNegative() {
        return value < 0L;
    }

    public boolean isNegativeOrZero() {
        return value <= 0L;
    }

    public int scale() {
        return SCALE;
    }

    public int precision() {
        // Counts the digits of the unscaled value, e.g. 1.50 has precision 3.
        return getBigDecimal().precision();
    }

    public int signum() {
        if (value < 0) {
            return -1;
        } else if (value == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * These comparisons read amount.value directly, so a null argument throws
     * NullPointerException.
     */
    public boolean isLessThan(SimpleMoney amount) {
        return value < amount.value;
    }

    public boolean isLessThanOrEqualTo(SimpleMoney amount) {
        return value <= amount.value;
    }

    public boolean isGreaterThan(SimpleMoney amount) {
        return value > amount.value;
    }

    public boolean isGreaterThanOrEqualTo(SimpleMoney amount) {
        return value >= amount.value;
    }

    public boolean isEqualTo(SimpleMoney amount) {
        return value == amount.value;
    }

    @Override
    public String toString() {
        return getBigDecimal().toString();
    }
}
