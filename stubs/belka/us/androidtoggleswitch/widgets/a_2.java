/*
 * Stand-in for AndroidToggleSwitch's BaseToggleSwitch (belka.us:androidtoggleswitch isn't served),
 * under the short name the app's code uses; b_2 is its OnToggleSwitchChangeListener. A horizontal
 * row whose child views are the toggles: a tap checks that child (shown in the primary colour)
 * and tells the listener; setCheckedTogglePosition checks one without telling it, as the
 * library's does. Nothing is checked until one is (position -1).
 */
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class a_2 extends LinearLayout {

    public interface b_2 {
        void a(int position, boolean isChecked);
    }

    private int checkedPosition = -1;
    private b_2 listener;

    public a_2(Context context, AttributeSet attrs) {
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
                        listener.a(position, true);
                    }
                }
            });
        }
        setCheckedTogglePosition(checkedPosition);
    }

    public void setOnToggleSwitchChangeListener(b_2 listener) {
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
