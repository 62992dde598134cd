/*
 * Binds each trip in a list to a row showing its name, description and a round badge with the
 * name's initials on a colour derived from the name. Tapping a row stores that trip in
 * Heart.currentTrip and then opens TripDashboardActivity, which reads the trip from there and not
 * from the intent. Other screens also use the two static helpers to draw matching badges and
 * header colours.
 */
package org.lanvevex.expenses;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TripAdapter extends RecyclerView.Adapter<TripAdapter.TripViewHolder> {

    /**
     * Held by reference, so each notify call on this adapter rebinds from whatever this list holds
     * at that moment.
     */
    private List<Trip> trips;

    public TripAdapter(List<Trip> trips) {
        this.trips = trips;
    }

    @NonNull
    @Override
    public TripViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip, parent, false);
        return new TripViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TripViewHolder holder, int position) {
        Trip trip = trips.get(position);
        holder.tripName.setText(trip.Name);
        holder.tripDesc.setText(trip.Description);
        
        // Initials & Color
        String initials = getInitials(trip.Name);
        holder.tripIcon.setText(initials);
        int color = getSoftColor(trip.Name);
        
        android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
        background.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        background.setColor(color);
        holder.tripIcon.setBackground(background);

        holder.itemView.setOnClickListener(v -> {
            // The shared field must be set before the activity starts, because the dashboard
            // finishes at once when it finds it null.
            Heart.currentTrip = trip;
            Intent intent = new Intent(v.getContext(), TripDashboardActivity.class);
            v.getContext().startActivity(intent);
        });
    }

    /**
     * Takes the first letter of the first two whitespace-separated words, or of the only word, in
     * upper case: "goa beach trip" gives "GB" and "goa" gives "G".
     */
    public static String getInitials(String name) {
        if (name == null || name.isEmpty()) return "";
        String[] parts = name.trim().split("\\s+");
        if (parts.length >= 2) {
            return (parts[0].substring(0, 1) + parts[1].substring(0, 1)).toUpperCase();
        } else {
            return parts[0].substring(0, 1).toUpperCase();
        }
    }

    public static int getSoftColor(String text) {
        // Generate a consistent color based on the text
        int hash = text.hashCode();
        int r = (hash & 0xFF0000) >> 16;
        int g = (hash & 0x00FF00) >> 8;
        int b = hash & 0x0000FF;
        
        // Ensure they are "soft" (not too dark)
        r = (r + 255) / 2;
        g = (g + 255) / 2;
        b = (b + 255) / 2;
        
        return android.graphics.Color.rgb(r % 200 + 50, g % 200 + 50, b % 200 + 50);
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    static class TripViewHolder extends RecyclerView.ViewHolder {
        TextView tripIcon;

        TextView tripName;
        TextView tripDesc;

        public TripViewHolder(@NonNull View itemView) {
            super(itemView);
            tripIcon = itemView.findViewById(R.id.tripIcon);
            tripName = itemView.findViewById(R.id.tripName);
            tripDesc = itemView.findViewById(R.id.tripDesc);
        }
    }
}
