package com.valbedor.seamlesstime.activities.dashboard;

/**
 * Params stored in ChildItem
 */
public class ChildParams extends ItemParams {

    /**
     * initialize child item
     * @param newText text for child item
     */
    public ChildParams(String newText) {
        super(newText);
    }

    /**
     * initialize child item
     * @param newText text for child item
     * @param newClickListener click listener
     */
    public ChildParams(String newText, Runnable newClickListener) {
        // Child items carry no icon, so the icon id is passed as 0.
        super(newText, 0, newClickListener);
    }
}
