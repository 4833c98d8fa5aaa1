/*
 * Applies the enter and exit animation pair for a TransitionMode to an Activity through
 * overridePendingTransition, choosing the pair by the mode's ordinal.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.transition.TransitionMode;

public class TransitionUtils {

    public static void applyTransition(Activity activity, TransitionMode mode) {
        if (mode == null) {
            activity.overridePendingTransition(0, 0);
            return;
        }
        // The mapping follows enum declaration order, so reordering TransitionMode changes which
        // animation is used. Null and ordinal 0 both disable animation, while ordinals above 4
        // leave the pending transition untouched.
        switch (mode.ordinal()) {
            case 0:
                activity.overridePendingTransition(0, 0);
                break;
            case 1:
                activity.overridePendingTransition(R.anim.anim_face_right_in, R.anim.anim_face_right_out);
                break;
            case 2:
                activity.overridePendingTransition(R.anim.anim_face_left_in, R.anim.anim_face_left_out);
                break;
            case 3:
                activity.overridePendingTransition(R.anim.anim_face_bottom_in, R.anim.anim_face_bottom_out);
                break;
            case 4:
                activity.overridePendingTransition(R.anim.anim_face_top_in, R.anim.anim_face_top_out);
                break;
            default:
                break;
        }
    }

}
