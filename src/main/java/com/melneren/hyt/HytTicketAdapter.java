/*
 * Shows each ticket as a line of its number and status, with an open or closed icon chosen from
 * the status text.
 */
package com.melneren.hyt;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class HytTicketAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<HytTicket> hytTicketItems;

    public HytTicketAdapter(Activity activity, List<HytTicket> hytTicketItems) {
        this.activity = activity;
        this.hytTicketItems = hytTicketItems;
    }

    @Override
    public int getCount() {
        return hytTicketItems.size();
    }

    @Override
    public Object getItem(int location) {
        return hytTicketItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first row and reused; rows are inflated only when no
        // recycled view is offered.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row_ticket, null);

        TextView ticketInfo = (TextView) convertView.findViewById(R.id.txtTicketInfo);
        ImageView imgOpen = (ImageView) convertView.findViewById(R.id.imgOpen);
        // Both icons are hidden first because a recycled row may still show the icon of the ticket
        // it held before.
        imgOpen.setVisibility(View.GONE);
        ImageView imgClose = (ImageView) convertView.findViewById(R.id.imgClose);
        imgClose.setVisibility(View.GONE);

        HytTicket objTicket = hytTicketItems.get(position);
        // The ticket_info string resource must take two format arguments, the number first and
        // then the status.
        ticketInfo.setText(
                String.format(convertView.getResources().getString(R.string.ticket_info),
                objTicket.getTicketNumber(), objTicket.getTicketStatus()));

        // Status is compared ignoring case: "closed" shows the closed icon, "open" and "new" both
        // show the open icon, and any other value leaves both icons hidden.
        if (objTicket.getTicketStatus().equalsIgnoreCase("closed")) {
            imgClose.setVisibility(View.VISIBLE);
        } else if (objTicket.getTicketStatus().equalsIgnoreCase("open")) {
            imgOpen.setVisibility(View.VISIBLE);
        } else if (objTicket.getTicketStatus().equalsIgnoreCase("new")) {
            imgOpen.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
