/*
 * Stand-in for Calendar-Day-View's popup view (PopupView). The app shows no popups, so this is a
 * plain view with the listener type the app implements.
 */
package com.framgia.library.calendardayview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.framgia.library.calendardayview.data.IPopup;

public class PopupView extends FrameLayout {

    public interface OnEventPopupClickListener {

        void onQuoteClick(PopupView view, IPopup popup);

        void onPopupClick(PopupView view, IPopup popup);

        void onLoadData(PopupView view, ImageView leftArrow, ImageView rightArrow, IPopup popup);
    }

    public PopupView(Context context) {
        super(context);
    }
}
