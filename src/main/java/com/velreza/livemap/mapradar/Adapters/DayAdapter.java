/*
 * Binds a list of DData day forecasts to day_item rows in a RecyclerView. Each row shows a weekday
 * derived from the item's time, the humidity, and the rounded maximum and minimum temperatures. It
 * also shows a day icon and a night icon, both chosen from the same icon title through Utilities.
 * Tapping a row passes its position to the DayListener registered with setDayListener.
 */
package com.velreza.livemap.mapradar.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreza.livemap.mapradar.Helpers.Utilities;
import com.velreza.livemap.mapradar.Models.DData;
import com.velreza.livemap.mapradar.R;

import java.util.List;

public class DayAdapter extends RecyclerView.Adapter<DayAdapter.DHolder> {
    /**
     * Held by reference, not copied, so the item count and every bound value come from whatever
     * the caller's list holds at bind time.
     */
    List<DData> dList;
    public DayListener dayListener;

    public DayAdapter(List<DData> dList) {
        this.dList = dList;
    }

    @Override
    public DayAdapter.DHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayAdapter.DHolder
                (LayoutInflater.from(parent.getContext()).inflate(R.layout.day_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DayAdapter.DHolder holder, final int position) {
        holder.tvDailyItemDay.setText(Utilities.unixSecondsToDayOfWeek(dList.get(position).getTime()));
        // Humidity is shown as String.valueOf of the stored value, with no unit, scaling or
        // rounding.
        holder.tvDailyItemHumidity.setText(String.valueOf(dList.get(position).getHumidity()));
        // Max goes into the day field and min into the night field. Both are rounded half up with
        // a degree sign, e.g. 21.5 shows "22°" and -0.5 shows "0°".
        holder.tvDailyItemDayTemperature.setText(Math.round(dList.get(position).getTemperatureMax()) + "\u00B0");
        holder.tvDailyItemNightTemperature.setText(Math.round(dList.get(position).getTemperatureMin()) + "\u00B0");
        // Both icons are looked up from the same icon title, so the two images differ only in
        // which Utilities lookup maps that title.
        holder.ivDailyItemIconDay.setImageResource(Utilities.findIconForTitle(dList.get(position).getIcon()));
        holder.iv_daily_item_icon_night.setImageResource(Utilities.findNightIconForTitle(dList.get(position).getIcon()));
        // The listener is not null-checked, so setDayListener must be called before any row can be
        // tapped. The index reported is the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayListener.onDClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dList.size();
    }

    public static class DHolder extends RecyclerView.ViewHolder {
        TextView tvDailyItemDay, tvDailyItemHumidity, tvDailyItemDayTemperature,
                tvDailyItemNightTemperature;

        ImageView ivDailyItemIconDay, iv_daily_item_icon_night;

        public DHolder(View itemView) {
            super(itemView);
            tvDailyItemDay = itemView.findViewById(R.id.tv_daily_item_day);
            tvDailyItemHumidity = itemView.findViewById(R.id.tv_daily_item_humidity);
            tvDailyItemDayTemperature = itemView.findViewById(R.id.tv_daily_item_day_temperature);
            tvDailyItemNightTemperature = itemView.findViewById(R.id.tv_daily_item_night_temperature);
            ivDailyItemIconDay = itemView.findViewById(R.id.iv_daily_item_icon_day);
            iv_daily_item_icon_night = itemView.findViewById(R.id.iv_daily_item_icon_night);
        }
    }
    public interface DayListener {
        void onDClick(int index);
    }

    public void setDayListener(DayListener dayListener) {
        this.dayListener = dayListener;
    }


}
