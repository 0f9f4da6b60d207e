package nf.co.digitaldepths.funkyfactory;

/** A track of the options music player: its title and its raw resource. */
class MusicTrack {

    private final String title;
    private final int trackId;

    MusicTrack(String title, int trackId) {
        this.title = title;
        this.trackId = trackId;
    }

    String getTitle() {
        return title;
    }

    int getTrackId() {
        return trackId;
    }
}
