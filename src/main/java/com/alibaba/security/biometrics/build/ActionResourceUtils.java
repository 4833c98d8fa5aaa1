/*
 * Maps a liveness action type to its guide animation drawable and to its prompt text, so the
 * screen can show and describe the action the user must perform. Both methods group the still and
 * moving variants of one action onto the same resource. They return a sentinel, -1 or an empty
 * string, when the type is null or not covered.
 */
package com.alibaba.security.biometrics.build;

import android.content.res.Resources;
import android.view.View;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

public class ActionResourceUtils {

    /**
     * 获取当前动作的动画提示
     */
    public static int getGuideAnimRes(ABDetectType type) {
        // A null type and any value not listed below, such as POS_PITCH or DONE, fall through to
        // -1, so callers must check the result before using it as a drawable id.
        if (type != null) {
            switch (type) {
                case BLINK:

                case BLINK_STILL:
                    return R.drawable.face_guide_blink_anim;
                case MOUTH:

                case MOUTH_STILL:
                    return R.drawable.face_guide_mouth_anim;
                // Pitch up, pitch still and pitch down share one animation, while getActionText
                // gives pitch down its own text.
                case POS_PITCH_UP:

                case PITCH_STILL:

                case POS_PITCH_DOWN:
                    return R.drawable.face_guide_pitch_anim;
                case POS_YAW:

                case POS_YAW_LEFT:

                case POS_YAW_RIGHT:

                case YAW_STILL:
                    return R.drawable.face_guide_yaw_anim;
                default:
                    break;
            }
        }
        return -1;
    }

    /**
     * 获取动作文案；
     *
     * @param view      待设置文案的字段展示view,获取文案string需用到；
     * @param actionTyp 动作类型
     */
    public static String getActionText(View view, ABDetectType actionTyp) {
        String result = "";
        // The view is dereferenced only when a type is given, so a null view is tolerated for a
        // null type; otherwise it supplies the Resources the strings are read from.
        if (actionTyp != null) {
            Resources resources = view.getResources();
            switch (actionTyp) {
                case BLINK:

                case BLINK_STILL:
                    result = resources.getString(R.string.face_detect_action_blink);
                    break;
                case MOUTH:

                case MOUTH_STILL:
                    result = resources.getString(R.string.face_detect_action_mounth);
                    break;
                case POS_PITCH_UP:

                case PITCH_STILL:
                    result = resources.getString(R.string.face_detect_action_raise_head);
                    break;
                case POS_PITCH_DOWN:
                    result = resources.getString(R.string.face_detect_action_pitch_down_head);
                    break;
                case POS_YAW_RIGHT:
                    result = resources.getString(R.string.face_detect_action_turn_right);
                    break;
                case POS_YAW_LEFT:
                    result = resources.getString(R.string.face_detect_action_turn_left);
                    break;
                // POS_YAW and YAW_STILL get the combined left-or-right text, while the two
                // directed yaw types above each get their own.
                case POS_YAW:

                case YAW_STILL:
                    result = resources.getString(R.string.face_detect_action_turn_right_or_left);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

}
