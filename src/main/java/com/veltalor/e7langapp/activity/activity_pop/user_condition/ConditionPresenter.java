/*
 * Supplies and stores the match filter conditions behind the condition pop-up. The constructor
 * loads saved values into a RoomFilterRequest and then builds five rows (game, platform, level,
 * lane, mode) and sends them to the view. For that reason the view must be ready to accept rows
 * before the presenter is created. getOptions gives the fixed choices for a row index, and
 * setOption writes a picked id into the loader for that row. setOption only changes fields in
 * memory; refresh saves them through the activity.
 */
package com.veltalor.e7langapp.activity.activity_pop.user_condition;

import android.app.Activity;

import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.constants.CheckState;
import com.veltalor.e7langapp.utils.constants.Empty;
import com.veltalor.e7langapp.utils.constants.LaneIds;
import com.veltalor.e7langapp.utils.constants.MetalIds;
import com.veltalor.e7langapp.utils.constants.ToggleState;
import com.veltalor.e7langapp.utils.room.RoomFilterRequest;
import com.veltalor.e7langapp.utils.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class ConditionPresenter implements Host {

    public ConditionView view;
    private Activity activity;

    public ConditionHolder binder;
    /**
     * Holds the four stored ids; -1 in a field means that condition has not been chosen.
     */
    private RoomFilterRequest loader;

    public ConditionPresenter(Activity activity, ConditionView view){
        this.view = view;
        this.activity = activity;
        binder = new ConditionHolder(this);

        loader = new RoomFilterRequest();
        // load must run before loadDefaults, which reads the loader's fields to label the rows.
        loader.load(activity);

        loadDefaults();
    }

    private void loadDefaults() {
        List<PageInfo> pages = new ArrayList<>();
        PageInfo game = new PageInfo();
        PageInfo platform = new PageInfo();
        PageInfo level = new PageInfo();
        PageInfo lane = new PageInfo();
        PageInfo mode = new PageInfo();

        game.label = "王者荣耀";
        // The game row has one fixed option and no stored field, which is why setOption ignores
        // row 0.
        game.position = Empty.zero;

        // -1 means nothing chosen yet, so the row shows its placeholder label
        if(loader.roomPlatform == -1){
            platform.label = "平台";
            platform.position = -1;
        }else{
            // The saved id is used directly as an index into the label list, so stored ids must
            // match positions in platformNames. The level, lane and mode branches below rely on
            // the same rule.
            platform.label = Labels.getInstance().platformNames.get(loader.roomPlatform);
            platform.position = loader.roomPlatform;
        }

        if(loader.userLevel == -1){
            level.label = "段位";
            level.position = -1;
        }else{
            level.label = Labels.getInstance().rankNames.get(loader.userLevel);
            level.position = loader.userLevel;
        }

        if(loader.userPosition == -1){
            lane.label = "位置";
            lane.position = -1;
        }else{
            lane.label = Labels.getInstance().laneNames.get(loader.userPosition);
            lane.position = loader.userPosition;
        }

        if(loader.roomMode == -1){
            mode.label = "比赛模式";
            mode.position = -1;
        }else{
            mode.label = Labels.getInstance().modeNames.get(loader.roomMode);
            mode.position = loader.roomMode;
        }

        // This row order must match the indexes in getOptions and setOption: 0 game, 1 platform, 2
        // level, 3 lane, 4 mode.
        pages.add(game);
        pages.add(platform);
        pages.add(level);
        pages.add(lane);
        pages.add(mode);

        view.showConditions(pages);
    }

    /**
     * Builds new PageInfo objects on each call. An index outside 0 to 4 returns an empty list,
     * which gives the picker nothing to show.
     */
    public static List<PageInfo> getOptions(int position) {
        List<PageInfo> options = new ArrayList<>();

        switch (position){
            case 0:
                PageInfo game = new PageInfo();
                game.label = "王者荣耀";
                game.position = Empty.zero;

                options.add(game);
                break;
            // Uses the same id pairing as the platform pop-up: QQ is toggleOff and WeChat is
            // toggleOn.
            case 1:
                PageInfo qq = new PageInfo();
                qq.label = "QQ";
                qq.position = ToggleState.toggleOff;
                PageInfo wechat = new PageInfo();
                wechat.label = "微信";
                wechat.position = ToggleState.toggleOn;
                options.add(qq);
                options.add(wechat);
                break;
            // Ranks run from bronze to king, so picker index 0 is bronze and index 6 is king.
            case 2:
                PageInfo bronze = new PageInfo();
                bronze.label = "青铜";
                bronze.position = MetalIds.bronze;
                PageInfo silver = new PageInfo();
                silver.label = "白银";
                silver.position = MetalIds.silver;
                PageInfo gold = new PageInfo();
                gold.label = "黄金";
                gold.position = MetalIds.gold;
                PageInfo platinum = new PageInfo();
                platinum.label = "铂金";
                platinum.position = MetalIds.platinum;
                PageInfo diamond = new PageInfo();
                diamond.label = "钻石";
                diamond.position = MetalIds.diamond;
                PageInfo star = new PageInfo();
                star.label = "星耀";
                star.position = MetalIds.star;
                PageInfo king = new PageInfo();
                king.label = "王者";
                king.position = MetalIds.king;
                options.add(bronze);
                options.add(silver);
                options.add(gold);
                options.add(platinum);
                options.add(diamond);
                options.add(star);
                options.add(king);
                break;
            // Each lane option carries its LaneIds constant, which setOption stores as
            // userPosition.
            case 3:
                PageInfo top = new PageInfo();
                top.label = "上单";
                top.position = LaneIds.top;
                PageInfo mid = new PageInfo();
                mid.label = "中单";
                mid.position = LaneIds.mid;
                PageInfo adc = new PageInfo();
                adc.label = "射手";
                adc.position = LaneIds.adc;
                PageInfo support = new PageInfo();
                support.label = "辅助";
                support.position = LaneIds.support;
                PageInfo jungle = new PageInfo();
                jungle.label = "打野";
                jungle.position = LaneIds.jungle;
                options.add(top);
                options.add(mid);
                options.add(adc);
                options.add(support);
                options.add(jungle);
                break;
            // Ranked maps to CheckState.stateOff and casual to stateOn; the chosen id is stored as
            // roomMode.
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
     * Maps a row index to its loader field. The value is the PageInfo position id, not the picker
     * index. Row 0 and unknown rows change nothing.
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
     * Persists the loader's fields using the activity as context. ActivityCondition calls this
     * only from its confirm button.
     */
    public void refresh() {
        loader.save(activity);
    }
}
