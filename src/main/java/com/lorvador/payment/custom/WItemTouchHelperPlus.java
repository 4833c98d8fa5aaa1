/*
 * ItemTouchHelper subclass that only passes the given callback to the parent constructor and adds
 * no behaviour.
 */
package com.lorvador.payment.custom;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * 配合 PlusItemSlideCallback 使用的 ItemTouchHelper。
 */
public class WItemTouchHelperPlus extends ItemTouchHelper {

    public WItemTouchHelperPlus(Callback callback) {
        super(callback);
    }
}
