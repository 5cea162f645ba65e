package com.veltalor.e7langapp.activity.activity_pop.user_condition;

import android.app.Activity;

import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.constants.CheckState;
import com.veltalor.e7langapp.utils.constants.Empty;
import com.veltalor.e7langapp.utils.constants.LaneIds;
import com.veltalor.e7langapp.utils.constants.LoadState;
import com.veltalor.e7langapp.utils.constants.MetalIds;
import com.veltalor.e7langapp.utils.room.RoomFilterRequest;
import com.veltalor.e7langapp.utils.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are 0 game, 1 platform, 2 rank, 3 lane, 4 mode. These indexes must agree across
 * loadDefaults, getOptions, setOption and the dialog's row order.
 */
public class ConditionPresenter implements Host {

    public ConditionView view;
    private Activity activity;

    public ConditionHolder binder;
    private RoomFilterRequest loader;

    public ConditionPresenter(Activity activity, ConditionView view){
        this.view = view;
        this.activity = activity;
        binder = new ConditionHolder(this);

        // Stored filters are loaded before loadDefaults reads them.
        loader = new RoomFilterRequest();
        loader.load(activity);

        loadDefaults();
    }

    /**
     * Builds the five rows from stored filters. For example, a roomPlatform of 1 shows
     * platformNames.get(1) with position 1.
     */
    private void loadDefaults() {
        List<PageInfo> pages = new ArrayList<>();
        PageInfo check1 = new PageInfo();
        PageInfo check2 = new PageInfo();
        PageInfo check3 = new PageInfo();
        PageInfo check4 = new PageInfo();
        PageInfo check5 = new PageInfo();

        check1.label = "王者荣耀";
        check1.position = Empty.zero;

        // -1 means nothing chosen yet, so the row shows its placeholder label
        if(loader.roomPlatform == -1){
            check2.label = "平台";
            check2.position = -1;
        }else{
            // The stored code is used directly as a list index, so it must fall inside the
            // matching Labels list.
            check2.label = Labels.getInstance().platformNames.get(loader.roomPlatform);
            check2.position = loader.roomPlatform;
        }

        if(loader.userLevel == -1){
            check3.label = "段位";
            check3.position = -1;
        }else{
            check3.label = Labels.getInstance().rankNames.get(loader.userLevel);
            check3.position = loader.userLevel;
        }

        if(loader.userPosition == -1){
            check4.label = "位置";
            check4.position = -1;
        }else{
            check4.label = Labels.getInstance().laneNames.get(loader.userPosition);
            check4.position = loader.userPosition;
        }

        if(loader.roomMode == -1){
            check5.label = "比赛模式";
            check5.position = -1;
        }else{
            check5.label = Labels.getInstance().modeNames.get(loader.roomMode);
            check5.position = loader.roomMode;
        }

        pages.add(check1);
        pages.add(check2);
        pages.add(check3);
        pages.add(check4);
        pages.add(check5);

        view.showConditions(pages);
    }

    /**
     * Builds new option objects on each call. A row outside 0..4 gets an empty list.
     */
    public static List<PageInfo> getOptions(int position) {
        List<PageInfo> options = new ArrayList<>();

        switch (position){
            case 0:
                PageInfo gamesItem1 = new PageInfo();
                PageInfo gamesItem2 = new PageInfo();
                gamesItem1.label = "王者荣耀";
                gamesItem1.position = Empty.zero;

                options.add(gamesItem1);
                break;
            case 1:
                PageInfo platfromQQ = new PageInfo();
                platfromQQ.label = "QQ";
                platfromQQ.position = LoadState.stateIdle;
                PageInfo platfromWechat = new PageInfo();
                platfromWechat.label = "微信";
                platfromWechat.position = LoadState.stateRunning;
                options.add(platfromQQ);
                options.add(platfromWechat);
                break;
            case 2:
                PageInfo position1 = new PageInfo();
                position1.label = "青铜";
                position1.position = MetalIds.bronze;
                PageInfo position2 = new PageInfo();
                position2.label = "白银";
                position2.position = MetalIds.silver;
                PageInfo position3 = new PageInfo();
                position3.label = "黄金";
                position3.position = MetalIds.gold;
                PageInfo position4 = new PageInfo();
                position4.label = "铂金";
                position4.position = MetalIds.platinum;
                PageInfo position5 = new PageInfo();
                position5.label = "钻石";
                position5.position = MetalIds.diamond;
                PageInfo position6 = new PageInfo();
                position6.label = "星耀";
                position6.position = MetalIds.star;
                PageInfo position7 = new PageInfo();
                position7.label = "王者";
                position7.position = MetalIds.king;
                options.add(position1);
                options.add(position2);
                options.add(position3);
                options.add(position4);
                options.add(position5);
                options.add(position6);
                options.add(position7);
                break;
            case 3:
                PageInfo create1 = new PageInfo();
                create1.label = "上单";
                create1.position = LaneIds.top;
                PageInfo create2 = new PageInfo();
                create2.label = "中单";
                create2.position = LaneIds.mid;
                PageInfo create3 = new PageInfo();
                create3.label = "射手";
                create3.position = LaneIds.adc;
                PageInfo create4 = new PageInfo();
                create4.label = "辅助";
                create4.position = LaneIds.support;
                PageInfo create5 = new PageInfo();
                create5.label = "打野";
                create5.position = LaneIds.jungle;
                options.add(create1);
                options.add(create2);
                options.add(create3);
                options.add(create4);
                options.add(create5);
                break;
            case 4:
                PageInfo rank = new PageInfo();
                PageInfo casual = new PageInfo();
                rank.label = "排位";
                rank.position = CheckState.stateOff;
                casual.label = "匹配";
                casual.position = CheckState.stateOn;
                options.add(rank);
                options.add(casual);
                break;
        }

        return options;
    }

    /**
     * Row 0 has no case, so the game choice is never stored. Other rows only change loader fields
     * in memory.
     */
    public void setOption(int selectedIndex, int position) {
        switch (selectedIndex){
            case 1:
                loader.roomPlatform = position;
                break;
            case 2:
                loader.userLevel = position;
                break;
            case 3:
                loader.userPosition = position;
                break;
            case 4:
                loader.roomMode = position;
                break;
        }
    }

    /**
     * Hands the in-memory loader fields to save. setOption changes go nowhere until this runs.
     */
    public void refresh() {
        loader.save(activity);
    }
}
