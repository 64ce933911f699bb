package com.norrazo.plugin.libs.event.bean;

// 切换账号
public class SwitchAccount {
}
