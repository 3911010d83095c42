/*
 * Renders a clickable grey cell that shows the display text and, when clicked, calls send(type,
 * value) in the page script. The type becomes the event code and the value the event value, the
 * two parts ExternalUiProvider splits apart at the colon.
 */
package com.evvetro.externalui.uibuilder;

public class Input extends Element{

    private final String type;
    private final String value;
    private final String display;

    public Input(int blockCount, String type, String value, String display) {
        super(blockCount);
        this.type = type;
        this.value = value;
        this.display = display;
    }

    @Override
    public String render(int spaceInPercent) {
        return "<div " +
                "style=\"" +
                "width:" +spaceInPercent+"%" +
                ";height:100%" +
                ";background-color:#AAAAAA" +
                ";border-radius:0.5em" +
                ";border-width:1px" +
                ";border-color:#555555" +
                ";float:left" +
                "\" onClick=\"send('"+type+"', '"+value+"');\">"+
        display + "</div>";
    }

    /**
     * size is the cell's width weight within its row.
     */
    public static Input input(int size, String type, String value, String display) {
        return new Input(size, type, value, display);
    }

}
