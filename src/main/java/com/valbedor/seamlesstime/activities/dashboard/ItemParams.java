package com.valbedor.seamlesstime.activities.dashboard;

/**
 * Params stored in group item - root and child item
 */
public class ItemParams extends ClickListenerExecutor {
    /**
     *  image resource to show in item list view
     */
    private int iconId;

    /**
     * text to show in ListView of item
     */
    private String text;

    /**
     * @param newText text for label
     * @param newIconId item icon image resource id
     * @param newClickListener click listener
     */
    public ItemParams(String newText, int newIconId, Runnable newClickListener) {
        super(newClickListener);
        iconId = newIconId;
        text = newText;
    }

    /**
     * @param newText text for label
     * @param newIconId item icon image resource id
     */
    public ItemParams(String newText, int newIconId) {
        // With no listener, execute returns false, so clicks on this item are not consumed.
        super(null);
        iconId = newIconId;
        text = newText;
    }

    /**
     * @param newText text for label
     */
    public ItemParams(String newText) {
        super(null);
        // 0 is not a valid Android resource id; here it means no icon.
        iconId = 0;
        text = newText;
    }

    /**
     * gets text
     * @return text for item label
     */
    public String getText() {
        return text;
    }

    /**
     * gets image id
     * @return image resource id
     */
    public int getIconId() {
        return iconId;
    }
}
