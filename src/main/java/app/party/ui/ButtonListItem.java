/*
 * Holds the data for one list button: a label, an opaque tag, a background drawable resource, a
 * size and an enabled flag, all read by the adapters in this package.
 */
package app.party.ui;

public class ButtonListItem {
    private String label;
    private Object tag;
    private int width;
    private int height;
    protected int backgroundRes;
    private boolean enabled;

    public ButtonListItem(String label, Object tag, int backgroundRes) {
        this.label = label;
        this.tag = tag;
        this.backgroundRes = backgroundRes;
        // Height starts at -1 and width at 0 until the setters are called; KaraokeListAdapter
        // passes both values to the button as they are.
        this.height = -1;
        this.enabled = true;
    }

    public int getBackgroundRes() {
        return this.backgroundRes;
    }

    public int getHeight() {
        return this.height;
    }

    public Object getTag() {
        return this.tag;
    }

    public String getLabel() {
        return this.label;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
