/*
 * An empty subclass of RoomRequestBase that adds no fields or behavior.
 */
package com.veltalor.e7langapp.utils.net.roomaction;

import com.veltalor.e7langapp.utils.h.room.RoomRequestBase;

public class EmptyResponse extends RoomRequestBase {}
