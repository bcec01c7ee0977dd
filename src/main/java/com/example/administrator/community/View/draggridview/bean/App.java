package com.example.administrator.community.View.draggridview.bean;

/**
 * A tile of the home feature grid: its id (1 to 12 a feature, 13 the tile that customises the
 * grid), its name, and whether it is on the user's grid (selected 1) or put aside (0).
 */
public class App {
    public int id;
    private String name;
    private Integer selected;

    public App(int id, String name, int selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
