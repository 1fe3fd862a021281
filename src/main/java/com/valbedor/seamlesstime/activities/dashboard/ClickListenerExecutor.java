package com.valbedor.seamlesstime.activities.dashboard;

/**
 * Storage for click listener, and it can execute stored click listener
 */
public class ClickListenerExecutor {
    /**
     * click listener
     */
    private Runnable clickListener;

    /**
     * @param newClickListener click listener
     */
    public ClickListenerExecutor(Runnable newClickListener) {
        // May be null; execute then runs nothing and returns false.
        clickListener = newClickListener;
    }


    /**
     * execute stored click listener.
     * @return true if click listener is set and was executed, false otherwise
     */
    public boolean execute() {
        boolean result;

        // Returning false on a missing listener lets list click handlers report the click as not
        // consumed.
        if (clickListener != null) {
            clickListener.run();
            result = true;
        } else {
            result = false;
        }

        return result;
    }
}
