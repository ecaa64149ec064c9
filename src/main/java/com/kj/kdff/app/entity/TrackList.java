package com.kj.kdff.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A track list read back from its JSON array form (the "track" argument built by
 * QueryTrackFragment). Gson fills it as a collection of Track.
 */
public class TrackList extends ArrayList<Track> {

    public List<Track> getTracks() {
        return this;
    }
}
