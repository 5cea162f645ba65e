/*
 * Adds one integer code, defaulting to 0, to PageInfo's fields.
 */
package com.veltalor.e7langapp.activity.okami_room.model;

import com.veltalor.e7langapp.utils.model.PageInfo;

public class RoomEventExtra extends PageInfo {
    public int extraCode = 0;
}
