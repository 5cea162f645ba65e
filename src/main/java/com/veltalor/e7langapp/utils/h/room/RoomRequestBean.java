package com.veltalor.e7langapp.utils.h.room;

import java.io.Serializable;

/**
 * Adds no members to RoomRequestBase, so it carries the same fields.
 */
public class RoomRequestBean extends RoomRequestBase implements Serializable {
}
