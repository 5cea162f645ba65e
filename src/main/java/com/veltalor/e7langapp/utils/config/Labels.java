/*
 * Builds fixed lookup tables from integer codes to display texts, all filled once in the private
 * constructor of a lazily created shared instance. Each map is a public HashMap that callers read
 * with get, which returns null for any code not put here. Several maps are keyed by constants from
 * the constants package, so their keys follow whatever those constants hold.
 */
package com.veltalor.e7langapp.utils.config;

import com.veltalor.e7langapp.utils.constants.CheckState;
import com.veltalor.e7langapp.utils.constants.LaneIds;
import com.veltalor.e7langapp.utils.constants.LoadState;
import com.veltalor.e7langapp.utils.constants.MetalIds;
import com.veltalor.e7langapp.utils.constants.ProgressStep;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示文字表：服务器错误码、平台、段位、位置、模式、性别
 */
public class Labels {

    private static Labels instance;

    /**
     * 服务器 error_code 对应的提示，没有的返回 null
     */
    public final Map<Integer, String> resultMessages = new HashMap<>();

    public final Map<Integer, String> platformNames = new HashMap<>();

    public final Map<Integer, String> rankNames = new HashMap<>();

    public final Map<Integer, String> rankTitleNames = new HashMap<>();

    public final Map<Integer, String> laneNames = new HashMap<>();

    public final Map<Integer, String> modeNames = new HashMap<>();

    public final Map<Integer, String> genderNames = new HashMap<>();

    public static Labels getInstance() {
        if (instance == null) {
            instance = new Labels();
        }
        return instance;
    }

    private Labels() {
        // The message texts group the codes: -11xx concern login and account, -21xx rooms, and
        // -31xx orders. The unbind screen falls back to its own text when a code is missing here.
        resultMessages.put(-1101, "登录已过期，请重新登录");
        resultMessages.put(-1102, "账号已在其他设备登录");
        resultMessages.put(-1103, "登录信息无效，请重新登录");
        resultMessages.put(-1104, "验证码错误");
        resultMessages.put(-1105, "该手机号已被绑定");
        resultMessages.put(-1106, "兑换码无效或已被使用");
        resultMessages.put(-1107, "您已经领取过了");
        resultMessages.put(-1108, "大神券不足");
        resultMessages.put(-2101, "房间不存在");
        resultMessages.put(-2102, "房间已关闭");
        resultMessages.put(-2103, "您不在该房间中");
        resultMessages.put(-2104, "房间已经满员了");
        resultMessages.put(-2105, "房间已经开启");
        resultMessages.put(-2106, "没有匹配的房间");
        resultMessages.put(-2107, "您已经离开房间");
        resultMessages.put(-3101, "订单不存在");
        resultMessages.put(-3102, "订单状态已改变");
        resultMessages.put(-3103, "余额不足");
        resultMessages.put(-3104, "请先绑定支付宝");

        // The keys come from LoadState, so this map depends on those two constants holding
        // different values.
        platformNames.put(LoadState.stateIdle, "QQ");
        platformNames.put(LoadState.stateRunning, "微信");

        // The three arrays are parallel, and index i of ranks keys both texts. For example,
        // ranks[2] maps to 黄金 in rankNames and to 荣耀黄金 in rankTitleNames. Adding a rank means
        // adding to all three arrays at the same position.
        int[] ranks = {MetalIds.bronze, MetalIds.silver, MetalIds.gold, MetalIds.platinum,
                MetalIds.diamond, MetalIds.starGlory, MetalIds.king};
        String[] rankTexts = {"青铜", "白银", "黄金", "铂金", "钻石", "星耀", "王者"};
        String[] rankTitles = {"倔强青铜", "秩序白银", "荣耀黄金", "尊贵铂金", "永恒钻石", "至尊星耀", "最强王者"};
        for (int i = 0; i < ranks.length; i++) {
            rankNames.put(ranks[i], rankTexts[i]);
            rankTitleNames.put(ranks[i], rankTitles[i]);
        }

        laneNames.put(LaneIds.top, "上单");
        laneNames.put(LaneIds.mid, "中单");
        laneNames.put(LaneIds.adc, "射手");
        laneNames.put(LaneIds.support, "辅助");
        laneNames.put(LaneIds.jungle, "打野");

        // The mode and gender maps also take their keys from constants classes, so a lookup must
        // use those same constants.
        modeNames.put(CheckState.stateOff, "排位");
        modeNames.put(CheckState.stateOn, "匹配");

        genderNames.put(ProgressStep.stepStart, "男");
        genderNames.put(ProgressStep.stepDone, "女");
    }
}
