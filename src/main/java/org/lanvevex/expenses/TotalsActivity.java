/*
 * Draws two charts of the open trip's expenses. A pie chart shows each payer's total, with one
 * matching text line per payer, and a stacked bar chart has one bar per calendar day split by
 * participant. onCreate closes the screen when no trip is open; otherwise it binds the views and
 * calls setupPieChart and then setupBarChart. Both methods read Heart.currentTrip.expenses and
 * label the current user as "You".
 */
package org.lanvevex.expenses;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class TotalsActivity extends AppCompatActivity {

    private PieChart pieChart;
    private BarChart barChart;
    private LinearLayout llPaymentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_totals);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        if (Heart.currentTrip == null) {
            finish();
            return;
        }

        pieChart = findViewById(R.id.pieChart);
        barChart = findViewById(R.id.barChart);
        llPaymentText = findViewById(R.id.llPaymentText);

        setupPieChart();
        setupBarChart();
    }

    private void setupPieChart() {
        Map<String, Double> payerTotals = new HashMap<>();
        List<Expense> expenses = Heart.currentTrip.expenses;
        
        for (Expense e : expenses) {
            // Adds each expense to its payer's running total; expenses of 300 and 200 paid by the
            // same person give one slice of 500.
            payerTotals.put(e.payer, payerTotals.getOrDefault(e.payer, 0.0) + e.amount);
        }

        List<PieEntry> entries = new ArrayList<>();
        // Removes earlier lines first, so building the chart again does not stack duplicate text
        // rows.
        llPaymentText.removeAllViews();
        
        // The totals come from a HashMap, so the order of slices and text lines is not fixed.
        for (Map.Entry<String, Double> entry : payerTotals.entrySet()) {
            String displayName = entry.getKey().equals(Heart.userID) ? "You" : entry.getKey();
            // The chart takes a float, while the text line below formats the full double.
            entries.add(new PieEntry(entry.getValue().floatValue(), displayName));
            
            TextView tv = new TextView(this);
            tv.setText(String.format("%s paid \u20b9%.2f", displayName, entry.getValue()));
            tv.setPadding(0, 8, 0, 8);
            llPaymentText.addView(tv);
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        dataSet.setValueTextColor(Color.BLACK);
        dataSet.setValueTextSize(12f);

        PieData pieData = new PieData(dataSet);
        pieChart.setData(pieData);
        pieChart.getDescription().setEnabled(false);
        pieChart.setCenterText("Total Payments");
        pieChart.animateY(1000);
        pieChart.invalidate();
    }

    private void setupBarChart() {
        // Keys are "yyyy/MM/dd" text, so sorting them as strings orders the days by date; the
        // labels are "dd/MM".
        Map<String, Map<String, Double>> dailyTotals = new TreeMap<>();
        // Days are cut in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        
        List<Expense> expenses = Heart.currentTrip.expenses;
        for (Expense e : expenses) {
            String date = sdf.format(new Date(e.expenseStamp));
            // Creates the per-payer map the first time a day appears, then adds to that payer's
            // total for the day.
            Map<String, Double> payers = dailyTotals.computeIfAbsent(date, k -> new HashMap<>());
            payers.put(e.payer, payers.getOrDefault(e.payer, 0.0) + e.amount);
        }

        List<String> days = new ArrayList<>(dailyTotals.keySet());
        List<String> dates = new ArrayList<>();
        // Characters 8 onward of the key are the day and characters 5 and 6 are the month, giving
        // a "dd/MM" label.
        for (String day : days) dates.add(day.substring(8) + "/" + day.substring(5, 7));
        List<String> participantNames = Heart.currentTrip.participants;
        List<BarEntry> entries = new ArrayList<>();

        // Bar index i matches position i in dates, which IndexAxisValueFormatter uses to put the
        // right label under each bar.
        for (int i = 0; i < dates.size(); i++) {
            Map<String, Double> dayTotals = dailyTotals.get(days.get(i));
            // One stack segment per trip participant, in participant-list order; a participant who
            // paid nothing that day gets 0, and payers missing from the participant list do not
            // appear in the bars.
            float[] yVals = new float[participantNames.size()];
            for (int j = 0; j < participantNames.size(); j++) {
                yVals[j] = dayTotals.getOrDefault(participantNames.get(j), 0.0).floatValue();
            }
            entries.add(new BarEntry(i, yVals));
        }

        BarDataSet dataSet = new BarDataSet(entries, "Daily Spending");
        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        // Kept in the same index order as yVals, so each stack label names the matching segment.
        String[] labels = new String[participantNames.size()];
        for (int i = 0; i < participantNames.size(); i++) {
            labels[i] = participantNames.get(i).equals(Heart.userID) ? "You" : participantNames.get(i);
        }
        dataSet.setStackLabels(labels);

        BarData data = new BarData(dataSet);
        barChart.setData(data);
        
        XAxis xAxis = barChart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(dates));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps the axis from labelling fractional positions between day
        // indices.
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(false);

        barChart.getDescription().setEnabled(false);
        barChart.setFitBars(true);
        barChart.animateY(1000);
        barChart.invalidate();
    }
}
