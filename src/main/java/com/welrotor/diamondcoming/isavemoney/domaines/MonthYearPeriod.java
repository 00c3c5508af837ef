package com.welrotor.diamondcoming.isavemoney.domaines;

/** A budget period as the older sync screen lists it: its id, month and year, name, and whether it is picked (1). */
public class MonthYearPeriod {
    public long id;
    public int month;
    public int year;
    public String name;
    public int selected;

    public long getId() {
        return id;
    }
}
