package com.veltalor.e7langapp.utils.god;

/**
 * active starts true, and both room parsers set it to true again.
 */
public class GodUser {
    public int userId;
    public int roomId;
    public int level;
    public int rank;
    public String name;
    public String header;
    public int position;
    public boolean active = true;
    /**
     * Icon of an empty or sealed seat.
     */
    public int headIcon;
}
