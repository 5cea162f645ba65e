/*
 * Display callbacks MenuPresenter drives for the menu, room creation, account loading and code
 * exchange.
 */
package com.veltalor.e7langapp.activity.main.my;

import java.util.List;

/**
 * 菜单
 *
 */

public interface MenuView {

    void showMenu(List<MyContentItem> items);

    void showCreateResult(String mes);

    void showResult(String mes);

    void showExchangeResult(String mes);
}
