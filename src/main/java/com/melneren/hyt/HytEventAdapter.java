/*
 * Supplies event rows to a list widget: getView fills each row with the event's name, place, a
 * start-to-end date range and the start month and day, and wires an add-to-calendar icon. Tapping
 * that icon asks for confirmation, and yes calls addEventToCalendar. That method inserts an
 * all-day event through the calendar content provider and shows a notice whose OK button leads to
 * sendMoreInfo, which offers to open an email app about the event. The adapter keeps the caller's
 * list object and reads it on every call, so counts and rows follow whatever that list holds at
 * the time.
 */
package com.melneren.hyt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class HytEventAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Not copied: getCount, getItem and getView index straight into it, so a position outside 0 to
     * size minus one makes List.get throw IndexOutOfBoundsException.
     */
    private List<HytEvent> hytEventsItems;

    public HytEventAdapter(Activity activity, List<HytEvent> hytEventsItems) {
        this.activity = activity;
        this.hytEventsItems = hytEventsItems;
    }

    @Override
    public int getCount() {
        return hytEventsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return hytEventsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it names a slot rather than an event; once the list is
        // reordered, the same id refers to a different event.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row still carries the previous event's texts and click listener, which is why
        // every text view and the listener below are set again on each call; a row is inflated
        // only when none is passed in.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row_event, null);

        TextView eventName = (TextView) convertView.findViewById(R.id.textViewEventName);
        TextView eventPlace = (TextView) convertView.findViewById(R.id.textViewEventPlace);
        TextView eventDate = (TextView) convertView.findViewById(R.id.textViewEventDate);
        TextView eventMonth = (TextView) convertView.findViewById(R.id.textViewEventMonth);
        TextView eventDay = (TextView) convertView.findViewById(R.id.textViewEventDay);
        ImageView btnAddCalendar = (ImageView) convertView.findViewById(R.id.imageViewAddCalendar);

        // HYT event item
        final HytEvent ei = hytEventsItems.get(position);

        // name
        eventName.setText(ei.getEventName());
        // place
        eventPlace.setText(ei.getEventPlace());
        // date
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
        // Each pattern uses English month names whatever the device locale and formats in the
        // device's default time zone; this one gives the abbreviated month, the day without a
        // leading zero and the four-digit year.
        String dateStart = dateFormat.format(ei.getDateStart());
        String dateEnd = dateFormat.format(ei.getDateEnd());
        // Start and end are always joined with a dash, so a one-day event shows the same date
        // twice.
        eventDate.setText(dateStart+" - "+dateEnd);

        // month
        SimpleDateFormat dateFormatMonth = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        // The month and day badges come from the start date only; the end date appears only in the
        // range text.
        String dateMonth = dateFormatMonth.format(ei.getDateStart());
        eventMonth.setText(dateMonth);
        // day
        SimpleDateFormat dateFormatDay = new SimpleDateFormat("d", Locale.ENGLISH);
        String dateDay = dateFormatDay.format(ei.getDateStart());
        eventDay.setText(dateDay);


        btnAddCalendar.setTag(ei.getEventId());

        // The anonymous listener can capture only final locals, so the row view is copied here for
        // its context. Because ei is captured anew on each call, a recycled row always acts on the
        // event it currently shows.
        final View finalConvertView = convertView;
        btnAddCalendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                AlertDialog.Builder builderAddEvent = new AlertDialog.Builder(finalConvertView.getContext());

                builderAddEvent.setMessage(R.string.event_activity_dialog_addcalendar);
                builderAddEvent.setPositiveButton(R.string.misc_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The question is closed first, then the captured event and row
                                // view are handed on; answering no inserts nothing.
                                addEventToCalendar(ei, finalConvertView);
                            }
                        });
                builderAddEvent.setNegativeButton(R.string.misc_no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builderAddEvent.show();
            }
        });


        return convertView;
    }

    public void addEventToCalendar(HytEvent ei, View view){
        Context context = view.getContext();
        ContentValues event = new ContentValues();
        // Every event goes into the calendar whose id is 1; no lookup of the device's calendars is
        // made here.
        event.put(CalendarContract.Events.CALENDAR_ID,1);
        event.put(CalendarContract.Events.TITLE,ei.getEventName());
        event.put(CalendarContract.Events.EVENT_LOCATION,ei.getEventPlace());
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(ei.getDateStart());
        event.put(CalendarContract.Events.DTSTART,calStart.getTimeInMillis());
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(ei.getDateEnd());

        // The end of an all-day event is exclusive. A range ending on day 8 therefore gets DTEND
        // on day 9, so day 8 stays covered; a single-day event ends on the next day as well.
        calEnd.add(Calendar.DATE,1);

        event.put(CalendarContract.Events.DTEND,calEnd.getTimeInMillis());
        event.put(CalendarContract.Events.ALL_DAY,true);
        String timeZone = TimeZone.getDefault().getID();
        event.put(CalendarContract.Events.EVENT_TIMEZONE,timeZone);

        Uri baseUri;
        // Devices at API level 8 or above get the com.android.calendar authority, older ones the
        // bare calendar authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
            baseUri = Uri.parse("content://com.android.calendar/events");
        }
        else{
            baseUri = Uri.parse("content://calendar/events");
        }
        // Writing to the provider needs the calendar write permission; without it insert throws a
        // SecurityException, and neither the notice nor the email offer appears.
        context.getContentResolver().insert(baseUri, event);

        // The notice has only an OK button, and OK chains into sendMoreInfo, so the email offer
        // appears only after an insert has returned.
        AlertDialog.Builder builderAddEvent = new AlertDialog.Builder(view.getContext());

        builderAddEvent.setMessage(R.string.event_activity_dialog_eventadded);
        builderAddEvent.setPositiveButton(R.string.misc_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        sendMoreInfo(ei, view);
                    }
                });
        builderAddEvent.show();
    }

    /**
     * Asks whether to request more information; yes builds an email to a recipient held in string
     * resources, with a subject from resources and the event name as the body.
     */
    public void sendMoreInfo(HytEvent ei, View view){
        AlertDialog.Builder builderAddEvent = new AlertDialog.Builder(view.getContext());
        builderAddEvent.setMessage(R.string.event_activity_dialog_moreinfo);
        builderAddEvent.setPositiveButton(R.string.misc_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        String address = view.getContext().getString(R.string.event_activity_dialog_moreinfo_email);
                        String[] addresses = new String[]{address};
                        // A bare mailto: data Uri limits SENDTO to email apps; the recipient goes
                        // in EXTRA_EMAIL, which takes a String array.
                        emailIntent.setData(Uri.parse("mailto:"));
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);

                        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                view.getContext()
                                        .getString(R.string.event_activity_dialog_moreinfo_subject));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, ei.getEventName());

                        // If no installed app handles the intent, the tap does nothing; starting
                        // it anyway would throw ActivityNotFoundException.
                        if (emailIntent.resolveActivity(view.getContext().getPackageManager()) != null) {
                            view.getContext().startActivity(Intent.createChooser(emailIntent,
                                    view.getContext().getString(R.string.misc_send_email)));
                        }

                    }
                });
        builderAddEvent.setNegativeButton(R.string.misc_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builderAddEvent.show();
    }

}
