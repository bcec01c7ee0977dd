/*
 * Holds one cash or points record as four strings, set by hand and read by the record list.
 */
package com.example.administrator.community.Bean;

/**
 * A row of my cash or points records, filled by hand; number is the amount, order the order number (cash only).
 */
public class MyCashInfo {
    private String name;
    private String time;
    /**
     * The amount is text, with sign and decimals kept as sent, so a total must parse it.
     */
    private String number;
    /**
     * Stays null for points records.
     */
    private String order;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
