package com.veltalor.e7langapp.activity.with_drawals;

/**
 * 用于管理提现界面的MVP结构
 */

public interface WithdrawContract
{
}
