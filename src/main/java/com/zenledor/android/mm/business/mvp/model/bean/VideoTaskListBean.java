package com.zenledor.android.mm.business.mvp.model.bean;

import android.os.CountDownTimer;

/**
 * 视频任务
 */
public class VideoTaskListBean {
    private String title;
    private int current;
    private int total;
    private String amount;
    private int surplusTime;
    private CountDownTimer countDownTimer;

    public VideoTaskListBean(String title, int current, int total, String amount, int surplusTime) {
        this.title = title;
        this.current = current;
        this.total = total;
        this.amount = amount;
        this.surplusTime = surplusTime;
    }

    public String getTitle() { return title; }

    public int getCurrent() { return current; }

    public int getTotal() { return total; }

    public String getAmount() { return amount; }

    public int getSurplusTime() { return surplusTime; }

    public void setSurplusTime(int surplusTime) { this.surplusTime = surplusTime; }

    public CountDownTimer getCountDownTimer() { return countDownTimer; }

    public void setCountDownTimer(CountDownTimer countDownTimer) { this.countDownTimer = countDownTimer; }
}
