/*
 * Row holder whose getView finds a child by id and returns it as whatever view type the caller
 * assigns it to.
 */
package com.norrovex.gamelib.ui.listgroup;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V getView(int id) {
        return itemView.findViewById(id);
    }
}
