/*
 * Displays a read-only profile for the person passed in the fragment arguments: their details, pay
 * type, the weekly timings of their branch, and where and from which device they may mark
 * attendance. onCreate turns on options-menu callbacks so onPrepareOptionsMenu can hide the logout
 * item. onCreateView inflates the layout, swallows touches, plays a one-shot circular reveal, and
 * then calls setupToolbar and populateProfile. populateProfile binds the per-day view fields
 * before it calls setShopTimings, which writes into them. onActivityCreated loads an interstitial
 * ad for non-premium users and shows it as soon as it loads.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.UserDashboardActivity;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.model.ShopTimingModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;
import app.adapter.LocationAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The per-day view fields are assigned only inside populateProfile, and only when arguments exist.
 * setShopTimings writes to them directly, so it must not run before those lookups.
 */
public class UserProfileFragment extends Fragment {

    /**
     * Day-name labels. An open day gets bg_selected_day and white text; a closed day is reset to
     * bg_unselected_day and the primary text colour.
     */
    private TextView mondayView, tuesdayView, wednesdayView, thursdayView, fridayView, saturdayView, sundayView;
    /**
     * Opening-time labels. Each shows the model's from-time, or the label_close string when the
     * day is closed.
     */
    private TextView mondayFromTime, tuesdayFromTime, wednesdayFromTime, thursdayFromTime, fridayFromTime, saturdayFromTime, sundayFromTime;
    /**
     * Closing-time labels. Each shows the model's to-time, or the label_close string when the day
     * is closed.
     */
    private TextView mondayToTime, tuesdayToTime, wednesdayToTime, thursdayToTime, fridayToTime, saturdayToTime, sundayToTime;
    /**
     * Full-day hour labels. Each shows the model value untrimmed, or "00:00" for a closed day.
     */
    private TextView mondayFullDayHours, tuesdayFullDayHours, wednesdayFullDayHours, thursdayFullDayHours, fridayFullDayHours, saturdayFullDayHours, sundayFullDayHours;
    /**
     * Half-day checkboxes. populateProfile disables them, so they only reflect isHalfDayAllow and
     * cannot be toggled.
     */
    private CheckBox mondayHalfDayCheck,tuesdayHalfDayCheck,wednesdayHalfDayCheck,thursdayHalfDayCheck,fridayHalfDayCheck,saturdayHalfDayCheck,sundayHalfDayCheck;
    /**
     * Half-day hour labels. Each shows the trimmed model value, or "00:00" when that value is
     * blank or the day is closed.
     */
    private TextView mondayHalfDayHours, tuesdayHalfDayHours, wednesdayHalfDayHours, thursdayHalfDayHours, fridayHalfDayHours, saturdayHalfDayHours, sundayHalfDayHours;


    /**
     * Paints one weekday row per list entry. An entry counts as open when both from and to times
     * are non-null and non-blank after trimming; otherwise it counts as closed. Open entries are
     * matched to rows with equalsIgnoreCase. Closed entries go through a switch on the exact
     * string, so only upper-case names such as "MONDAY" reset a row. Rows with no matching entry
     * keep whatever the layout gave them.
     */
    private void setShopTimings(ArrayList<ShopTimingModel> shopTimingModels){
        // A null or empty list changes nothing, so every row keeps its layout defaults.
        if (shopTimingModels != null && shopTimingModels.size() > 0) {
            int size = shopTimingModels.size();

            // Entries are applied in list order. If a day appears twice, the later entry's values
            // overwrite the earlier ones.
            for (int index = 0; index < size; index++) {
                ShopTimingModel timingModel = shopTimingModels.get(index);

                // Example: from "09:00" and to "18:00" take this open branch. A from-time of "   "
                // trims to length 0 and takes the closed branch below.
                if (timingModel.getFromTime()!=null && timingModel.getFromTime().trim().length() > 0
                        && timingModel.getToTime() != null && timingModel.getToTime().trim().length() > 0) {
                    // Matching ignores case, so "Monday" and "monday" both land here. An open
                    // entry whose day matches none of the seven names changes nothing.
                    if (timingModel.getDay().equalsIgnoreCase("MONDAY")) {
                        mondayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_selected_day));
                        mondayView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                        mondayFromTime.setText(timingModel.getFromTime());
                        mondayToTime.setText(timingModel.getToTime());
                        // Full-day hours are copied as stored, with no trim and no "00:00"
                        // fallback, unlike the half-day value below.
                        mondayFullDayHours.setText(timingModel.getHoursForFullDay());
                            mondayHalfDayCheck.setChecked(timingModel.isHalfDayAllow());
                            // A blank half-day value shows "00:00" rather than empty text.
                            // Otherwise the trimmed value is shown, so " 04:00 " appears as
                            // "04:00".
                            if(timingModel.getHoursForHalfDay().trim().length()>0) {
                                mondayHalfDayHours.setText(timingModel.getHoursForHalfDay().trim());
                            }
                            else{
                                mondayHalfDayHours.setText("00:00");
                            }
                    } else if (timingModel.getDay().equalsIgnoreCase("TUESDAY")) {
                        tuesdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_selected_day));
                        tuesdayView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                        tuesdayFromTime.setText(timingModel.getFromTime());
                        tuesdayToTime.setText(timingModel.getToTime());
                        tuesdayFullDayHours.setText(timingModel.getHoursForFullDay());
                        tuesdayHalfDayCheck.setChecked(timingModel.isHalfDayAllow());
                        if(timingModel.getHoursForHalfDay().trim().length()>0) {
                            tuesdayHalfDayHours.setText(timingModel.getHoursForHalfDay().trim());
                        }
                        else{
                            tuesdayHalfDayHours.setText("00:00");
                        }
                    } else if (timingModel.getDay().equalsIgnoreCase("WEDNESDAY")) {
                        wednesdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_selected_day));
                        wednesdayView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));

                        wednesdayFromTime.setText(timingModel.getFromTime());
                        wednesdayToTime.setText(timingModel.getToTime());
                        wednesdayFullDayHours.setText(timingModel.getHoursForFullDay());
                        wednesdayHalfDayCheck.setChecked(timingModel.isHalfDayAllow());
                        if(timingModel.getHoursForHalfDay().trim().length()>0) {
                            wednesdayHalfDayHours.setText(timingModel.getHoursForHalfDay().trim());
                        }
                        else{
                            wednesdayHalfDayHours.setText("00:00");
                        }
                    } else if (timingModel.getDay().equalsIgnoreCase("THURSDAY")) {
                        thursdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_selected_day));
                        thursdayView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                        thursdayFromTime.setText(timingModel.getFromTime());
                        thursdayToTime.setText(timingModel.getToTime());
                        thursdayFullDayHours.setText(timingModel.getHoursForFullDay());
                        thursdayHalfDayCheck.setChecked(timingModel.isHalfDayAllow());
                        if(timingModel.getHoursForHalfDay().trim().length()>0) {
                            thursdayHalfDayHours.setText(timingModel.getHoursForHalfDay().trim());
                        }
                        else{
                            thursdayHalfDayHours.setText("00:00");
                        }
                    } else if (timingModel.getDay().equalsIgnoreCase("FRIDAY")) {
                        fridayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_selected_day));
                        fridayView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));

                        fridayFromTime.setText(timingModel.getFromTime());
                        fridayToTime.setText(timingModel.getToTime());
                        fridayFullDayHours.setText(timingModel.getHoursForFullDay());
                        fridayHalfDayCheck.setChecked(timingModel.isHalfDayAllow());
                        if(timingModel.getHoursForHalfDay().trim().length()>0) {
                            fridayHalfDayHours.setText(timingModel.getHoursForHalfDay().trim());
                        }
                        else{
                            fridayHalfDayHours.setText("00:00");
                        }
                    } else if (timingModel.getDay().equalsIgnoreCase("SATURDAY")) {
                        saturdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_selected_day));
                        saturdayView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                        saturdayFromTime.setText(timingModel.getFromTime());
                        saturdayToTime.setText(timingModel.getToTime());
                        saturdayFullDayHours.setText(timingModel.getHoursForFullDay());
                        saturdayHalfDayCheck.setChecked(timingModel.isHalfDayAllow());
                        if(timingModel.getHoursForHalfDay().trim().length()>0) {
                            saturdayHalfDayHours.setText(timingModel.getHoursForHalfDay().trim());
                        }
                        else{
                            saturdayHalfDayHours.setText("00:00");
                        }
                    } else if (timingModel.getDay().equalsIgnoreCase("SUNDAY")) {
                        sundayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_selected_day));
                        sundayView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                        sundayFromTime.setText(timingModel.getFromTime());
                        sundayToTime.setText(timingModel.getToTime());
                        sundayFullDayHours.setText(timingModel.getHoursForFullDay());
                        sundayHalfDayCheck.setChecked(timingModel.isHalfDayAllow());
                        if(timingModel.getHoursForHalfDay().trim().length()>0) {
                            sundayHalfDayHours.setText(timingModel.getHoursForHalfDay().trim());
                        }
                        else{
                            sundayHalfDayHours.setText("00:00");
                        }
                    }
                } else {
                    // Closed days reset every part of the row: unselected background, primary text
                    // colour, label_close for both times, an unchecked box and "00:00" for both
                    // hour counts. The string switch is case-sensitive, so a closed entry spelled
                    // "Monday" matches no case and leaves that row untouched.
                    switch (timingModel.getDay()) {
                        case "MONDAY":

                            mondayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_unselected_day));
                            mondayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
                            // The same label_close string fills both time columns, so a closed day
                            // reads the same in from and to.
                            mondayFromTime.setText(getString(R.string.label_close));
                            mondayToTime.setText(getString(R.string.label_close));
                            mondayHalfDayCheck.setChecked(false);
                            mondayFullDayHours.setText("00:00");
                            mondayHalfDayHours.setText("00:00");
                            break;
                        case "TUESDAY":

                            tuesdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_unselected_day));
                            tuesdayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
                            tuesdayFromTime.setText(getString(R.string.label_close));
                            tuesdayToTime.setText(getString(R.string.label_close));
                            tuesdayHalfDayCheck.setChecked(false);
                            tuesdayFullDayHours.setText("00:00");
                            tuesdayHalfDayHours.setText("00:00");

                            break;
                        case "WEDNESDAY":

                            wednesdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_unselected_day));
                            wednesdayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
                            wednesdayFromTime.setText(getString(R.string.label_close));
                            wednesdayToTime.setText(getString(R.string.label_close));
                            wednesdayHalfDayCheck.setChecked(false);
                            wednesdayFullDayHours.setText("00:00");
                            wednesdayHalfDayHours.setText("00:00");
                            break;
                        case "THURSDAY":

                            thursdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_unselected_day));
                            thursdayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
                            thursdayFromTime.setText(getString(R.string.label_close));
                            thursdayToTime.setText(getString(R.string.label_close));
                            thursdayHalfDayCheck.setChecked(false);
                            thursdayFullDayHours.setText("00:00");
                            thursdayHalfDayHours.setText("00:00");
                            break;
                        case "FRIDAY":

                            fridayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_unselected_day));
                            fridayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
                            fridayFromTime.setText(getString(R.string.label_close));
                            fridayToTime.setText(getString(R.string.label_close));
                            fridayHalfDayCheck.setChecked(false);
                            fridayFullDayHours.setText("00:00");
                            fridayHalfDayHours.setText("00:00");
                            break;
                        case "SATURDAY":

                            saturdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_unselected_day));
                            saturdayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
                            saturdayFromTime.setText(getString(R.string.label_close));
                            saturdayToTime.setText(getString(R.string.label_close));
                            saturdayHalfDayCheck.setChecked(false);
                            saturdayFullDayHours.setText("00:00");
                            saturdayHalfDayHours.setText("00:00");
                            break;
                        case "SUNDAY":

                            sundayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_unselected_day));
                            sundayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
                            sundayFromTime.setText(getString(R.string.label_close));
                            sundayToTime.setText(getString(R.string.label_close));
                            sundayHalfDayCheck.setChecked(false);
                            sundayFullDayHours.setText("00:00");
                            sundayHalfDayHours.setText("00:00");
                            break;
                    }
                }
            }
        }

    }

    /**
     * Builds the whole screen from the PersonModel stored under the key "PersonModel" in the
     * arguments. With no arguments bundle it returns at once, leaving the day fields unassigned
     * and the layout as inflated. Otherwise it looks up every view, hides or fills the profile
     * image, fills the text fields, and chooses the pay-type and timing sections. Last, it selects
     * either the device label or the geofence location list.
     */
    private void populateProfile(View view) {
        if (getArguments() != null) {
            PersonModel personModel = (PersonModel) getArguments().getSerializable("PersonModel");

            final ImageView profileImage = (ImageView) view.findViewById(R.id.iv_user_profile_image);
            EditText personName = (EditText) view.findViewById(R.id.et_person_name);
            EditText personAddress = (EditText) view.findViewById(R.id.et_person_address);
            EditText personMobileNo = (EditText) view.findViewById(R.id.et_person_mobile_no);
            EditText personDOB = (EditText) view.findViewById(R.id.et_person_dob);
            EditText personEmailId = (EditText) view.findViewById(R.id.et_person_email_id);
            EditText personPassword = (EditText) view.findViewById(R.id.et_person_password);
            EditText personDesignation = (EditText) view.findViewById(R.id.et_person_designation);
            TextView workForBranch = (TextView) view.findViewById(R.id.tv_work_for_branch);
            TextView workType = (TextView) view.findViewById(R.id.tv_selected_work_type);
            TextView amount = (TextView) view.findViewById(R.id.tv_amount);
            TextView amountSuffix = (TextView) view.findViewById(R.id.tv_amount_suffix);
            EditText currencySymbol = (EditText) view.findViewById(R.id.et_currency_symbol);
            CardView shopTimeMainLayout = (CardView) view.findViewById(R.id.cv_time_slot);

            // These day-row assignments must come before the setShopTimings calls further down,
            // which dereference them.
            mondayView = (TextView) view.findViewById(R.id.tv_monday);
            tuesdayView = (TextView) view.findViewById(R.id.tv_tuesday);
            wednesdayView = (TextView) view.findViewById(R.id.tv_wednesday);
            thursdayView = (TextView) view.findViewById(R.id.tv_thursday);
            fridayView = (TextView) view.findViewById(R.id.tv_friday);
            saturdayView = (TextView) view.findViewById(R.id.tv_saturday);
            sundayView = (TextView) view.findViewById(R.id.tv_sunday);

            mondayFromTime = (TextView) view.findViewById(R.id.tv_shop_time_from_monday);
            tuesdayFromTime = (TextView) view.findViewById(R.id.tv_shop_time_from_tuesday);
            wednesdayFromTime = (TextView) view.findViewById(R.id.tv_shop_time_from_wednesday);
            thursdayFromTime = (TextView) view.findViewById(R.id.tv_shop_time_from_thuresday);
            fridayFromTime = (TextView) view.findViewById(R.id.tv_shop_time_from_friday);
            saturdayFromTime = (TextView) view.findViewById(R.id.tv_shop_time_from_saturday);
            sundayFromTime = (TextView) view.findViewById(R.id.tv_shop_time_from_sunday);

            mondayToTime= (TextView) view.findViewById(R.id.tv_shop_time_to_monday);
            tuesdayToTime = (TextView) view.findViewById(R.id.tv_shop_time_to_tuesday);
            wednesdayToTime = (TextView) view.findViewById(R.id.tv_shop_time_to_wednesday);
            thursdayToTime = (TextView) view.findViewById(R.id.tv_shop_time_to_thuresday);
            fridayToTime = (TextView) view.findViewById(R.id.tv_shop_time_to_friday);
            saturdayToTime = (TextView) view.findViewById(R.id.tv_shop_time_to_saturday);
            sundayToTime = (TextView) view.findViewById(R.id.tv_shop_time_to_sunday);

            mondayFullDayHours = (TextView) view.findViewById(R.id.tv_full_day_hours_for_monday);
            tuesdayFullDayHours = (TextView) view.findViewById(R.id.tv_full_day_hours_for_tuesday);
            wednesdayFullDayHours = (TextView) view.findViewById(R.id.tv_full_day_hours_for_wednesday);
            thursdayFullDayHours = (TextView) view.findViewById(R.id.tv_full_day_hours_for_thuresday);
            fridayFullDayHours = (TextView) view.findViewById(R.id.tv_full_day_hours_for_friday);
            saturdayFullDayHours = (TextView) view.findViewById(R.id.tv_full_day_hours_for_saturday);
            sundayFullDayHours = (TextView) view.findViewById(R.id.tv_full_day_hours_for_sunday);

            mondayHalfDayCheck  =  (CheckBox) view.findViewById(R.id.chk_half_day_allow_for_monday);
            tuesdayHalfDayCheck = (CheckBox) view.findViewById(R.id.chk_half_day_allow_for_tuesday);
            wednesdayHalfDayCheck = (CheckBox) view.findViewById(R.id.chk_half_day_allow_for_wednesday);
            thursdayHalfDayCheck = (CheckBox) view.findViewById(R.id.chk_half_day_allow_for_thuresday);
            fridayHalfDayCheck = (CheckBox) view.findViewById(R.id.chk_half_day_allow_for_friday);
            saturdayHalfDayCheck = (CheckBox) view.findViewById(R.id.chk_half_day_allow_for_saturday);
            sundayHalfDayCheck = (CheckBox) view.findViewById(R.id.chk_half_day_allow_for_sunday);

            mondayHalfDayHours = (TextView) view.findViewById(R.id.tv_half_day_hours_for_monday);
            tuesdayHalfDayHours = (TextView) view.findViewById(R.id.tv_half_day_hours_for_tuesday);
            wednesdayHalfDayHours = (TextView) view.findViewById(R.id.tv_half_day_hours_for_wednesday);
            thursdayHalfDayHours = (TextView) view.findViewById(R.id.tv_half_day_hours_for_thuresday);
            fridayHalfDayHours = (TextView) view.findViewById(R.id.tv_half_day_hours_for_friday);
            saturdayHalfDayHours = (TextView) view.findViewById(R.id.tv_half_day_hours_for_saturday);
            sundayHalfDayHours = (TextView) view.findViewById(R.id.tv_half_day_hours_for_sunday);

            // The boxes are disabled so the screen stays display-only and the checked state always
            // matches the model.
            mondayHalfDayCheck.setEnabled(false);
            tuesdayHalfDayCheck.setEnabled(false);
            wednesdayHalfDayCheck.setEnabled(false);
            thursdayHalfDayCheck.setEnabled(false);
            fridayHalfDayCheck.setEnabled(false);
            saturdayHalfDayCheck.setEnabled(false);
            sundayHalfDayCheck.setEnabled(false);

            LinearLayout markAttendanceFromGeoLocationLayout = (LinearLayout) view.findViewById(R.id.ll_mark_attendance_from_geofence);
            final RecyclerView locationRecyclerView = (RecyclerView) view.findViewById(R.id.rv_locations);
            // The RecyclerView gets a vertical LinearLayoutManager. setHasFixedSize tells it that
            // adapter changes will not alter its own size.
            locationRecyclerView.setHasFixedSize(true);
            locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            TextView markAttendanceFromAnywhere = (TextView) view.findViewById(R.id.tv_mark_attendance_from_anyware);
            TextView markAttendanceFromAnyDevice = (TextView) view.findViewById(R.id.tv_mark_attendance_from_any_mobile);
            TextView markAttendanceFromPersonalDevice = (TextView) view.findViewById(R.id.tv_mark_attendance_from_own_mobile);



            // The image is requested only for a non-blank URL. A null or whitespace-only value
            // hides the view instead.
            if(personModel.getProfileImage()!=null && personModel.getProfileImage().trim().length()>0) {

                // The loading_transparent drawable is shown in the view while Glide fetches the
                // image.
                RequestBuilder<Drawable> glideRequest = Glide.with(this).load(personModel.getProfileImage())
                        .placeholder(ContextCompat.getDrawable(getActivity(), R.drawable.loading_transparent));

                glideRequest.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed load hides the image view. Returning false lets Glide carry on
                        // with its own failure handling for the target.
                        profileImage.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded drawable into the view itself.
                        // The listener only makes the view visible again.
                        profileImage.setVisibility(View.VISIBLE);
                        return false;
                    }
                });
                // Glide also requests a version at 10% of full size, which is displayed until the
                // full image is ready.
                glideRequest.thumbnail(0.1f);
                // DiskCacheStrategy.ALL keeps both the source data and the decoded resource on
                // disk, so reopening the profile can skip the network.
                glideRequest.diskCacheStrategy(DiskCacheStrategy.ALL).into(profileImage);
            }
            else{
                profileImage.setVisibility(View.GONE);
            }


            personName.setText(personModel.getName());
            personAddress.setText(personModel.getAddress());
            // The dialer code and number are joined with no separator. For example, "+1" and
            // "5550100" show as "+15550100".
            personMobileNo.setText(personModel.getMobileDialerCode().concat(personModel.getMobileNo()));
            personDesignation.setText(personModel.getDesignation());
            personEmailId.setText(personModel.getEmailId());
            personPassword.setText(personModel.getPassword());
            personDOB.setText(personModel.getDob());
            // The text is built as symbol, one space, then AppUtils.formatAmount applied to the
            // amount's String.valueOf form. For example, symbol "$" yields "$ " followed by
            // whatever formatAmount returns.
            amount.setText(personModel.getCurrencySymbol().concat(" ").concat(AppUtils.formatAmount(String.valueOf(personModel.getAmount()))));
            // Work types are compared case-insensitively, and the label always shows the constant
            // rather than the stored spelling. Per-day and per-month show the branch timing card;
            // per-hour hides it. A value matching none of the three skips every branch, so the
            // work type, suffix and card keep their layout state.
            if (personModel.getWorkType().equalsIgnoreCase(AppConstants.WORK_TYPE_PER_DAY)) {
                workType.setText(AppConstants.WORK_TYPE_PER_DAY);
                shopTimeMainLayout.setVisibility(View.VISIBLE);
                amountSuffix.setText(getString(R.string.label_amount_suffix_per_day));
                // Timings are looked up by the person's branch code and painted into the day rows
                // through setShopTimings.
                ArrayList<ShopTimingModel> shopTimingModels = AppUtils.getShopTimings(personModel.getWorkForBranchCode());
                setShopTimings(shopTimingModels);
            } else if (personModel.getWorkType().equalsIgnoreCase(AppConstants.WORK_TYPE_PER_HOUR)) {
                workType.setText(AppConstants.WORK_TYPE_PER_HOUR);
                amountSuffix.setText(getString(R.string.label_amount_suffix_per_hour));
                shopTimeMainLayout.setVisibility(View.GONE);
            } else if (personModel.getWorkType().equalsIgnoreCase(AppConstants.WORK_TYPE_PER_MONTH)) {
                workType.setText(AppConstants.WORK_TYPE_PER_MONTH);
                amountSuffix.setText(getString(R.string.label_amount_suffix_per_month));
                ArrayList<ShopTimingModel> shopTimingModels = AppUtils.getShopTimings(personModel.getWorkForBranchCode());
                setShopTimings(shopTimingModels);
                // Here the card is made visible after the rows are painted. Both steps act on
                // separate views, so the order does not change what appears.
                shopTimeMainLayout.setVisibility(View.VISIBLE);
            }
            // Shown as "Name (CODE)", for example "Main (B01)".
            // Empty for one whose branch was deleted.
            workForBranch.setText(personModel.getWorkForBranchCode() == null ? "" : personModel.getWorkForBranchName().concat(" (").concat(personModel.getWorkForBranchCode()).concat(")"));

            // Exactly one of the two device labels is visible: the personal-device label when the
            // flag is set, otherwise the any-device label.
            if (personModel.isAllowToMarkAttendanceFromPersonalDevice()) {
                markAttendanceFromAnyDevice.setVisibility(View.GONE);
                markAttendanceFromPersonalDevice.setVisibility(View.VISIBLE);
            } else {
                markAttendanceFromAnyDevice.setVisibility(View.VISIBLE);
                markAttendanceFromPersonalDevice.setVisibility(View.GONE);
            }

            // With geofencing allowed, the screen lists the known locations that are mapped to
            // this person and hides the anywhere label. Without it, the location layout is hidden
            // and the anywhere label shown.
            if (personModel.isAllowToMarkAttendanceFromGeoFence()) {


                ArrayList<LocationModel> locationModelArrayList = new ArrayList<>();
                // All known locations are read as a JSON array from the preference key
                // "KEY_LOCATIONS_LIST". The empty default means no locations and skips parsing.
                String locationListStr = PrefsHelper.getStringPref("KEY_LOCATIONS_LIST", "");
                if (locationListStr.trim().length() > 0) {
                    // If Gson throws, the exception is printed and the empty list created above is
                    // kept.
                    try {
                        Type type = new TypeToken<List<LocationModel>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // Gson returns null for a JSON "null" literal, which is why the list is
                        // null-checked again before the intersection.
                        locationModelArrayList = gson.fromJson(locationListStr, type);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                ArrayList<LocationModel> mappedLocationModelArrayList = new ArrayList<>();
                // The person's mapped locations are a JSON string with the same LocationModel
                // shape, parsed the same way.
                String mappedLocationListStr = personModel.getMappedLocations();
                if (mappedLocationListStr.trim().length() > 0) {
                    try {
                        Type type = new TypeToken<List<LocationModel>>() {
                        }.getType();
                        Gson gson = new Gson();
                        mappedLocationModelArrayList = gson.fromJson(mappedLocationListStr, type);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


                // keep only the known locations that are mapped to this person
                ArrayList<LocationModel> finalSelectedLocationList = new ArrayList<>();
                // The intersection runs only when both lists are non-null and non-empty. Otherwise
                // the adapter receives an empty list.
                if (mappedLocationModelArrayList != null && mappedLocationModelArrayList.size() > 0
                        && locationModelArrayList != null && locationModelArrayList.size() > 0) {

                    int sizeOfAllListLocations = locationModelArrayList.size();
                    int sizeOfPersonLocations = mappedLocationModelArrayList.size();

                    // The outer loop walks the known list, so the result keeps preference order
                    // and each known location appears at most once. The break stops at the first
                    // matching code. Example: known [A, B, C] with mapped [C, A] gives [A, C]. The
                    // full objects come from the known list; a mapped entry contributes only its
                    // code.
                    for (int i = 0; i < sizeOfAllListLocations; i++) {
                        for (int j = 0; j < sizeOfPersonLocations; j++) {
                            String code1 = locationModelArrayList.get(i).getCode();
                            String code2 = mappedLocationModelArrayList.get(j).getCode();
                            // Codes are compared with String.equals, so the match is exact and
                            // case-sensitive.
                            if (code1.equals(code2)) {
                                finalSelectedLocationList.add(locationModelArrayList.get(i));
                                break;
                            }
                        }
                    }
                }

                // An adapter is always installed, even over an empty list, so the RecyclerView is
                // never left without one in this branch.
                LocationAdapter locationAdapter = new LocationAdapter(getActivity(), finalSelectedLocationList);
                locationRecyclerView.setAdapter(locationAdapter);

                markAttendanceFromGeoLocationLayout.setVisibility(View.VISIBLE);
                markAttendanceFromAnywhere.setVisibility(View.GONE);
            } else {
                markAttendanceFromGeoLocationLayout.setVisibility(View.GONE);
                markAttendanceFromAnywhere.setVisibility(View.VISIBLE);
            }

            currencySymbol.setText(personModel.getCurrencySymbol());
        }
    }

    /**
     * Makes the layout's toolbar the host activity's action bar, sets the profile title and shows
     * the up arrow. The host is cast to UserDashboardActivity, so this fragment expects to live in
     * that activity. Tapping the navigation icon calls the activity's onBackPressed, so up behaves
     * exactly like back.
     */
    private void setupToolbar(View view){
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.toolbar_title_user_profile));
        ((UserDashboardActivity) getActivity()).setSupportActionBar(toolbar);
        ((UserDashboardActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((UserDashboardActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UserDashboardActivity)getActivity()).onBackPressed();
            }
        });
    }

    /**
     * Builds an interstitial ad using the unit id from resources and starts loading it. The
     * listener shows the ad the moment it finishes loading. A failed load does nothing beyond the
     * superclass call, so the user simply sees no ad. The ad is final so the anonymous listener
     * can reach it. Each call creates and shows a new ad.
     */
    private void loadInterstitialAd(){
        final InterstitialAd interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTITIAL_ID_FOR_USER_PROFILE));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // show is called only after isLoaded confirms the ad is ready.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Inflates the profile layout, makes the root swallow touches, schedules a one-shot circular
     * reveal for its first layout, then sets up the toolbar and fills in the profile before
     * returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

        // consume touches so they do not reach the views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            // Returning true for every event marks each touch as handled, so none goes on to other
            // handlers.
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorDivider));
        // The reveal is started from the first layout pass because only then are the view's bounds
        // known. The listener removes itself first, so later passes do not replay the animation.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                int cx = 20;
                int cy = 20;
                // The radius is the distance from (0,0) to the far corner. For example, right 1080
                // and bottom 1920 give hypot ≈ 2202.9, truncated to 2202. That exceeds the 2175.7
                // distance from (20,20) to that corner, so the circle covers the whole view. right
                // and bottom are parent coordinates, equal to the view's size when it sits at 0,0.
                int radius = (int) Math.hypot(right, bottom);

                Animator animator = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, radius);
                // A DecelerateInterpolator with factor 2 starts the circle fast and slows it
                // sharply over the 1000 ms run.
                animator.setInterpolator(new DecelerateInterpolator(2f));
                animator.setDuration(1000);
                animator.start();
            }
        });

        setupToolbar(view);
        populateProfile(view);
        return view;
    }

    /**
     * The ad is requested only when AppUtils reports a non-premium user, once the host activity
     * exists and the fragment has a context.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(!AppUtils.isPremiumUser()){
            loadInterstitialAd();
        }
    }

    /**
     * Hides the activity's logout item while this screen is shown. The null check covers menus
     * that lack the item. This callback runs only because onCreate calls setHasOptionsMenu(true).
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem logoutItem = menu.findItem(R.id.item_logout);
        if (logoutItem != null) {
            logoutItem.setVisible(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment never takes part in options menu callbacks, and
        // onPrepareOptionsMenu would not hide logout.
        setHasOptionsMenu(true);
    }
}
