package com.lorvador.payment.service;

import cn.jpush.android.service.JCommonService;

/**
 * 推送的后台服务
 */
public class JPushService extends JCommonService {}
