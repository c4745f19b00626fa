/*
 * Shows one site statistic as a summary of its first entry, a two-line UV/PV chart and a per-day
 * list. create() packs a position and a Parceler-wrapped CommonStat into the arguments. onCreate
 * unwraps them and onCreateView binds the views. onActivityCreated then fills the summary and
 * builds the chart and the list from the same getTraceId() list. Position 4 switches the summary
 * to add, active and accumulate labels; any other position shows UV and PV only.
 */
package com.sohu.zhan.zhanmanager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.sohu.sdk.models.CommonStat;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.adapter.recyclerview.CommonAdapter;
import com.sohu.zhan.zhanmanager.adapter.recyclerview.entity.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

/**
 * Contain data info of a site in {@link DataDetailActivity}.
 */

public class DataDetailFragment extends Fragment {
    private static final String TAG = "DataDetailFragment";
    private LineChart lineChart;
    private RecyclerView recyclerView;
    private TextView tvUV;
    private TextView tvPV;
    private TextView tvAccumulate;
    /**
     * Set only in onCreate from the arguments; stays null when the fragment was made without
     * arguments.
     */
    private CommonStat commonStat;
    /**
     * Selects the summary layout in onActivityCreated: 4 gives the three-value layout, any other
     * value the UV/PV pair. Stays 0 without arguments.
     */
    private int position;
    private TextView tvUvHeader;
    private TextView tvPvHeader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The keys must match the ones create() writes. The stored value is a Parceler
            // wrapper, so it is unwrapped back to CommonStat.
            commonStat = ((CommonStat) Parcels.unwrap(bundle.getParcelable("extra_key_site_stat")));
            position = bundle.getInt("extra_key_position");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root gets no layout parameters from the
        // container and is not attached here; the fragment framework adds the returned view.
        View v = inflater.inflate(R.layout.fragment_data_detail, null);
        lineChart = (LineChart) v.findViewById(R.id.chart);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        tvUV = ((TextView) v.findViewById(R.id.tv_uv));
        tvPV = ((TextView) v.findViewById(R.id.tv_pv));
        tvAccumulate = ((TextView) v.findViewById(R.id.tv_accumulate));
        tvUvHeader = (TextView) v.findViewById(R.id.tv_uv_header);
        tvPvHeader = (TextView) v.findViewById(R.id.tv_pv_header);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first entry is shown in the summary views; an empty list leaves them and the
        // chart unset, and a missing commonStat throws when the fragment was made without arguments.
        List<CommonStat.DataBean.StatItem> items = commonStat.getData().getTraceId();
        CommonStat.DataBean.StatItem item = items.isEmpty() ? null : items.get(0);
        if (item == null) {
            // Nothing to summarise; the week list below stays empty.
        } else if (position == 4) {
            // Position 4 reuses the UV and PV slots for the add and active counts, relabels both
            // headers to match, and also fills the accumulate view.
            tvUvHeader.setText(getString(R.string.add));
            tvPvHeader.setText(getString(R.string.active));
            tvUV.setText(getHtmlSpanned(R.string.add, item.getStringUv()));
            tvPV.setText(getHtmlSpanned(R.string.active, item.getStringPv()));
            tvAccumulate.setText(getHtmlSpanned(R.string.accumulate, item.getStringCount()));
        } else {
            tvUV.setText(getHtmlSpanned(R.string.uv, item.getStringUv()));
            tvPV.setText(getHtmlSpanned(R.string.pv, item.getStringPv()));
        }
        // The chart is built only when there is at least one entry; the list is set up either way.
        if (item != null)
            initLineChart();
        initWeekData();
    }

    /**
     * Prefixes the localized label to the value inside a colored font tag and renders it as styled
     * text. For example, label UV and value 120 show UV followed by 120 in blue.
     */
    private Spanned getHtmlSpanned(int prefixRes, String data) {
        String str = getString(prefixRes) + "  <font color='#3C9BF5'>" + data + "</font>";
        return Html.fromHtml(str);
    }

    private void initWeekData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows follow the getTraceId() order as stored, which is the same list the summary takes
        // its first element from.
        CommonAdapter<CommonStat.DataBean.StatItem> adapter = new CommonAdapter<CommonStat.DataBean.StatItem>(getActivity(), R.layout.item_week_data, commonStat.getData().getTraceId()) {
            @Override
            protected void convert(ViewHolder holder, CommonStat.DataBean.StatItem o, int position) {
                try {
                    String s = o.getDate();
                    // Turns a yyyyMMdd date into MM-dd, so 20170305 becomes 03-05. An unparseable
                    // date is logged and that row's date text is not set.
                    Date d = new SimpleDateFormat("yyyyMMdd").parse(s);
                    String format = new SimpleDateFormat("MM-dd").format(d);
                    holder.setText(R.id.tv_date, format);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.setText(R.id.tv_uv, o.getStringUv());
                holder.setText(R.id.tv_pv, o.getStringPv());
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Factory that stores the position and the wrapped stat under the keys onCreate reads.
     * onActivityCreated needs those arguments, so the fragment should be made through this method.
     */
    public static DataDetailFragment create(int position, CommonStat siteStat) {
        DataDetailFragment fragment = new DataDetailFragment();
        Bundle b = new Bundle();
        b.putInt("extra_key_position", position);
        b.putParcelable("extra_key_site_stat", Parcels.wrap(siteStat));
        fragment.setArguments(b);
        return fragment;
    }

    private void initLineChart() {
        //line datas
        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<Entry> yVals2 = new ArrayList<>();
        final ArrayList<String> xValues = new ArrayList<>();

        List<CommonStat.DataBean.StatItem> list = commonStat.getData().getTraceId();
        int size = list.size();

        // Walks the list backwards and places element i at x = size-1-i, so the last element sits
        // at x 0. With 7 entries, i 6 gives x 0 and i 0 gives x 6. xValues gets its labels in the
        // same order, so index x holds the label for that point.
        for (int i = size - 1; i >= 0; --i) {
            String s = list.get(i).getDate();
            try {
                Date d = new SimpleDateFormat("yyyyMMdd").parse(s);
                // Axis labels use MM/dd, so 20170305 becomes 03/05.
                String res = new SimpleDateFormat("MM/dd").format(d);
                xValues.add(res);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            float val = (float) i;
            int uvSum = list.get(i).getUvSum();
            yVals1.add(new Entry(size - 1 - val, uvSum));
            int pvSum = list.get(i).getPvSum();
            yVals2.add(new Entry(size - 1 - val, pvSum));
        }
        // create the datasets
        LineDataSet set1 = new LineDataSet(yVals1, getString(R.string.uv));
        set1.setDrawCircles(false);
        set1.setDrawFilled(true);
        set1.setDrawValues(false);
        set1.setFillColor(getResources().getColor(R.color.uv_path_color));
        // Fill alpha is on a 0 to 255 scale, so 30 leaves the area under each line mostly
        // transparent.
        set1.setFillAlpha(30);
        set1.setLineWidth(1.5f);
        set1.setColor(getResources().getColor(R.color.uv_path_color));

        LineDataSet set2 = new LineDataSet(yVals2, getString(R.string.pv));
        set2.setDrawCircles(false);
        set2.setDrawValues(false);
        set2.setDrawFilled(true);
        set2.setFillColor(getResources().getColor(R.color.pv_path_color));
        set2.setFillAlpha(30);
        set2.setLineWidth(1.5f);
        set2.setColor(getResources().getColor(R.color.pv_path_color));

        // UV is data set 0 and PV is data set 1.
        LineData data = new LineData(set1, set2);
        // set data
        lineChart.setData(data);
        lineChart.setDescription(null);

        //set XAxis
        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Casts the axis value to an index into xValues. The granularity of 1 below keeps
                // labels on whole-number x positions, matching the indices assigned in the loop.
                return xValues.get((int) value);
            }
        };
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(formatter);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(getResources().getColor(R.color.chart_label_color));

        //disable right YAxis
        lineChart.getAxisRight().setEnabled(false);

        //set YAxis
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGridColor(getResources().getColor(R.color.divide_line_color));
        leftAxis.setAxisMinimum(0f);
        // Takes the larger peak of UV and PV. Below 6 the axis is fixed at 0 to 6 so small counts
        // still get several integer ticks; for example, peaks of 2 and 3 give a 0 to 6 axis. At 6
        // or more, the chart scales on its own.
        float max = set1.getYMax() > set2.getYMax() ? set1.getYMax() : set2.getYMax();
        if (max < 6)
            leftAxis.setAxisMaximum(6f);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Drops the fraction so labels show whole counts.
                return "" + (int) value;
            }
        });
        leftAxis.setTextColor(getResources().getColor(R.color.chart_label_color));
        leftAxis.setGranularity(1f);

        //set Legend
        Legend mLegend = lineChart.getLegend();
        mLegend.setEnabled(false);

        //set lineChart
        lineChart.setDrawGridBackground(true);
        lineChart.setGridBackgroundColor(getResources().getColor(R.color.toolbar_background));
        // Both axes animate over 1000 ms with linear easing.
        lineChart.animateY(1000, Easing.EasingOption.Linear);
        lineChart.animateX(1000, Easing.EasingOption.Linear);
        lineChart.invalidate();
        // With touch off, the chart cannot be zoomed, dragged or highlighted.
        lineChart.setTouchEnabled(false);
        lineChart.setHardwareAccelerationEnabled(true);
    }
}
