/*
 * Drives a profile form. The constructor creates the ProfileSaver with this presenter as its
 * SaveResultListener, so the saver's outcome in onSaveResult is relayed unchanged to the
 * PerfectInfoCallback. Besides forwarding edits and submit to that saver, it builds fixed choice
 * lists keyed by field type (getOptions) and reads stored field text back by position (getLabel).
 */
package com.veltalor.e7langapp.activity.perfect_info;

import android.content.Context;

import com.veltalor.e7langapp.activity.changeinfo.UserInfoItem;
import com.veltalor.e7langapp.utils.constants.LaneIds;
import com.veltalor.e7langapp.utils.constants.ProgressStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Links the view to ProfileSaver. Field edits wait in the saver and go out only on submit. The
 * outcome comes back through onSaveResult.
 */
public class PerfectInfoPresenter implements SaveResultListener{
    private PerfectInfoCallback callback;
    /**
     * The one ProfileSaver behind saveInfo, submit and getLabel; it is created in the constructor
     * and kept for the presenter's lifetime.
     */
    private ProfileSaver loader;
    private Context context;

    public PerfectInfoPresenter(Context context, PerfectInfoCallback callback) {
        this.callback = callback;
        this.context = context;
        loader = new ProfileSaver(context,this);
    }

    /**
     * Only records the field in the saver. Nothing is sent until submit is called.
     */
    public void saveInfo(int name, String text, int position, long value){
        loader.setField(name,text,position,value);
    }

    public void submit(){
        loader.submit();
    }
    @Override
    public void onSaveResult(boolean success, String result) {
        callback.onResult(success,result);
    }

    /**
     * Builds a new list on every call; a type other than 0, 3 or 4 falls through the switch and
     * returns an empty list, not null.
     */
    public List<UserInfoItem> getOptions(int type){
        List<UserInfoItem> result = new ArrayList<>();

        switch (type){
            case 4: //callsign
                // Items are separated by '-', so a name containing a hyphen would be split in two;
                // every item gets code 0, so only its value tells items apart.
                String callsignString = "苏烈-百里玄策-百里守约-铠-鬼谷子-芈月-刘备-阿轲-李白-东皇太一-诸葛亮" +
                        "-大乔-女娲-庞统-唐三藏-艾琳-黄忠-项羽-李广-李靖-红拂-娜可露露-盖聂-龙且" +
                        "-安禄山-孙策-干将莫邪-橘右京-杨戬-哪吒-马可波罗-太乙真人-雅典娜-成吉思汗" +
                        "-夏侯惇-蔡文姬-关羽-虞姬-刘邦-李元芳-钟馗-不知火舞-兰陵王" +
                        "-韩信-嬴政-安琪拉-张良-宫本武藏-曹操-张飞-武则天-花木兰-貂蝉-吕布-亚瑟-姜子牙-孙悟空" +
                        "-程咬金-孙膑-鲁班七号-钟无艳-廉颇-后羿-刘禅-白起-扁鹊-狄仁杰-老夫子-庄周" +
                        "-牛魔-小乔-露娜-达摩-甄姬-墨子-典韦-高渐离-孙尚香-周瑜-杨玉环-赵云" +
                        "-妲己-王昭君";
                String[] callsignArray = callsignString.split("-");
                for (int i = 0; i < callsignArray.length; i++) {
                    UserInfoItem item = new UserInfoItem();
                    item.value = callsignArray[i];
                    item.code = 0;
                    result.add(item);
                }
                break;
            // Two fixed choices whose codes are taken from ProgressStep constants, added in this
            // order so the first is at index 0.
            case 0:
                UserInfoItem m = new UserInfoItem();
                m.value = "男";
                m.code = ProgressStep.stepStart;
                UserInfoItem w = new UserInfoItem();
                w.value = "女";
                w.code = ProgressStep.stepDone;
                result.add(m);
                result.add(w);
                break;
            // Five choices coded with LaneIds constants, added in the order top, mid, adc,
            // support, jungle, which is the index order a caller sees.
            case 3:
                UserInfoItem top = new UserInfoItem();
                top.value = "上单";
                top.code = LaneIds.TOP;

                UserInfoItem mid = new UserInfoItem();
                mid.value = "中单";
                mid.code = LaneIds.MID;

                UserInfoItem adc = new UserInfoItem();
                adc.value = "射手";
                adc.code = LaneIds.ADC;

                UserInfoItem support = new UserInfoItem();
                support.value = "辅助";
                support.code = LaneIds.SUPPORT;

                UserInfoItem jungle = new UserInfoItem();
                jungle.value = "打野";
                jungle.code = LaneIds.JUNGLE;

                result.add(top);
                result.add(mid);
                result.add(adc);
                result.add(support);
                result.add(jungle);
                break;
        }

        return result;
    }

    /**
     * Delegates straight to the saver's getField for this position; nothing is cached in the
     * presenter.
     */
    public String getLabel(int position){
        return loader.getField(position);
    }
}
