/*
 * Binds a list of HData hourly forecasts to hour_item rows in a RecyclerView. Each row shows the
 * time formatted by Utilities and the temperature rounded to a whole number with a degree sign. It
 * also shows the precipitation probability converted by Utilities.precipToPercentage and an icon
 * looked up from the item's icon title. A tap passes the row position to the HourListener set
 * through setHourClickListener.
 */
package com.velreza.livemap.mapradar.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreza.livemap.mapradar.Helpers.Utilities;
import com.velreza.livemap.mapradar.Models.HData;
import com.velreza.livemap.mapradar.R;

import java.util.List;

public class HoursAdapter extends RecyclerView.Adapter<HoursAdapter.HourHolder> {
    /**
     * Kept as the caller's own list, not a copy, so getItemCount and every bind read it directly.
     */
    List<HData> hList;
    HourListener hourListener;


    public HoursAdapter(List<HData> hList) {
        this.hList = hList;
    }


    public void setHourClickListener(HourListener hourListener) {
        this.hourListener = hourListener;
    }

    @Override
    public HourHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HourHolder
                (LayoutInflater.from(parent.getContext()).inflate(R.layout.hour_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HourHolder holder, final int position) {
        holder.tvHourlyItemTime.setText(Utilities.unixSecondsToSimpleDate(hList.get(position).getTime()));
        // Math.round rounds half up, so 12.5 shows "13°" and -2.5 shows "-2°".
        holder.tvHourlyItemTemperature.setText(Math.round(hList.get(position).getTemperature()) + "\u00B0");
        holder.tv_hourly_item_precipitation.setText(Utilities.precipToPercentage(hList.get(position).getPrecipProbability()));


        holder.ivHourlyItemIcon.setImageResource(Utilities.findIconForTitle(hList.get(position).getIcon()));

        // There is no null check on hourListener, so setHourClickListener must run before a row is
        // tapped. The reported position is the one captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hourListener.onHourClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hList.size();
    }

    public static class HourHolder extends RecyclerView.ViewHolder {
        TextView tvHourlyItemTime, tvHourlyItemTemperature, tv_hourly_item_precipitation;
        ImageView ivHourlyItemIcon;

        public HourHolder(View itemView) {
            super(itemView);
            tvHourlyItemTime = itemView.findViewById(R.id.tv_hourly_item_time);
            tvHourlyItemTemperature = itemView.findViewById(R.id.tv_hourly_item_temperature);
            ivHourlyItemIcon = itemView.findViewById(R.id.iv_hourly_item_icon);
            tv_hourly_item_precipitation = itemView.findViewById(R.id.tv_hourly_item_precipitation);
        }
    }

    public interface HourListener {
        void onHourClicked(int index);
    }
}
