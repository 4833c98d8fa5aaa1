/*
 * Wraps a single list of Goods_package entries; each entry pairs two String values with a boolean
 * flag that starts false and changes only through setChecked.
 */
package com.lorvador.payment.model;

import java.util.List;

public class OperatingPackageModel {


    /**
     * This is null until setGoods_package runs; the given list is kept by reference and is not
     * copied.
     */
    private List<Goods_package> goods_package;

    public List<Goods_package> getGoods_package() {
        return goods_package;
    }

    public void setGoods_package(List<Goods_package> goods_package) {
        this.goods_package = goods_package;
    }

    public class Goods_package   {

        private String goods_id;
        private String goods_package;
        /**
         * The field is named isChecked, but its accessors are isChecked and setChecked, so bean
         * tools see a property called checked.
         */
        private boolean isChecked;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_package() {
            return goods_package;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_package(String goods_package) {
            this.goods_package = goods_package;
        }
    }
}
