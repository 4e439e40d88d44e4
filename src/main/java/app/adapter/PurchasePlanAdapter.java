/*
 * Lists purchase plans from a list of h_2 items. Each row shows the digits of the item's e field
 * as a number and the item's r field in the amount view. A tap on a row reports its adapter
 * position through PlanSelectListener.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;

import java.util.List;

public class PurchasePlanAdapter extends RecyclerView.Adapter<PurchasePlanAdapter.PlanViewHolder> {

    private List<d.a.a.a.a.h_2> plans;
    /**
     * The listener is static so the static PlanViewHolder can reach it. Each new adapter replaces
     * it for every existing holder.
     */
    private static PlanSelectListener planSelectListener;

    public PurchasePlanAdapter(Activity context, List<d.a.a.a.a.h_2> plans, PlanSelectListener listener) {
        this.plans = plans;
        planSelectListener = listener;
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        d.a.a.a.a.h_2 item = plans.get(position);
        // Every non-digit character is stripped, so "a1b2" gives "12" and "007" shows as 7. A
        // string with no digits makes parseInt throw NumberFormatException.
        String daysString = item.e.replaceAll("[\\D]", "");
        int days = Integer.parseInt(daysString);
        holder.titleView.setText(String.valueOf(days));
        holder.amountView.setText(item.r);
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_employee_purchase_plan, parent, false);
        return new PlanViewHolder(v);
    }

    public interface PlanSelectListener {
        void onPlanSelected(int position);
    }

    static class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        TextView amountView;

        PlanViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_plan_title);
            amountView = itemView.findViewById(R.id.tv_plan_amount);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the holder is not bound
            // to a position at that moment.
            planSelectListener.onPlanSelected(getAdapterPosition());
        }
    }
}
