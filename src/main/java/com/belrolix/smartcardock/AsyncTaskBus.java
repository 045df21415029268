/*
 * Shares one static Otto event bus across the whole app.
 */
package com.belrolix.smartcardock;

import com.squareup.otto.Bus;

public class AsyncTaskBus {

    /**
     * Otto's default Bus requires register and post calls on the main thread.
     */
    private final static Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

}
