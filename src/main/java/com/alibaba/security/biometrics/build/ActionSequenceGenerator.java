/*
 * Picks a random two-step liveness challenge: one action from firstActions and one from
 * secondActions, in random order, then trimmed from the front to the requested length. Indices
 * become ABDetectType values through toDetectType, and randomActionTypes returns those enum values
 * as ints.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import verify.log.VerifyLog;

public class ActionSequenceGenerator {

    public static final String TAG = "Ra";

    /**
     * Indices fed to toDetectType: the first set gives BLINK or MOUTH, the second POS_YAW or
     * POS_PITCH_UP, so the two picks never repeat.
     */
    public static int[] firstActions = new int[] {0, 1};
    public static int[] secondActions = new int[] {5, 6};

    /**
     * 获取随机动作列表
     */
    public static int[] randomActionTypes(int length) {
        List<Integer> actions = randomActionList(length);
        int[] actionArr = new int[length];
        for (Integer action : actions) {
            ABDetectType actionType = toDetectType(action);
            // indexOf finds a unique slot because the two picks come from disjoint sets; slots
            // past the list size keep 0, e.g. length 3 gives [x, y, 0].
            actionArr[actions.indexOf(action)] = actionType.getValue();
        }
        return actionArr;
    }

    /**
     * Any index outside 0 to 7 returns DONE.
     */
    public static ABDetectType toDetectType(int index) {
        ABDetectType type = ABDetectType.DONE;
        switch (index) {
            case 0:

                type = ABDetectType.BLINK;

                break;
            case 1:

                type = ABDetectType.MOUTH;

                break;
            case 2:

                type = ABDetectType.POS_PITCH;

                break;
            case 3:

                type = ABDetectType.POS_YAW_LEFT;

                break;
            case 4:

                type = ABDetectType.POS_YAW_RIGHT;

                break;
            case 5:

                type = ABDetectType.POS_YAW;

                break;
            case 6:

                type = ABDetectType.POS_PITCH_UP;

                break;
            case 7:

                type = ABDetectType.POS_PITCH_DOWN;

                break;
            default:
                break;
        }

        return type;
    }

    public static List<Integer> randomActionList(int length) {
        List<Integer> actions = new ArrayList<Integer>();
        Random random = new Random();
        int index = random.nextInt(2);
        int firstAction = firstActions[index];
        index = random.nextInt(2);
        int secondAction = secondActions[index];
        actions.add(firstAction);
        actions.add(secondAction);
        index = random.nextInt(2);
        // The list is built as [first, second], which is already ascending because every
        // firstActions value is below every secondActions value. Case 0 therefore keeps that
        // order, and case 1 puts the second-set action first, e.g. [1, 5] becomes [5, 1].
        switch (index) {
            case 0: // 从小到大
                Collections.sort(actions);
                break;
            case 1: // 反转顺序，从大到小
                Collections.reverse(actions);
                break;
            default:
                break;
        }
        // Removes from the front until the size fits, e.g. length 1 with [5, 1] leaves [1]; a
        // length of 0 or less empties the list.
        while (actions.size() > length && actions.size() > 0) {
            actions.remove(0); // 删除第一个
        }

        VerifyLog.debug(TAG, "getRandom... random action list: " + actions);

        return actions;
    }
}
