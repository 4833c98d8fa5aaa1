/*
 * Holds a response of a code string, a message string in mag and a list of Data entries, each with
 * a click_url, an img_url and an int ss_id. Getters and setters pass values straight through;
 * unset strings and the list stay null.
 */
package com.lorvador.payment.model;

import java.util.List;

public class HomeBannerModel {
    private String code;

    private List<Data> data;

    private String mag;

    public String getCode() {
        return this.code;
    }

    public List<Data> getData() {
        return this.data;
    }

    public String getMag() {
        return this.mag;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMag(String mag) {
        this.mag = mag;
    }


    /**
     * Non-static inner class; ss_id defaults to 0 until set.
     */
    public class Data {
        private String click_url;

        private String img_url;

        private int ss_id;

        public String getClick_url() {
            return this.click_url;
        }

        public String getImg_url() {
            return this.img_url;
        }

        public int getSs_id() {
            return this.ss_id;
        }

        public void setClick_url(String click_url) {
            this.click_url = click_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setSs_id(int ss_id) {
            this.ss_id = ss_id;
        }
    }
}
