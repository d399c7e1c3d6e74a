/*
 * Turns a View click into a call on Listener that also carries the sourceId given at construction,
 * so one Listener can serve several views and tell them apart by that number.
 */
package com.galridex.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;

    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        // The stored sourceId is passed with the clicked view on every click.
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }
}
