package com.ee.jaldatix.core.views.asymmetricgrid;

/** One grid cell: how many columns and rows it spans, and its running position. */
public class AsymmetricGridItem {
    private final int columnSpan;
    private final int rowSpan;
    private final int position;

    public AsymmetricGridItem(int columnSpan, int rowSpan, int position) {
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.position = position;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public int getPosition() {
        return position;
    }
}
