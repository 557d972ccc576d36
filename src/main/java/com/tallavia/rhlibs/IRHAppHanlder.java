/*
 * Callback contract the game app implements. The ad layer reports reward results and ad readiness
 * through it. The app supplies a configuration string and carries out the exit, rate, more-games,
 * about and share actions.
 */
package com.tallavia.rhlibs;

public interface IRHAppHanlder {
    /**
     * 奖励广告回调
     */
    void rewardAdHandle(boolean _run);

    /**
     * 奖励广告是否已准备好
     */
    void rewardAdReady(boolean _ready);

    /**
     * 插页广告是否已准备好
     */
    void interstitialAdReady(boolean _ready);

    /**
     * 游戏配置
     */
    String getConfigStr();

    /**
     * 显示退出游戏界面
     */
    void showExitView();

    /**
     * 显示评分界面
     */
    void rateGame();

    /**
     * 展示更多游戏
     */
    void showMoreGame();

    /**
     * 展示关于页面
     */
    void showAbout();

    /**
     * 分享游戏
     */
    void shareGame(String _res);
}
