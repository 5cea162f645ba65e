/*
 * Reads a reply into status, account name fields and six amount totals. Absent amounts read as 0,
 * and absent strings as empty.
 */
package com.veltalor.e7langapp.utils.net.wallet;

import com.veltalor.e7langapp.utils.net.base.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletResponse extends Parser{
    /**
     * 请求状态
     * <ul>
     * <li><b>true</b> 查询成功</li>
     * <li><b>false</b> 查询失败</li>
     * </ul>
     */
    public boolean success = false;

    /**
     * 错误代码
     */
    public int errorCode;

    public String realName;
    public String aliAccount;
    public double ticketIncome;
    public double allTicketIncome;
    public double allTicketWithdraw;
    public double giftIncome;
    public double allGiftIncome;
    public double allGiftWithdraw;


    @Override
    public void parse(String json) {
        try {
            // Malformed JSON is only printed, so every field keeps its previous value.
            JSONObject jo = new JSONObject(json);
            success = jo.optBoolean("success");
            errorCode = jo.optInt("error_code");
            realName = jo.optString("user_readName");
            aliAccount = jo.optString("user_aliAccount");
            // The explicit 0 default replaces optDouble's NaN, so an absent amount reads as 0.0.
            ticketIncome = jo.optDouble("user_ticketIncome", 0);
            allTicketIncome = jo.optDouble("user_allTicketIncome", 0);
            allTicketWithdraw = jo.optDouble("user_allTicketWithdraw", 0);
            giftIncome = jo.optDouble("user_giftIncome", 0);
            allGiftIncome = jo.optDouble("user_allGiftIncome", 0);
            allGiftWithdraw = jo.optDouble("user_allGiftWithdraw", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
