package com.norrazo.plugin.libs.event.bean;

// token失效
public class TokenInvalid {
}
