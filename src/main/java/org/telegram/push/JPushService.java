/*
 * Subclasses the JPush common service and adds no members, so all behaviour comes from
 * JCommonService.
 */
package org.telegram.push;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
