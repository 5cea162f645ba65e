/*
 * Keeps a reference to the WithdrawContract it is given; WithdrawPresenter passes itself.
 */
package com.veltalor.e7langapp.activity.with_drawals;

/**
 * 持有器
 */

public class ContractHolder
{
    private WithdrawContract contract;

    public ContractHolder(WithdrawContract contract)
    {
        this.contract = contract;
    }

}
