/*
 * Base for the cells of a row: it holds a relative width weight, and render turns a percent width
 * into HTML.
 */
package com.evvetro.externalui.uibuilder;

public abstract class Element {

    private final int blockCount;

    public Element(int blockCount) {
        this.blockCount = blockCount;
    }

    public abstract String render(int spaceInPercent);

    public int getBlockCount() {
        return blockCount;
    }

}
