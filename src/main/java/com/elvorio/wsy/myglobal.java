/*
 * Process-wide statics: the screen width that MyBaseActivity sets in onCreate, and the current
 * user, which starts as an empty UserItem.
 */
package com.elvorio.wsy;

import com.elvorio.wsy.items.UserItem;

public class myglobal {
    public static int SCR_WIDTH;
    //当前登录的用户
    public static UserItem user = new UserItem();
}
