/*
 * Keeps every evaluation loaded so far, the paging position for the next request and the last
 * successful profile, and decides which evaluations the listener sees. Pages come in through
 * appendEvaluates, and the filter methods build a good-only or bad-only list from the full one.
 * The chosen filter is remembered, so later pages keep it. Results go out through InfoCallback,
 * and the constructor already calls it, so the listener must be ready before the model is built.
 */
package com.veltalor.e7langapp.activity.okami_info;

import com.veltalor.e7langapp.utils.net.history.HistoryResponse.OrderRecord;
import com.veltalor.e7langapp.utils.h.profile.ProfileResponse;

import java.util.ArrayList;
import java.util.List;

public class OkamiInfoModel {
    /**
     * All loaded evaluations, never filtered; each filter builds a new list from this one.
     */
    private List<OrderRecord> items;
    private InfoCallback listener;
    private int filter = 0; // 0 无筛选，显示全部，1 好评，2 差评。

    /**
     * Paging position taken from the last successful server response and sent with the next
     * request; 0 before the first page.
     */
    private int listPosition = 0;
    /**
     * Last profile response that reported success, or null until one arrives.
     */
    private ProfileResponse result;

    public OkamiInfoModel(InfoCallback listener) {
        items = new ArrayList<OrderRecord>();
        this.listener = listener;
        // Calls the listener at once with three titled rows of empty content, which stand until
        // the profile arrives.
        initInfoItems();
        initSampleEvaluate();
    }

    private void initInfoItems() {
        List<InfoItem> items = new ArrayList<InfoItem>();
        InfoItem historyItem = new InfoItem();
        historyItem.title = "历史战绩";
        historyItem.content = "";
        InfoItem expertItem = new InfoItem();
        expertItem.title = "擅长英雄";
        expertItem.content = "";
        InfoItem honorItem = new InfoItem();
        honorItem.title = "英雄荣耀";
        honorItem.content = "";
        items.add(historyItem);
        items.add(expertItem);
        items.add(honorItem);
        listener.onInfoLoaded(items);
    }

    private void initSampleEvaluate() {
        List<SampleEvaluate> items = new ArrayList<SampleEvaluate>();
        SampleEvaluate evaluate1 = new SampleEvaluate();
        evaluate1.date = "2017/08/05";
        evaluate1.name = "小白";
        evaluate1.content = "带我飞吧。。。。。";
    }

    public void setResult(ProfileResponse result) {
        this.result = result;
    }

    public ProfileResponse getResult() {
        return result;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public int getListPosition() {
        return listPosition;
    }

    private void onPageChanged(int count) {
    }

    /**
     * With refreshing false the list is replaced, otherwise the page is appended. The count passed
     * on is the size of this page only, while the list holds everything loaded. A chosen filter
     * stays applied to what is shown.
     */
    public void appendEvaluates(boolean refreshing, List<OrderRecord> newItems) {
        if (!refreshing)
            items.clear();
        items.addAll(newItems);
        // Under a filter, the filter method sends the callback, so its count is the full loaded
        // size and not the page size: 20 loaded plus a page of 10 under the good filter reports
        // 30.
        if (filter == 1)
            filterGood();
        else if (filter == 2)
            filterBad();
        else
            listener.onEvaluateLoaded(newItems.size(), items);
        onPageChanged(newItems.size());
    }

    public void filterGood() {
        filter = 1;
        List<OrderRecord> list = new ArrayList<OrderRecord>();
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).evaluation == 1)
                list.add(items.get(i));
        // The count is all loaded evaluations, while the list holds only those with evaluation 1.
        listener.onEvaluateLoaded(items.size(), list);
    }

    public void filterAll() {
        filter = 0;
        // Passes the model's own list; the activity copies it rather than keeping it.
        listener.onEvaluateLoaded(items.size(), items);
    }

    public void filterBad() {
        filter = 2;
        List<OrderRecord> list = new ArrayList<OrderRecord>();
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).evaluation == 2)
                list.add(items.get(i));
        // Works like filterGood, but keeps records with evaluation 2.
        listener.onEvaluateLoaded(items.size(), list);
    }
}
