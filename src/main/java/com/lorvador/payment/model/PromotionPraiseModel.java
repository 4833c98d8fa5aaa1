/*
 * Carries a status code, a message and a list of Data rows; each row mixes int counters, double
 * values and String fields, all stored and returned without validation or conversion.
 */
package com.lorvador.payment.model;

import java.util.List;

public class PromotionPraiseModel {


    /**
     * This is a String code, so compare it with equals; it is null until set.
     */
    private String code;
    private String msg;
    /**
     * setData keeps the caller's list reference and getData returns it unchanged, so both sides
     * share one list.
     */
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so every Data needs an enclosing PromotionPraiseModel
     * instance to be created.
     */
    public class Data {

        /**
         * These double fields default to 0.0, and because they are binary floating point they may
         * not hold decimal inputs such as 0.1 exactly.
         */
        private double bottom;
        /**
         * The int fields default to 0, so an unset counter reads the same as a real zero.
         */
        private int click;
        private int click_volume;
        /**
         * colour and url stay null until their setters run, and their getters then return null.
         */
        private String colour;
        private int download_volume;
        private int id;
        private double left;
        private double right;
        private double size;
        private double top;
        private String url;

        public double getBottom() {
            return bottom;
        }

        public int getClick() {
            return click;
        }

        public int getClick_volume() {
            return click_volume;
        }

        public String getColour() {
            return colour;
        }

        public int getDownload_volume() {
            return download_volume;
        }

        public int getId() {
            return id;
        }

        public double getLeft() {
            return left;
        }

        public double getRight() {
            return right;
        }

        public double getSize() {
            return size;
        }

        public double getTop() {
            return top;
        }

        public String getUrl() {
            return url;
        }

        public void setBottom(double bottom) {
            this.bottom = bottom;
        }

        public void setClick(int click) {
            this.click = click;
        }

        public void setClick_volume(int click_volume) {
            this.click_volume = click_volume;
        }

        public void setColour(String colour) {
            this.colour = colour;
        }

        public void setDownload_volume(int download_volume) {
            this.download_volume = download_volume;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLeft(double left) {
            this.left = left;
        }

        public void setRight(double right) {
            this.right = right;
        }

        public void setSize(double size) {
            this.size = size;
        }

        public void setTop(double top) {
            this.top = top;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
