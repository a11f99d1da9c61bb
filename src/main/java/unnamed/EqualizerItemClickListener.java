/*
 * Handles taps on one row of AdapterEqualizer, using the row position captured when the listener
 * is built. Kind 0 marks the row as selected and reports it through equalizerOnClick. Kind 1
 * deletes the row, telling equalizerDelete first and then updating the adapter's list and
 * selection.
 */
package unnamed;

import android.view.View;

import com.cyvero.gsplayer.adapter.AdapterEqualizer;

public final class EqualizerItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object adapter;
    public final int position;

    public EqualizerItemClickListener(final int kind, final int position, final Object adapter) {
        this.kind = kind;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                ((AdapterEqualizer) this.adapter).selectedPosition = this.position;
                ((AdapterEqualizer) this.adapter).a.b();
                ((AdapterEqualizer) this.adapter).equalizerOnClick.onEqualizerClick(this.position);
                return;
            }
            case 1: {
                ((AdapterEqualizer) this.adapter).equalizerDelete.onDelete(this.position);
                ((AdapterEqualizer) this.adapter).listEqualizer.remove(this.position);
                ((AdapterEqualizer) this.adapter).selectedPosition = -1;
                ((AdapterEqualizer) this.adapter).e(this.position);
                final AdapterEqualizer adapterEqualizer = (AdapterEqualizer) this.adapter;
                final int position = this.position;
                // The size is read after the removal. Deleting position 1 from five entries passes
                // (1, 4).
                final int size = adapterEqualizer.listEqualizer.size();
                adapterEqualizer.a.c(position, size);
                return;
            }
            default: {
                throw null;
            }
        }
    }
}
