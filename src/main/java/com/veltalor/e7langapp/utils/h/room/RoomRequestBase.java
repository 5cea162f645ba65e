package com.veltalor.e7langapp.utils.h.room;

import com.veltalor.e7langapp.utils.god.GodInfoResponse;

import java.io.Serializable;

/**
 * Adds no members to GodInfoResponse and only marks the type Serializable.
 */
public class RoomRequestBase extends GodInfoResponse implements Serializable {
}
