/*
 * Binds a list of saved BarcodeResult objects to RecyclerView rows, one item_history row per
 * entry. The list is held by reference, so the caller must call the adapter's notify methods after
 * changing it.
 */
package ir.alroria.barcodescanner.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.history.BarcodeResult;

import java.util.List;

/**
 * One row per saved barcode, in the list's order, showing its content and date.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private final List<BarcodeResult> items;
    private final Activity activity;

    public HistoryAdapter(List<BarcodeResult> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.content.setText(items.get(position).getContent());
        holder.date.setText(items.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the two text views once per row so that binding does no view searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            date = itemView.findViewById(R.id.date);
        }
    }
}
