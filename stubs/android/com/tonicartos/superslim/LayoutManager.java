package com.tonicartos.superslim;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

// Stands in for SuperSLiM's com.tonicartos.superslim.LayoutManager (com.tonicartos:superslim), which is not
// served. A plain vertical LinearLayoutManager: the fixture's date headers and matches are laid out as one
// list, without SuperSLiM's sticky section headers.
public class LayoutManager extends LinearLayoutManager {

    public LayoutManager(Context context) {
        super(context);
    }
}
