package com.netease.npsdk.sh.login.bean;

/**
 * A pay type of the init config: its number (12 Google, 2 Alipay, 5 WeChat...), name, icon
 * and settings, held as a login type's are.
 */
public class PayType extends LoginType {
}
