/*
 * Holds the line chart's input as two parts: labels gives the x-axis captions in order, and each
 * Dataset describes one line with its fill, stroke and point colours and its values. The setters
 * store the given lists and the getters return those same objects, so a caller that edits a
 * returned list edits the chart data.
 */
package com.sohu.zhan.zhanmanager.model;

import java.util.ArrayList;

/**
 * Data of the statistics line chart as the page assets/www/stat.html reads it (JSON through
 * fastjson): labels of the x axis and one dataset per line with its colours and values.
 */
public class LineChartData {

    private ArrayList<String> labels;
    private ArrayList<Dataset> datasets;

    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public ArrayList<Dataset> getDatasets() {
        return datasets;
    }

    public void setDatasets(ArrayList<Dataset> datasets) {
        this.datasets = datasets;
    }

    /**
     * One line of the chart; its colour fields are strings passed on as given, and nothing here
     * checks them.
     */
    public static class Dataset {
        private String fillColor;
        private String strokeColor;
        private String pointColor;
        private String pointStrokeColor;
        /**
         * The line's values as boxed Integers, one per point, in the same order as labels.
         */
        private ArrayList<Integer> data;

        public String getFillColor() {
            return fillColor;
        }

        public void setFillColor(String fillColor) {
            this.fillColor = fillColor;
        }

        public String getStrokeColor() {
            return strokeColor;
        }

        public void setStrokeColor(String strokeColor) {
            this.strokeColor = strokeColor;
        }

        public String getPointColor() {
            return pointColor;
        }

        public void setPointColor(String pointColor) {
            this.pointColor = pointColor;
        }

        public String getPointStrokeColor() {
            return pointStrokeColor;
        }

        public void setPointStrokeColor(String pointStrokeColor) {
            this.pointStrokeColor = pointStrokeColor;
        }

        public ArrayList<Integer> getData() {
            return data;
        }

        public void setData(ArrayList<Integer> data) {
            this.data = data;
        }
    }
}
