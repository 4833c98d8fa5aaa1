package com.lorvador.payment.fragment;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.custom.TextEditUtil;
import lib.common.utils.tools.DateUtil;
import lib.common.utils.tools.DebugLog;
import java.util.Calendar;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private TextView balanceText;
    private TextView balanceText2;
    private TextView deadlineText;
    private TextView incomeText;

    /**
     * These JSON strings hold the raw responses. An empty string means "not loaded", and the
     * matching section of refreshLevelInfo is then skipped.
     */
    private String levelInfo = "", activityJson = "";
    private String fourLevelJson = "";
    private String fiveLevelJson = "";
    /**
     * This list is filled by refreshLevelInfo on each call and is never created here.
     */
    private JSONArray teamList1;

    private String teamListJson = "";
    /**
     * createTime is parsed with the same "yyyy-MM-dd HH:mm:ss" pattern to derive the 45-day
     * window.
     */
    private String createTime = "";
    /**
     * 刷新等级提示
     */
    private void refreshLevelInfo() {
        Calendar ca = Calendar.getInstance();
        //月末日期
        String levelEndTime = TextEditUtil.getLastDayOfMonth(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 2, "yyyy-MM-dd HH:mm:ss");
        //创建时间+45天
        String free_time = TextEditUtil.LongToString((TextEditUtil.beijingTime2UnixTimestamp(createTime, "yyyy-MM-dd HH:mm:ss") + (new Long(1000 * 60 * 60 * 24) * 45)), "yyyy-MM-dd HH:mm:ss");
        //当前时间
        String nowTime = DateUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
        String four_end_time = "";
        String four_endTime;
        String five_endTime = "";
        int four_level_rank = 0;
        int five_level_rank = 0;
        int five_type = 1;
        int four_level_Nums = 0;
        int activity_rank = 0;
        // Each response is only used when its code is 200. Otherwise its rank stays 0.
        if (!fourLevelJson.isEmpty() && fourLevelJson != null) {
            JSONObject fourJsonObject = JSON.parseObject(fourLevelJson);
            int fourCode = fourJsonObject.getInteger("code");
            if (fourCode == 200) {
                // Concatenating with "" turns a missing or JSON-null "data" into the text "null".
                // This one test therefore rejects both an absent value and an empty value before
                // getJSONObject is called.
                if (!(fourJsonObject.get("data") + "").equals("null") && !(fourJsonObject.get("data") + "").isEmpty()) {
                    JSONObject fourData = fourJsonObject.getJSONObject("data");
                    four_endTime = fourData.get("end_time") + "";
                    four_level_Nums = fourData.getInteger("nums");
                    // The fourth-period rank is only taken when its end_time compares equal to
                    // levelEndTime. Otherwise four_level_rank stays 0, but four_end_time is still
                    // recorded for the deadline text and the later comparison.
                    int fourCompare = TextEditUtil.TimeCompareTime(four_endTime, levelEndTime, "yyyy-MM-dd HH:mm:ss");
                    if (fourCompare == 0) {
                        // Ranks are the server level plus one, so server level 6 becomes rank 7.
                        // The same shift applies to five_level below.
                        four_level_rank = fourData.getInteger("four_level") + 1;
                    }
                    four_end_time = four_endTime;
                }
            }

        }
        // five_type starts at 1, so with no qualifying fifth-period data the non-new-agent texts
        // are chosen.
        if (!fiveLevelJson.isEmpty() && fiveLevelJson != null) {
            JSONObject fiveJsonObject = JSON.parseObject(fiveLevelJson);
            int fiveCode = fiveJsonObject.getInteger("code");
            if (fiveCode == 200) {
                if (!(fiveJsonObject.get("data") + "").equals("null") && !(fiveJsonObject.get("data") + "").isEmpty()) {
                    JSONObject fiveData = fiveJsonObject.getJSONObject("data");
                    five_endTime = fiveData.get("end_time") + "";
                    int typeValue = fiveData.getInteger("type");
                    int levelValue = fiveData.getInteger("five_level") + 1;
                    // The fifth-period rank only counts while free_time (createTime plus 45 days)
                    // compares as 1 against the current time. Outside that window five_level_rank
                    // stays 0 and five_type stays 1.
                    int fiveCompare = TextEditUtil.TimeCompareTime(free_time, nowTime, "yyyy-MM-dd HH:mm:ss");
                    if (fiveCompare == 1) {
                        five_level_rank = levelValue;
                        five_type = typeValue;
                        // Type 0 raises the rank to at least 6, and type 1 limits it to at most
                        // 10. For example, type 0 with server level 2 gives rank 6 instead of 3,
                        // and type 1 with server level 12 gives rank 10 instead of 13.
                        if (five_type == 0 && five_level_rank < 6) {
                            five_level_rank = 6;
                        } else if (five_type == 1 && five_level_rank > 10) {
                            five_level_rank = 10;
                        }
                    }
                }
            } else {
                // A non-200 fifth-period response still grants rank 6 with type 0, as long as the
                // account is inside the 45-day window. A 200 response with empty data grants
                // nothing.
                int targetCompare = TextEditUtil.TimeCompareTime(free_time, nowTime, "yyyy-MM-dd HH:mm:ss");
                if (targetCompare == 1) {
                    five_level_rank = 6;
                    five_type = 0;
                }
            }
        }

        // These counts stay 0 without activity data. The remaining-count texts then show the full
        // thresholds, such as 5 and 20.
        int team_nums = 0;
        int own_nums = 0;
        if (!activityJson.isEmpty() && activityJson != null) {
            JSONObject activityJsonObject = JSON.parseObject(activityJson);
            int activityCode = activityJsonObject.getInteger("code");
            if (activityCode == 200) {
                if (!(activityJsonObject.get("data") + "").equals("null") && !(activityJsonObject.get("data") + "").isEmpty()) {
                    JSONObject activityData = activityJsonObject.getJSONObject("data");
                    if (activityData.isEmpty()) {
                        // Empty activity data leaves the whole method at this point. No level text
                        // is set at all, not even the current level.
                        return;
                    }
                    own_nums = activityData.getInteger("own_nums");
                    team_nums = activityData.getInteger("team_nums");
                    // Each tier is reached by either the personal count or the team count, checked
                    // from the top down. Team thresholds double per tier (20, 40 … 1280). For
                    // example, own_nums 12 and team_nums 5 gives rank 8 through the own_nums >= 10
                    // rule.
                    if (own_nums >= 60 || team_nums >= 1280) {
                        activity_rank = 13;
                    } else if (own_nums >= 50 || team_nums >= 640) {
                        activity_rank = 12;
                    } else if (own_nums >= 40 || team_nums >= 320) {
                        activity_rank = 11;
                    } else if (own_nums >= 30 || team_nums >= 160) {
                        activity_rank = 10;
                    } else if (own_nums >= 20 || team_nums >= 80) {
                        activity_rank = 9;
                    } else if (own_nums >= 10 || team_nums >= 40) {
                        activity_rank = 8;
                    } else if (own_nums >= 5 || team_nums >= 20) {
                        activity_rank = 7;
                    } else if (own_nums > 0 || team_nums > 0) {
                        activity_rank = 6;
                    }
                }
            }
        }

        // The bucket counters are local and are rebuilt on every call.
        int _5_9 = 0;
        int _10_14 = 0;
        int _15_19 = 0;
        int _20_49 = 0;
        int _50 = 0;
        int _0_4 = 0;
        int team_rank = 0;

        if (!teamListJson.isEmpty() && teamListJson != null) {
            JSONObject teamJsonObject = JSON.parseObject(teamListJson);
            int teamCode = teamJsonObject.getInteger("code");
            if (teamCode == 200) {
                if (!(teamJsonObject.get("data") + "").equals("null") && !(teamJsonObject.get("data") + "").isEmpty()) {
                    // teamList1 is reused across refreshes and is cleared first, so only the
                    // latest response's members are counted. It must already be non-null when this
                    // runs.
                    teamList1.clear();
                    teamList1.addAll(teamJsonObject.getJSONArray("data"));
                    // An empty array keeps team_rank at 0, which is different from the 7 that a
                    // non-empty list with no qualifying pair gets.
                    if (teamList1.size() > 0) {
                        for (int i = 0; i < teamList1.size(); i++) {
                            JSONObject dataItem = teamList1.getJSONObject(i);
                            int nums = dataItem.getInteger("nums");
                            // Each member is placed in one bucket by its nums value. The bucket
                            // edges are 5, 10, 15, 20 and 50, lower bound included.
                            if (nums < 5) {
                                _0_4 = _0_4 + 1;
                            } else if (nums >= 5 && nums < 10) {
                                _5_9 = _5_9 + 1;
                            } else if (nums >= 10 && nums < 15) {
                                _10_14 = _10_14 + 1;
                            } else if (nums >= 15 && nums < 20) {
                                _15_19 = _15_19 + 1;
                            } else if (nums >= 20 && nums < 50) {
                                _20_49 = _20_49 + 1;
                            } else if (nums >= 50) {
                                _50 = _50 + 1;
                            }
                        }
                        // A tier needs at least two members in the same bucket, and higher buckets
                        // are checked first. For example, nums of 55, 3 and 3 give _50 = 1 and
                        // _0_4 = 2, so the rank is 8. A single member of any size gives 7.
                        if (_50 >= 2) {
                            team_rank = 13;
                        } else if (_20_49 >= 2) {
                            team_rank = 12;
                        } else if (_15_19 >= 2) {
                            team_rank = 11;
                        } else if (_10_14 >= 2) {
                            team_rank = 10;
                        } else if (_5_9 >= 2) {
                            team_rank = 9;
                        } else if (_0_4 >= 2) {
                            team_rank = 8;
                        } else {
                            team_rank = 7;
                        }
                    }
                }

            }
        }
        // The labels are written before the hint, so they stay even when no hint branch matches.
        if (!levelInfo.isEmpty() && levelInfo != null) {
            JSONObject levelObject = JSON.parseObject(levelInfo);
            int levelCode = levelObject.getInteger("code");
            if (levelCode == 200) {
                JSONObject levelData = levelObject.getJSONObject("data");
                int currentUserLevel = levelData.getInteger("user_level");
                int pt_level = levelData.getInteger("pt_level");
                int true_level = levelData.getInteger("true_level");
                int four_level = levelData.getInteger("four_level");
                int five_level = levelData.getInteger("five_level");
                int six_level = levelData.getInteger("six_level");
                int seven_level = levelData.getInteger("seven_level");
                // The current level is always shown once the level response is 200, whatever the
                // other responses contain.
                balanceText.setText("当前: V" + currentUserLevel);
                // The level source is decided in this fixed order: true_level, then pt_level,
                // four_level, five_level, six_level and seven_level. When the current level equals
                // several of them, the first one listed decides the labels.
                if (currentUserLevel == true_level) {
                    incomeText.setText("(来源：平台等级)");
                    deadlineText.setText("无限期");
                } else if (currentUserLevel == pt_level) {
                    incomeText.setText("(来源：运营中心)");
                    deadlineText.setText("有效期至与运营中心同期");
                } else if (currentUserLevel == four_level) {
                    incomeText.setText("(来源：第四期政策)");
                    deadlineText.setText(four_end_time + "截止");
                } else if (currentUserLevel == five_level) {
                    String type = "";
                    if (five_type == 0) {
                        type = "新代理晋升";
                    } else {
                        type = "第五期政策";
                    }
                    incomeText.setText("(来源：" + type + ")");
                    deadlineText.setText(five_endTime + "截止");
                } else if (currentUserLevel == six_level) {
                    incomeText.setText("(来源：激活晋升)");
                    deadlineText.setText("本月底截止，次月生效");
                } else if (currentUserLevel == seven_level) {
                    incomeText.setText("(来源：推荐代理晋升)");
                    deadlineText.setText("本月底截止，次月生效");
                }

                // The platform level and the operations-centre level each set the hint and return
                // early. In those cases the computed period, activity and team ranks are never
                // used for the hint.
                if (currentUserLevel == true_level) {
                    switch (currentUserLevel) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V7");
                            }
                            break;
                        case 6:
                            if (five_type == 0) {
                                balanceText2.setText("订购5台机具可升V7");
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V7");
                            }
                            break;
                        case 7:
                            if (five_type == 0) {
                                balanceText2.setText("订购10台机具可升V8");
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V8");
                            }
                            break;
                        case 8:
                            if (five_type == 0) {
                                balanceText2.setText("订购15台机具可升V9");
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V9");
                            }
                            break;
                        case 9:
                            if (five_type == 0) {
                                balanceText2.setText("订购20台机具可升V10");
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V10");
                            }
                            break;
                        case 10:
                            balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V11");
                            break;
                        case 11:
                            balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V12");
                            break;
                        case 12:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }
                if (currentUserLevel == pt_level) {
                    switch (currentUserLevel) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                // The remaining counts are taken from the activity response. For
                                // example, own_nums 3 and team_nums 12 show 2 personal or 8 team
                                // activations still needed for V6.
                                balanceText2.setText("当月个人激活" + (5 - own_nums) + "台或团队激活" + (20 - team_nums) + "台终端次月可升V6");
                            }
                            break;
                        case 6:
                            if (five_type == 0) {
                                balanceText2.setText("订购5台机具可升V7");
                            } else {
                                balanceText2.setText("当月个人激活" + (10 - own_nums) + "台或团队激活" + (40 - team_nums) + "台终端次月可升V7");
                            }
                            break;
                        case 7:
                            if (five_type == 0) {
                                balanceText2.setText("订购10台机具可升V8");
                            } else {
                                balanceText2.setText("当月个人激活" + (20 - own_nums) + "台或团队激活" + (80 - team_nums) + "台终端次月可升V8");
                            }
                            break;
                        case 8:
                            if (five_type == 0) {
                                balanceText2.setText("订购15台机具可升V9");
                            } else {
                                balanceText2.setText("当月个人激活" + (30 - own_nums) + "台或团队激活" + (160 - team_nums) + "台终端次月可升V9");
                            }
                            break;
                        case 9:
                            if (five_type == 0) {
                                balanceText2.setText("订购20台机具可升V10");
                            } else {
                                balanceText2.setText("当月个人激活" + (40 - own_nums) + "台或团队激活" + (320 - team_nums) + "台终端次月可升V10");
                            }
                            break;
                        case 10:
                            balanceText2.setText("当月个人激活" + (50 - own_nums) + "台或团队激活" + (640 - team_nums) + "台终端次月可升V11");
                            break;
                        case 11:
                            balanceText2.setText("当月个人激活" + (60 - own_nums) + "台或团队激活" + (1280 - team_nums) + "台终端次月可升V12");
                            break;
                        case 12:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }

                String type = "";
                // If there is no fourth-period end time, the current time is compared instead. The
                // fourth-period branch below only runs when the compare result is 0.
                if (four_end_time.isEmpty()) {
                    type = DateUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
                } else {
                    type = four_end_time;
                }
                // levelEndTime is the same cut-off used when the fourth-period rank was taken.
                int compareTime = TextEditUtil.TimeCompareTime(type, levelEndTime, "yyyy-MM-dd HH:mm:ss");
                String top = "台终端可升V";
                String top3 = "台终端次月可升V";
                // This branch picks the strongest of the four ranks. Strict and equal comparisons
                // decide which kind of hint wins a tie, and the first condition that matches
                // returns.
                if (compareTime == 0) {
                    DebugLog.log("考虑第四期");
                    if (four_level_rank > five_level_rank && four_level_rank > activity_rank && four_level_rank > team_rank) {
                        switch (four_level_rank) {
                            case 2:
                                // The target count doubles per rank, starting from 10 at rank 2.
                                // For example, rank 4 with 25 counted shows 40 - 25 = 15 more.
                                balanceText2.setText("个人及团队再新增" + (10 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 3:
                                balanceText2.setText("个人及团队再新增" + (20 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 4:
                                balanceText2.setText("个人及团队再新增" + (40 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 5:
                                balanceText2.setText("个人及团队再新增" + (80 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 6:
                                balanceText2.setText("个人及团队再新增" + (160 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 7:
                                balanceText2.setText("个人及团队再新增" + (320 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 8:
                                balanceText2.setText("个人及团队再新增" + (640 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 9:
                                balanceText2.setText("个人及团队再新增" + (1280 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 10:
                                balanceText2.setText("个人及团队再新增" + (2560 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 11:
                                balanceText2.setText("个人及团队再新增" + (5120 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("个人及团队再新增" + (10240 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // When the fourth and fifth ranks tie, the fifth-period wording is used, with
                    // five_type choosing between the new-agent text and the period text.
                    if (four_level_rank == five_level_rank && four_level_rank > activity_rank && four_level_rank > team_rank) {
                        switch (four_level_rank) {
                            case 2:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购5台机具可升V2");
                                }
                                break;
                            case 3:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购10台机具可升V3");
                                }
                                break;
                            case 4:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购15台机具可升V4");
                                }
                                break;
                            case 5:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购20台机具可升V5");
                                }
                                break;
                            case 6:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购40台机具可升V6");
                                }
                                break;
                            case 7:
                                if (five_type == 0) {
                                    balanceText2.setText("订购5台机具可升V7");
                                } else {
                                    balanceText2.setText("个人及团队再新增" + (320 - four_level_Nums) + top + four_level_rank);
                                }
                                break;
                            case 8:
                                if (five_type == 0) {
                                    balanceText2.setText("订购10台机具可升V8");
                                } else {
                                    balanceText2.setText("个人及团队再新增" + (640 - four_level_Nums) + top + four_level_rank);
                                }
                                break;
                            case 9:
                                if (five_type == 0) {
                                    balanceText2.setText("订购15台机具可升V9");
                                } else {
                                    balanceText2.setText("个人及团队再新增" + (1280 - four_level_Nums) + top + four_level_rank);
                                }
                                break;
                            case 10:
                                if (five_type == 0) {
                                    balanceText2.setText("订购20台机具可升V10");
                                } else {
                                    balanceText2.setText("个人及团队再新增" + (2560 - four_level_Nums) + top + four_level_rank);
                                }
                                break;
                            case 11:
                                balanceText2.setText("个人及团队再新增" + (5120 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("个人及团队再新增" + (10240 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    if (four_level_rank > five_level_rank && four_level_rank == activity_rank && four_level_rank > team_rank) {
                        switch (four_level_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                balanceText2.setText("当月个人激活" + (5 - own_nums) + "台或团队激活" + (20 - team_nums) + "台终端次月可升V6");
                                break;
                            case 7:
                                balanceText2.setText("当月个人激活" + (10 - own_nums) + "台或团队激活" + (40 - team_nums) + top3 + four_level_rank);
                                break;
                            case 8:
                                balanceText2.setText("当月个人激活" + (20 - own_nums) + "台或团队激活" + (80 - team_nums) + top3 + four_level_rank);
                                break;
                            case 9:
                                balanceText2.setText("当月个人激活" + (30 - own_nums) + "台或团队激活" + (160 - team_nums) + top3 + four_level_rank);
                                break;
                            case 10:
                                balanceText2.setText("当月个人激活" + (40 - own_nums) + "台或团队激活" + (320 - team_nums) + top3 + four_level_rank);
                                break;
                            case 11:
                                balanceText2.setText("当月个人激活" + (50 - own_nums) + "台或团队激活" + (640 - team_nums) + top3 + four_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月个人激活" + (60 - own_nums) + "台或团队激活" + (1280 - team_nums) + top3 + four_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // A tie with the team rank, with or without a tie with the activity rank,
                    // shows the team-recommendation hint.
                    if ((four_level_rank > five_level_rank && four_level_rank > activity_rank && four_level_rank == team_rank)
                            || (four_level_rank > five_level_rank && four_level_rank == activity_rank && four_level_rank == team_rank)) {
                        switch (four_level_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V" + four_level_rank);
                                break;
                            case 8:
                                balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V" + four_level_rank);
                                break;
                            case 9:
                                balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V" + four_level_rank);
                                break;
                            case 10:
                                balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V" + four_level_rank);
                                break;
                            case 11:
                                balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V" + four_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V" + four_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    if (four_level_rank == five_level_rank && four_level_rank == activity_rank && four_level_rank > team_rank) {
                        switch (four_level_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("当月个人激活" + (5 - own_nums) + "台或团队激活" + (20 - team_nums) + "台终端次月可升V6");
                                }
                                break;
                            case 7:
                                if (five_type == 0) {
                                    balanceText2.setText("订购5台机具可升V7");
                                } else {
                                    balanceText2.setText("当月个人激活" + (10 - own_nums) + "台或团队激活" + (40 - team_nums) + top3 + four_level_rank);
                                }
                                break;
                            case 8:
                                if (five_type == 0) {
                                    balanceText2.setText("订购10台机具可升V8");
                                } else {
                                    balanceText2.setText("当月个人激活" + (20 - own_nums) + "台或团队激活" + (80 - team_nums) + top3 + four_level_rank);
                                }
                                break;
                            case 9:
                                if (five_type == 0) {
                                    balanceText2.setText("订购15台机具可升V9");
                                } else {
                                    balanceText2.setText("当月个人激活" + (30 - own_nums) + "台或团队激活" + (160 - team_nums) + top3 + four_level_rank);
                                }
                                break;
                            case 10:
                                if (five_type == 0) {
                                    balanceText2.setText("订购20台机具可升V10");
                                } else {
                                    balanceText2.setText("当月个人激活" + (40 - own_nums) + "台或团队激活" + (320 - team_nums) + top3 + four_level_rank);
                                }
                                break;
                            case 11:
                                balanceText2.setText("当月个人激活" + (50 - own_nums) + "台或团队激活" + (640 - team_nums) + top3 + four_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月个人激活" + (60 - own_nums) + "台或团队激活" + (1280 - team_nums) + top3 + four_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    if (four_level_rank == five_level_rank && four_level_rank >= activity_rank && four_level_rank == team_rank) {
                        switch (four_level_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V7");
                                }
                                // 此处无 break，继续执行 case 7
                            case 7:
                                // Ranks 2 to 6 reach this case through fall-through, so their
                                // earlier text is replaced here and shows the rank number itself.
                                if (five_type == 0) {
                                    balanceText2.setText("订购5台机具可升V" + four_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V" + four_level_rank);
                                }
                                break;
                            case 8:
                                if (five_type == 0) {
                                    balanceText2.setText("订购10台机具可升V" + four_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V" + four_level_rank);
                                }
                                break;
                            case 9:
                                if (five_type == 0) {
                                    balanceText2.setText("订购15台机具可升V" + four_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V" + four_level_rank);
                                }
                                break;
                            case 10:
                                if (five_type == 0) {
                                    balanceText2.setText("订购20台机具可升V" + four_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V" + four_level_rank);
                                }
                                break;
                            case 11:
                                balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V" + four_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V" + four_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // From here on, the fifth-period, activity and team ranks are compared while
                    // the fourth rank is lower. The same tie rules apply as above.
                    if (five_level_rank > four_level_rank && five_level_rank > activity_rank && five_level_rank > team_rank) {
                        switch (five_level_rank) {
                            case 2:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购5台机具可升V2");
                                }
                                break;
                            case 3:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购10台机具可升V3");
                                }
                                break;
                            case 4:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购15台机具可升V4");
                                }
                                break;
                            case 5:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购20台机具可升V5");
                                }
                                break;
                            case 6:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购40台机具可升V6");
                                }
                                break;
                            case 7:
                                if (five_type == 0) {
                                    balanceText2.setText("订购5台机具可升V7");
                                } else {
                                    // This uses four_level_Nums even though the rank shown is the
                                    // fifth-period rank.
                                    balanceText2.setText("个人及团队再新增" + (320 - four_level_Nums) + top + five_level_rank);
                                }
                                break;
                            case 8:
                                if (five_type == 0) {
                                    balanceText2.setText("订购10台机具可升V8");
                                } else {
                                    balanceText2.setText("个人及团队再新增" + (640 - four_level_Nums) + top + five_level_rank);
                                }
                                break;
                            case 9:
                                if (five_type == 0) {
                                    balanceText2.setText("订购15台机具可升V9");
                                } else {
                                    balanceText2.setText("个人及团队再新增" + (1280 - four_level_Nums) + top + five_level_rank);
                                }
                                break;
                            case 10:
                                if (five_type == 0) {
                                    balanceText2.setText("订购20台机具可升V10");
                                } else {
                                    balanceText2.setText("个人及团队再新增" + (2560 - four_level_Nums) + top + five_level_rank);
                                }
                                break;
                            case 11:
                                balanceText2.setText("个人及团队再新增" + (5120 - four_level_Nums) + top + five_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("个人及团队再新增" + (10240 - four_level_Nums) + top + five_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    if (five_level_rank > four_level_rank && five_level_rank == activity_rank && five_level_rank > team_rank) {
                        switch (five_level_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("当月个人激活" + (5 - own_nums) + "台或团队激活" + (20 - team_nums) + "台终端次月可升V6");
                                }
                                break;
                            case 7:
                                if (five_type == 0) {
                                    balanceText2.setText("订购5台机具可升V7");
                                } else {
                                    balanceText2.setText("当月个人激活" + (10 - own_nums) + "台或团队激活" + (40 - team_nums) + top3 + five_level_rank);
                                }
                                break;
                            case 8:
                                if (five_type == 0) {
                                    balanceText2.setText("订购10台机具可升V8");
                                } else {
                                    balanceText2.setText("当月个人激活" + (20 - own_nums) + "台或团队激活" + (80 - team_nums) + top3 + five_level_rank);
                                }
                                break;
                            case 9:
                                if (five_type == 0) {
                                    balanceText2.setText("订购15台机具可升V9");
                                } else {
                                    balanceText2.setText("当月个人激活" + (30 - own_nums) + "台或团队激活" + (160 - team_nums) + top3 + five_level_rank);
                                }
                                break;
                            case 10:
                                if (five_type == 0) {
                                    balanceText2.setText("订购20台机具可升V10");
                                } else {
                                    balanceText2.setText("当月个人激活" + (40 - own_nums) + "台或团队激活" + (320 - team_nums) + top3 + five_level_rank);
                                }
                                break;
                            case 11:
                                balanceText2.setText("当月个人激活" + (50 - own_nums) + "台或团队激活" + (640 - team_nums) + top3 + five_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月个人激活" + (60 - own_nums) + "台或团队激活" + (1280 - team_nums) + top3 + five_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    if (five_level_rank > four_level_rank && five_level_rank >= activity_rank && five_level_rank == team_rank) {
                        switch (five_level_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V7");
                                }
                                // 此处无 break，继续执行 case 7
                            case 7:
                                if (five_type == 0) {
                                    balanceText2.setText("订购5台机具可升V" + five_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V" + five_level_rank);
                                }
                                break;
                            case 8:
                                if (five_type == 0) {
                                    balanceText2.setText("订购10台机具可升V" + five_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V" + five_level_rank);
                                }
                                break;
                            case 9:
                                if (five_type == 0) {
                                    balanceText2.setText("订购15台机具可升V" + five_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V" + five_level_rank);
                                }
                                break;
                            case 10:
                                if (five_type == 0) {
                                    balanceText2.setText("订购20台机具可升V" + five_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V" + five_level_rank);
                                }
                                break;
                            case 11:
                                balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V" + five_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V" + five_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    if (activity_rank > four_level_rank && activity_rank > five_level_rank && activity_rank > team_rank) {
                        switch (activity_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                balanceText2.setText("当月个人激活" + (5 - own_nums) + "台或团队激活" + (20 - team_nums) + "台终端次月可升V6");
                                break;
                            case 7:
                                balanceText2.setText("当月个人激活" + (10 - own_nums) + "台或团队激活" + (40 - team_nums) + top3 + activity_rank);
                                break;
                            case 8:
                                balanceText2.setText("当月个人激活" + (20 - own_nums) + "台或团队激活" + (80 - team_nums) + top3 + activity_rank);
                                break;
                            case 9:
                                balanceText2.setText("当月个人激活" + (30 - own_nums) + "台或团队激活" + (160 - team_nums) + top3 + activity_rank);
                                break;
                            case 10:
                                balanceText2.setText("当月个人激活" + (40 - own_nums) + "台或团队激活" + (320 - team_nums) + top3 + activity_rank);
                                break;
                            case 11:
                                balanceText2.setText("当月个人激活" + (50 - own_nums) + "台或团队激活" + (640 - team_nums) + top3 + activity_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月个人激活" + (60 - own_nums) + "台或团队激活" + (1280 - team_nums) + top3 + activity_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    if (activity_rank > four_level_rank && activity_rank > five_level_rank && activity_rank == team_rank) {
                        switch (activity_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V" + activity_rank);
                                break;
                            case 8:
                                balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V" + activity_rank);
                                break;
                            case 9:
                                balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V" + activity_rank);
                                break;
                            case 10:
                                balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V" + activity_rank);
                                break;
                            case 11:
                                balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V" + activity_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V" + activity_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    if (team_rank > four_level_rank && team_rank > five_level_rank && team_rank > activity_rank) {
                        switch (team_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V" + team_rank);
                                break;
                            case 8:
                                balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V" + team_rank);
                                break;
                            case 9:
                                balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V" + team_rank);
                                break;
                            case 10:
                                balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V" + team_rank);
                                break;
                            case 11:
                                balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V" + team_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V" + team_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // When no ordering matched, for example when all four ranks are equal to 0,
                    // the hint text is left unchanged and only the four ranks are logged.
                    DebugLog.log("考虑第四期时最后输出等级 " + four_level_rank + " " + five_level_rank + " " + activity_rank + " " + team_rank);
                    return;
                }
                DebugLog.log("不考虑第四期");
                // Outside the fourth period, only the fifth-period, activity and team ranks take
                // part.
                if (five_level_rank > activity_rank && five_level_rank > team_rank) {
                    switch (five_level_rank) {
                        case 2:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("一次订购5台机具可升V2");
                            }
                            break;
                        case 3:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("一次订购10台机具可升V3");
                            }
                            break;
                        case 4:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("一次订购15台机具可升V4");
                            }
                            break;
                        case 5:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("一次订购20台机具可升V5");
                            }
                            break;
                        case 6:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("一次订购40台机具可升V6");
                            }
                            break;
                        case 7:
                            if (five_type == 0) {
                                balanceText2.setText("订购5台机具可升V7");
                            } else {
                                balanceText2.setText("个人及团队再新增" + (320 - four_level_Nums) + top + five_level_rank);
                            }
                            break;
                        case 8:
                            if (five_type == 0) {
                                balanceText2.setText("订购10台机具可升V8");
                            } else {
                                balanceText2.setText("个人及团队再新增" + (640 - four_level_Nums) + top + five_level_rank);
                            }
                            break;
                        case 9:
                            if (five_type == 0) {
                                balanceText2.setText("订购15台机具可升V9");
                            } else {
                                balanceText2.setText("个人及团队再新增" + (1280 - four_level_Nums) + top + five_level_rank);
                            }
                            break;
                        case 10:
                            if (five_type == 0) {
                                balanceText2.setText("订购20台机具可升V10");
                            } else {
                                balanceText2.setText("个人及团队再新增" + (2560 - four_level_Nums) + top + five_level_rank);
                            }
                            break;
                        case 11:
                            balanceText2.setText("个人及团队再新增" + (5120 - four_level_Nums) + top + five_level_rank);
                            break;
                        case 12:
                            balanceText2.setText("个人及团队再新增" + (10240 - four_level_Nums) + top + five_level_rank);
                            break;
                        case 13:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }
                if (five_level_rank == activity_rank && five_level_rank > team_rank) {
                    switch (five_level_rank) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("当月个人激活" + (5 - own_nums) + "台或团队激活" + (20 - team_nums) + "台终端次月可升V6");
                            }
                            break;
                        case 7:
                            if (five_type == 0) {
                                balanceText2.setText("订购5台机具可升V7");
                            } else {
                                balanceText2.setText("当月个人激活" + (10 - own_nums) + "台或团队激活" + (40 - team_nums) + top3 + five_level_rank);
                            }
                            break;
                        case 8:
                            if (five_type == 0) {
                                balanceText2.setText("订购10台机具可升V8");
                            } else {
                                balanceText2.setText("当月个人激活" + (20 - own_nums) + "台或团队激活" + (80 - team_nums) + top3 + five_level_rank);
                            }
                            break;
                        case 9:
                            if (five_type == 0) {
                                balanceText2.setText("订购15台机具可升V9");
                            } else {
                                balanceText2.setText("当月个人激活" + (30 - own_nums) + "台或团队激活" + (160 - team_nums) + top3 + five_level_rank);
                            }
                            break;
                        case 10:
                            if (five_type == 0) {
                                balanceText2.setText("订购20台机具可升V10");
                            } else {
                                balanceText2.setText("当月个人激活" + (40 - own_nums) + "台或团队激活" + (320 - team_nums) + top3 + five_level_rank);
                            }
                            break;
                        case 11:
                            balanceText2.setText("当月个人激活" + (50 - own_nums) + "台或团队激活" + (640 - team_nums) + top3 + five_level_rank);
                            break;
                        case 12:
                            balanceText2.setText("当月个人激活" + (60 - own_nums) + "台或团队激活" + (1280 - team_nums) + top3 + five_level_rank);
                            break;
                        case 13:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }
                if (five_level_rank >= activity_rank && five_level_rank == team_rank) {
                    switch (five_level_rank) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V7");
                            }
                            // 此处无 break，继续执行 case 7
                        case 7:
                            if (five_type == 0) {
                                balanceText2.setText("订购5台机具可升V" + five_level_rank);
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V" + five_level_rank);
                            }
                            break;
                        case 8:
                            if (five_type == 0) {
                                balanceText2.setText("订购10台机具可升V" + five_level_rank);
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V" + five_level_rank);
                            }
                            break;
                        case 9:
                            if (five_type == 0) {
                                balanceText2.setText("订购15台机具可升V" + five_level_rank);
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V" + five_level_rank);
                            }
                            break;
                        case 10:
                            if (five_type == 0) {
                                balanceText2.setText("订购20台机具可升V" + five_level_rank);
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V" + five_level_rank);
                            }
                            break;
                        case 11:
                            balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V" + five_level_rank);
                            break;
                        case 12:
                            balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V" + five_level_rank);
                            break;
                        case 13:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }
                if (activity_rank > five_level_rank && activity_rank > team_rank) {
                    switch (activity_rank) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            balanceText2.setText("当月个人激活" + (5 - own_nums) + "台或团队激活" + (20 - team_nums) + "台终端次月可升V6");
                            break;
                        case 7:
                            balanceText2.setText("当月个人激活" + (10 - own_nums) + "台或团队激活" + (40 - team_nums) + top3 + activity_rank);
                            break;
                        case 8:
                            balanceText2.setText("当月个人激活" + (20 - own_nums) + "台或团队激活" + (80 - team_nums) + top3 + activity_rank);
                            break;
                        case 9:
                            balanceText2.setText("当月个人激活" + (30 - own_nums) + "台或团队激活" + (160 - team_nums) + top3 + activity_rank);
                            break;
                        case 10:
                            balanceText2.setText("当月个人激活" + (40 - own_nums) + "台或团队激活" + (320 - team_nums) + top3 + activity_rank);
                            break;
                        case 11:
                            balanceText2.setText("当月个人激活" + (50 - own_nums) + "台或团队激活" + (640 - team_nums) + top3 + activity_rank);
                            break;
                        case 12:
                            balanceText2.setText("当月个人激活" + (60 - own_nums) + "台或团队激活" + (1280 - team_nums) + top3 + activity_rank);
                            break;
                        case 13:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }
                if (activity_rank > five_level_rank && activity_rank == team_rank) {
                    switch (activity_rank) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V" + activity_rank);
                            break;
                        case 8:
                            balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V" + activity_rank);
                            break;
                        case 9:
                            balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V" + activity_rank);
                            break;
                        case 10:
                            balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V" + activity_rank);
                            break;
                        case 11:
                            balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V" + activity_rank);
                            break;
                        case 12:
                            balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V" + activity_rank);
                            break;
                        case 13:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }
                // Unlike the branch above, this team case prints fixed target levels rather than
                // the rank value. For example, rank 8 shows V8.
                if (team_rank > five_level_rank && team_rank > activity_rank) {
                    switch (team_rank) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V7");
                            break;
                        case 8:
                            balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V8");
                            break;
                        case 9:
                            balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V9");
                            break;
                        case 10:
                            balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V10");
                            break;
                        case 11:
                            balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V11");
                            break;
                        case 12:
                            balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V12");
                            break;
                        case 13:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }
                // Reaching this point leaves balanceText2 unchanged.
                DebugLog.log("5 6 7最后输出等级 " + four_level_rank + " " + five_level_rank + " " + activity_rank + " " + team_rank);
            } else {
                // A non-200 level response shows the server's msg. If msg is absent, the toast
                // reads "null".
                PaymentApplication.showToast(getActivity(), "" + levelObject.get("msg"));
            }
        } else {
            // An empty level string means nothing has been loaded yet, and a generic failure toast
            // is shown instead.
            PaymentApplication.showToast(getActivity(), "获取用户等级失败");
        }
    }



}
