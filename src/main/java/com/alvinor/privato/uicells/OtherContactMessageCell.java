/*
 * The constructor looks up each child view once, so binding code can set the contact's name,
 * number, initial and time through the public fields without searching the row again.
 */
package com.alvinor.privato.uicells;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.R;

/**
 * Views for a contact card received from the other user: name, number, initial and time.
 */
public class OtherContactMessageCell extends RecyclerView.ViewHolder {
    public TextView timestampView, contactName, contactNumber;
    public ImageView nameInitial;
    public View itemView;

    public OtherContactMessageCell(View itemView) {
        super(itemView);
        // Marked not recyclable, so RecyclerView does not hand this holder to another position.
        setIsRecyclable(false);
        this.itemView = itemView;
        timestampView = itemView.findViewById(R.id.time);
        contactName = itemView.findViewById(R.id.contact_name);
        contactNumber = itemView.findViewById(R.id.contact_number);
        nameInitial = itemView.findViewById(R.id.name_initial);
    }
}
