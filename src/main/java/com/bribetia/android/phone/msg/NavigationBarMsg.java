/*
 * EventBus message naming the tab to select; PhoneReceiver posts it with 3 for modelType "1".
 */
package com.bribetia.android.phone.msg;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class NavigationBarMsg {

    private Integer selectTab;
}
