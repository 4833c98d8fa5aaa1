/*
 * Shows a user's level-progress rows in a pull-to-refresh list. On open and on each pull, it runs
 * a strict chain of Volley POSTs, each started from the previous one's success callback: a
 * schedule request with type 0, then type 2, then a user-level-info request, then two pick-up
 * requests (type 2, then type 1) for the current yyyy-MM. Each response is kept as a raw string in
 * a field. Only after the last request succeeds does fillLevelItems parse them into up to four
 * JSON rows, in the array shared with the adapter. A failure at any step ends the chain, stops the
 * refresh spinner as failed and passes the error to the application's handler.
 */
package com.lorvador.payment.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.ProgressRecordAdapter;
import com.lorvador.payment.custom.TextEditUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import common.tools.util.base.DateUtil;
import app.log.debug.util.DebugLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * All state lives in fields that the Volley callbacks write. Volley delivers those callbacks on
 * the main thread, so the rows are rebuilt there as well.
 */
public class LevelActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate before initView runs. The adapter, the refresh header and every
     * request's getHeaders read it, so it must be assigned first.
     */
    private LevelActivity activity;
    /**
     * userId, loginToken and createTime are loaded from the user preferences file in initView.
     * They stay empty strings if a key is absent.
     */
    private String userId = "";
    private String loginToken = "";
    /**
     * Parsed in fillLevelItems with the pattern yyyy-MM-dd HH:mm:ss to get a point 45 days after
     * it.
     */
    private String createTime = "";
    private SmartRefreshLayout refreshLayout;
    /**
     * Shared queue taken from the application object in initView.
     */
    private RequestQueue requestQueue;
    /**
     * Each request method reassigns this field, so it only ever holds the request built most
     * recently.
     */
    private StringRequest stringRequest;
    private ImageButton backButton;
    /**
     * levelItems is the same instance passed to the adapter, so it is cleared and refilled in
     * place and must not be replaced. agentList holds the agent entries from the last agent
     * response.
     */
    private JSONArray levelItems,agentList;
    private ProgressRecordAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Raw response bodies filled by the request chain. Each starts empty, and fillLevelItems skips
     * a section whose string is still empty, so a section appears only after its request has
     * succeeded at least once.
     */
    private String fourScheduleJson = "";
    private String fiveScheduleJson = "";
    private String pickUpJson = "";
    private String pickUpAgentJson = "";
    /**
     * Body of the user-level-info response; unlike the fields above it starts as null.
     */
    private String levelInfoJson;
    /**
     * Rebuilds the rows from the stored responses in a fixed order: first schedule, second
     * schedule, personal and team activations, then agent pick-ups. Each section adds at most one
     * row. A row has the keys name (the level as text), time, progress (an int percent) and
     * content.
     */
    private void fillLevelItems() {
        levelItems.clear();
        Calendar calendar=Calendar.getInstance();
        TextEditUtil.getLastDayOfMonth(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+2,"yyyy-MM-dd HH:mm:ss");
        // Millisecond timestamp of the account creation time. createMonFiveTime is this moment
        // plus 45 days, formatted back with the same pattern.
        Long mon1_ts = TextEditUtil.beijingTime2UnixTimestamp(createTime,"yyyy-MM-dd HH:mm:ss");
        // This is 45 days in milliseconds. 1000*60*60*24 is computed in int as 86,400,000, which
        // fits. The trailing 45L makes the last multiply long, giving 3,888,000,000, which would
        // not fit in an int.
        Long mon30Long = 1000*60*60*24*45L;
        String createMonFiveTime = TextEditUtil.LongToString(mon1_ts+mon30Long,"yyyy-MM-dd HH:mm:ss");
        // The current time in the same pattern, so the time helper below can compare the two
        // strings.
        String now = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
        if (!fourScheduleJson.isEmpty()) {
            if (fourScheduleJson != null) {
                // First section. A response whose code is 200 and whose data is present yields one
                // row; otherwise this section adds nothing.
                JSONObject object = JSON.parseObject(fourScheduleJson);
                if (object.getInteger("code") == 200) {
                    // Concatenating with an empty string turns a missing data value into the text
                    // null, so this one check rejects both an absent value and an empty one.
                    String data = "" + object.get("data");
                    if (!data.equals("null")&&!data.isEmpty()) {
                        JSONObject dataObject = object.getJSONObject("data");
                        // end_time becomes the row's time through the same concatenation, so a
                        // missing value shows as the text null.
                        String end_time = "" + dataObject.get("end_time");
                        int nums = dataObject.getInteger("nums");
                        int four_level = dataObject.getInteger("four_level");
                        JSONObject levelItem = new JSONObject();
                        levelItem.put("name",""+four_level);
                        levelItem.put("time",end_time+"");
                        // Levels 0 and 1 share a target of 10, and each higher level doubles it,
                        // up to 10240 at level 11. Progress is nums divided by the target, times
                        // 100, truncated by intValue. For example, level 3 with nums 30 gives
                        // 30/40 = 0.75, times 100 = 75, and content ends in 40 - 30 = 10. Every
                        // target is a power of two times 5, so the unscaled divide always
                        // terminates. Level 12 shows as complete. A level outside 0 to 12 leaves a
                        // row with only name and time.
                        switch (four_level){
                            case 0:
                            case 1:{
                                int content = new BigDecimal(""+nums).divide(new BigDecimal("10")).multiply(new BigDecimal("100")).intValue();
                                levelItem.put("progress",content);
                                levelItem.put("content","个人及团队再新增"+(10-nums)+"");
                            }
                            break;
                            case 2:{
                                int content = new BigDecimal(""+nums).divide(new BigDecimal("20")).multiply(new BigDecimal("100")).intValue();
                                levelItem.put("progress",content);
                                levelItem.put("content","个人及团队再新增"+(20-nums)+"");
                            }
                            break;
                            case 3:{
                                int content = new BigDecimal(""+nums).divide(new BigDecimal("40")).multiply(new BigDecimal("100")).intValue();
                                levelItem.put("progress",content);
                                levelItem.put("content","个人及团队再新增"+(40-nums)+"");
                            }
                            break;
                            case 4:{
                                int content = new BigDecimal(""+nums).divide(new BigDecimal("80")).multiply(new BigDecimal("100")).intValue();
                                levelItem.put("progress",content);
                                levelItem.put("content","个人及团队再新增"+(80-nums)+"");
                            }
                            break;
                            case 5:{
                                int content = new BigDecimal(""+nums).divide(new BigDecimal("160")).multiply(new BigDecimal("100")).intValue();
                                levelItem.put("progress",content);
                                levelItem.put("content","个人及团队再新增"+(160-nums)+"");
                            }
                            break;
                            case 6:{
                                int content = new BigDecimal(""+nums).divide(new BigDecimal("320")).multiply(new BigDecimal("100")).intValue();
                                levelItem.put("progress",content);
                                levelItem.put("content","个人及团队再新增"+(320-nums)+"");
                            }
                            break;
                            case 7:{
                                int content = new BigDecimal(""+nums).divide(new BigDecimal("640")).multiply(new BigDecimal("100")).intValue();
                                levelItem.put("progress",content);
                                levelItem.put("content","个人及团队再新增"+(640-nums)+"");
                            }
                            break;
                            case 8:{
                                int content = new BigDecimal(""+nums).divide(new BigDecimal("1280")).multiply(new BigDecimal("100")).intValue();
                                levelItem.put("progress",content);
                                levelItem.put("content","个人及团队再新增"+(1280-nums)+"");
                            }
                            break;
                            case 9:{
                                int content = new BigDecimal(""+nums).divide(new BigDecimal("2560")).multiply(new BigDecimal("100")).intValue();
                                levelItem.put("progress",content);
                                levelItem.put("content","个人及团队再新增"+(2560-nums)+"");
                            }
                            break;
                            case 10:{
                                int content = new BigDecimal(""+nums).divide(new BigDecimal("5120")).multiply(new BigDecimal("100")).intValue();
                                levelItem.put("progress",content);
                                levelItem.put("content","个人及团队再新增"+(5120-nums)+"");
                            }
                            break;
                            case 11:{
                                int content = new BigDecimal(""+nums).divide(new BigDecimal("10240")).multiply(new BigDecimal("100")).intValue();
                                levelItem.put("progress",content);
                                levelItem.put("content","个人及团队再新增"+(10240-nums)+"");
                            }
                            break;
                            case 12:{
                                levelItem.put("progress",100);
                                levelItem.put("content","恭喜您已享V12"+"分润");
                            }
                            break;
                        }
                        // Added after the switch, so the row appears even when no case matched.
                        levelItems.add(levelItem);
                    }
                }
            }
        }
        // Second section. The row takes its name from five_level and its time from end_time; which
        // level counts as complete depends on type.
        if (!fiveScheduleJson.isEmpty()) {
            if (fiveScheduleJson != null) {
                JSONObject object = JSON.parseObject(fiveScheduleJson);
                if (object.getInteger("code") == 200) {
                    String data = "" + object.get("data");
                    if (!data.equals("null")&&!data.isEmpty()) {
                        JSONObject dataObject = object.getJSONObject("data");
                        String end_time = "" + dataObject.get("end_time");
                        int type = dataObject.getInteger("type");
                        int five_level = dataObject.getInteger("five_level");
                        JSONObject levelItem = new JSONObject();
                        levelItem.put("time",end_time+"");
                        // With type 0, only level 10 is complete (progress 100), and every other
                        // level shows 0 with empty content. Any other type treats level 6 as
                        // complete and levels 0 to 5 as 0. A level outside 0 to 6 leaves that row
                        // with only name and time.
                        if (type == 0) {
                            levelItem.put("name",""+five_level);
                            switch (five_level){
                                case 6:{
                                    levelItem.put("progress",0);
                                    levelItem.put("content","");
                                }
                                break;
                                case 7:{
                                    levelItem.put("progress",0);
                                    levelItem.put("content","");
                                }
                                break;
                                case 8:{
                                    levelItem.put("progress",0);
                                    levelItem.put("content","");
                                }
                                break;
                                case 9:{
                                    levelItem.put("progress",0);
                                    levelItem.put("content","");
                                }
                                break;
                                case 10:{
                                    levelItem.put("progress",100);
                                    levelItem.put("content","已达到该活动最高等级");
                                }
                                break;
                                default:{
                                    levelItem.put("progress",0);
                                    levelItem.put("content","");
                                }
                                break;
                            }
                        } else {
                            levelItem.put("name",""+five_level);
                            switch (five_level){
                                case 0:
                                case 1:{
                                    levelItem.put("progress",0);
                                    levelItem.put("content","");
                                }
                                break;
                                case 2:{
                                    levelItem.put("progress",0);
                                    levelItem.put("content","");
                                }
                                break;
                                case 3:{
                                    levelItem.put("progress",0);
                                    levelItem.put("content","");
                                }
                                break;
                                case 4:{
                                    levelItem.put("progress",0);
                                    levelItem.put("content","");
                                }
                                break;
                                case 5:{
                                    levelItem.put("progress",0);
                                    levelItem.put("content","");
                                }
                                break;
                                case 6:{
                                    levelItem.put("progress",100);
                                    levelItem.put("content","已达到该活动最高等级");
                                }
                                break;
                            }
                        }
                        levelItems.add(levelItem);
                    } else {
                        // When data is absent, a level-0 placeholder row is added only if the
                        // helper, comparing the create-plus-45-days time with now, returns 1.
                        // Otherwise this section adds nothing.
                        if (TextEditUtil.TimeCompareTime(createMonFiveTime,now,"yyyy-MM-dd HH:mm:ss") == 1) {
                            JSONObject levelItem = new JSONObject();
                            levelItem.put("name",""+0);
                            levelItem.put("time","");
                            levelItem.put("progress",0);
                            levelItem.put("content","");
                            levelItems.add(levelItem);
                        }
                    }
                } else {
                    // The same placeholder rule applies when the code is not 200.
                    if (TextEditUtil.TimeCompareTime(createMonFiveTime,now,"yyyy-MM-dd HH:mm:ss") == 1) {
                        JSONObject levelItem = new JSONObject();
                        levelItem.put("name",""+0);
                        levelItem.put("time","");
                        levelItem.put("progress",0);
                        levelItem.put("content","");
                        levelItems.add(levelItem);
                    }
                }

            }
        }
        // Third section: turns a personal count and a team count into a level, a percent and a
        // message for the next level.
        if (!pickUpJson.isEmpty()) {
            if (pickUpJson != null) {
                JSONObject object = JSON.parseObject(pickUpJson);
                if (object.getInteger("code") == 200) {
                    String data = "" + object.get("data");
                    if (!data.equals("null")&&!data.isEmpty()) {
                        JSONObject dataObject = object.getJSONObject("data");
                        int personalNums = dataObject.getInteger("");
                        // Team activation count, compared below against team thresholds that
                        // double from 20 up to 1280.
                        int teamNums = dataObject.getInteger("team_nums");
                        JSONObject data_Item = new JSONObject();
                        // Every row from this section and the agent section carries the same fixed
                        // time text instead of a server date.
                        data_Item.put("time","本月底截止，次月生效");
                        String content;
                        int progress;
                        int level;
                        // Tiers are tested from the top down. A tier is reached when either count
                        // meets its threshold: personal 5/10/20/30/40/50/60 or team
                        // 20/40/80/160/320/640/1280. The reached tier sets the level (0, then 6 to
                        // 12), and the next tier's two thresholds become the targets.
                        if (personalNums >= 60 || teamNums >= 1280) {
                            content = "已达到该活动最高等级";
                            progress = 100;
                            level = 12;
                        } else if (personalNums >= 50 || teamNums >= 640) {
                            // Remaining gaps to the next tier's targets. The smaller gap decides
                            // which count drives progress, and a tie goes to the team count. Both
                            // gaps are put into the content text.
                            int personal = 60 - personalNums;
                            int team = 1280 - teamNums;
                            if (personal < team) {
                                // This divide, and the one by 30, carries scale 4 with rounding
                                // down. Dividing by 60 or 30 can give a non-terminating decimal,
                                // which an unscaled BigDecimal divide rejects. For example, 55/60
                                // becomes 0.9166, times 100 gives 91.66, truncated to 91.
                                progress = new BigDecimal(""+personalNums).divide(new BigDecimal("60"), 4, RoundingMode.DOWN).multiply(new BigDecimal("100")).intValue();
                                content = "当月个人激活"+personal+""+team+"台终端次月可升V12";
                            } else {
                                progress = new BigDecimal(""+teamNums).divide(new BigDecimal("1280")).multiply(new BigDecimal("100")).intValue();
                                content = "当月个人激活"+personal+""+team+"台终端次月可升V12";
                            }
                            level = 11;
                        } else if (personalNums >= 40 || teamNums >= 320) {
                            int personal = 50 - personalNums;
                            int team = 640 - teamNums;
                            if (personal < team) {
                                progress = new BigDecimal(""+personalNums).divide(new BigDecimal("50")).multiply(new BigDecimal("100")).intValue();
                                content = "当月个人激活"+personal+""+team+"台终端次月可升V11";
                            } else {
                                progress = new BigDecimal(""+teamNums).divide(new BigDecimal("640")).multiply(new BigDecimal("100")).intValue();
                                content = "当月个人激活"+personal+""+team+"台终端次月可升V11";
                            }
                            level = 10;
                        } else if (personalNums >= 30 || teamNums >= 160) {
                            int personal = 40 - personalNums;
                            int team = 320 - teamNums;
                            if (personal < team) {
                                progress = new BigDecimal(""+personalNums).divide(new BigDecimal("40")).multiply(new BigDecimal("100")).intValue();
                                content = "当月个人激活"+personal+""+team+"台终端次月可升V10";
                            } else {
                                progress = new BigDecimal(""+teamNums).divide(new BigDecimal("320")).multiply(new BigDecimal("100")).intValue();
                                content = "当月个人激活"+personal+""+team+"台终端次月可升V10";
                            }
                            level = 9;
                        } else if (personalNums >= 20 || teamNums >= 80) {
                            int personal = 30 - personalNums;
                            int team = 160 - teamNums;
                            if (personal < team) {
                                progress = new BigDecimal(""+personalNums).divide(new BigDecimal("30"), 4, RoundingMode.DOWN).multiply(new BigDecimal("100")).intValue();
                                content = "当月个人激活"+personal+""+team+"台终端次月可升V9";
                            } else {
                                progress = new BigDecimal(""+teamNums).divide(new BigDecimal("160")).multiply(new BigDecimal("100")).intValue();
                                content = "当月个人激活"+personal+""+team+"台终端次月可升V9";
                            }
                            level = 8;
                        } else if (personalNums >= 10 || teamNums >= 40) {
                            // Example: personal 12 and team 30 land in this tier. The gaps are 8
                            // and 50, personal is smaller, so progress is 12/20*100 = 60 and level
                            // is 7.
                            int personal = 20 - personalNums;
                            int team = 80 - teamNums;
                            if (personal < team) {
                                progress = new BigDecimal(""+personalNums).divide(new BigDecimal("20")).multiply(new BigDecimal("100")).intValue();
                                content = "当月个人激活"+personal+""+team+"台终端次月可升V8";
                            } else {
                                progress = new BigDecimal(""+teamNums).divide(new BigDecimal("80")).multiply(new BigDecimal("100")).intValue();
                                content = "当月个人激活"+personal+""+team+"台终端次月可升V8";
                            }
                            level = 7;
                        } else if (personalNums >= 5 || teamNums >= 20) {
                            int personal = 10 - personalNums;
                            int team = 40 - teamNums;
                            if (personal < team) {
                                progress = new BigDecimal(""+personalNums).divide(new BigDecimal("10")).multiply(new BigDecimal("100")).intValue();
                                content = "当月个人激活"+personal+""+team+"台终端次月可升V7";
                            } else {
                                progress = new BigDecimal(""+teamNums).divide(new BigDecimal("40")).multiply(new BigDecimal("100")).intValue();
                                content = "当月个人激活"+personal+""+team+"台终端次月可升V7";
                            }
                            level = 6;
                        } else {
                            // Below every threshold the level is 0, with targets of 5 personal and
                            // 20 team. With personal 3 and team 4 the gaps are 2 and 16, so
                            // progress is 3/5*100 = 60.
                            int personal = 5 - personalNums;
                            int team = 20 - teamNums;
                            if (personal < team) {
                                progress = new BigDecimal(""+personalNums).divide(new BigDecimal("5")).multiply(new BigDecimal("100")).intValue();
                                content = "当月个人激活"+personal+""+team+"台终端次月可升V6";
                            } else {
                                progress = new BigDecimal(""+teamNums).divide(new BigDecimal("20")).multiply(new BigDecimal("100")).intValue();
                                content = "当月个人激活"+personal+""+team+"台终端次月可升V6";
                            }
                            level = 0;
                        }
                        data_Item.put("name",""+level);
                        data_Item.put("progress",progress);
                        data_Item.put("content",content);
                        levelItems.add(data_Item);
                    } else {
                        // With no data, the row is built as if both counts were zero. The gaps are
                        // 5 and 20, personal is smaller, so progress is 0/5*100 = 0 and level is
                        // 0.
                        JSONObject data_Item = new JSONObject();
                        data_Item.put("time","本月底截止，次月生效");
                        String content;
                        int progress;
                        int personalNums = 0;
                        int teamNums = 0;
                        int level;

                        int personal = 5 - personalNums;
                        int team = 20 - teamNums;
                        if (personal < team) {
                            progress = new BigDecimal(""+personalNums).divide(new BigDecimal("5")).multiply(new BigDecimal("100")).intValue();
                            content = "当月个人激活"+personal+""+team+"台终端次月可升V6";
                        } else {
                            progress = new BigDecimal(""+teamNums).divide(new BigDecimal("20")).multiply(new BigDecimal("100")).intValue();
                            content = "当月个人激活"+personal+""+team+"台终端次月可升V6";
                        }
                        level = 0;
                        data_Item.put("name",""+level);
                        data_Item.put("progress",progress);
                        data_Item.put("content",content);
                        levelItems.add(data_Item);
                    }
                } else {
                    // A non-200 code produces the same zero-count row.
                    JSONObject data_Item = new JSONObject();
                    data_Item.put("time","本月底截止，次月生效");
                    String content;
                    int progress;
                    int personalNums = 0;
                    int teamNums = 0;
                    int level;

                    int personal = 5 - personalNums;
                    int team = 20 - teamNums;
                    if (personal < team) {
                        progress = new BigDecimal(""+personalNums).divide(new BigDecimal("5")).multiply(new BigDecimal("100")).intValue();
                        content = "当月个人激活"+personal+""+team+"台终端次月可升V6";
                    } else {
                        progress = new BigDecimal(""+teamNums).divide(new BigDecimal("20")).multiply(new BigDecimal("100")).intValue();
                        content = "当月个人激活"+personal+""+team+"台终端次月可升V6";
                    }
                    level = 0;
                    data_Item.put("name",""+level);
                    data_Item.put("progress",progress);
                    data_Item.put("content",content);
                    levelItems.add(data_Item);
                }
            }

        }
        // Fourth section: ranks the referred agents by units picked up and derives a level from
        // how many of them pass each threshold.
        if (!pickUpAgentJson.isEmpty()) {
            if (pickUpAgentJson != null) {
                JSONObject object = JSON.parseObject(pickUpAgentJson);
                if (object.getInteger("code") == 200) {
                    String data = "" + object.get("data");
                    if (!data.equals("null")&&!data.isEmpty()) {
                        // Refilled from the data array on every rebuild, so entries from an
                        // earlier response do not linger.
                        agentList.clear();
                        agentList.addAll(object.getJSONArray("data"));
                        // Progress here is always a count out of two agents, and dividing by 2
                        // always terminates.
                        BigDecimal two = new BigDecimal("2");
                        JSONObject data_Item = new JSONObject();
                        data_Item.put("time","本月底截止，次月生效");
                        // With two or more agents, each agent is counted once for every threshold
                        // it meets (1, 5, 10, 15, 20, 50 units). So each count includes every
                        // agent counted by the higher thresholds.
                        if (agentList.size()>=2) {
                            int type_1 = 0;
                            int type_2 = 0;
                            int type_3 = 0;
                            int type_4 = 0;
                            int type_5 = 0;
                            int type_6 = 0;
                            for (int i = 0;i<agentList.size();i++) {
                                JSONObject item = agentList.getJSONObject(i);
                                int nums = item.getInteger("nums");
                                if (nums >= 1) {
                                    type_1++;
                                }
                                if (nums >= 5) {
                                    type_2++;
                                }
                                if (nums >= 10) {
                                    type_3++;
                                }
                                if (nums >= 15) {
                                    type_4++;
                                }
                                if (nums >= 20) {
                                    type_5++;
                                }
                                if (nums >= 50) {
                                    type_6++;
                                }
                            }
                            String content;
                            int progress;
                            int level;
                            // The highest threshold met by at least two agents sets the level.
                            // Progress is how many agents meet the next threshold, out of two.
                            // That count is below 2 here, or the higher branch would have matched,
                            // so progress is 0 or 50. Example: nums 12, 6, 3 give counts 3, 2, 1,
                            // so the level is 8, progress is 1/2*100 = 50, and content asks for 2
                            // - 1 = 1 more agent.
                            if (type_6>=2) {
                                level = 12;
                                content = "已达到该活动最高等级";
                                progress = 100;
                            } else if (type_5>=2) {
                                level = 11;
                                progress = new BigDecimal(""+type_6).divide(two).multiply(new BigDecimal("100")).intValue();
                                content = ""+(2 - type_6)+"个代理及以上提货50台终端次月可升V12";
                            } else if (type_4>=2) {
                                level = 10;
                                progress = new BigDecimal(""+type_5).divide(two).multiply(new BigDecimal("100")).intValue();
                                content = ""+(2 - type_5)+"个代理及以上提货20台终端次月可升V11";
                            } else if (type_3>=2) {
                                level = 9;
                                progress = new BigDecimal(""+type_4).divide(two).multiply(new BigDecimal("100")).intValue();
                                content = ""+(2 - type_4)+"个代理及以上提货15台终端次月可升V10";
                            } else if (type_2>=2) {
                                level = 8;
                                progress = new BigDecimal(""+type_3).divide(two).multiply(new BigDecimal("100")).intValue();
                                content = ""+(2 - type_3)+"个代理及以上提货10台终端次月可升V9";
                            } else if (type_1>=2) {
                                level = 7;
                                progress = new BigDecimal(""+type_2).divide(two).multiply(new BigDecimal("100")).intValue();
                                content = ""+(2 - type_2)+"个代理及以上提货5台终端次月可升V8";
                            } else {
                                level = 0;
                                progress = new BigDecimal(""+type_1).divide(two).multiply(new BigDecimal("100")).intValue();
                                content = ""+(2 - type_1)+"个代理及以上提货1台终端次月可升V7";
                            }
                            data_Item.put("name",""+level);
                            data_Item.put("progress",progress);
                            data_Item.put("content",content);
                        } else {
                            data_Item.put("name",""+0);
                            data_Item.put("progress",0);
                            data_Item.put("content","当月推荐2个代理及以上提货1台终端次月可升V7");
                        }
                        levelItems.add(data_Item);
                    } else {
                        JSONObject data_Item = new JSONObject();
                        data_Item.put("time","本月底截止，次月生效");
                        data_Item.put("name",""+0);
                        data_Item.put("progress",0);
                        data_Item.put("content","当月推荐2个代理及以上提货1台终端次月可升V7");
                        levelItems.add(data_Item);
                    }
                } else {
                    JSONObject data_Item = new JSONObject();
                    data_Item.put("time","本月底截止，次月生效");
                    data_Item.put("name",""+0);
                    data_Item.put("progress",0);
                    data_Item.put("content","当月推荐2个代理及以上提货1台终端次月可升V7");
                    levelItems.add(data_Item);
                }

            }
        }
        // Runs even when every section was skipped, in which case the list shows nothing.
        adapter.notifyDataSetChanged();
    }
    /**
     * Posts user_id, type and date to the pick-up endpoint; level only picks the callback branch.
     * Level 6 stores the body in pickUpJson and chains a type-1 call under level 7 for the current
     * month. Level 7 stores pickUpAgentJson, rebuilds the rows and ends the refresh as successful.
     * Any other level stores nothing.
     */
    private void requestPickUp(int level,int type,String date){
        stringRequest=new StringRequest(Request.Method.POST, PaymentApplication.baseUrl+"pickUpAgentOrActiveNums.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (level == 6) {
                    pickUpJson = response;
                    // The month for the next call is recomputed here as the current yyyy-MM.
                    String date = "" + DateUtil.formatNow("yyyy-MM");
                    requestPickUp(7,1,date);
                } else if (level == 7) {
                    pickUpAgentJson = response;
                    fillLevelItems();
                    refreshLayout.finishRefresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure ends the chain here. No later request is sent, stored bodies keep
                // their previous values, and the spinner stops as failed.
                refreshLayout.finishRefresh(false);
                PaymentApplication.getInstance().handleRequestError(activity, error);
                DebugLog.log("");
            }
        }){
            @Override
            public Map<String,String> getHeaders(){
                HashMap<String,String> map=new HashMap<>();
                SharedPreferences sharedPreferences = activity.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                map.put("Cookie",sharedPreferences.getString("my_Cookie",""));
                return map;
            }
            @Override
            protected Map<String, String> getParams(){
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id",userId);
                map.put("type",""+type);
                map.put("date",date);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    };
    /**
     * Posts user_id and login_token. On success it stores the body and continues the chain with
     * the type-2 pick-up call for the current month, tagged as level 6.
     */
    private void requestUserLevelInfo() {
        stringRequest=new StringRequest(Request.Method.POST, PaymentApplication.baseUrl+"userLevelInfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                levelInfoJson = response;
                String date = "" + DateUtil.formatNow("yyyy-MM");
                requestPickUp(6,2,date);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same failure handling as the other steps; the pick-up requests are never sent if
                // this one fails.
                refreshLayout.finishRefresh(false);
                PaymentApplication.getInstance().handleRequestError(activity, error);
                DebugLog.log("");
            }
        }){
            @Override
            public Map<String,String> getHeaders(){
                HashMap<String,String> map=new HashMap<>();
                SharedPreferences sharedPreferences = activity.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                map.put("Cookie",sharedPreferences.getString("my_Cookie",""));
                return map;
            }
            @Override
            protected Map<String, String> getParams(){
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id",userId);
                map.put("login_token",loginToken);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    };
    /**
     * One endpoint serves both schedule sections, selected by type. Type 0 stores fourScheduleJson
     * and then requests type 2, whose body goes to fiveScheduleJson before the user-level-info
     * call. Calling with 0 starts the whole chain; any other type stores nothing and goes no
     * further.
     */
    private void requestFourSchedule(int type) {
        stringRequest=new StringRequest(Request.Method.POST, PaymentApplication.baseUrl+"fourSchedule.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (type == 0) {
                    fourScheduleJson = response;
                    requestFourSchedule(2);
                } else if (type == 2) {
                    fiveScheduleJson = response;
                    requestUserLevelInfo();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(false);
                PaymentApplication.getInstance().handleRequestError(activity, error);
                DebugLog.log("");
            }
        }){
            @Override
            public Map<String,String> getHeaders(){
                HashMap<String,String> map=new HashMap<>();
                SharedPreferences sharedPreferences = activity.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                map.put("Cookie",sharedPreferences.getString("my_Cookie",""));
                return map;
            }
            @Override
            protected Map<String, String> getParams(){
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id",userId);
                map.put("type",""+type);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    };

    /**
     * Loads the user fields, wires the back button, list and refresh header, then starts the first
     * load without waiting for a pull. It reads activity, so it must run after that field is set.
     */
    private void initView(){
        // User data comes from a different preferences file than the cookie sent with each
        // request.
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id","");
        loginToken = sharedPreferences.getString("login_token","");
        createTime = sharedPreferences.getString("create_time","");
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Must be set before the first requestFourSchedule call below, which adds to this queue.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        backButton = findViewById(R.id.back_btn);
        TextView titleText = findViewById(R.id.subtitle_text);
        ConstraintLayout tabView = findViewById(R.id.tab_view);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.record_rv);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Both arrays exist before the adapter is built; the adapter keeps the levelItems
        // reference for its whole life.
        agentList=new JSONArray();
        levelItems=new JSONArray();
        adapter = new ProgressRecordAdapter(activity,levelItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is used; nothing is paged.
        refreshLayout.setEnableLoadMore(false);
        com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(activity);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        // Each pull restarts the chain from its first request. Rows are replaced only when the
        // final request succeeds, so a failed refresh keeps the rows already shown.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                requestFourSchedule(0);
            }
        });
        // Initial load, using the same chain as a pull.
        requestFourSchedule(0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls look up views in it.
        setContentView(R.layout.activity_level);
        // Assigned before initView because the adapter, the refresh header and the request headers
        // use it.
        activity = this;
        initView();
    }
}
