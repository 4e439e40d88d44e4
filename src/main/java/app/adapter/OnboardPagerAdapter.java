/*
 * Builds onboarding pages for a ViewPager from three parallel arrays: an animation name, a heading
 * string resource and a description string resource for each page. The page count comes from
 * headings, so animations and descriptions must be at least as long to avoid an index error.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;

import in.belralia.dailygeofencebasedattendance.R;

public class OnboardPagerAdapter extends PagerAdapter {
    private Context context;

    private final String[] animations;
    private final int[] headings;
    private final int[] descriptions;

    public OnboardPagerAdapter(Context context, String[] animations, int[] headings, int[] descriptions) {
        this.context = context;

        this.animations = animations;
        this.headings = headings;
        this.descriptions = descriptions;
    }

    @Override
    public int getCount() {
        return headings.length;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // The inflated page view is its own key, since instantiateItem returns the view itself.
        return v == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.onboard_item, container, false);
        // The page has to be attached here because PagerAdapter leaves adding views to
        // instantiateItem.
        container.addView(view);

        LottieAnimationView ivAnimationView = view.findViewById(R.id.imageView1);
        TextView tvHeading = view.findViewById(R.id.tvHeading);
        TextView tvDescription = view.findViewById(R.id.tvDescription);

        // The name is passed to Lottie's setAnimation(String), which loads that asset.
        ivAnimationView.setAnimation(animations[position]);
        tvHeading.setText(headings[position]);
        tvDescription.setText(descriptions[position]);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // The cast assumes that onboard_item's root view is a RelativeLayout.
        container.removeView((RelativeLayout) obj);
    }
}
