/*
 * Stand-in for Calendar-Day-View's popup view (PopupView), under the short name the app imports.
 * The app shows no popups, so this is a plain view with the listener type the app implements:
 * a(PopupView, IPopup) = onQuoteClick, b(PopupView, IPopup) = onPopupClick,
 * a(PopupView, ImageView, ImageView, IPopup) = onLoadData.
 */
package com.framgia.library.calendardayview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.framgia.library.calendardayview.i.b_2;

public class c_2 extends FrameLayout {

    public interface e_2 {

        void a(c_2 view, b_2 popup);

        void b(c_2 view, b_2 popup);

        void a(c_2 view, ImageView leftArrow, ImageView rightArrow, b_2 popup);
    }

    public c_2(Context context) {
        super(context);
    }
}
