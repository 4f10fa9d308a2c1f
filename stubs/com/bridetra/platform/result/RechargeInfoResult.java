// Stand-in for the Bridetra platform SDK's server result RechargeInfoResult, a parsed reply of its HTTP API (outside code that does not ship with this project).
package com.bridetra.platform.result;

import java.util.List;
import java.util.ArrayList;

public class RechargeInfoResult extends BaseResult {
    private String newKubiNum;
    private String exchangeRatio;
    private String needMoney;
    private String lastPayMethod;
    private String noticeInfo;
    private boolean haveActivity;
    private int rechargeForPrize;
    private ArrayList<String> prizeList;
    private ArrayList<String> winnerUsers;
    private int winPrizeAmount;
    private List<PayMethod> payMethods;

    public void setNewKubiNum(String newKubiNum) {
        this.newKubiNum = newKubiNum;
    }

    public void setExchangeRatio(String exchangeRatio) {
        this.exchangeRatio = exchangeRatio;
    }

    public void setNeedMoney(String needMoney) {
        this.needMoney = needMoney;
    }

    public void setLastPayMethod(String lastPayMethod) {
        this.lastPayMethod = lastPayMethod;
    }

    public void setNoticeInfo(String noticeInfo) {
        this.noticeInfo = noticeInfo;
    }

    public void setHaveActivity(boolean haveActivity) {
        this.haveActivity = haveActivity;
    }

    public void setRechargeForPrize(int rechargeForPrize) {
        this.rechargeForPrize = rechargeForPrize;
    }

    public void setPrizeList(ArrayList<String> prizeList) {
        this.prizeList = prizeList;
    }

    public void setWinnerUsers(ArrayList<String> winnerUsers) {
        this.winnerUsers = winnerUsers;
    }

    public void setWinPrizeAmount(int winPrizeAmount) {
        this.winPrizeAmount = winPrizeAmount;
    }

    public void setPayMethods(List<PayMethod> payMethods) {
        this.payMethods = payMethods;
    }
}
