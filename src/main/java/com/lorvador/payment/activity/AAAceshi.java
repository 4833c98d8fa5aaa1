/*
 * Minimal screen that only inflates the activity_a layout in onCreate and wires no listeners or
 * state.
 */
package com.lorvador.payment.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvador.payment.R;

public class AAAceshi extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a);
    }
}
