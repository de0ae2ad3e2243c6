package com.ruiqu.aweifanaticballs.wxapi;

/**
 * WeChat starts this activity with its answer to a pay request; it reaches the game as
 * cc.wechat.onResp(type, errCode, ""), as WXEntryActivity hands on every answer.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
