/*
 * Package-private mutable holder for a lunar date, including a leap-month flag.
 */
package com.teldelio.micro.feature.lunar;

class Lunar {

    /**
     * 农历年
     */
    public int lunarYear;
    /**
     * 农历月
     */
    public int lunarMonth;
    /**
     * 农历日
     */
    public int lunarDay;
    /**
     * 当前月是否闰月
     */
    public boolean isleap;
}
