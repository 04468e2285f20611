/*
 * Shows the backend's QR types as a tappable RecyclerView list. Each row displays a type's name,
 * and a tap hands that row's ResponsTypeQR to the listener given at construction.
 */
package ir.alroria.barcodescanner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.model.ResponsTypeQR;

import java.util.List;

/**
 * One card per QR type, showing its name; a tap reports the type to the listener.
 */
public class QrTypeAdapter extends RecyclerView.Adapter<QrTypeAdapter.ViewHolder> {

    private final List<ResponsTypeQR> items;
    private final QrTypeClickListener listener;

    public QrTypeAdapter(List<ResponsTypeQR> items, QrTypeClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qr_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ResponsTypeQR item = items.get(position);
        holder.name.setText(item.getTypeName());
        // A new click listener is set on every bind and captures the final item, so a recycled row
        // reports the type it now shows rather than an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTypeClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Implemented by the screen that owns the list, which receives the tapped type object itself
     * rather than its position.
     */
    public interface QrTypeClickListener {
        void onTypeClick(ResponsTypeQR item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.type_name);
        }
    }
}
