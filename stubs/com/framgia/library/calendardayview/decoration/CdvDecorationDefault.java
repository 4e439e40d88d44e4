/*
 * Stand-in for Calendar-Day-View's default decoration (decoration.CdvDecorationDefault): it holds
 * the listeners that the day view's events and popups call.
 */
package com.framgia.library.calendardayview.decoration;

import com.framgia.library.calendardayview.EventView;
import com.framgia.library.calendardayview.PopupView;

public class CdvDecorationDefault {

    private EventView.OnEventClickListener eventClickListener;
    private PopupView.OnEventPopupClickListener popupClickListener;

    public void setOnEventClickListener(EventView.OnEventClickListener listener) {
        eventClickListener = listener;
    }

    public void setOnPopupClickListener(PopupView.OnEventPopupClickListener listener) {
        popupClickListener = listener;
    }

    public EventView.OnEventClickListener getOnEventClickListener() {
        return eventClickListener;
    }
}
