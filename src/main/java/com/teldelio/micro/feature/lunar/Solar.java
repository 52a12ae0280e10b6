/*
 * Package-private mutable holder for a Gregorian year, month and day.
 */
package com.teldelio.micro.feature.lunar;

class Solar {

    /**
     * 公历年
     */
    public int solarYear;
    /**
     * 公历月
     */
    public int solarMonth;
    /**
     * 公历日
     */
    public int solarDay;
}
