package com.belrolix.smartcardock;

import java.util.List;

/**
 * Event that carries the button list over the bus; the list is kept by reference, not copied.
 */
public class AsyncTaskResultEvent {
    /** List with buttons */
    private List<MyExtraButton> mList_extraBtns = null;

    /**
     * Constructor
     *
     * @param result - reference to List with buttons, used for updating dashboard in UI thread
     */
    public AsyncTaskResultEvent(List<MyExtraButton> result) {
        mList_extraBtns = result;
    }

    public List<MyExtraButton> getResult() {
        return mList_extraBtns;
    }

}
