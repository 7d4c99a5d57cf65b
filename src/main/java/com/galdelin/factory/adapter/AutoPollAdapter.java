package com.galdelin.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.factory.R;

import java.util.List;

/**
 * Repeats the given images without end for AutoPollRecyclerView: position n shows image n modulo
 * the list size.
 */
public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.BaseViewHolder> {

    private final Context mContext;
    private final List<Integer> mData;

    public AutoPollAdapter(Context context, List<Integer> list) {
        this.mContext = context;
        this.mData = list;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.auto_poll_item, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.imageView.setImageResource(mData.get(position % mData.size()));
    }

    @Override
    public int getItemCount() {
        return mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        BaseViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.auto_poll_image);
        }
    }
}
