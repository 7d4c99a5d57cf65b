/*
 * Subclasses the JPush SDK's JCommonService without adding or overriding anything.
 */
package com.galdelin.factory.common.receiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
