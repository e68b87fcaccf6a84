package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The list adaptors set no click listeners, so this gives each row view of a RecyclerView one as
 * it is attached and reports the tapped row's adapter position.
 */
abstract class RowClick implements RecyclerView.OnChildAttachStateChangeListener {
    private final RecyclerView list;

    RowClick(RecyclerView list) {
        this.list = list;
        list.addOnChildAttachStateChangeListener(this);
    }

    abstract void onRowClick(int position);

    @Override
    public void onChildViewAttachedToWindow(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at tap time, because rows are recycled and removals
                // shift positions after attach.
                int position = list.getChildAdapterPosition(v);
                // NO_POSITION while a row is being removed or its data is stale, so such a tap is
                // dropped.
                if (position != RecyclerView.NO_POSITION) {
                    onRowClick(position);
                }
            }
        });
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // Cleared so a detached or recycled view reports nothing until it is attached again.
        view.setOnClickListener(null);
    }
}
