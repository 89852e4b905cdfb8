/*
 * Shows a list of saved locations (LModel) as location_item rows, each with a title and a delete
 * icon. A row whose location_status is "1" gets the accent colour, and every other row gets
 * black_light. Tapping a row or its delete icon hands the row's _id, parsed to an int, and its
 * position to the matching listener. Either tap does nothing while that listener is unset.
 */
package com.velreza.livemap.mapradar.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreza.livemap.mapradar.Models.LModel;
import com.velreza.livemap.mapradar.R;

import java.util.List;

public class LAdapter extends RecyclerView.Adapter<LAdapter.LViewHolder> {
    List<LModel> lModels;
    /**
     * Used only to resolve colour resources when binding and on row taps.
     */
    Context context;
    LAClickListener laClickListener;
    LADelListener laDelListener;

    public LAdapter(List<LModel> lModels, Context context) {
        this.lModels = lModels;
        this.context = context;
    }

    public void setLaClickListener(LAClickListener laClickListener) {
        this.laClickListener = laClickListener;
    }

    public void setLaDelListener(LADelListener laDelListener) {
        this.laDelListener = laDelListener;
    }

    @Override
    public LViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new LViewHolder
                (LayoutInflater.from(parent.getContext()).inflate(R.layout.location_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final LViewHolder lViewHolder, final int position) {

        lViewHolder.tv_location_title.setText(lModels.get(position).location_title);
        // The colour is set in both branches because row views are recycled. Without the else
        // branch, a reused row that was once shown in the accent colour would keep it.
        if (lModels.get(position).location_status.equals("1")) {
            lViewHolder.tv_location_title.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            lViewHolder.tv_location_title.setTextColor(context.getResources().getColor(R.color.black_light));

        }

        lViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (laClickListener != null) {
                    // The first argument is the parsed _id, not the list index, and a non-numeric
                    // _id makes Integer.parseInt throw NumberFormatException. Only the tapped row
                    // is recoloured here; other rows keep their colour until they are bound again.
                    laClickListener.OnLocationSelected(Integer.parseInt(lModels.get(position)._id), position);
                    lViewHolder.tv_location_title.setTextColor(context.getResources().getColor(R.color.colorAccent));
                }

            }
        });

        lViewHolder.iv_location_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (laDelListener != null) {
                    // The adapter does not remove anything from lModels itself; it only passes the
                    // parsed _id and the position on.
                    laDelListener.OnLocationDeleted(Integer.parseInt(lModels.get(position)._id), position);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lModels.size();
    }

    public static class LViewHolder extends RecyclerView.ViewHolder {
        TextView tv_location_title;
        ImageView iv_location_delete;

        public LViewHolder(View itemView) {
            super(itemView);
            tv_location_title = itemView.findViewById(R.id.tv_location_title);
            iv_location_delete = itemView.findViewById(R.id.iv_location_delete);
        }
    }

    public interface LAClickListener {
        void OnLocationSelected(int index, int pos);
    }

    public interface LADelListener {
        void OnLocationDeleted(int index, int pos);
    }

}
