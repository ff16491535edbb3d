// Stands in for the library of package com.shizhefei.recyclerview (HFAdapter), written from the app's callers.
package com.shizhefei.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with header views, then the data items (the *HF methods, positions without
 * headers), then footer views. A tap on a data item goes to onItemClick and the listener.
 */
public abstract class HFAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HF_TYPE_HEADER = -1000;
    private static final int HF_TYPE_FOOTER = -2000;
    private final List<View> hfHeaders = new ArrayList<View>();
    private final List<View> hfFooters = new ArrayList<View>();
    private OnItemClickListener hfClickListener;

    public HFAdapter() {
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup viewGroup, int type);

    public abstract void onBindViewHolderHF(RecyclerView.ViewHolder vh, int position);

    public abstract int getItemCountHF();

    public int getItemViewTypeHF(int position) {
        return 0;
    }

    @Override
    public final int getItemCount() {
        return hfHeaders.size() + getItemCountHF() + hfFooters.size();
    }

    @Override
    public final int getItemViewType(int position) {
        int count = getItemCountHF();
        if (position < hfHeaders.size()) {
            return HF_TYPE_HEADER - position;
        }
        position -= hfHeaders.size();
        if (position >= count) {
            return HF_TYPE_FOOTER - (position - count);
        }
        return getItemViewTypeHF(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View fixed = null;
        if (viewType <= HF_TYPE_FOOTER) {
            fixed = hfFooters.get(HF_TYPE_FOOTER - viewType);
        } else if (viewType <= HF_TYPE_HEADER) {
            fixed = hfHeaders.get(HF_TYPE_HEADER - viewType);
        }
        if (fixed != null) {
            if (fixed.getLayoutParams() == null) {
                fixed.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(fixed) {
            };
        }
        final RecyclerView.ViewHolder holder = onCreateViewHolderHF(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - hfHeaders.size();
                if (position >= 0 && position < getItemCountHF()) {
                    onItemClick(holder, position);
                }
            }
        });
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int dataPosition = position - hfHeaders.size();
        if (dataPosition >= 0 && dataPosition < getItemCountHF()) {
            onBindViewHolderHF(holder, dataPosition);
        }
    }

    protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
        if (hfClickListener != null) {
            hfClickListener.onItemClick(this, holder, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        hfClickListener = l;
    }

    public void addHeader(View view) {
        hfHeaders.add(view);
        notifyDataSetChanged();
    }

    public void addFooter(View view) {
        hfFooters.add(view);
        notifyDataSetChanged();
    }

    public void notifyDataSetChangedHF() {
        notifyDataSetChanged();
    }

    public void notifyItemChangedHF(int position) {
        notifyItemChanged(position + hfHeaders.size());
    }

    public interface OnItemClickListener {
        void onItemClick(HFAdapter adapter, RecyclerView.ViewHolder vh, int position);
    }
}
