/*
 * Stand-in for Calendar-Day-View's default decoration (decoration.CdvDecorationDefault), under the
 * short name the app's code casts to: it holds the listeners that the day view's events and popups
 * call. a(...) = setOnEventClickListener / setOnPopupClickListener.
 */
package com.framgia.library.calendardayview.j;

import com.framgia.library.calendardayview.c_2;

public class b_2 {

    private com.framgia.library.calendardayview.b_2.e_2 eventClickListener;
    private c_2.e_2 popupClickListener;

    public void a(com.framgia.library.calendardayview.b_2.e_2 listener) {
        eventClickListener = listener;
    }

    public void a(c_2.e_2 listener) {
        popupClickListener = listener;
    }

    public com.framgia.library.calendardayview.b_2.e_2 getOnEventClickListener() {
        return eventClickListener;
    }
}
