/*
 * Sits between a user-info editing screen and a UserInfoPresenter model: edits, the
 * pending-changes check and submission are passed to the model. The model reports back through the
 * UserInfoCallback methods, which are forwarded unchanged to the ChangeInfoView. Separately,
 * getItems builds the fixed option lists that a screen can offer for a given field type.
 */
package com.veltalor.e7langapp.activity.changeinfo;

import android.content.Context;

import com.veltalor.e7langapp.utils.constants.LaneIds;
import com.veltalor.e7langapp.utils.constants.ProgressStep;

import java.util.ArrayList;
import java.util.List;

public class ChangeInfoPresenter implements UserInfoCallback{
    private ChangeInfoView view;
    private UserInfoPresenter model;
    private Context context;
    public ChangeInfoPresenter(Context context, ChangeInfoView view) {
        this.view = view;
        this.context = context;
        // The model receives this presenter as its callback, so showItems and onSaveFinished are
        // the only way results from the model reach the view.
        this.model = new UserInfoPresenter(context,this);
    }

    /**
     * The arguments go to model.setField unchanged, and this class does no checking of them.
     */
    public void saveInfo(int type, String value, int item, long index)
    {
        model.setField(type,value,item,index);
    }

    public boolean hasPending()
    {
        return model.isModified();
    }

    public void submit()
    {
        model.submit();
    }

    @Override
    public void showItems(List<UserInfoItem> items) {
        view.showItems(items);
    }

    @Override
    public void onSaveFinished(boolean success, String reason) {
        view.showResult(success, reason);
    }

    //数据转换
    public List<UserInfoItem> getItems(int type)
    {
        List<UserInfoItem> res = new ArrayList<>();
        UserInfoItem item1;
        UserInfoItem item2;
        UserInfoItem item3;
        UserInfoItem item4;
        UserInfoItem item5;
        String nameList="";
        String[] items;
        switch (type)
        {
            // Type 0 offers the two gender options, 男 then 女, coded with the ProgressStep
            // constants in that order.
            case 0:
            {
                //构建item1;
                item1 = new UserInfoItem();
                item1.value="男";
                item1.code= ProgressStep.stepStart;
                //构建:item2
                item2 = new UserInfoItem();
                item2.value = "女";
                item2.code= ProgressStep.stepDone;

                res.add(item1);
                res.add(item2);
            }
            break;
            case 3:
            {
                //构建item1;
                item1 = new UserInfoItem();
                item1.value="上单";
                item1.code= LaneIds.TOP;
                //构建:item2
                item2 = new UserInfoItem();
                item2.value = "中单";
                item2.code= LaneIds.MID;
                //构建item3
                item3 = new UserInfoItem();
                item3.value = "射手";
                item3.code= LaneIds.ADC;
                //构建item4
                item4 = new UserInfoItem();
                item4.value = "辅助";
                item4.code= LaneIds.SUPPORT;
                //构建item5
                item5 = new UserInfoItem();
                item5.value = "打野";
                item5.code= LaneIds.JUNGLE;

                res.add(item1);
                res.add(item2);
                res.add(item3);
                res.add(item4);
                res.add(item5);
            }
            break;
            case 4:
            {
                nameList="苏烈-百里玄策-百里守约-铠-鬼谷子-芈月-刘备-阿轲-李白-东皇太一-诸葛亮-大乔-女娲-庞统-唐三藏-艾琳-黄忠-项羽-李广-李靖-红拂-娜可露露-盖聂-" +
                        "龙且-安禄山-孙策-干将莫邪-橘右京-杨戬-哪吒-马可波罗-太乙真人-雅典娜-成吉思汗-夏侯惇-蔡文姬-关羽-虞姬-刘邦-李元芳-钟馗-不知火舞-" +
                        "兰陵王-韩信-嬴政-安琪拉-张良-宫本武藏-曹操-张飞-武则天-花木兰-貂蝉-吕布-亚瑟-姜子牙-孙悟空-程咬金-孙膑-鲁班七号-钟无艳-廉颇-" +
                        "后羿-刘禅-白起-扁鹊-狄仁杰-老夫子-庄周-牛魔-小乔-露娜-达摩-甄姬-墨子-典韦-高渐离-孙尚香-周瑜-杨玉环-赵云-妲己-王昭君";
                // Splitting on hyphens gives one entry per name, in the order written. Every entry
                // gets code 0, so only the value tells the entries apart.
                items = nameList.split("-");
                int size = items.length;
                for (int i=0;i<size;i++)
                {
                    UserInfoItem item = new UserInfoItem();
                    item.value= items[i];
                    item.code= 0;
                    res.add(item);
                }
            }
            break;
        }
        return res;
    }
}
