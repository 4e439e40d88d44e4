/*
 * Stand-in for AndroidToggleSwitch's BaseToggleSwitch (belka.us:androidtoggleswitch isn't served).
 * A horizontal row whose child views are the toggles: a tap checks that child (shown in the
 * primary colour) and tells the listener; setCheckedTogglePosition checks one without telling it,
 * as the library's does. Nothing is checked until one is (position -1).
 */
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseToggleSwitch extends LinearLayout {

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    private int checkedPosition = -1;
    private OnToggleSwitchChangeListener listener;

    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int index = 0; index < getChildCount(); index++) {
            final int position = index;
            getChildAt(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCheckedTogglePosition(position);
                    if (listener != null) {
                        listener.onToggleSwitchChangeListener(position, true);
                    }
                }
            });
        }
        setCheckedTogglePosition(checkedPosition);
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.listener = listener;
    }

    public int getCheckedTogglePosition() {
        return checkedPosition;
    }

    public void setCheckedTogglePosition(int position) {
        checkedPosition = position;
        for (int index = 0; index < getChildCount(); index++) {
            View toggle = getChildAt(index);
            toggle.setSelected(index == position);
            toggle.setBackgroundColor(index == position ? Color.parseColor("#1565C0") : Color.parseColor("#E0E0E0"));
            if (toggle instanceof TextView) {
                ((TextView) toggle).setTextColor(index == position ? Color.WHITE : Color.parseColor("#212121"));
            }
        }
    }
}
